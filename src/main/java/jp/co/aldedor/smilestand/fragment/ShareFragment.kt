/*
 * Shows the share screen with a Twitter button. After the user comes back from the Twitter intent,
 * it offers a dialog that leads to the store review page, at most once per 24 hours. The button
 * launches the intent with request code 200. onActivityResult matches that code, checks the saved
 * time and interval in SharedPreferUtil, writes new values and builds the dialog. Choosing to
 * evaluate builds a WebViewFragment through createFragment, with the store address under
 * BKEY_PATH, and hands it to MainActivity. Analytics events are sent when the screen opens, on a
 * Twitter tap and on an evaluate choice.
 */
package jp.co.aldedor.smilestand.fragment

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton

import androidx.fragment.app.Fragment

import io.realm.Realm
import io.realm.kotlin.where

import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.activity.MainActivity
import jp.co.aldedor.smilestand.data.RealmSocialShareData
import jp.co.aldedor.smilestand.databinding.FragmentShareBinding
import jp.co.aldedor.smilestand.util.AnalyticsUtil
import jp.co.aldedor.smilestand.util.SharedPreferUtil
import jp.co.aldedor.smilestand.util.UtilClass
import jp.co.aldedor.smilestand.util.setOnSingleClickListener

/** The local web screen the review page opens in. */
typealias BlankFragment = WebViewFragment

class ShareFragment : Fragment() {
    companion object {

        fun getInstance(): ShareFragment {
            return ShareFragment()
        }
    }

    /** Preference keys, argument keys, pages and AnalyticsUtil events of the share screen. */
    object Constants {
        /**
         * Holds milliseconds since the epoch and is read and written only in onActivityResult.
         */
        const val XMLTAG_SHOWN_SHARE_DIALOG_TIME = "shown_share_dialog_time"
        const val XMLTAG_SHOWN_SHARE_DIALOG_INTERVAL = "shown_share_dialog_interval"
        const val BKEY_PATH = "url_root"
        const val EVALUATE_PATH = "https://play.google.com/store/apps/details?id=jp.co.aldedor.smilestand"
        const val SHARE_TWITTER_URL = "https://twitter.com/intent/tweet"
        // AnalyticsUtil events (ReproSendUtil.Event ordinal + 1): ScShare, EvTapShareTW
        const val TAG_EVENT_VALUE_PLAY_STORE_EVALUATION_TO_SHARE = 20
        const val TAG_EVENT_VALUE_POST_SHARE_TWITTER = 22

        /**
         * Since createFragment uses an exhaustive when over this enum, any new entry needs its own
         * branch there before the code compiles.
         */
        enum class Screen { FRAGMENT_BLANK }
    }

    /** A message with an OK button. */
    inner class NoticeDialog {
        /**
         * Needs the fragment to be attached, because requireContext throws otherwise.
         */
        fun show(title: String, message: String) =
            UtilClass.showAlertOk(requireContext(), title, message, getString(R.string.ok), null)
    }

    /** The fragment of a screen, given its arguments. */
    private fun createFragment(screen: Constants.Screen, args: Bundle): Fragment = when (screen) {
        Constants.Screen.FRAGMENT_BLANK -> BlankFragment().apply { arguments = args }
    }

    /** Whether some app can take the intent. */
    private fun canHandleIntent(intent: Intent) = intent.resolveActivity(requireContext().packageManager) != null

    lateinit var mBinding: FragmentShareBinding

    lateinit var mBtnTwitter: ImageButton

