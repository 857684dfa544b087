/*
 * Builds a single form for registering a new user or editing an existing profile. It fills the
 * form from the stored profile and checks input as it is typed. onCreateView reads the fragment
 * arguments and copies the stored profile out of Realm. onViewCreated then inflates every row into
 * one container, records the rows that gate the submit button in mListInputLayout, attaches the
 * listeners and finally sets each field's text. ProfileTextWatcher and GenderCheckedListener write
 * errors onto the fragment's TextInputLayouts and then call setEnableButtons, which reads those
 * errors back. checkTextField makes a last pass that copies valid values into the fragment's
 * string fields.
 */
package jp.co.aldedor.smilestand.fragment

import android.content.DialogInterface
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
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputLayout
import io.realm.Realm
import java.util.Calendar
import java.util.regex.Matcher
import java.util.regex.Pattern
import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.activity.MainActivity
import jp.co.aldedor.smilestand.data.LoginType
import jp.co.aldedor.smilestand.data.RealmProfileData
import jp.co.aldedor.smilestand.data.UserJobs
import jp.co.aldedor.smilestand.databinding.FragmentUserProfileEditBinding
import jp.co.aldedor.smilestand.fragment.DateSliderDialogFragment.Date
import jp.co.aldedor.smilestand.util.DialogUtil
import jp.co.aldedor.smilestand.util.RealmUtil
import jp.co.aldedor.smilestand.util.ReproSendUtil
import jp.co.aldedor.smilestand.util.ToastUtil
import timber.log.Timber

/**
 * Holds both the form views and the values being edited. The listener classes below read and write
 * its public lateinit fields directly, so every one of those fields must be assigned in
 * onViewCreated before any listener fires.
 */
class UserProfileEditFragment : Fragment() {
    /**
     * The Int value is what travels through the arguments Bundle; onCreateView maps it back with
     * firstOrNull.
     */
    enum class EditType(val value: Int) {
        Register(0),
        Edit(1)
    }

