/*
 * Runs one deferred action, chosen by role, against a target cast to the type that role expects.
 * Roles 0 and 5 to 9 each change a single piece of UI state: the topics badge, a tutorial page, a
 * tab, a home pager page, or click enabling on a fragment. Every other role, including 1 to 4,
 * treats target as a WalkSendService. If the Google account for the fitness options holds the
 * needed permissions, that branch subscribes to cumulative step recording and posts walk info with
 * a callback tied to the service.
 */
package jp.co.aldedor.smilestand.activity

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.FitnessOptions
import com.google.android.gms.fitness.data.DataType
import com.google.android.material.tabs.TabLayout
import jp.co.aldedor.smilestand.AppContext
import jp.co.aldedor.smilestand.fragment.CampaignFragment
import jp.co.aldedor.smilestand.fragment.HomeFragment
import jp.co.aldedor.smilestand.fragment.InfoFragment
import jp.co.aldedor.smilestand.service.WalkSendService
import jp.co.aldedor.smilestand.service.WalkSendServiceCallback
import jp.co.aldedor.smilestand.util.DydoApiAccessUtil
import jp.co.aldedor.smilestand.util.FitnessUtil
import jp.co.aldedor.smilestand.util.RealmTransactionCallback
import timber.log.Timber

/**
 * role selects which cast and action run against target. A mismatched target throws
 * ClassCastException.
 */
class TaskRunnable(private val role: Int, private val target: Any) : Runnable {
    override fun run() {
        when (role) {
            0 -> {
                val activity: MainActivity = target as MainActivity
                activity.setTopicsBadge(true)
            }
            5 -> {
                val tutorialActivity: TutorialActivity = target as TutorialActivity
                // Index 3 is the fourth page of the tutorial pager.
                tutorialActivity.mViewPager.currentItem = 3
            }
            6 -> {
                val campaignFragment: CampaignFragment = target as CampaignFragment
                campaignFragment.isClickEnable = true
            }
            7 -> {
                val tabLayout: TabLayout = target as TabLayout
                // getTabAt returns null when there is no tab at index 0, and then nothing is
                // selected.
                tabLayout.getTabAt(0)?.select()
            }
            8 -> {
                val homeFragment: HomeFragment = target as HomeFragment
                // Passing false jumps to the first page without a scroll animation.
                homeFragment.mViewPager.setCurrentItem(0, false)
            }
            9 -> {
                val infoFragment: InfoFragment = target as InfoFragment
                infoFragment.isClickEnable = true
            }
            else -> {
                val service: WalkSendService = target as WalkSendService
                Timber.d("")
                val context: AppContext? = AppContext.Companion.instance
                // AppContext.instance is read again before each use, and a missing instance at any
                // point ends the run with a RuntimeException instead of skipping the work.
                if (context == null) {
                    throw RuntimeException("MyContext should be initialized!")
                } else {
                    val fitnessOptions: FitnessOptions = FitnessUtil.FITNESS_OPTION
                    val account = GoogleSignIn.getAccountForExtension(
                        context.applicationContext,
                        fitnessOptions
                    )
                    // Without these permissions the branch ends with no subscription and no post.
                    if (GoogleSignIn.hasPermissions(account, fitnessOptions)) {
                        val applicationContext: AppContext? = AppContext.Companion.instance
                        if (applicationContext == null) {
                            throw RuntimeException("MyContext should be initialized!")
                        } else {
                            // The subscription and the post are independent, since the post is
                            // issued at once without waiting for the subscription's completion
                            // listener.
                            Fitness.getRecordingClient(applicationContext.applicationContext, account)
                                .subscribe(DataType.TYPE_STEP_COUNT_CUMULATIVE)
                                .addOnCompleteListener(RealmTransactionCallback(6))
                            val appContext: AppContext? = AppContext.Companion.instance
                            if (appContext == null) {
                                throw RuntimeException(
                                    "MyContext should be initialized!"
                                )
                            } else {
                                DydoApiAccessUtil.postWalkInfoDate(appContext.applicationContext, WalkSendServiceCallback(service))
                                return
                            }
                        }
                    }
                }
            }
        }
    }

}
