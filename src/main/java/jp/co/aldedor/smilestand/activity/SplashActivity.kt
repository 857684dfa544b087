package jp.co.aldedor.smilestand.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.data.DydoAppData
import jp.co.aldedor.smilestand.util.DydoApiAccessUtil
import jp.co.aldedor.smilestand.util.DydoAppUtil
import jp.co.aldedor.smilestand.util.PostAfterTokenCallback
import jp.co.aldedor.smilestand.util.SharedPreferUtil
import jp.co.aldedor.smilestand.util.SharedPreferUtil.SharedKey
import jp.co.aldedor.smilestand.util.UtilClass
import okhttp3.FormBody

/**
 * The launcher. It shows a pending update notice, gets an access token, registers the device, loads
 * the master, user and point data, and then opens the agreement, the first-run tutorial or the main
 * screen.
 */
class SplashActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // A listener is added on every insets pass. Each one removes itself after its first layout
        // change.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content)) { v, insets ->
            v.addOnLayoutChangeListener(SystemBarOverlayListener(this, v, insets.getInsets(WindowInsetsCompat.Type.systemBars())))
            insets
        }

        val util = SharedPreferUtil.getInstance()
        // Each start leaves the version to check: MainActivity checks it once a network is there.
        util.putBoolean(SharedKey.NO_CHECK_VERSION)
        // MainActivity's version check stores these when the server asks for an update.
        if (util.getBoolean(SharedKey.NEED_VERSION_UP)) {
            // This notice appears before any API call. Close goes on to startApi, while Update
            // opens the store page and finishes.
            UtilClass.showAlert(this, getString(R.string.dialog_version_up_title),
                getString(R.string.dialog_version_up_message, util.getString(SharedKey.NEED_VERSION_UP_CODE)),
                getString(R.string.update), {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
                    finish()
                }, getString(R.string.close), { _, _ -> startApi() })
        } else {
            startApi()
        }
    }

    /**
     * A new token first; PostAfterTokenCallback then sends the device registration, which identifies
     * the device by its uuid.
     */
    fun startApi() {
        // The form is built before the token request, and PostAfterTokenCallback sends it once a
        // token arrives.
        val request = FormBody.Builder().add("os", "1")
        DydoApiAccessUtil.moldRequestParam(1, request, DydoAppData.instance.uuid)
        val url = DydoApiAccessUtil.getAPI(DydoApiAccessUtil.ApiType.SetDevice).build()
        // If the registration fails, the retry dialog appears, and its button starts again here
        // with a new token.
        DydoApiAccessUtil.postCreateSSAccessToken(this, PostAfterTokenCallback(request, this, url, StartUserDataApiCallback(this)))
    }

    /** The master, user and point data; AppContext's chain then opens the screen newNextIntent picks. */
    fun gotoNextActivity() {
        // The announcement request is not awaited. Its reply only stores an image, so the start-up
        // never depends on it.
        DydoApiAccessUtil.postAnnouncement(applicationContext, AnnouncementCallback())
        DydoAppUtil.updateUserDataGotoTop(this)
    }

    fun showRetryDialog() {
        UtilClass.showAlertOk(this, getString(R.string.dialog_connect_error_title),
            getString(R.string.dialog_connect_error_message), getString(R.string.retry)) { startApi() }
    }

    companion object {
        /** Agreement first, then the first-run tutorial, else the main screen. */
        @JvmStatic
        fun newNextIntent(context: Context): Intent {
            val util = SharedPreferUtil(context)
            return when {
                // The key's presence is tested, not its value, so any stored terms version counts
                // as agreed.
                !util.hasSharedPreferencesWithKey(SharedKey.AGREE_TERMS_VERSION) ->
                    Intent(context, AgreementActivity::class.java).putExtra("agreement_type", 0)
                // The main screen opens only once the tutorial-end flag reads true.
                !util.getBoolean(SharedKey.TUTORIAL_FIRST_SHOW_END) ->
                    Intent(context, TutorialActivity::class.java).putExtra("app_first", true)
                else -> Intent(context, MainActivity::class.java)
            }
        }
    }
}
