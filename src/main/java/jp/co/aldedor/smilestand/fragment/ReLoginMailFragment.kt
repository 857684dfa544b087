package jp.co.aldedor.smilestand.fragment

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.Fragment

import com.google.android.material.textfield.TextInputLayout

import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.activity.MainActivity
import jp.co.aldedor.smilestand.databinding.FragmentReLoginMailBinding
import jp.co.aldedor.smilestand.util.DydoApiAccessUtil
import jp.co.aldedor.smilestand.util.setOnSingleClickListener

/**
 * Screen for logging in again with a mail address. The single input field is inflated at runtime
 * into the add layout, and the login button stays disabled while that field is blank. onPause
 * dismisses the loading dialog and cancels the LoginWithMail request, so a login started here does
 * not finish after the screen is left.
 */
class ReLoginMailFragment : Fragment() {

    /** バインディングクラス */
    private lateinit var mBinding: FragmentReLoginMailBinding
    /** アドレス追加レイアウト */
    private lateinit var mLayoutAdd: LinearLayout
    /** ログインボタン */
    private lateinit var mBtnLogin: Button
    /** ログインメールアドレス */
    private lateinit var mEditLoginMail: EditText
    /** ログインメールアドレステキストレイアウト */
    private lateinit var mTextLayoutMail: TextInputLayout

    /**
     * Fragmentの描画初期処理
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // バインディングの取得
        mBinding = FragmentReLoginMailBinding.inflate(inflater, container, false)
        // The binding is kept in a lateinit field because onViewCreated reads it. onViewCreated
        // must therefore always run after this method, and the binding must not be read before the
        // view exists.
        // Returns the binding root so that the view passed to onViewCreated is this layout.
        return mBinding.root
    }

    /**
     * 一時停止処理
     */
    override fun onPause() {
        // 親処理
        super.onPause()

        // ローディング表示処理の終了
        (activity as MainActivity).dismissLoadingDialog()
        // API通信の中止
        DydoApiAccessUtil.cancelApi(requireContext(), DydoApiAccessUtil.ApiType.LoginWithMail)
    }

    /**
     * Viewの描画後初期処理
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // 親処理
        super.onViewCreated(view, savedInstanceState)

        //アクティビティ取得
        val act = activity as MainActivity
        //ナビゲーションのタイトル設定
        act.setNavigationTitle(getString(R.string.nav_title_re_login_mail))
        //マイページ遷移有効化
        act.hideMyPageButton()

        //追加レイアウト
        mLayoutAdd = mBinding.layoutAdd
        // ログインボタン
        mBtnLogin = mBinding.btnLogin

        // 入力フィールドを追加
        val form = View.inflate(context, R.layout.form_text_field, null)

        // 項目名
        (form.findViewById<TextView>(R.id.text_title)).setText(R.string.mail_address)
        //入力欄
        mEditLoginMail = form.findViewById<EditText>(R.id.edit_text)
        // 行数
        mEditLoginMail.setLines(1)
        // メールアドレス入力
        mEditLoginMail.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        // レイアウト
        mTextLayoutMail = form.findViewById<TextInputLayout>(R.id.layout_text)

        // フィールド追加
        mLayoutAdd.addView(form)

        //ログインボタン無効化
        mBtnLogin.setEnabled(false)
        //ログインボタンクリックリスナー設定
        mBtnLogin.setOnSingleClickListener { v: View? -> loginWithLoginMail() }
        //入力によるログインボタン制御
        mEditLoginMail.addTextChangedListener { s -> mBtnLogin.isEnabled = !s.isNullOrBlank() }
        // 入力のリセット
        mEditLoginMail.setText("", TextView.BufferType.NORMAL)
    }

    /**
     * 入力したメールアドレスでログインメールを要求する
     */
    private fun loginWithLoginMail() {
        (activity as MainActivity).callNextORReLoginNextFragment(
            ReLoginFragmentID.RELOGIN_MAIL, arrayOf(mEditLoginMail.text.toString()))
    }
}
