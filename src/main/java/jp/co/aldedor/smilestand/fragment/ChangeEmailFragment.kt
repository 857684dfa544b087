/*
 * Screen for entering an email address and sending it to the mail-change endpoint. onCreateView
 * inflates the layout, checks that the required child views exist, and builds the binding. It also
 * copies the stored profile out of Realm into mProfileData. onViewCreated adds a single email
 * field and enables the button only while the text passes the required-input and mail-format
 * checks. On click it shows the loading dialog and posts the address with ChangeEmailCallback.
 * That callback later reads isSetEmail, which onViewCreated leaves false.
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
import android.widget.ScrollView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings

import com.google.android.material.textfield.TextInputLayout

import io.realm.Realm

import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.activity.MainActivity
import jp.co.aldedor.smilestand.data.RealmProfileData
import jp.co.aldedor.smilestand.databinding.FragmentReLoginIdBinding
import jp.co.aldedor.smilestand.util.APIConst
import jp.co.aldedor.smilestand.util.AsyncOkHttpClient
import jp.co.aldedor.smilestand.util.CheckUtil
import jp.co.aldedor.smilestand.util.RealmUtil
import jp.co.aldedor.smilestand.util.UtilClass
import jp.co.aldedor.smilestand.util.setOnSingleClickListener

/**
 * IDメールアドレス変更モード
 */
class ChangeEmailFragment : Fragment() {

    /**
     * This is a plain copy made while Realm is open, so it can still be read after the instance
     * closes. It holds a default RealmProfileData when no profile is stored.
     */
    lateinit var mProfileData: RealmProfileData
    lateinit var mBinding: FragmentReLoginIdBinding
    lateinit var mEditTextMail: EditText
    lateinit var mTextLayoutMail: TextInputLayout
    lateinit var mLayoutAdd: LinearLayout
    lateinit var mBtnUpdate: Button
    /**
     * ChangeEmailCallback forwards this value to the auth screen as the "is_set" argument.
     */
    var isSetEmail: Boolean = true // false:再認証, true:メールアドレスセット

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(R.layout.fragment_change_email, container, false)
        // 必須Viewの存在を確認してバインディングを生成
        var missingId = R.id.btn_update
        val button = ViewBindings.findChildViewById<Button>(v, R.id.btn_update)
        if (button != null) {
            missingId = R.id.card
            if (ViewBindings.findChildViewById<CardView>(v, R.id.card) != null) {
                missingId = R.id.layout_add
                val layout = ViewBindings.findChildViewById<LinearLayout>(v, R.id.layout_add)
                if (layout != null) {
                    missingId = R.id.scroll_view
                    if (ViewBindings.findChildViewById<ScrollView>(v, R.id.scroll_view) != null) {
                        mBinding = FragmentReLoginIdBinding(v as ConstraintLayout, button, layout, 2)
                        // ログイン情報表示用にRealm呼び出し
                        val realmUtil = RealmUtil.getInstance()
                        // `use` closes the Realm instance after the block, which is why the
                        // profile fields are copied into a new object inside it.
                        Realm.getDefaultInstance().use {
                            val profileData = realmUtil.getProfileData(it)
                            mProfileData =
                                profileData?.let { d ->
                                    RealmProfileData(
                                            nickname = d.nickname,
                                            email = d.email,
                                            gender = d.gender,
                                            dateOfBirth = d.dateOfBirth,
                                            job = d.job,
                                            id = d.id,
                                            password = d.password,
                                            has_id = d.has_id,
                                            login = d.login
                                    )
                                } ?: kotlin.run { RealmProfileData() }
                        }
                        return mBinding.rootView
                    }
                }
            }
        }
        // This is reached only when one of the four lookups above returns null.
        throw NullPointerException("Missing required view with ID: " + v.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val mainActivity = activity as MainActivity
        mainActivity.setNavigationTitle(getString(R.string.nav_title_change_mail))
        mainActivity.hideMyPageButton()

        mLayoutAdd = mBinding.layoutAdd
        // The update button is exposed by this binding as btnLogin.
        mBtnUpdate = mBinding.btnLogin

        //--------------------------------------------------
        // アドレス入力Viewを設定
        //--------------------------------------------------
        val addView = View.inflate(context, R.layout.form_text_field, null)
        addView.findViewById<TextView>(R.id.text_title).setText(R.string.mail_address)
        mEditTextMail = addView.findViewById(R.id.edit_text)
        mEditTextMail.setLines(1)
        mEditTextMail.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        mTextLayoutMail = addView.findViewById(R.id.layout_text)
        mLayoutAdd.addView(addView)

        //--------------------------------------------------
        // 次へボタン無効
        //--------------------------------------------------
        mBtnUpdate.isEnabled = false

        //--------------------------------------------------
        // EditTextにテキスト変更イベントを設定
        //--------------------------------------------------
        mEditTextMail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // 編集された時のアクション
                // 必須入力チェック
                val inputCheck = CheckUtil.requiredInputCheck(s.toString())
                // Empty input fails the first check and disables the button. The format check runs
                // only on non-empty text, and its result sets the button state directly.
                if (inputCheck) {
                    // メールアドレスチェック
                    val mailCheck = CheckUtil.mailAdressCheck(
                            checkMailAdress = s.toString(),
                            textInputLayout = null
                    )
                    mBtnUpdate.isEnabled = mailCheck
                } else {
                    mBtnUpdate.isEnabled = false
                }
            }
        })

        //--------------------------------------------------
        // 次へボタンクリック
        //--------------------------------------------------
        mBtnUpdate.setOnSingleClickListener {
            // 通信処理
            val url = UtilClass.HTTP_TYPE + UtilClass.IP_ADDRESS + APIConst.URL_MAIL_CHANGE_SEND
            // ChangeEmailCallback dismisses this dialog on success, on failure and on retry
            // cancel.
            mainActivity.showLoadingDialog()
            // The body is built from the field's text at click time. The host context must be a
            // MainActivity for the cast to succeed.
            AsyncOkHttpClient(ChangeEmailCallback(this, context as MainActivity)).post(url, UtilClass.setMailChangeSendBody(mEditTextMail.text.toString()), UtilClass.HTTP_DIALOG_YES)
        }

        // Each setText call fires afterTextChanged, so the prefilled stored email decides the
        // initial button state. A valid stored address enables the button at once, and an empty
        // one keeps it disabled.
        mEditTextMail.setText("", TextView.BufferType.NORMAL)
        mEditTextMail.setText(mProfileData.email, TextView.BufferType.NORMAL)

        // This runs after the listeners are attached, so the callback sees false by the time a
        // click response arrives.
        isSetEmail = false

    }

}
