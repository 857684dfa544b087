/*
 * Builds a re-login form at runtime with a login ID field and a password field, each inflated from
 * a field layout and appended to the binding's container. Each field's text watcher checks the
 * text against an 8–12 character alphanumeric pattern, then sets or clears the error on that
 * field's wrapper. After that check it re-evaluates the login button from the shared list of
 * wrappers. Tapping the button passes both strings to the activity under the login step identifier
 * and then clears the fields. onPause and onResume use lateinit views, so they assume
 * onViewCreated has already assigned them.
 */
package jp.co.aldedor.smilestand.fragment

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputLayout
import java.util.regex.Pattern
import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.activity.MainActivity
import jp.co.aldedor.smilestand.databinding.FragmentReLoginIdBinding
import jp.co.aldedor.smilestand.util.DydoApiAccessUtil
import jp.co.aldedor.smilestand.util.setOnSingleClickListener

class ReLoginIdFragment : Fragment() {

    /** レイアウトパラメータ */
    private lateinit var mEditLoginID: EditText
    private lateinit var mEditPassWord: EditText
    private lateinit var mBinding: FragmentReLoginIdBinding
    private lateinit var mLayoutAdd: LinearLayout
    private lateinit var mTextLayoutID: TextInputLayout
    private lateinit var mTextLayoutPW: TextInputLayout
    private lateinit var mBtnLogin: Button

    /** リスト */
    private val mListCheckEditText: ArrayList<TextInputLayout> = arrayListOf()


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = FragmentReLoginIdBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    /**
     * Dismisses the activity's loading dialog, calls cancelApi for the LoginWithDydoAccount type
     * and hides both edit fields; onResume shows the fields again.
     */
    override fun onPause() {
        super.onPause()
        (activity as MainActivity).dismissLoadingDialog()
        DydoApiAccessUtil.cancelApi(requireContext(), DydoApiAccessUtil.ApiType.LoginWithDydoAccount)
        mEditLoginID.visibility = View.INVISIBLE
        mEditPassWord.visibility = View.INVISIBLE
    }
    override fun onResume() {
        super.onResume()
        mEditLoginID.visibility = View.VISIBLE
        mEditPassWord.visibility = View.VISIBLE
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val activity = (activity as MainActivity)

        activity.setNavigationTitle(getString(R.string.nav_title_re_login_id))
        activity.hideMyPageButton()

        mLayoutAdd = mBinding.layoutAdd
        mBtnLogin = mBinding.btnLogin

        // IDフォーム
        var form = View.inflate(context, R.layout.form_text_field, null)
        val textID = form.findViewById<View>(R.id.text_title) as TextView
        textID.setText(R.string.login_id)
        mEditLoginID = form.findViewById<View>(R.id.edit_text) as EditText
        mEditLoginID.setLines(1)        // 1行
        mEditLoginID.inputType = InputType.TYPE_CLASS_TEXT
        mTextLayoutID = form.findViewById<View>(R.id.layout_text) as TextInputLayout
        mLayoutAdd.addView(form)

        // PWフォーム
        form = View.inflate(context, R.layout.form_text_field_pw, null)
        val textPW = form.findViewById<View>(R.id.text_title) as TextView
        textPW.setText(R.string.password)
        mEditPassWord = form.findViewById<View>(R.id.edit_text) as EditText
        mEditPassWord.setLines(1)        // 1行
        mTextLayoutPW = form.findViewById<View>(R.id.layout_text) as TextInputLayout
        mLayoutAdd.addView(form)

        // エラーチェックリスト追加
        mListCheckEditText.add(mTextLayoutID)
        mListCheckEditText.add(mTextLayoutPW)

        // ログインボタン制御
        mBtnLogin.isEnabled = false
        // ログインボタン制御
        mBtnLogin.setOnSingleClickListener {
            activity.callNextORReLoginNextFragment(
                ReLoginFragmentID.RELOGIN_LOGIN, arrayOf(
                    mEditLoginID.text.toString(),
                    mEditPassWord.text.toString()
                ))
            // Clearing runs both watchers on empty text, which fails the {8,12} length, so both
            // errors reappear and the button is disabled again.
            setClearTextBox()
        }

        // ID入力エラーチェック
        mEditLoginID.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // フォーム入力チェック
                val strInputData = s.toString()
                // For example "abc12345" (8 characters) passes, while "abc1234" (7 characters) or
                // "abc_1234" (underscore) sets the error.
                val isValid =  Pattern.compile("^[a-zA-Z0-9]{8,12}$").matcher(strInputData).matches()
                if(!isValid){mTextLayoutID.error = getString(R.string.val_error_id)}
                else {mTextLayoutID.error = null}

                // ボタン
                setBtnEnableCheckEditTexts(mBtnLogin, mListCheckEditText)
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // PW入力エラーチェック
        mEditPassWord.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // フォーム入力チェック
                val strInputData = s.toString()
                val isValid =  Pattern.compile("^[a-zA-Z0-9]{8,12}$").matcher(strInputData).matches()
                if(!isValid){mTextLayoutPW.error = getString(R.string.val_error_pw)}
                else {mTextLayoutPW.error = null}

                // ボタン
                setBtnEnableCheckEditTexts(mBtnLogin, mListCheckEditText)

            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // 入力ペインリセット
        mEditLoginID.setText("", TextView.BufferType.NORMAL)
        mEditPassWord.setText("", TextView.BufferType.NORMAL)

    }

    // エラーのある入力欄が無い場合のみボタンを有効化
    private fun setBtnEnableCheckEditTexts(button: Button, list: ArrayList<TextInputLayout>) {
        var result = true    //TRUEのままの場合ログインボタン使用可
        for (item in list) {
            if(!item.error.isNullOrEmpty()){result = false; break}
        }
        button.isEnabled = result
    }

    // 入力欄クリア
    private fun setClearTextBox() {
        // Clearing the Editable content goes through the text watchers just like typing does.
        mEditLoginID.text.clear()
        mEditPassWord.text.clear()
    }
}
