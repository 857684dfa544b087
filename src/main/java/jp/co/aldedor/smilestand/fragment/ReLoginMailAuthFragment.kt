/*
 * Shows a single-field form for a mail authentication code, inflated from the shared field layout
 * into the binding's container. The activity's title and my-page button are set first. Tapping the
 * login button passes the field's current text to the activity under the mail-auth step
 * identifier. No input check is made, so whatever the field holds, empty included, is forwarded.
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
import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.activity.MainActivity
import jp.co.aldedor.smilestand.databinding.FragmentReLoginMailAuthBinding
import jp.co.aldedor.smilestand.util.setOnSingleClickListener

/**
 * メール認証反映フォーム
 */
class ReLoginMailAuthFragment : Fragment() {
    /** レイアウトパラメータ */
    private lateinit var mBinding: FragmentReLoginMailAuthBinding
    private lateinit var mLayoutAdd: LinearLayout
    private lateinit var mBtnLogin: Button
    private lateinit var mEditTextAuth: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = FragmentReLoginMailAuthBinding.inflate(inflater, container, false)
        return mBinding.root
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Casting to MainActivity makes this fragment usable only inside that activity; the cast
        // throws otherwise.
        val activity = (activity as MainActivity)
        //ナビゲーションタイトル指定
        activity.setNavigationTitle(getString(R.string.nav_title_re_login_mail))
        // マイページボタン表示
        activity.hideMyPageButton()

        // フォーム
        mLayoutAdd = mBinding.layoutAdd
        mBtnLogin = mBinding.btnLogin

        // メール認証コード
        val form = View.inflate(context, R.layout.form_text_field, null)
        val textMailAuth = form.findViewById<View>(R.id.text_title) as TextView
        textMailAuth.setText(R.string.mail_auth_key)
        mEditTextAuth = form.findViewById<View>(R.id.edit_text) as EditText
        mEditTextAuth.setLines(1)        // 1行
        // Plain single-line text input.
        mEditTextAuth.inputType = InputType.TYPE_CLASS_TEXT
        mLayoutAdd.addView(form)
        mEditTextAuth.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // ログインボタンクリック
        mBtnLogin.setOnSingleClickListener {
            // The code is read at tap time and sent as a one-element array.
            activity.callNextORReLoginNextFragment(
                ReLoginFragmentID.RELOGIN_MAIL_AUTH, arrayOf(mEditTextAuth.text.toString()))
        }

    }
}
