/*
 * Routes each HTTP reply from AsyncOkHttpClient to a handler picked by the callback's role,
 * parsing the body with Moshi into the matching response type and treating a parse exception like
 * a missing body. A successful reply either opens another screen (web view or scratch card),
 * stores data in Realm through the fragment's mRealmUtil, sends login state to Repro and Kochava,
 * or starts a Google Fit step-count read whose result goes to StepDataReadHandler. A failed or
 * not-ok reply shows an alert for some roles and is dropped for others. Most UI steps first check
 * fragment.context, so a detached fragment gets no dialog.
 */
package jp.co.aldedor.smilestand.fragment

import android.content.Context
import android.content.DialogInterface
import android.content.Intent

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.request.DataReadRequest
import com.kochava.tracker.events.Events

import io.realm.Realm
import io.repro.android.Repro

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import jp.co.aldedor.smilestand.AppContext
import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.activity.MainActivity
import jp.co.aldedor.smilestand.activity.ScratchActivity
import jp.co.aldedor.smilestand.activity.WebViewActivity
import jp.co.aldedor.smilestand.data.CommonResponse
import jp.co.aldedor.smilestand.data.MasterResponse
import jp.co.aldedor.smilestand.data.PointInfoResponse
import jp.co.aldedor.smilestand.data.PointScratchResponse
import jp.co.aldedor.smilestand.data.RealmScratchData
import jp.co.aldedor.smilestand.data.UniqueUriResponse
import jp.co.aldedor.smilestand.data.UserDataResponse
import jp.co.aldedor.smilestand.data.WalkInfoDateResponse
import jp.co.aldedor.smilestand.util.AsyncOkHttpClient
import jp.co.aldedor.smilestand.util.FitnessUtil
import jp.co.aldedor.smilestand.util.JsonUtil
import jp.co.aldedor.smilestand.util.ReproSendUtil
import jp.co.aldedor.smilestand.util.UtilClass
import jp.co.aldedor.smilestand.util.fromJson

import okhttp3.Response

import timber.log.Timber

/**
 * One callback object serves several API calls; role picks which response type is parsed: 0
 * unique URI, 1 access check, 2 walk dates, 3 master data, 4 user data, 6 scratch, any other
 * value point info.
 */