    /**
     * Filled from the first Realm row in onViewCreated. If the table is empty it stays
     * uninitialized, and any read of it throws UninitializedPropertyAccessException.
     */
    lateinit var mSocialShareData: RealmSocialShareData
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only returns from the Twitter launch reach the dialog logic. The result code and data
        // are not checked, so any way of coming back counts.
        if (requestCode == 200) {
            //シェアポップアップで評価ボタンを押す以外は何もせず画面に戻ってきたタイミングを条件とする
            if (SharedPreferUtil().contains(Constants.XMLTAG_SHOWN_SHARE_DIALOG_TIME)) {
                val lastShareDlgShownTime = SharedPreferUtil().getLong(Constants.XMLTAG_SHOWN_SHARE_DIALOG_TIME)
                val reviewDialogInterval = SharedPreferUtil().getLong(Constants.XMLTAG_SHOWN_SHARE_DIALOG_INTERVAL)
                // For example, say the dialog was last shown at time T with an interval of
                // 86,400,000. Back at T plus 3 hours, 10,800,000 is below the interval, so nothing
                // happens. Back at T plus 25 hours, 90,000,000 is not below it, so the dialog
                // shows again. When the time key is absent the check is skipped and the dialog
                // shows.
                if (System.currentTimeMillis() - lastShareDlgShownTime < reviewDialogInterval) {
                    //インターバルが経過していないので表示しない
                    return
                }
            }
            // The time is saved before the dialog is built, so the 24-hour wait starts whichever
            // button the user presses.
            SharedPreferUtil().putLong(Constants.XMLTAG_SHOWN_SHARE_DIALOG_TIME, System.currentTimeMillis())
            //24時間
            SharedPreferUtil().putLong(Constants.XMLTAG_SHOWN_SHARE_DIALOG_INTERVAL, 86400000L)
            if (context != null) {
                // The context check covers a fragment that is detached when the result arrives,
                // where requireContext would throw. The dialog is not cancelable, so it closes
                // only through its buttons, and "no" and "later" both just cancel it.
                AlertDialog.Builder(requireContext(), R.style.Base_Theme_AppCompat_Light_Dialog_Alert)
                        .setCancelable(false)
                        .setTitle(getString(R.string.dialog_share_review_title))
                        .setMessage(getString(R.string.dialog_share_review_message))
                        .setPositiveButton(getString(R.string.evaluate), DialogInterface.OnClickListener { dialog, _ ->
                            val args = Bundle()
                            args.putString(Constants.BKEY_PATH, Constants.EVALUATE_PATH)
                            // createFragment returns a plain Fragment, so the cast to
                            // BlankFragment is needed for switchLocalWebFragment; for
                            // FRAGMENT_BLANK the cast always succeeds.
                            val movedFragment = createFragment(Constants.Screen.FRAGMENT_BLANK, args)
                            (getContext() as MainActivity).switchLocalWebFragment(movedFragment as BlankFragment)
                            AnalyticsUtil.sendEvent(Constants.TAG_EVENT_VALUE_PLAY_STORE_EVALUATION_TO_SHARE)
                            dialog.dismiss()
                        })
                        .setNegativeButton(getString(R.string.no), DialogInterface.OnClickListener { dialog, _ -> dialog.cancel() })
                        .setNeutralButton(getString(R.string.later), DialogInterface.OnClickListener { dialog, _ ->
                            dialog.cancel()
                        })
                        .create()
                        .show()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mBinding = FragmentShareBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as MainActivity).run {
            setNavigationTitle(this@ShareFragment.getString(R.string.nav_title_share))
            isEnableMyPage(false)
            isEnableShareButton(false)
        }

        // The value 20 equals TAG_EVENT_VALUE_PLAY_STORE_EVALUATION_TO_SHARE, so opening the
        // screen and choosing evaluate report the same number.
        AnalyticsUtil.sendEvent(20)

        mBtnTwitter = mBinding.btnShareTwitter

        val realm = Realm.getDefaultInstance()
        // use closes the Realm when the block ends, including when the block throws.
        realm.use {
            it.where<RealmSocialShareData>()
                    .findFirst()?.let { data -> mSocialShareData = data }
        }

        mBtnTwitter.setOnSingleClickListener {
            val shareWebTwitter = Intent(Intent.ACTION_VIEW, Uri.parse(Constants.SHARE_TWITTER_URL))
            // The event is sent only when some app can take the intent, and it is sent before the
            // launch.
            if (canHandleIntent(shareWebTwitter)) {
                AnalyticsUtil.sendEvent(Constants.TAG_EVENT_VALUE_POST_SHARE_TWITTER)
                // Started for result 200, so coming back from Twitter reaches onActivityResult.
                this@ShareFragment.startActivityForResult(shareWebTwitter, 200)
            } else {
                // Shown instead of a launch when no app handles the view intent.
                NoticeDialog().show(getString(R.string.alert_title_pre_install_twitter), getString(R.string.alert_message_pre_install_twitter))
            }
        }
    }
}