    companion object {
        /**
         * Both type codes are always put, but snsId and nickname are put only when non-null, so
         * onCreateView can use containsKey to tell whether they were given.
         */
        fun newInstance(type: EditType, loginType: LoginType, snsId: String? = null, nickname: String? = null) = UserProfileEditFragment().apply {
            arguments = Bundle().apply {
                putInt("edit_type", type.value)
                putInt("login_type", loginType.value)
                snsId?.let { putString("sns_id", it) }
                nickname?.let { putString("nickname", it) }
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    /// View
    ///////////////////////////////////////////////////////////////////////////
    // Binding
    lateinit var mBinding: FragmentUserProfileEditBinding

    //Declaring TextInputLayout
    lateinit var mTextLayoutID: TextInputLayout
    lateinit var mTextLayoutPW: TextInputLayout
    lateinit var mTextLayoutNickname: TextInputLayout
    lateinit var mTextLayoutMail: TextInputLayout
    lateinit var mTextLayoutMailConfirmation: TextInputLayout

    //Declaring EditText
    lateinit var mEditTextID: EditText
    lateinit var mEditTextPW: EditText
    lateinit var mEditTextNickname: EditText
    lateinit var mEditTextMail: EditText
    lateinit var mEditTextMailConfirmation: EditText
    lateinit var mEditTextBirthday: EditText
    lateinit var mEditTextJobs: EditText

    //Declaring LinearLayout
    lateinit var mLayoutAdd: LinearLayout

    //Declaring View
    lateinit var mViewGroupID: View
    lateinit var mViewGroupPW: View
    lateinit var mViewGroupMail: View
    lateinit var mViewGroupMailConfirmation: View

    //Declaring RadioGroup
    lateinit var mRadioGroupGender: RadioGroup

    //Declaring RadioButton
    lateinit var mRadioButtonMan: RadioButton
    lateinit var mRadioButtonWoman: RadioButton

    //Declaring NumberPicker
    lateinit var mPickerWork: NumberPicker

    /**
     * The order here defines the picker index. Index 0 is UserJobs.None, and both the picker
     * listener and the cancel handler map a wheel index straight back through this array, so
     * reordering it changes which job an index means.
     */
    val mListWorks = arrayOf(
        UserJobs.None,
        UserJobs.Employee,
        UserJobs.PublicServant,
        UserJobs.SelfEmployed,
        UserJobs.HouseWife,
        UserJobs.PartTimer,
        UserJobs.PrimarySchoolChildren,
        UserJobs.MiddleSchoolStudents,
        UserJobs.HighSchoolStudent,
        UserJobs.UniversityStudent,
        UserJobs.Unemployed,
        UserJobs.OtherWorker
    )

    /**
     * Rebuilt on every onViewCreated with only the rows still visible after the mode setup.
     * setEnableButtons checks exactly these layouts, so birthday, job and gender can never block
     * the button.
     */
    val mListInputLayout: MutableList<TextInputLayout> = ArrayList()

    // 新規登録・情報編集 ボタン
    lateinit var mBtnDone: Button

    ///////////////////////////////////////////////////////////////////////////
    /// Data
    ///////////////////////////////////////////////////////////////////////////
    // 新規登録・編集
    lateinit var mType: EditType

    // ログインタイプ
    lateinit var mLoginType: LoginType

    // 既存のProfile
    lateinit var mProfileData: RealmProfileData

    /**
     * Working copies of the profile values. onViewCreated seeds them from mProfileData, and
     * checkTextField overwrites each one only with input that passes its pattern; a failing field
     * keeps its previous value.
     */
    var mLoginID = ""
    var mPassWord = ""
    var mNickname = ""
    var mMailAddress = ""
    var mBirthday = ""
    /**
     * Kept in step with the job picker wheel while the dialog is open, and restored to the
     * starting entry if the dialog is cancelled.
     */
    var mWork = UserJobs.None
    /**
     * 0 means no selection. The stored value 1 selects the man button, and checkTextField writes
     * back 1 for man and 2 for woman.
     */
    var mGender = 0

    // SNSの連携情報
    var mSnsStockID = ""
    /**
     * When non-empty, onViewCreated uses it in place of the stored nickname.
     */
    var mSnsStockName = ""

    // 非表示管理
    val mListInvisibleView = ArrayList<View>()

    ///////////////////////////////////////////////////////////////////////////
    /// Override
    ///////////////////////////////////////////////////////////////////////////
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Binding
        mBinding = FragmentUserProfileEditBinding.bind(inflater.inflate(R.layout.fragment_user_profile_edit, container, false))

        // Arguments
        if (arguments != null) {
            // Each key is read only if present, and an unknown edit_type value falls back to
            // Register. mType and mLoginType are lateinit and are set only here, so onViewCreated
            // needs both keys; newInstance always supplies them.
            if (requireArguments().containsKey("edit_type")) {
                val type = requireArguments().getInt("edit_type")
                mType = EditType.values().firstOrNull { it.value == type } ?: EditType.Register
            }

            if (requireArguments().containsKey("login_type")) {
                mLoginType = LoginType.getByValue(requireArguments().getInt("login_type"))
            }

            if (requireArguments().containsKey("sns_id")) {
                // The !! holds because newInstance puts these keys only for non-null values.
                mSnsStockID = requireArguments().getString("sns_id")!!
            }
            if (requireArguments().containsKey("nickname")) {
                mSnsStockName = requireArguments().getString("nickname")!!
            }
        }

        // User情報を設定
        Realm.getDefaultInstance().use { realm ->
            // DBから既存のProfileを取得
            val profileData = RealmUtil.getInstance().getProfileData(realm)
            // コピーしておく
            mProfileData = if (profileData != null) {
                // A RealmProfileData built with its constructor is not tied to the Realm instance.
                // Its values therefore stay readable after use closes the instance at the end of
                // this block. With no stored profile, a default-constructed object is used
                // instead.
                RealmProfileData(
                    profileData.nickname,
                    profileData.email,
                    profileData.gender,
                    profileData.dateOfBirth,
                    profileData.job,
                    profileData.id,
                    profileData.password,
                    profileData.has_id,
                    profileData.login
                )
            } else {
                RealmProfileData()
            }
        }

        return mBinding.root
    }

    /**
     * Hides every registered input while paused. The list holds the EditTexts and radio buttons
     * themselves, not their rows, and any of them already GONE is skipped so that onResume will
     * not reveal it.
     */
    override fun onPause() {
        super.onPause()
        for (view in mListInvisibleView) {
            if (view.visibility != View.GONE)
                view.visibility = View.INVISIBLE
        }
    }

    /**
     * Mirror of onPause: restores each registered input that is not GONE to VISIBLE.
     */
    override fun onResume() {
        super.onResume()
        for (view in mListInvisibleView) {
            if (view.visibility != View.GONE)
                view.visibility = View.VISIBLE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)



        // タイトルを変更
        val mainActivity = activity as MainActivity
        // In Register mode, any login type other than DydoAccount gets the SNS registration title;
        // Edit mode always gets the user-info title.
        if (mType == EditType.Register) {
            mainActivity.setNavigationTitle(getString(if (mLoginType != LoginType.DydoAccount) R.string.nav_title_register_sns else R.string.nav_title_register_id))
        } else {
            mainActivity.setNavigationTitle(getString(R.string.nav_title_user_info))
        }
        // マイページボタンの状態管理
        mainActivity.hideMyPageButton()

        // IDは有り無しがあるが、無い場合はViewGroupのVisibilityを変更で対応する
        mLoginID = mProfileData.id
        // パスワードは登録時のみ
        mPassWord = ""
        // A stored nickname of "ゲスト" is shown as an empty field, so the nickname watcher flags it
        // and the user has to type one. A nickname passed in from the SNS login overrides both
        // cases.
        mNickname = if(mProfileData.nickname != "ゲスト") mProfileData.nickname else ""
        if(mSnsStockName.isNotEmpty()) {
            mNickname = mSnsStockName
        }
        mMailAddress = mProfileData.email
        mBirthday = mProfileData.dateOfBirth
        // A non-empty stored gender must parse with toInt. A result of 0 leaves the radio group
        // cleared at the end of onViewCreated.
        mGender = if (mProfileData.gender.isNotEmpty()) {
            mProfileData.gender.toInt()
        } else {
            0
        }
        // A non-empty stored job is a number that is resolved through UserJobs.getByJob; an empty
        // one means no job.
        mWork = if (mProfileData.job.isNotEmpty()) {
            UserJobs.getByJob(mProfileData.job.toInt())
        } else {
            UserJobs.None
        }

        // PickerList
        mPickerWork = NumberPicker(context)
        // The wheel shows job titles, but its values are indexes from 0 to mListWorks.size - 1,
        // which is 0 to 11 for the twelve entries.
        mPickerWork.displayedValues = mListWorks.map { it.title }.toTypedArray()
        mPickerWork.minValue = 0
        mPickerWork.maxValue = mListWorks.size - 1

        // 入力チェック用
        mListInputLayout.clear()
        // The fragment's fields outlive its view. Without this reset, a recreated view would
        // register duplicate layouts and inputs and stack duplicate rows in the container. Both
        // lists and the container are emptied here so each row appears once.
        mListInvisibleView.clear()

        // 一括追加
        mLayoutAdd = mBinding.layoutAdd
        // Remove All View
        mLayoutAdd.removeAllViews()

        // 共通部分の項目
        // 0. ID
        mViewGroupID = View.inflate(context, R.layout.form_text_field, null)
        mViewGroupID.findViewById<TextView>(R.id.text_title).setText(R.string.login_id)
        mViewGroupID.findViewById<TextView>(R.id.text_sub_title).setText(R.string.can_change)
        mEditTextID = mViewGroupID.findViewById<EditText>(R.id.edit_text)
        mEditTextID.setLines(1)
        mEditTextID.inputType = InputType.TYPE_CLASS_TEXT
        mTextLayoutID = mViewGroupID.findViewById<TextInputLayout>(R.id.layout_text)
        mLayoutAdd.addView(mViewGroupID)
        // Every row is created in both modes, so every lateinit view exists; which rows stay
        // visible is decided later in the when block.
        mListInvisibleView.add(mEditTextID)
        // 1.PW
        if (mType == EditType.Register) {
            // 入力可能で表示
            mViewGroupPW = View.inflate(context, R.layout.form_text_field, null)
            mViewGroupPW.findViewById<TextView>(R.id.text_title).setText(R.string.password)
            val warningPW = mViewGroupPW.findViewById<TextView>(R.id.text_warning)
            warningPW.setText(R.string.text_pw_warning)
            warningPW.visibility = View.VISIBLE
            mEditTextPW = mViewGroupPW.findViewById<EditText>(R.id.edit_text)
            mEditTextPW.setLines(1)
            mEditTextPW.inputType = InputType.TYPE_CLASS_TEXT
            mTextLayoutPW = mViewGroupPW.findViewById<TextInputLayout>(R.id.layout_text)
            mLayoutAdd.addView(mViewGroupPW)
            mListInvisibleView.add(mEditTextPW)
        } else {
            // 非表示で取りまわし
            mViewGroupPW = View.inflate(context, R.layout.form_text_field_pw, null)
            mViewGroupPW.findViewById<TextView>(R.id.text_title).setText(R.string.password)
            val warningPW = mViewGroupPW.findViewById<TextView>(R.id.text_warning)
            warningPW.setText(R.string.text_pw_warning)
            warningPW.visibility = View.VISIBLE
            mEditTextPW = mViewGroupPW.findViewById<EditText>(R.id.edit_text)
            mEditTextPW.setLines(1)
            mTextLayoutPW = mViewGroupPW.findViewById<TextInputLayout>(R.id.layout_text)
            mLayoutAdd.addView(mViewGroupPW)
            mListInvisibleView.add(mEditTextPW)
        }
        // 2.ニックネーム
        run {
            val view =
                View.inflate(context, R.layout.form_text_field, null)
            view.findViewById<TextView>(R.id.text_title).setText(R.string.nickname)
            mEditTextNickname = view.findViewById<EditText>(R.id.edit_text)
            mEditTextNickname.setLines(1)
            mEditTextNickname.inputType = InputType.TYPE_CLASS_TEXT
            mTextLayoutNickname = view.findViewById<TextInputLayout>(R.id.layout_text)
            mLayoutAdd.addView(view)
            // The nickname row is always visible and always joins the button gating below.
            mListInvisibleView.add(mEditTextNickname)
        }
        // 3.メールアドレス
        mViewGroupMail = View.inflate(context, R.layout.form_text_field, null)
        mViewGroupMail.findViewById<TextView>(R.id.text_title).setText(R.string.mail_address)
        mEditTextMail = mViewGroupMail.findViewById<EditText>(R.id.edit_text)
        mEditTextMail.setLines(1)
        // The email variation flag is combined with the text class through or, the form Android
        // expects for InputType values.
        mEditTextMail.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        mTextLayoutMail = mViewGroupMail.findViewById<TextInputLayout>(R.id.layout_text)
        mLayoutAdd.addView(mViewGroupMail)
        mListInvisibleView.add(mEditTextMail)
        // 4.メールアドレス再入力
        mViewGroupMailConfirmation = View.inflate(context, R.layout.form_text_field, null)
        mViewGroupMailConfirmation.findViewById<TextView>(R.id.text_title).setText(R.string.mail_address_confirmation)
        // Only the confirmation row shows a warning text; the first mail row shows none.
        val warningMail = mViewGroupMailConfirmation.findViewById<TextView>(R.id.text_warning)
        warningMail.setText(R.string.text_mail_address_warning)
        warningMail.visibility = View.VISIBLE
        mEditTextMailConfirmation = mViewGroupMailConfirmation.findViewById<EditText>(R.id.edit_text)
        mEditTextMailConfirmation.setLines(1)
        mEditTextMailConfirmation.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        mTextLayoutMailConfirmation = mViewGroupMailConfirmation.findViewById<TextInputLayout>(R.id.layout_text)
        mLayoutAdd.addView(mViewGroupMailConfirmation)
        mListInvisibleView.add(mEditTextMailConfirmation)

        // 5.誕生日
        run {
            val view =
                View.inflate(context, R.layout.form_text_select, null)
            // The birthday and job rows share the form_text_select layout; their values are filled
            // only through the dialogs opened from the click listeners attached below.
            view.findViewById<TextView>(R.id.text_title).setText(R.string.birthday)
            view.findViewById<TextView>(R.id.text_sub_title).setText(R.string.optional)
            mEditTextBirthday = view.findViewById<EditText>(R.id.edit_text)
            mEditTextBirthday.setLines(1)
            mEditTextBirthday.setOnKeyListener(null)
            mEditTextBirthday.inputType = InputType.TYPE_CLASS_TEXT
            mLayoutAdd.addView(view)
            mListInvisibleView.add(mEditTextBirthday)
        }
        // 6.性別
        run {
            val view =
                View.inflate(context, R.layout.form_gender_select, null)
            // The gender row sets only the optional subtitle; its title comes from the layout.
            view.findViewById<TextView>(R.id.text_sub_title)
                .setText(R.string.optional)
            mRadioGroupGender = view.findViewById<RadioGroup>(R.id.radio_group)
            mRadioButtonMan = view.findViewById<RadioButton>(R.id.radio_button_man)
            mRadioButtonWoman = view.findViewById<RadioButton>(R.id.radio_button_woman)
            mLayoutAdd.addView(view)
            mListInvisibleView.add(mRadioButtonMan)
            mListInvisibleView.add(mRadioButtonWoman)
        }
        // 7.職業
        run {
            val view =
                View.inflate(context, R.layout.form_text_select, null)
            view.findViewById<TextView>(R.id.text_title).setText(R.string.jobs)
            view.findViewById<TextView>(R.id.text_sub_title).setText(R.string.optional)
            mEditTextJobs = view.findViewById<EditText>(R.id.edit_text)
            mEditTextJobs.setLines(1)
            mEditTextJobs.setOnKeyListener(null)
            mEditTextJobs.inputType = InputType.TYPE_CLASS_TEXT
            mLayoutAdd.addView(view)
            mListInvisibleView.add(mEditTextJobs)
        }

        // 注意書き
        val textPWWarning =
            View.inflate(context, R.layout.form_text_view, null)
        textPWWarning.findViewById<TextView>(R.id.text)
            .setText(R.string.user_profile_warning_text_password)
        // The password notice is added only in Edit mode, after the job row, so it is the last row
        // in the container.
        if (mType == EditType.Edit) mLayoutAdd.addView(textPWWarning)

        // Type別処理
        when (mType) {
            // For any login other than DydoAccount, the ID, password and both mail rows are
            // hidden, leaving nickname, birthday, gender and job. Both branches assign mBtnDone
            // here, before the setText calls at the end fire the watchers that call
            // setEnableButtons.
            EditType.Register -> {
                // SNSログインから本登録に移行時のみ非表示Viewが存在する
                if (mLoginType != LoginType.DydoAccount) {
                    // SNS登録
                    mViewGroupID.visibility = View.GONE
                    mViewGroupPW.visibility = View.GONE
                    mViewGroupMail.visibility = View.GONE
                    mViewGroupMailConfirmation.visibility = View.GONE
                }
                mBinding.btnUpdate.visibility = View.GONE
                mBinding.btnUnsubscribe.visibility = View.GONE
                mBtnDone = mBinding.btnDone
            }
            // Edit mode hides both mail rows and the privacy policy button, and gates the update
            // button instead of the done button.
            EditType.Edit -> {
                ReproSendUtil.trackEvent(ReproSendUtil.Event.ScUserInfo)

                mViewGroupMail.visibility = View.GONE
                mViewGroupMailConfirmation.visibility = View.GONE
                mBinding.btnPrivacyPolicy.visibility = View.GONE
                mBinding.btnDone.visibility = View.GONE
                mBinding.btnUpdate.visibility = View.VISIBLE
                mBinding.btnUnsubscribe.visibility = View.VISIBLE
                mBtnDone = mBinding.btnUpdate
            }
        }

        // Listenerを設定
        if (mViewGroupID.visibility != View.GONE) {
            // Watchers and gating are attached only to rows still visible after the when block.
            // Hidden rows therefore never validate and never join mListInputLayout. In SNS
            // registration, the nickname is the only gated field.
            mEditTextID.id = 1000
            mEditTextID.addTextChangedListener(ProfileTextWatcher(this, 0))
            // 入力チェック
            mListInputLayout.add(mTextLayoutID)
        }
        if (mViewGroupPW.visibility != View.GONE) {
            mEditTextPW.id = 1001
            mEditTextPW.addTextChangedListener(ProfileTextWatcher(this, 2))
            // 入力チェック
            mListInputLayout.add(mTextLayoutPW)
        }
        mEditTextNickname.id = 1002
        mEditTextNickname.addTextChangedListener(ProfileTextWatcher(this, 3))
        // 入力チェック
        mListInputLayout.add(mTextLayoutNickname)
        if (mViewGroupMail.visibility != View.GONE) {
            mEditTextMail.id = 1003
            mEditTextMail.addTextChangedListener(ProfileTextWatcher(this, 4))
            // 入力チェック
            mListInputLayout.add(mTextLayoutMail)
        }
        if (mViewGroupMailConfirmation.visibility != View.GONE) {
            mEditTextMailConfirmation.addTextChangedListener(ProfileTextWatcher(this, 5))
            // 入力チェック
            mListInputLayout.add(mTextLayoutMailConfirmation)
        }

        // Gender is optional and not gated, so this listener only re-evaluates the button.
        mRadioGroupGender.setOnCheckedChangeListener(GenderCheckedListener(this))
        // The initial check below and checkTextField both compare against these ids, so they must
        // be assigned before either runs.
        mRadioButtonMan.id = 1004
        mRadioButtonWoman.id = 1005
        mEditTextBirthday.id = 1006
        // Clicking the field opens the date dialog. The type 6 watcher has no field check of its
        // own and only re-evaluates the button.
        mEditTextBirthday.setOnClickListener(ProfileClickListener(this, 0))
        // 入力チェック
        mEditTextBirthday.addTextChangedListener(ProfileTextWatcher(this, 6))
        mEditTextJobs.id = 1007
        // Type 1 is both the job picker action and, on the watcher, a plain button re-evaluation.
        mEditTextJobs.setOnClickListener(ProfileClickListener(this, 1))
        // 入力チェック
        mEditTextJobs.addTextChangedListener(ProfileTextWatcher(this, 1))
        mBinding.btnPrivacyPolicy.setOnClickListener(ProfileClickListener(this, 2))
        mBinding.btnDone.setOnClickListener(UserProfileEditClickListener(this, 3))
        mBinding.btnUpdate.setOnClickListener(UserProfileEditClickListener(this, 4))
        mBinding.btnUnsubscribe.setOnClickListener(UserProfileEditClickListener(this, 5))

        // Setting text fires the watchers attached above, so each gated row gets its initial error
        // state. For example, in Edit mode the empty password receives "パスワードを入力してください。", but
        // setEnableButtons ignores an empty password in Edit mode.
        mEditTextID.setText(mLoginID, TextView.BufferType.NORMAL)
        mEditTextPW.setText(mPassWord, TextView.BufferType.NORMAL)
        mEditTextNickname.setText(mNickname, TextView.BufferType.NORMAL)
        mEditTextMail.setText(mMailAddress, TextView.BufferType.NORMAL)
        // The confirmation always starts empty. When the mail row is visible, the user must retype
        // the address before the button can enable.
        mEditTextMailConfirmation.setText("", TextView.BufferType.NORMAL)
        // 1 selects the man button and any other positive value the woman button; zero or a
        // negative value clears the group.
        if (mGender > 0) {
            val checkedButton = when (mGender) {
                1 -> mRadioButtonMan
                else -> mRadioButtonWoman
            }
            mRadioGroupGender.check(checkedButton.id)
        } else {
            mRadioGroupGender.clearCheck()
        }
        mEditTextBirthday.setText(mBirthday, TextView.BufferType.NORMAL)
        // For UserJobs.None the job field is left as it was inflated, empty.
        if (mWork != UserJobs.None) {
            mEditTextJobs.setText(mWork.title, TextView.BufferType.NORMAL)
        }
    }

    /**
     * Disables mBtnDone if any gated field that is VISIBLE is empty, or if any gated layout
     * carries a non-empty error. The password in Edit mode is the one exception: it blocks only
     * when it is visible, non-empty and has an error, so a blank password there never blocks.
     */
    fun setEnableButtons() {
        Timber.d("setEnableButtons")

        // いずれかのエラー要素が設定されていた場合は有効にならない
        var enable = true
        for (inputLayout in mListInputLayout) {
            // Example: in Edit mode with nickname "Taro" and a blank password, the button is
            // enabled. Typing "abc" as the password makes the watcher set an error, and the button
            // disables. In Register mode the same blank password would disable it.
            if (inputLayout.editText == mEditTextPW && mType == EditType.Edit) {
                // パスワード編集時で値が入力されているが、エラーが発生した場合
                if (inputLayout.editText!!.visibility == View.VISIBLE &&
                    inputLayout.editText!!.text.isNotEmpty()
                ) {
                    if (inputLayout.error != null && inputLayout.error!!.isNotEmpty()) {
                        enable = false
                    }
                }
            } else if (inputLayout.editText!!.visibility == View.VISIBLE &&
                inputLayout.editText!!.text.isEmpty()
            ) {
                // 入力が無い場合も有効にはならない
                enable = false
            } else if (inputLayout.error != null && inputLayout.error!!.isNotEmpty()) {
                enable = false
            }
        }
        mBtnDone.isEnabled = enable
    }

    // 入力チェック
    fun checkTextField(): String {
        // Returns one newline-terminated message per failing field, or an empty string when
        // everything passes. Each passing value is copied into its field; a failing field keeps
        // the value it had. The ID and mail checks are skipped when their rows are hidden.
        var error = ""
        var pattern: Pattern
        var matcher //匹配正则表达的类
                : Matcher
        var strCheck: String
        // LoginID
        if (mViewGroupID.visibility != View.GONE) {
            strCheck = mEditTextID.text.toString()
            if (strCheck.isNotEmpty()) {
                // The ID must be 8 to 12 ASCII letters or digits. For example, "abcd1234" passes,
                // while "abc" and "abcd-1234" fail.
                pattern = Pattern.compile("^[a-zA-Z0-9]{8,12}$")
                matcher = pattern.matcher(strCheck)
                if (matcher.matches()) {
                    mLoginID = strCheck
                } else {
                    error += "ログインIDが正しくありません。\n"
                }
            } else {
                error += "ログインIDが正しくありません。\n"
            }
        }
        // Password
        if (mType == EditType.Register) {
            // In Register mode a hidden password row, as in SNS registration, is skipped entirely.
            if (mViewGroupPW.visibility != View.GONE) {
                strCheck = mEditTextPW.text.toString()
                if (strCheck.isNotEmpty()) {
                    pattern = Pattern.compile("^[a-zA-Z0-9]{8,12}$")
                    matcher = pattern.matcher(strCheck)
                    if (matcher.matches()) {
                        mPassWord = strCheck
                    } else {
                        error += "パスワードが正しくありません。\n"
                    }
                } else {
                    error += "パスワードが正しくありません。\n"
                }
            }
        } else {
            // In Edit mode a blank password is accepted and sets mPassWord to "". A non-empty one
            // must match the 8 to 12 alphanumeric pattern. The mixed-case-and-digit rule from
            // getErrorPasswordText is not repeated here; it acts only through the watcher's error
            // and the button state.
            strCheck = mEditTextPW.text.toString()
            if (strCheck.isEmpty()) {
                mPassWord = ""
            } else {
                // 入力チェック
                pattern = Pattern.compile("^[a-zA-Z0-9]{8,12}$")
                matcher = pattern.matcher(strCheck)
                if (strCheck.isNotEmpty() && matcher.matches()) {
                    mPassWord = strCheck
                } else {
                    error += "パスワードが正しくありません。\n"
                }
            }
        }
        // NickName
        strCheck = mEditTextNickname.text.toString()
        if (strCheck.isNotEmpty()) {
            // After the empty check this allows 1 to 12 characters. Because "." does not match
            // line terminators, input containing a line break fails.
            pattern = Pattern.compile("^.{0,12}$")
            matcher = pattern.matcher(strCheck)
            if (matcher.matches()) {
                mNickname = strCheck
            } else {
                error += "ニックネームの値が正しくありません。\n"
            }
        } else {
            error += "ニックネームの値が正しくありません。\n"
        }
        // MailAddress
        if (mViewGroupMail.visibility != View.GONE) {
            strCheck = mEditTextMail.text.toString()
            if (strCheck.isNotEmpty()) {
                pattern = Pattern.compile("^[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,64}")
                matcher = pattern.matcher(strCheck)
                if (matcher.matches()) {
                    mMailAddress = strCheck
                } else {
                    error += "メールアドレスが正しくありません。\n"
                }
            } else {
                error += "メールアドレスが正しくありません。\n"
            }
        }
        // BirthDay
        strCheck = mEditTextBirthday.text.toString()
        // The birthday is taken as written by the date dialog, with no pattern check.
        mBirthday = if (strCheck.isNotEmpty()) {
            strCheck
        } else {
            ""
        }
        // Gender
        if (mRadioGroupGender.checkedRadioButtonId != -1) {
            mGender =
                if (mRadioGroupGender.checkedRadioButtonId == mRadioButtonMan.id) 1 else 2
        }
        return error
    }

    // パスワードの入力エラー文言（エラーが無い場合は空文字）
    fun getErrorPasswordText(): String {
        // Joins up to two messages with the platform line separator and returns an empty string
        // when both checks pass. A password equal to the ID adds val_error_pw3. Failing the
        // stricter pattern adds val_error_pw2 in Register mode or val_error_pw4 in Edit mode.
        var error = if (mEditTextPW.text.toString() == mEditTextID.text.toString()) {
            getString(R.string.val_error_pw3)
        } else {
            ""
        }
        // The lookaheads require at least one lowercase letter, one uppercase letter and one digit
        // within 8 to 12 alphanumerics. For example, "Abcdefg1" passes, while "abcdefg1" (no
        // uppercase) and "Abc1" (too short) fail.
        if (!Regex("^(?=.*[a-z])(?=.*[A-Z])(?=.*[0-9])[a-zA-Z0-9]{8,12}$").matches(mEditTextPW.text.toString())) {
            if (error.isNotEmpty()) {
                error += System.getProperty("line.separator")
            }
            error += if (mType == EditType.Register) {
                getString(R.string.val_error_pw2)
            } else {
                getString(R.string.val_error_pw4)
            }
        }
        return error
    }

    // ID・パスワードの入力をクリア
    fun setClearTextBox() {
        // Empties the ID and password fields through their Editables, leaving every other field as
        // it is.
        mEditTextID.text.clear()
        mEditTextPW.text.clear()
    }
}

///////////////////////////////////////////////////////////////////////////
/// ProfileTextWatcher
///
/// <li>0. ID</li>
/// <li>1. 職業</li>
/// <li>2. PW</li>
/// <li>3. ニックネーム</li>
/// <li>4. メールアドレス</li>
/// <li>5. メールアドレス確認</li>
/// <li>6. 生年月日</li>
///
///////////////////////////////////////////////////////////////////////////
class ProfileTextWatcher(private val fragment: UserProfileEditFragment, private val type: Int) : TextWatcher {

    /**
     * Nothing is done before a change; all handling happens in afterTextChanged.
     */
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        // 解析前の文字列を参照
    }

    /**
     * Only logs; validation waits for afterTextChanged.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        Timber.d("onTextChanged")
    }

    /**
     * Each instance serves the one field chosen by type. It reads that field from the fragment
     * rather than from s, and every branch ends at setEnableButtons so the button follows the new
     * error state. Types 1 and 6 have no check of their own and only reach that final call.
     */
    override fun afterTextChanged(s: Editable) {
        when (type) {
            0 -> {
                // ログインID
                val strCheck = fragment.mEditTextID.text.toString()
                when {
                    strCheck.isEmpty() -> {
                        fragment.mTextLayoutID.error = "ログインIDを入力してください。"
                    }
                    // Input under 8 characters gets its own message. Anything longer goes to the
                    // pattern, so "abcdefghijklm" (13 characters) and "abcd_efg" both fail there
                    // with the general message.
                    strCheck.length < 8 -> {
                        fragment.mTextLayoutID.error = "8～12桁の入力をしてください。"
                    }
                    else -> {
                        // 入力テキスト全てが規約に即しているかどうか
                        val pattern = Pattern.compile("^[a-zA-Z0-9]{8,12}$")
                        val matcher = pattern.matcher(strCheck)
                        if (matcher.matches()) {
                            fragment.mTextLayoutID.error = null
                        } else {
                            fragment.mTextLayoutID.error = "ログインIDが正しくありません。"
                        }
                    }
                }
            }
            2 -> {
                // パスワード
                val strCheck = fragment.mEditTextPW.text.toString()
                if (strCheck.isEmpty()) {
                    fragment.mTextLayoutPW.error = "パスワードを入力してください。"
                } else {
                    // Any non-empty result of getErrorPasswordText becomes the error; an empty
                    // result becomes null, which clears the layout's error.
                    val error = fragment.getErrorPasswordText()
                    fragment.mTextLayoutPW.error = if (error.isNotEmpty()) error else null
                }
            }
            3 -> {
                // ニックネーム
                val strCheck = fragment.mEditTextNickname.text.toString()
                if (strCheck.isEmpty()) {
                    fragment.mTextLayoutNickname.error = "ニックネームを入力してください。"
                } else {
                    // 入力テキスト全てが規約に即しているかどうか
                    val pattern = Pattern.compile("^.{0,12}$")
                    val matcher = pattern.matcher(strCheck)
                    if (matcher.matches()) {
                        fragment.mTextLayoutNickname.error = null
                    } else {
                        fragment.mTextLayoutNickname.error = "ニックネームの値が正しくありません。"
                    }
                }
            }
            4 -> {
                // メールアドレス
                var strCheck = fragment.mEditTextMail.text.toString()
                // An invalid address is replaced by "" for the comparison below, so a non-empty
                // confirmation can never match it. For example, with both fields holding "a@b",
                // the mismatch message is set on both rows.
                strCheck = when {
                    strCheck.isEmpty() -> {
                        fragment.mTextLayoutMail.error = "メールアドレスが正しくありません。"
                        ""
                    }
                    else -> {
                        // 入力テキスト全てが規約に即しているかどうか
                        val pattern =
                            Pattern.compile("^[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,64}")
                        val matcher = pattern.matcher(strCheck)
                        if (matcher.matches()) {
                            fragment.mTextLayoutMail.error = null
                            strCheck
                        } else {
                            fragment.mTextLayoutMail.error = "メールアドレスが正しくありません。"
                            ""
                        }
                    }
                }
                // 再チェック
                val mailConfirmation = fragment.mEditTextMailConfirmation.text.toString()
                // Runs only once the confirmation has text. A match clears both errors, while a
                // mismatch overwrites any format message with the mismatch message on both rows.
                if (mailConfirmation.isNotEmpty()) {
                    if ((strCheck == mailConfirmation)) {
                        fragment.mTextLayoutMail.error = null
                        fragment.mTextLayoutMailConfirmation.error = null
                    } else {
                        fragment.mTextLayoutMail.error = "正しくメールアドレスを入力してください。"
                        fragment.mTextLayoutMailConfirmation.error = "正しくメールアドレスを入力してください。"
                    }
                }
            }
            5 -> {
                // メールアドレス確認
                val mail = fragment.mEditTextMail.text.toString()
                val mailConfirmation = fragment.mEditTextMailConfirmation.text.toString()
                // The confirmation only compares the two fields as typed; on a match it clears
                // both errors, except a format error on the address field.
                if (mail != mailConfirmation) {
                    fragment.mTextLayoutMailConfirmation.error = "正しくメールアドレスを入力してください。"
                } else {
                    if (Pattern.matches("^[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,64}", mail)) fragment.mTextLayoutMail.error = null
                    fragment.mTextLayoutMailConfirmation.error = null
                }
            }
            else -> {
            }
        }
        // いずれかのエラー要素が設定されていた場合は有効にならない
        fragment.setEnableButtons()
    }
}

///////////////////////////////////////////////////////////////////////////
/// Gender Listener
///////////////////////////////////////////////////////////////////////////
class GenderCheckedListener(private val fragment: UserProfileEditFragment) : RadioGroup.OnCheckedChangeListener {