class PointManagementFragmentApiCallback(private val fragment: PointManagementFragment, private val role: Int) : AsyncOkHttpClient.Callback {
    /**
     * onSuccess covers only the transport; each branch still checks the body's own ok flag, so a
     * successful HTTP call can still end in an error alert or in nothing.
     */
    override fun onSuccess(content: String, response: Response) {
        when (role) {
            0 -> {
                //ユニークID取得
                var actionUrlData: UniqueUriResponse?
                val jsonAdapter = JsonUtil.moshi.adapter(UniqueUriResponse::class.java)
                // A malformed body is logged and becomes null, so it takes the same path as a
                // reply whose ok is false.
                try {
                    actionUrlData = jsonAdapter.fromJson(content)
                } catch (e: Exception) {
                    actionUrlData = null
                    e.printStackTrace()
                }

                // With no context, for example after the fragment has detached, neither the web
                // view nor the alert is shown.
                val context = fragment.context
                context?.let {
                    // An ok reply must carry redirect_uri, which is read with !!. A reply that
                    // could not be parsed or that lists no errors still gets an alert, built from
                    // an empty error list.
                    if (actionUrlData != null && actionUrlData!!.ok) {
                        //OK時はWebViewを開く
                        fragment.startActivity(WebViewActivity.newIntentWithUrl(context, actionUrlData!!.redirect_uri!!))
                    } else {
                        //ng時はエラーメッセージをアラート表示
                        actionUrlData?.errors?.let { UtilClass.showResponseErrorAlert(context, it) }
                            ?: UtilClass.showResponseErrorAlert(context, emptyList())
                    }
                }
            }
            1 -> {
                //アクセスチェック
                var commonData: CommonResponse?
                val jsonAdapter = JsonUtil.moshi.adapter(CommonResponse::class.java)
                try {
                    commonData = jsonAdapter.fromJson(content)
                } catch (e: Exception) {
                    commonData = null
                    e.printStackTrace()
                }

                // Only a parsed reply with ok false raises the dialog. A parse failure or an ok
                // reply does nothing, so the access check stays silent unless the server reports a
                // block.
                if (commonData != null && !commonData.ok) {
                    val context = fragment.context
                    context?.let {
                        var title = ""
                        var message = ""
                        if (commonData.errors != null) {
                            // Title and message come from the errors coded blacklist_title and
                            // blacklist_text. If a code repeats, the last one wins, and a missing
                            // code leaves its text empty.
                            for (error in commonData.errors!!) {
                                if (error.code == "blacklist_title") {
                                    title = error.message
                                } else if (error.code == "blacklist_text") {
                                    message = error.message
                                }
                            }
                        }
                        // The FAQ button hands role 1 to
                        // PointManagementFragmentDialogClickListener. The close button has no
                        // listener.
                        UtilClass.showAlert(fragment.requireContext(), title, message,
                                fragment.getString(R.string.goto_faq),
                                PointManagementFragmentDialogClickListener(fragment, 1),
                                fragment.getString(R.string.close), null)
                    }
                }
            }
            2 -> {
                //歩数取得日の一覧を取得
                var walkInfoDateData: WalkInfoDateResponse?
                val jsonAdapter = JsonUtil.moshi.adapter(WalkInfoDateResponse::class.java)
                try {
                    walkInfoDateData = jsonAdapter.fromJson(content)
                } catch (e: Exception) {
                    walkInfoDateData = null
                    e.printStackTrace()
                }

                // A parse failure, ok false or a null date list skips the Fit read entirely.
                if (walkInfoDateData != null && walkInfoDateData.ok && walkInfoDateData.date != null) {
                    Timber.d(walkInfoDateData.toString())
                    // parse String Dates
                    val dateList = ArrayList<Date>()
                    // Each entry is parsed with a fresh formatter using the full date-time
                    // pattern, and every Date it yields is kept in the server's order.
                    for (day in walkInfoDateData.date!!) {
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(day)?.let { date -> dateList.add(date) }
                    }

                    if (fragment.context != null && dateList.isNotEmpty()) {
                        // Read step data
                        val startTime = UtilClass.getStartOfDay(dateList[0])
                        val endTime = UtilClass.getEndOfDay(dateList[dateList.size-1])
                        // Step deltas are summed in one-day buckets, so the handler receives one
                        // total per day across the whole range.
                        val requestFit = DataReadRequest.Builder()
                            .aggregate(DataType.TYPE_STEP_COUNT_DELTA)
                            .setTimeRange(startTime.time, endTime.time, TimeUnit.MILLISECONDS)
                            .bucketByTime(1, TimeUnit.DAYS)
                            .build()

                        // The date-only formatter goes to the handler together with the fragment.
                        val sdfDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                        // The Fit account is taken for the extension FitnessUtil.FITNESS_OPTION,
                        // using the application context rather than the fragment's.
                        val account = GoogleSignIn.getAccountForExtension(AppContext.getContext(), FitnessUtil.FITNESS_OPTION)
                        // The read is asynchronous. On failure the exception is only printed and
                        // no UI is shown.
                        Fitness.getHistoryClient(fragment.requireContext(), account)
                            .readData(requestFit)
                            .addOnSuccessListener(StepDataReadHandler(1, fragment, sdfDate)::invoke)
                            .addOnFailureListener { e -> e.printStackTrace() }
                    }
                }
            }
            3 -> {
                //マスターデータ取得API
                var masterApiData: MasterResponse?
                val jsonAdapter = JsonUtil.moshi.adapter(MasterResponse::class.java)
                try {
                    masterApiData = jsonAdapter.fromJson(content)
                } catch (e: Exception) {
                    masterApiData = null
                    e.printStackTrace()
                }

                if (masterApiData != null && masterApiData.ok) {
                    // All inserts share one Realm instance, which use closes even if an insert
                    // throws. Any list missing from the reply is skipped, so its stored data is
                    // left unchanged.
                    Realm.getDefaultInstance().use { realm ->
                        masterApiData.news?.let { newsDataList ->
                            fragment.mRealmUtil.insertNewsData(realm, newsDataList)
                        }
                        masterApiData.information?.campaign?.let { campaignDataList ->
                            fragment.mRealmUtil.insertCampaignData(realm, campaignDataList)
                        }
                        masterApiData.contents?.lists?.let { pointChangeDataList ->
                            fragment.mRealmUtil.insertPointChangeData(realm, pointChangeDataList)
                        }
                        masterApiData.top_banner?.let { bannerDataList ->
                            fragment.mRealmUtil.insertBannerData(realm, bannerDataList)
                        }
                        masterApiData.social_share?.let { socialShareList ->
                            fragment.mRealmUtil.insertSocialShareData(realm, socialShareList)
                        }
                        masterApiData.resign_question?.let { resignQuestionList ->
                            fragment.mRealmUtil.insertResignQuestionData(realm, resignQuestionList)
                        }
                        masterApiData.scratch?.let { scratchList ->
                            fragment.mRealmUtil.insertScratchData(realm, scratchList)
                        }
                        // The badge is computed after the news insert, so news that has just been
                        // stored and not yet viewed counts toward it.
                        fragment.isShowBadge = fragment.mRealmUtil.isNonWatchNewsData(realm)
                    }
                    val activity = fragment.activity
                    // The badge is forwarded only when the host is MainActivity. Under any other
                    // activity, isShowBadge is stored but not shown.
                    if (activity is MainActivity) {
                        activity.requestTopicsBadge(fragment.isShowBadge)
                    }

                } else {
                    //ng時はエラーメッセージをダイアログ表示
                    masterApiData?.errors?.let {
                        // A maintenance error's message is copied into the fragment only while
                        // maintenance_show_flg is false. With several maintenance errors, the last
                        // message is kept.
                        for (error in it) {
                            val preferences = (AppContext.getContext().getSharedPreferences("Android_Device", Context.MODE_PRIVATE))
                            preferences.getInt("version", 0)
                            preferences.edit().putInt("version", 1).apply()

                            if (!preferences.getBoolean("maintenance_show_flg", false)) {
                                if ("maintenance" == error.code) {
                                    fragment.mMaintenanceMsg = error.message
                                }
                            }
                        }
                    }
                    // This reads the fragment's field, not just this reply, so a message left by
                    // an earlier master-data call also passes the check.
                    if (fragment.mMaintenanceMsg.isNotEmpty()) {
                        val preferences = (AppContext.getContext().getSharedPreferences("Android_Device", Context.MODE_PRIVATE))
                        preferences.getInt("version", 0)
                        preferences.edit().putInt("version", 1).apply()

                        // The alert appears only while maintenance_show_flg is false. Nothing in
                        // this callback sets that flag.
                        if (!preferences.getBoolean("maintenance_show_flg", false)) {
                            val context = fragment.context
                            context?.let {
                                val title = ""
                                val msg = fragment.mMaintenanceMsg
                                val btnLabel = fragment.getString(R.string.ok)
                                // The alert has an empty title and a single OK button that only
                                // dismisses it.
                                UtilClass.showAlertOk(context, title, msg, btnLabel,
                                    DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                            }
                        }
                    }
                }

            }
            4 -> {
                // ユーザー情報を取得する
                var userData: UserDataResponse?
                val jsonAdapter = JsonUtil.moshi.adapter(UserDataResponse::class.java)
                try {
                    userData = jsonAdapter.fromJson(content)
                } catch (e: Exception) {
                    userData = null
                    e.printStackTrace()
                }

                if (userData != null && userData.ok) {
                    Realm.getDefaultInstance().use { realm ->
                        val profile = userData.profile
                        // A reply with no login flag or no profile stops here, and neither the
                        // profile nor the Repro state is stored.
                        val login = userData.login ?: return@use
                        profile?.let {
                            // The profile is stored together with the login flag, before the
                            // analytics updates that depend on that flag.
                            fragment.mRealmUtil.insertProfileData(realm, it, login)
                        } ?: return@use

                        // Repro ログイン情報を設定する
                        if (!login) {
                            val loginStatusKey = AppContext.getContext().getString(R.string.repro_profile_login_status)
                            Repro.setStringUserProfile(loginStatusKey, "\u672a\u30ed\u30b0\u30a4\u30f3")
                            // イベント送信
                            Events.getInstance().sendWithString("\u30ed\u30b0\u30a4\u30f3", "\u30ed\u30b0\u30a4\u30f3\u306a\u3057\u5229\u7528")
                        } else {
                            val loginStatusKey = AppContext.getContext().getString(R.string.repro_profile_login_status)
                            Repro.setStringUserProfile(loginStatusKey, "\u30ed\u30b0\u30a4\u30f3")
                        }
                    }
                }
            }
            6 -> {
                // スクラッチ: the card shows the points the server gave
                val context = fragment.context ?: return
                // The body is parsed with the fromJson helper instead of an adapter in a try
                // block.
                val scratch = fromJson(PointScratchResponse::class.java, content)
                // Comparing with true treats a null reply and a null ok flag both as failure.
                if (scratch?.ok == true) {
                    // The scratches left go to the stored scratch data, which home draws when the card closes
                    scratch.count?.let { count -> Realm.getDefaultInstance().use { realm -> realm.executeTransaction { r -> r.where(RealmScratchData::class.java).findFirst()?.count = count } } }
                    // A missing point value is sent as 0. Request code 1 lets the fragment's
                    // activity-result handling pick up the return from ScratchActivity.
                    fragment.startActivityForResult(Intent(context, ScratchActivity::class.java).putExtra("get_point", scratch.point ?: 0), 1)
                } else {
                    // The error list may be null here, for example when the body could not be
                    // parsed.
                    UtilClass.showResponseErrorAlert(context, scratch?.errors)
                }
            }
            else -> {

                //獲得情報API
                var pointInfoData: PointInfoResponse?
                val jsonAdapter = JsonUtil.moshi.adapter(PointInfoResponse::class.java)
                try {
                    pointInfoData = jsonAdapter.fromJson(content)
                } catch (e: Exception) {
                    pointInfoData = null
                    e.printStackTrace()
                }

                // Any parse failure or ok false leaves the stored point info untouched, with no
                // alert.
                if (pointInfoData != null && pointInfoData.ok) {
                    Realm.getDefaultInstance().use { realm ->

                        pointInfoData.info?.let {
                            // The point info is stored first and then sent as-is to Repro as
                            // profile data. A null info skips both steps.
                            fragment.mRealmUtil.setPointInfoData(realm, it)
                            ReproSendUtil.sendPointInfoData(it) // Repro プロファイル情報登録処理
                        }
                    }
                }
            }
        }
    }

    /**
     * Cancelling a retry does nothing here and leaves the screen as it is.
     */
    override fun onRetryCancel() {
    }

    override fun onFailure(response: Response?, e: Throwable?) {
        // Only the unique URI and scratch calls show a connection error; failures of the other
        // calls pass silently.
        when (role) {
            // The dialog is shown only when the fragment still has a context.
            0, 6 -> {
                val context = fragment.context
                context?.let { ctx ->
                    val title = ctx.getString(R.string.dialog_connect_error_title)
                    val message = ctx.getString(R.string.dialog_connect_error_message)
                    // The negative-style alert has a single close button that only dismisses it,
                    // and no retry is offered from here.
                    UtilClass.showAlertNegative(ctx,
                        title,
                        message,
                        ctx.getString(R.string.close),
                        DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
                    )
                }
            }
            else -> {}
        }
    }

}
