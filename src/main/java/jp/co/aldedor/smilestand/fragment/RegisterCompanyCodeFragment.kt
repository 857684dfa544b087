/*
 * Registers a company code and an optional team code, reusing the re-login ID layout.
 * onViewCreated adds two text fields through addField and relabels the layout's login button as
 * Register. Every edit checks both fields against the DydoAppData patterns and enables the button
 * only when they pass. A tap posts the codes and, on an ok reply, replaces the screen with
 * CompanyCodeFragment. On pause, the loading dialog closes and the request is cancelled.
 */
package jp.co.aldedor.smilestand.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.Fragment

import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.activity.MainActivity
import jp.co.aldedor.smilestand.data.CommonResponse
import jp.co.aldedor.smilestand.data.DydoAppData
import jp.co.aldedor.smilestand.databinding.FragmentReLoginIdBinding
import jp.co.aldedor.smilestand.util.AsyncOkHttpClient
import jp.co.aldedor.smilestand.util.DydoApiAccessUtil
import jp.co.aldedor.smilestand.util.fromJson
import jp.co.aldedor.smilestand.util.setOnSingleClickListener
import jp.co.aldedor.smilestand.util.showConnectErrorAlert
import jp.co.aldedor.smilestand.util.showResponseErrorAlert

import okhttp3.FormBody
import okhttp3.Response

/**
 * 企業コードの登録（チームコードは任意）。登録できたら企業コード画面へ
 */
class RegisterCompanyCodeFragment : Fragment() {

    private lateinit var mBinding: FragmentReLoginIdBinding
    private lateinit var mEditTextCompany: EditText
    private lateinit var mEditTextTeam: EditText
    private lateinit var mBtnRegister: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mBinding = FragmentReLoginIdBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast expects a MainActivity host; act is kept for the request callbacks below.
        val act = activity as MainActivity
        act.setNavigationTitle(getString(R.string.nav_title_company_code))
        act.hideMyPageButton()

        // The watchers read mBtnRegister and both fields, but they run only on later text changes,
        // after all three have been assigned.
        mEditTextCompany = addField(R.string.company_code)
        mEditTextTeam = addField(R.string.team_code)
        mBtnRegister = mBinding.btnLogin
        mBtnRegister.setText(R.string.register)
        // Stays disabled until an edit runs the check set up in addField.
        mBtnRegister.isEnabled = false

        mBtnRegister.setOnSingleClickListener {
            act.showLoadingDialog()
            val params = FormBody.Builder().add("company_code", mEditTextCompany.text.toString())
            // team_code is sent only when something was typed, so an empty team field leaves it
            // out of the form.
            if (mEditTextTeam.text.isNotEmpty()) params.add("team_code", mEditTextTeam.text.toString())
            DydoApiAccessUtil.apiPostNoUserIdWithSecond(requireContext(), DydoApiAccessUtil.ApiType.RegisterCompanyCode, params,
                object : AsyncOkHttpClient.Callback {
                    override fun onSuccess(content: String?, response: Response?) {
                        act.dismissLoadingDialog()
                        val result = fromJson(CommonResponse::class.java, content)
                        if (result?.ok == true) {
                            // Not added to the back stack, so this form is not kept behind
                            // CompanyCodeFragment.
                            parentFragmentManager.beginTransaction().apply {
                                replace(R.id.contents, CompanyCodeFragment())
                                commit()
                            }
                        } else {
                            // errors is null when the reply could not be parsed; it is passed on
                            // as it is.
                            requireContext().showResponseErrorAlert(result?.errors)
                        }
                    }

                    override fun onFailure(response: Response?, e: Throwable?) {
                        act.dismissLoadingDialog()
                        requireContext().showConnectErrorAlert()
                    }

                    override fun onRetryCancel() {
                        act.dismissLoadingDialog()
                    }
                })
        }
    }

    override fun onPause() {
        super.onPause()
        (activity as MainActivity).dismissLoadingDialog()
        // Cancels by API type, which matches the request started by the register button.
        DydoApiAccessUtil.cancelApi(requireContext(), DydoApiAccessUtil.ApiType.RegisterCompanyCode)
    }

    /** 入力欄を追加し、入力のたびに登録ボタンの有効・無効を決める */
    private fun addField(title: Int): EditText {
        // Inflated with no parent; it gets its layout params when added to layoutAdd below.
        val form = View.inflate(context, R.layout.form_text_field, null)
        form.findViewById<TextView>(R.id.text_title).setText(title)
        val editText = form.findViewById<EditText>(R.id.edit_text)
        editText.setLines(1)
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Re-evaluated from both fields on every edit, so changing either one updates the
                // button. For example, a matching company code with an empty team field enables
                // it, while team text that does not match disables it.
                mBtnRegister.isEnabled = mEditTextCompany.text.matches(Regex(DydoAppData.VALIDATION_COMPANY_CODE))
                    && (mEditTextTeam.text.isEmpty() || mEditTextTeam.text.matches(Regex(DydoAppData.VALIDATION_TEAM_CODE)))
            }
        })
        mBinding.layoutAdd.addView(form)
        return editText
    }
}