    /**
     * Gender is not gated, so the only effect is a fresh button evaluation.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        fragment.setEnableButtons()
    }
}

///////////////////////////////////////////////////////////////////////////
/// Click Listener
///
/// <li>0. 誕生日</li>
/// <li>1. 職業</li>
/// <li>2. プライバシーポリシー</li>
/// <li>3. 新規登録</li>
/// <li>4. 変更する</li>
/// <li>5. 解除する</li>
///
///////////////////////////////////////////////////////////////////////////
class ProfileClickListener(private val fragment: UserProfileEditFragment, private val type: Int) : View.OnClickListener {

    /**
     * Dispatches on the type code listed above; codes outside 0 to 5 do nothing.
     */
    override fun onClick(view: View) {
        when (type) {
            0 -> {
                // 誕生日
                val calendar = Calendar.getInstance()
                // 生年月日の仕様
                val maxYear = 2020
                val minYear = 1900
                val maxMonth = Calendar.DECEMBER
                // maxDay is the number of days in the current month and is reused later as the day
                // of the maximum date. The calendar is then moved back maxYear minus minYear, 120
                // years, from today.
                var maxDay = calendar.getActualMaximum(Calendar.DATE)
                calendar.add(Calendar.YEAR, -(maxYear - minYear))

                // The default date comes from the field's hint when getBirthday yields one,
                // otherwise from Date.getInstance(). In either case the same calendar is moved
                // back a further maxYear minus that year, and that calendar is what setMinDate
                // receives.
                val defaultDate = fragment.mEditTextBirthday.hint?.getBirthday()?.let {
                    calendar.add(Calendar.YEAR, -(maxYear - it.year))
                    Timber.d("year:${it.year}")
                    it
                } ?: Date.getInstance().getBirthday().let {
                    calendar.add(Calendar.YEAR, -(maxYear - it.year))
                    Timber.d("year:${it.year}")
                    it
                }

                // 日付ピッカーを起動する
                DateSliderDialogFragment.newInstance {
                    // update
                    val birthday = it.getBirthday()
                    // Writes the chosen date into the field with toStringYYYYMMdd, which also
                    // fires the type 6 watcher.
                    fragment.mEditTextBirthday.setText(
                        birthday.toStringYYYYMMdd(),
                        TextView.BufferType.NORMAL
                    )
                    // 再チェック
                    fragment.setEnableButtons()
                }.apply {
                    // After setMinDate, the same calendar object is set to December of maxYear on
                    // day maxDay and passed to setMaxDate. The dialog then starts on defaultDate.
                    setMinDate(calendar)
                    calendar.set(Calendar.YEAR, maxYear)
                    calendar.set(Calendar.MONTH, maxMonth)
                    maxDay = if (maxDay == 0) {
                        defaultDate.day
                    } else {
                        maxDay
                    }
                    calendar.set(Calendar.DATE, maxDay)
                    setMaxDate(calendar)
                    setDefaultDate(defaultDate.year, defaultDate.month, defaultDate.day)
                }.also {
                    it.show(fragment.parentFragmentManager, "birthday")
                }
            }
            1 -> {
                // 職業
                var position = 0

                // The picker starts at the current job's position.
                run {
                    fragment.mPickerWork.displayedValues =
                        fragment.mListWorks.map { it.title }.toTypedArray()
                    // return@forEachIndexed ends only the current lambda call, so the loop keeps
                    // running and the last index whose job equals mWork.job becomes the starting
                    // position.
                    fragment.mListWorks.forEachIndexed { index, it ->
                        if (it.job == fragment.mWork.job) {
                            position = index
                            return@forEachIndexed
                        }
                    }
                    fragment.mPickerWork.minValue = 0
                    fragment.mPickerWork.maxValue = fragment.mListWorks.size - 1
                    // wrapSelectorWheel is turned off after min and max are set, so scrolling
                    // stops at None and at the last job instead of wrapping.
                    fragment.mPickerWork.wrapSelectorWheel = false
                }

                // ダイアログ表示
                DialogUtil.showPickerDialog(fragment.requireContext(),
                    R.string.jobs, fragment.mPickerWork, position,

                    DialogInterface.OnClickListener { _, _ ->
                        fragment.mEditTextJobs.setText(fragment.mWork.title, TextView.BufferType.NORMAL)
                        // 再チェック
                        fragment.setEnableButtons()
                    },

                    DialogInterface.OnCancelListener {
                        // Cancel keeps the job the field shows, even after scrolling.
                        fragment.mWork = fragment.mListWorks[position]
                        // 再チェック
                        fragment.setEnableButtons()
                    }
                )

                // Attached after showPickerDialog is called, it keeps mWork in step with the
                // wheel. OK then writes mWork.title into the field, while cancel restores the
                // entry at the starting position.
                fragment.mPickerWork.setOnValueChangedListener { _: NumberPicker, _: Int, newValue: Int ->
                    fragment.mWork = fragment.mListWorks[newValue]
                }
            }
            // Opens the policy page through MyWebViewFragment on the parent fragment manager.
            2 -> {
                // プライバシーポリシー
                // プライバシーポリシーの表示
                MyWebViewFragment.show(fragment.parentFragmentManager, 1)
            }
            // Runs the full check and shows all collected messages in one toast; only the error
            // path is handled in this branch.
            3 -> {
                // 新規登録

                // 再チェック
                val error = fragment.checkTextField()
                if (error.isNotEmpty()) {
                    ToastUtil.show(fragment.context, error)
                }
            }
            // Same full check as registration, with every failure shown together in one toast.
            4 -> {
                // 情報更新
                // 再チェック
                val error = fragment.checkTextField()
                if (error.isNotEmpty()) {
                    ToastUtil.show(fragment.context, error)
                }
            }
            // Shows the withdrawal description in a yes/no dialog; both buttons only dismiss it.
            5 -> {
                // 退会
                // 退会内容説明の表示
                fragment.parentFragmentManager.let {
                    AlertYesNoFragment()
                        .setDescriptionLabel(fragment.getString(R.string.description_user_withdraw))
                        .setListener(object : AlertYesNoFragment.AlertYesNoListener {

                            override fun onClickNegativeButton(dialog: DialogInterface) {
                                dialog.dismiss()
                            }

                            override fun onClickPositiveButton(dialog: DialogInterface) {
                                dialog.dismiss()
                            }
                        })
                        .show(it, AlertYesNoFragment.ALERT_YES_NO_TAG)
                }
            }
            else -> {
            }
        }
    }
}
