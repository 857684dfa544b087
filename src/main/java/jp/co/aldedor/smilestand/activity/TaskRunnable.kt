package jp.co.aldedor.smilestand.activity

import android.content.Context
import androidx.constraintlayout.helper.widget.Carousel
import com.google.android.datatransport.cct.`CctTransportBackend$$ExternalSyntheticLambda0`
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.FitnessOptions
import com.google.android.gms.fitness.data.DataType
import com.google.android.material.tabs.TabLayout
import com.google.gson.GsonBuilder
import com.kochava.tracker.datapoint.internal.DataPointManager
import com.kochava.tracker.payload.internal.Payload
import com.kochava.tracker.payload.internal.PayloadApi
import com.kochava.tracker.profile.internal.ProfileSession
import com.kochava.tracker.session.internal.SessionManager
import com.twitter.sdk.android.core.PersistedSessionManager
import com.twitter.sdk.android.core.Session
import com.twitter.sdk.android.core.TwitterAuthConfig
import com.twitter.sdk.android.core.TwitterCore
import com.twitter.sdk.android.core.TwitterSession
import com.twitter.sdk.android.core.internal.SessionMonitor
import com.twitter.sdk.android.core.internal.network.OAuth1aInterceptor
import com.twitter.sdk.android.core.models.BindingValues
import com.twitter.sdk.android.core.models.BindingValuesAdapter
import com.twitter.sdk.android.core.models.SafeListAdapter
import com.twitter.sdk.android.core.models.SafeMapAdapter
import com.twitter.sdk.android.core.services.AccountService
import jp.co.aldedor.smilestand.AppContext
import jp.co.aldedor.smilestand.fragment.CampaignFragment
import jp.co.aldedor.smilestand.fragment.HomeFragment
import jp.co.aldedor.smilestand.fragment.InfoFragment
import jp.co.aldedor.smilestand.service.WalkSendService
import jp.co.aldedor.smilestand.util.DydoApiAccessUtil
import jp.co.aldedor.smilestand.util.FitnessUtil
import jp.co.aldedor.smilestand.util.`RealmUtil$$ExternalSyntheticLambda0`
import kotlin.ranges.RangesKt
import okhttp3.`Cache$1`
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import timber.log.Timber
import java.io.IOException
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

/**
 * classId selects which cast and action run against target. A mismatched target throws
 * ClassCastException.
 */
