/*
 * Shows the user's contact-form answers for review and submits them. onCreateView decodes the
 * "answers" JSON argument into an insertion-ordered map and reads the "email" argument.
 * onViewCreated adds one title/message row per entry and builds the plain-text body in mSendData
 * in the same order. The submit button posts the email and the body. A success shows a dialog
 * whose close swaps in ContactFormCompletionFragment, and an error re-enables the button. onPause
 * hides the loading dialog and cancels a pending submit.
 */
package jp.co.aldedor.smilestand.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import io.repro.android.Repro
import java.util.LinkedHashMap
import jp.co.aldedor.smilestand.AppContext
import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.activity.MainActivity
import jp.co.aldedor.smilestand.databinding.FragmentReLoginIdBinding
import jp.co.aldedor.smilestand.dialog.Dialog
import jp.co.aldedor.smilestand.dialog.ErrorDialog
import jp.co.aldedor.smilestand.util.DydoApiAccessUtil
import jp.co.aldedor.smilestand.util.setOnSingleClickListener

class ContactFormConfirmationFragment : Fragment() {

    private lateinit var mBinding: FragmentReLoginIdBinding
    private lateinit var mLayoutAdd: LinearLayout
    private lateinit var mBtnSubmit: Button
    /**
     * This map is set only when the "answers" argument is present, yet onViewCreated iterates it
     * with no check, so callers must pass that argument.
     */
    private lateinit var mMapAnswers: LinkedHashMap<String, String>

    private var mStrEmail = ""
    /**
     * Each entry adds a bulleted title line, then its text and a blank line.
     */
    private var mSendData = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_contact_form_confirmation, container, false)
        mBinding = FragmentReLoginIdBinding.bind(root)

        var bundle = arguments
        // arguments must be non-null; the !! throws if it is null.
        if (bundle!!.getString("answers") != null) {
            val json = bundle.getString("answers")
            @Suppress("UNCHECKED_CAST")
            mMapAnswers = Gson().fromJson(json, LinkedHashMap::class.java) as LinkedHashMap<String, String>
        }
        if (bundle.getString("email") != null) {
            mStrEmail = bundle.getString("email")!!
        }

        return mBinding.rootView
    }

    override fun onPause() {
        super.onPause()
        (activity as MainActivity).dismissLoadingDialog()
        // リクエストのキャンセル
        DydoApiAccessUtil.cancelApi(requireContext(), DydoApiAccessUtil.ApiType.InquirySubmit)
    }

    override fun onStart() {
        super.onStart()

        // リポート送信
        val appContext = AppContext.instance ?: throw RuntimeException("MyContext should be initialized!")
        Repro.track(appContext.applicationContext.getString(R.string.repro_sc_contact_form_confirmation))
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // ドロワーメニューのタイトル変更
        (activity as MainActivity).setNavigationTitle(getString(R.string.nav_title_contact_form))
        (activity as MainActivity).hideMyPageButton()

        mLayoutAdd = mBinding.layoutAdd
        mBtnSubmit = mBinding.btnLogin

        // The body is reset so that a recreated view does not append to a body built earlier.
        mSendData = ""
        for (item in mMapAnswers) {

            // html部分の処理
            val title = HtmlCompat.fromHtml(item.key, HtmlCompat.FROM_HTML_MODE_COMPACT).toString()
            val text = HtmlCompat.fromHtml(item.value, HtmlCompat.FROM_HTML_MODE_COMPACT).toString()

            mSendData += "\u30FB${title}\n"
            mSendData += text + "\n\n"


            val root = View.inflate(context, R.layout.form_text_confirmation, null)
            val textTitle = root.findViewById<TextView>(R.id.text_title)
            val textMessage = root.findViewById<TextView>(R.id.text_message)
            textTitle.setText(title, TextView.BufferType.NORMAL)
            textMessage.setText(text, TextView.BufferType.NORMAL)
            mLayoutAdd.addView(root)
        }

        mBtnSubmit.setOnSingleClickListener {
            (activity as MainActivity).showLoadingDialog(true)

            // The button is disabled before posting to block repeat sends. Both failure paths turn
            // it back on, and the success path leaves it off.
            mBtnSubmit.isEnabled = false
            // The last answer's closing blank line is cut. An empty answer map gives an end index
            // of -2 and substring throws.
            DydoApiAccessUtil.postInquirySubmit(context, mStrEmail, mSendData.substring(0, mSendData.count() - 2), { response ->
                (activity as MainActivity).dismissLoadingDialog()

                // A non-null errorName marks a failed response. errorCode is force-unwrapped, so
                // such a response must also carry a code.
                if (response.errorName != null) {
                    ErrorDialog.create(response.errorCode!!, response.errorName!!, response.title, response.message, true).show(childFragmentManager, "dialog")
                    mBtnSubmit.isEnabled = true
                }
                else {
                    // Closing the success dialog leaves the form for the completion screen.
                    Dialog(requireContext(), R.style.Dialog_Alert, getString(R.string.inquiry_mail_send), null, { parent, _ ->
                        // リポート送信
                        val appContext = AppContext.instance ?: throw RuntimeException("MyContext should be initialized!")
                        Repro.track(appContext.applicationContext.getString(R.string.repro_event_tap_contact_form_send))
                        (activity as MainActivity).popBackStack(0)
                        parentFragmentManager.beginTransaction().replace(R.id.contents, ContactFormCompletionFragment(), "ContactFormCompletion")
                            .addToBackStack(null).commit()
                        parent.dismiss()
                    }, null, true, null).show(childFragmentManager, "dialog")

                }

            },{ error: ErrorDialog ->
                (activity as MainActivity).dismissLoadingDialog()

                // The error callback receives a prebuilt ErrorDialog, so this path only shows it
                // and restores the button.
                error.show(childFragmentManager, "dialog")
                mBtnSubmit.isEnabled = true
            })
        }

    }

}
