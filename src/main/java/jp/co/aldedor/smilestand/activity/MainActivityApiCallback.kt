/*
 * Turns the replies of MainActivity's asynchronous HTTP requests into app actions, with role
 * choosing which reply shape is expected. On success the body is parsed into a response object. A
 * parse error is printed and handled like a reply whose ok is not true, so nothing happens. The
 * version-check path stores update flags in shared preferences and, when an update is flagged,
 * restarts the task at SplashActivity. On a version-check failure it records fallback preference
 * values and calls startVersionCheck again, but only while a network is connected.
 */
package jp.co.aldedor.smilestand.activity

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import jp.co.aldedor.smilestand.AppContext
import jp.co.aldedor.smilestand.buildJsonAdapter
import jp.co.aldedor.smilestand.data.UniqueUriResponse
import jp.co.aldedor.smilestand.data.VersionCheckResponse
import jp.co.aldedor.smilestand.newMoshiBuilder
import jp.co.aldedor.smilestand.util.AsyncOkHttpClient
import jp.co.aldedor.smilestand.util.SharedPreferUtil
import jp.co.aldedor.smilestand.util.SharedPreferUtil.SharedKey
import okhttp3.Response

/**
 * role 1 handles the unique-URI reply, and every other value handles the version check.
 */
class MainActivityApiCallback(private val activity: MainActivity, private val role: Int) : AsyncOkHttpClient.Callback {
    override fun onFailure(response: Response?, e: Throwable?) {
        // Failures of role 1 are ignored; every other role takes the version-check failure path.
        when (role) {
            1 -> Unit
            else -> {
                val sharedPreferUtil = SharedPreferUtil()
                // AppContext.instance must already be set when a failure arrives, or this throws
                // RuntimeException.
                val appContext = AppContext.instance ?: throw RuntimeException("MyContext should be initialized!")
                sharedPreferUtil.mSharedPreferences =
                    appContext.applicationContext!!.getSharedPreferences("Android_Device", Context.MODE_PRIVATE)
                sharedPreferUtil.getInt(SharedKey.VERSION)
                // Records VERSION as 1 and sets NO_CHECK_VERSION before any retry is attempted.
                sharedPreferUtil.putInt(SharedKey.VERSION, 1)
                sharedPreferUtil.putBoolean(SharedKey.NO_CHECK_VERSION)
                val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val networkInfo = cm.activeNetworkInfo
                // activeNetworkInfo is null when there is no network, so an offline failure stops
                // here without retrying.
                if (networkInfo != null && networkInfo.isConnected) {
                    activity.startVersionCheck()
                }
            }
        }
    }

    override fun onRetryCancel() {
        // Cancelling a retry does nothing for any role.
        when (role) {
            0 -> Unit
            1 -> Unit
        }
    }


    override fun onSuccess(content: String, response: Response) {
        when (role) {
            1 -> {
                val adapter = newMoshiBuilder(UniqueUriResponse::class.java, "c", content, "text")
                    .buildJsonAdapter(UniqueUriResponse::class.java)
                val uniqueUriResponse = try {
                    adapter.fromJson(content)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                // Only an ok reply that carries a redirect_uri opens WebViewActivity; anything
                // else is dropped silently.
                if (uniqueUriResponse?.ok == true) {
                    val redirectUri = uniqueUriResponse.redirect_uri
                    if (redirectUri != null) {
                        activity.startActivity(WebViewActivity.newIntentWithUrl(activity, redirectUri))
                    }
                }
            }
            else -> {
                val adapter = newMoshiBuilder(VersionCheckResponse::class.java, "c", content, "text")
                    .buildJsonAdapter(VersionCheckResponse::class.java)
                val versionCheckResponse = try {
                    adapter.fromJson(content)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                if (versionCheckResponse?.ok == true) {
                    val versionFlag = versionCheckResponse.ver_flg
                    val util = SharedPreferUtil.getInstance()
                    val versionUpKey = SharedKey.NEED_VERSION_UP
                    val storeVersionKey = SharedKey.NEED_VERSION_UP_CODE
                    // A ver_flg of 1 stores the update flag and last_version, which must then be
                    // non-null; any other value, null included, clears both keys.
                    if (versionFlag == 1) {
                        util.putBoolean(versionUpKey)
                        util.putString(storeVersionKey, versionCheckResponse.last_version!!)

                        val intent = Intent(activity, SplashActivity::class.java)
                        // CLEAR_TASK together with NEW_TASK finishes MainActivity and the rest of
                        // its task, so SplashActivity starts as the new root.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        activity.startActivity(intent)
                    } else {
                        util.deleteKey(versionUpKey)
                        util.deleteKey(storeVersionKey)
                    }
                }
            }
        }
    }

    private fun onRetryCancelMainActivityOnResume4() {}
    private fun onRetryCancelMainActivityStartVersionCheck1() {}
    private fun onFailureMainActivityOnResume4(response: Response?, e: Throwable?) {}
}