class TaskRunnable(private val classId: Int, private val target: Any) : Runnable {
    override fun run() {
        when (classId) {
            0 -> {
                val activity: MainActivity = target as MainActivity
                activity.setTopicsBadge(true)
            }
            1 -> {
                val carousel: Carousel = target as Carousel
                Carousel.`$r8$lambda$Vi0sdAYjBxTWzJAWbPPq3ANVX84`(carousel)
            }
            2 -> {
                val scheduler: WorkInitializer = target as WorkInitializer
                val task = `CctTransportBackend$$ExternalSyntheticLambda0`(6, scheduler)
                val delegate: SQLiteEventStore = scheduler.guard as SQLiteEventStore
                delegate.runCriticalSection(task)
            }
            3 -> {
                val sessionManager: SessionManager = target as SessionManager
                val session: ProfileSession = sessionManager.a_3.session()
                // The outer lock on the session is held while the pause payload is re-read, filled
                // and stored, so the three steps stay together.
                synchronized(session) { // (synchronized critical section)
                    val session2: ProfileSession = sessionManager.a_3.session()
                    val oldPause: PayloadApi? = synchronized(session2) { session2.a }
                    // With no pause payload stored, nothing is filled or written back.
                    if (oldPause != null) {
                        val context: Context = sessionManager.b.c
                        val dataPointManager: DataPointManager = sessionManager.d
                        (oldPause as Payload).fill(context, dataPointManager)
                        sessionManager.a_3.session().setPausePayload(oldPause)
                    }
                }
            }
            4 -> {
                val builder: Request.Builder = target as Request.Builder
                val sessionManager: PersistedSessionManager = builder.headers as PersistedSessionManager
                // Sessions are restored before iterating, so sessions persisted earlier are
                // verified too.
                sessionManager.restoreAllSessionsIfNecessary()
                for (everySession: Session in Collections.unmodifiableMap(sessionManager.sessionMap).values) {
                    val twitterSession: TwitterSession? = everySession as TwitterSession?
                    val authConfig: TwitterAuthConfig = TwitterCore.getInstance().authConfig
                    // A null session aborts the whole loop with an exception. The monitor state
                    // below is then not reset.
                    if (twitterSession == null) {
                        throw IllegalArgumentException("Session must not be null.")
                    }
                    val clientBuilder = OkHttpClient.Builder()
                    clientBuilder.certificatePinner = RangesKt.getCertificatePinner()
                    val interceptor = OAuth1aInterceptor(twitterSession, authConfig)
                    clientBuilder.interceptors.add(interceptor)
                    val client = OkHttpClient(clientBuilder)
                    val services = ConcurrentHashMap<Class<*>, Any>()
                    val clientRetrofitBuilder = Request.Builder(17)
                    clientRetrofitBuilder.headers = client
                    clientRetrofitBuilder.baseUrl()
                    val gsonBuilder = GsonBuilder()
                    gsonBuilder.factories.add(SafeListAdapter())
                    gsonBuilder.factories.add(SafeMapAdapter())
                    gsonBuilder.registerTypeAdapter(BindingValues::class.java, BindingValuesAdapter())
                    val gson = gsonBuilder.create()
                    val factory = GsonConverterFactory(gson)
                    (clientRetrofitBuilder.body as ArrayList<Any>).add(factory)
                    val retrofit: Retrofit = clientRetrofitBuilder.build_4()
                    // The service map is fresh for each session, so an AccountService is created
                    // once per iteration.
                    if (!services.contains(AccountService::class.java)) {
                        services.putIfAbsent(
                            AccountService::class.java, retrofit.create(
                                AccountService::class.java
                            )
                        )
                    }
                    val service: AccountService = services[AccountService::class.java] as AccountService
                    // Verification failures are swallowed, so one bad session does not stop the
                    // remaining sessions from being checked.
                    try {
                        service.verifyCredentials(true, false, false).execute()
                    } catch (e: IOException) {
                        // ignore
                    } catch (e: RuntimeException) {
                        // ignore
                    }
                }
                // Verifying is cleared and the timestamp recorded together under the monitor's
                // lock, after all sessions are tried.
                val monitor: SessionMonitor.MonitorState = builder.url as SessionMonitor.MonitorState
                val ts: Long = System.currentTimeMillis()
                synchronized(monitor) { // (synchronized critical section)
                    monitor.verifying = false
                    monitor.lastVerification = ts
                }
            }
            5 -> {
                val tutorialActivity: TutorialActivity = target as TutorialActivity
                // Jumps to page index 3 of the tutorial pager.
                tutorialActivity.mViewPager.currentItem = 3
            }
            6 -> {
                val campaignFragment: CampaignFragment = target as CampaignFragment
                campaignFragment.isClickEnable = true
            }
            7 -> {
                val tabLayout: TabLayout = target as TabLayout
                val tab: TabLayout.Tab? = tabLayout.getTabAt(0)
                tab?.select()
            }
            8 -> {
                val homeFragment: HomeFragment = target as HomeFragment
                // false switches to the first page without a scroll animation.
                homeFragment.mViewPager.setCurrentItem(0, false)
            }
            9 -> {
                val infoFragment: InfoFragment = target as InfoFragment
                infoFragment.isClickEnable = true
            }
            else -> {
                val service: WalkSendService = target as WalkSendService
                Timber.d()
                // AppContext.instance must be set before this runs, otherwise RuntimeException is
                // thrown. It is checked again before each use below.
                val context: AppContext? = AppContext.Companion.instance
                if (context == null) {
                    throw RuntimeException("MyContext should be initialized!")
                } else {
                    val fitnessOptions: FitnessOptions = FitnessUtil.FITNESS_OPTION
                    val account = GoogleSignIn.getAccountForExtension(
                        context.applicationContext,
                        fitnessOptions
                    )
                    // Without granted fitness permissions, nothing is subscribed or posted and the
                    // task ends silently.
                    if (GoogleSignIn.hasPermissions(account, fitnessOptions)) {
                        val applicationContext: AppContext? = AppContext.Companion.instance
                        if (applicationContext == null) {
                            throw RuntimeException("MyContext should be initialized!")
                        } else {
                            // Subscribing to the cumulative step count lets step data be recorded
                            // before the walk info is posted.
                            Fitness.getRecordingClient(applicationContext.applicationContext, account)
                                .subscribe(DataType.TYPE_STEP_COUNT_CUMULATIVE)
                                .addOnCompleteListener(`RealmUtil$$ExternalSyntheticLambda0`(6))
                            val applicationContext1: AppContext? = AppContext.Companion.instance
                            if (applicationContext1 == null) {
                                throw RuntimeException(
                                    "MyContext should be initialized!"
                                )
                            } else {
                                val callback = `Cache$1`(7, service)
                                DydoApiAccessUtil.postWalkInfoDate(applicationContext1.applicationContext, callback)
                                return
                            }
                        }
                    }
                }
            }
        }
    }

}
