/*
 * Runs the app's startup data chain. Any callbackId other than 2 or 3 parses the master response,
 * then posts the user data request. The user data step then posts the point info request, and the
 * point info step opens the next screen. Each step builds a new AppContext around the same
 * applicationContext, so that context must be set before any callback runs. If a request fails,
 * its response cannot be parsed or its ok flag is not true, every step shows the same retry
 * dialog, and its action calls DydoAppUtil.updateUserDataGotoTop.
 */
package jp.co.aldedor.smilestand

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.provider.Settings

import androidx.core.content.ContextCompat

import com.kochava.tracker.events.Events

import io.realm.Realm

import jp.co.aldedor.smilestand.activity.SplashActivity
import jp.co.aldedor.smilestand.data.MasterResponse
import jp.co.aldedor.smilestand.data.PointInfoResponse
import jp.co.aldedor.smilestand.data.UserDataResponse
import jp.co.aldedor.smilestand.util.AsyncOkHttpClient
import jp.co.aldedor.smilestand.util.DydoApiAccessUtil
import jp.co.aldedor.smilestand.util.DydoAppUtil
import jp.co.aldedor.smilestand.util.JsonUtil
import jp.co.aldedor.smilestand.util.RealmUtil
import jp.co.aldedor.smilestand.util.ReproSendUtil
import jp.co.aldedor.smilestand.util.UtilClass

import okhttp3.Response

/**
 * API callbacks that store master, user and point data in Realm and then open the next screen;
 * callbackId selects which response is handled
 */
class AppContext(val callbackId: Int) : AsyncOkHttpClient.Callback {
    /**
     * Only the two-argument constructor sets this, and reading it while unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var applicationContext: Context

    companion object {
        @JvmField
        var instance: AppContext? = null

        /**
         * Only 2 and 3 are matched in onSuccess, so an id such as 0 or 1 takes the master branch.
         */
        private const val CALLBACK_ID_POINT_INFO_API = 2
        private const val CALLBACK_ID_USER_DATA_API = 3

        /**
         * Throws instead of returning null while instance is unset, so callers of getContext fail
         * fast.
         */
        @JvmStatic
        fun getInstance(): AppContext = instance ?: throw RuntimeException("MyContext should be initialized!")

        @JvmStatic
        fun getContext(): Context = getInstance().applicationContext
    }

    constructor(applicationContext: Context, callbackId: Int) : this(callbackId){
        this.applicationContext = applicationContext
    }

    /**
     * Dispatches on callbackId, and each branch parses the body with its own response class.
     */
    override fun onSuccess(content: String, response: Response) {
        when(callbackId) {
            CALLBACK_ID_USER_DATA_API -> {
                val adapter = JsonUtil.getClassAdapter(UserDataResponse::class.java)
                // A parse exception becomes null, and the ok check then sends it to the retry
                // dialog.
                val userDataResponse = try {
                    adapter.fromJson(content)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                // All three must hold, so ok true with a missing login flag still ends in the
                // dialog.
                if(userDataResponse?.ok == true && userDataResponse.profile != null && userDataResponse.login != null) {
                    Realm.getDefaultInstance().use { realm ->
                        RealmUtil.getInstance().insertProfileData(realm, userDataResponse.profile!!, userDataResponse.login!!)
                        // Sends one of two fixed labels, chosen by the login flag.
                        ReproSendUtil.sendProfileString(ReproSendUtil.Profile.LoginStatus, if (userDataResponse.login!!) "\u30ed\u30b0\u30a4\u30f3" else "\u672a\u30ed\u30b0\u30a4\u30f3")
                        // location counts as "on" only with fine location permission and location services enabled
                        val context = applicationContext!!
                        // Because of short-circuit evaluation, the location service is queried
                        // only after permission is confirmed.
                        val locationEnabled = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).isLocationEnabled
                            } else {
                                // Before API 28 a LOCATION_MODE of 0 means off, and a missing
                                // setting also defaults to 0 and reads as off.
                                Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE, 0) != 0
                            }
                        ReproSendUtil.sendProfileString(ReproSendUtil.Profile.LocationStatus, if (locationEnabled) "on" else "off")
                        // This event is sent only for users who are not logged in.
                        if(!userDataResponse.login!!) {
                            Events.getInstance().sendWithString("\u30ed\u30b0\u30a4\u30f3", "\u30ed\u30b0\u30a4\u30f3\u306a\u3057\u5229\u7528")
                        }
                    }
                    // Posted after use has closed the realm, so the profile write is finished
                    // before point info is requested.
                    DydoApiAccessUtil.postPointInfoApi(applicationContext!!, AppContext(applicationContext!!, CALLBACK_ID_POINT_INFO_API))
                }else {
                    // Retry restarts through DydoAppUtil rather than repeating this single
                    // request.
                    UtilClass.showAlertOk(applicationContext!!,
                        applicationContext!!.getString(R.string.dialog_connect_error_title),
                        applicationContext!!.getString(R.string.dialog_connect_error_message),
                        applicationContext!!.getString(R.string.retry),
                        { DydoAppUtil.updateUserDataGotoTop(applicationContext!!) })
                }
            }

            CALLBACK_ID_POINT_INFO_API -> {
                val adapter = JsonUtil.getClassAdapter(PointInfoResponse::class.java)
                val pointInfoResponse = try {
                    adapter.fromJson(content)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                // A null info still counts as success: nothing is stored, but the next screen
                // still opens.
                if(pointInfoResponse?.ok == true) {
                    Realm.getDefaultInstance().use { realm ->
                        pointInfoResponse.info?.let {
                            // Stores the point info and also reports it to Repro.
                            RealmUtil.getInstance().setPointInfoData(realm, it)
                            ReproSendUtil.sendPointInfoData(it)
                        }
                    }
                    // NEW_TASK allows starting from a non-Activity context; CLEAR_TASK drops the
                    // existing back stack so the next screen becomes the task root.
                    applicationContext!!.startActivity(SplashActivity.newNextIntent(applicationContext!!).also { it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK) })
                }else {
                    UtilClass.showAlertOk(applicationContext!!,
                        applicationContext!!.getString(R.string.dialog_connect_error_title),
                        applicationContext!!.getString(R.string.dialog_connect_error_message),
                        applicationContext!!.getString(R.string.retry),
                        { DydoAppUtil.updateUserDataGotoTop(applicationContext!!) })
                }
            }

            else -> {
                // The realm is opened before parsing; use closes it on the success path, else it
                // is closed at once.
                val realm = Realm.getDefaultInstance()
                val adapter = JsonUtil.getClassAdapter(MasterResponse::class.java)
                val masterResponse = try {
                    adapter.fromJson(content)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                // Each master section is written only when present, and a null section leaves its
                // stored data as it is.
                if(masterResponse?.ok == true) {
                    realm.use {
                        masterResponse.news?.let { RealmUtil.getInstance().insertNewsData(realm, it) }
                        masterResponse.information?.campaign?.let { RealmUtil.getInstance().insertCampaignData(realm, it) }
                        masterResponse.contents?.lists?.let { RealmUtil.getInstance().insertPointChangeData(realm, it) }
                        masterResponse.top_banner?.let { RealmUtil.getInstance().insertBannerData(realm, it) }
                        masterResponse.social_share?.let { RealmUtil.getInstance().insertSocialShareData(realm, it) }
                        masterResponse.resign_question?.let { RealmUtil.getInstance().insertResignQuestionData(realm, it) }
                        masterResponse.scratch?.let { RealmUtil.getInstance().insertScratchData(realm, it) }
                    }
                } else realm.close()
                // Runs whether or not the master data was stored, so a bad master response does
                // not stop the chain.
                DydoApiAccessUtil.postUserDataApi(applicationContext!!, AppContext(applicationContext!!, CALLBACK_ID_USER_DATA_API))
            }
        }
    }

    /**
     * Used for every callbackId, so a network failure at any step shows the same retry dialog.
     */
    override fun onFailure(response: Response?, e: Throwable?) {
        UtilClass.showAlertOk(applicationContext!!,
            applicationContext!!.getString(R.string.dialog_connect_error_title),
            applicationContext!!.getString(R.string.dialog_connect_error_message),
            applicationContext!!.getString(R.string.retry),
            { DydoAppUtil.updateUserDataGotoTop(applicationContext!!) })
    }

    /**
     * Cancelling a retry does nothing, so the chain simply stops.
     */
    override fun onRetryCancel() {
    }

}
