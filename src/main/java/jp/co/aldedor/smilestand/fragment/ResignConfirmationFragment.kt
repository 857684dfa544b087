package jp.co.aldedor.smilestand.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import io.realm.Realm
import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.activity.MainActivity
import jp.co.aldedor.smilestand.data.DydoAppData
import jp.co.aldedor.smilestand.data.RealmProfileData
import jp.co.aldedor.smilestand.databinding.FragmentResignBinding
import jp.co.aldedor.smilestand.util.DydoApiAccessUtil
import jp.co.aldedor.smilestand.util.MiscUtil
import jp.co.aldedor.smilestand.util.RealmUtil
import jp.co.aldedor.smilestand.util.PostAfterTokenCallback
import jp.co.aldedor.smilestand.util.setOnSingleClickListener
import jp.co.aldedor.smilestand.util.showCalenderPicker
import okhttp3.FormBody

/**
 * Confirmation screen for resigning: lists the stored nickname read-only, lets the user pick a
 * birthday and a gender, then posts these together with the answer and texts received as
 * arguments.
 */
class ResignConfirmationFragment : Fragment() {

    /**
     * Filled from the "resign_param" argument in onCreate and sent as the "answer" form field.
     */
    private var mParamAnswer : String = ""
    /**
     * Filled from the "input_text" argument; each entry is posted as its own form field, using the
     * map key as the field name.
     */
    private var mParamTexts : HashMap<String, String> = hashMapOf()

    private lateinit var mBinding : FragmentResignBinding

    private lateinit var mLayoutAdd : LinearLayout
    lateinit var mBtnCancel : Button
    lateinit var mBtnSend : Button

    lateinit var mRadioGroup : RadioGroup
    lateinit var mRadioButtonMan : RadioButton
    lateinit var mEditBirthday : EditText

    /**
     * Built in onCreate from the stored profile's fields so it can still be read after the Realm
     * instance there is closed; only its nickname is used on this screen.
     */
    lateinit var mProfileData : RealmProfileData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // When a Bundle is supplied, both keys must be present, since a missing key makes the
            // non-null assertion throw; with no arguments the empty defaults stay.
            mParamAnswer = it.getString("resign_param")!!
            mParamTexts = it.getSerializable("input_text")!! as HashMap<String, String>
        }
        Realm.getDefaultInstance().use { realm ->
            RealmUtil.defaultInstance().apply {
                // プロフィール情報の取得
                val profileData = getProfileData(realm)
                //情報設定
                mProfileData = if (profileData != null){
                    // Copies each field into a new object instead of keeping the object returned
                    // by getProfileData.
                    RealmProfileData(profileData.nickname, profileData.email, profileData.gender,
                        profileData.dateOfBirth, profileData.job, profileData.id,
                        profileData.password, profileData.has_id, profileData.login)
                } else {
                    // With no stored profile a default-constructed one is used, so mProfileData is
                    // always initialised before onViewCreated reads its nickname.
                    RealmProfileData()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated first and then bound, so FragmentResignBinding must match the ids
        // in fragment_resign_confirmation.
        mBinding = FragmentResignBinding.bind(inflater.inflate(R.layout.fragment_resign_confirmation, container, false))
        return mBinding.root
    }

    override fun onPause() {
        // Leaving the screen hides the loading dialog shown by the send button.
        super.onPause()
        (activity as MainActivity).dismissLoadingDialog()
        requireContext().apply {
            // Cancels the Resign API call that the send button may have started.
            DydoApiAccessUtil.cancelApi(this, DydoApiAccessUtil.ApiType.Resign)
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as MainActivity).apply {
            setNavigationTitle(getString(R.string.nav_title_resign))
            hideMyPageButton()
        }

        mBtnSend = mBinding.btnNext
        mBtnCancel = mBinding.btnCancel
        mLayoutAdd = mBinding.layoutAdd

        // ニックネーム
        val nickName = View.inflate(context, R.layout.form_text_confirmation, null)
        // The nickname row is display-only; the value posted is always the profile's nickname, not
        // anything typed here.
        nickName.findViewById<TextView>(R.id.text_title).apply {
            text = getString(R.string.nickname)
        }
        nickName.findViewById<TextView>(R.id.text_message).apply {
            text = mProfileData.nickname
        }
        mLayoutAdd.addView(nickName)

        // 生年月日
        val birthday = View.inflate(context, R.layout.form_text_select, null)
        birthday.findViewById<TextView>(R.id.text_title).apply {
            text = getString(R.string.hint_birthday)
        }
        mEditBirthday = birthday.findViewById(R.id.edit_text)
        // The picker writes the chosen date into this field; sendTextToServer reads its text as
        // the birthday.
        mEditBirthday.setOnSingleClickListener {
            requireContext().showCalenderPicker(mEditBirthday)
        }
        mLayoutAdd.addView(birthday)

        // 性別
        val gender = View.inflate(context, R.layout.form_gender_select, null)
        mRadioGroup = gender.findViewById(R.id.radio_group)
        mLayoutAdd.addView(gender)
        // Only this button's id is compared in sendTextToServer; any other checked button counts
        // as the other gender.
        mRadioButtonMan = gender.findViewById(R.id.radio_button_man)

        // 次へ
        mBtnSend.setOnSingleClickListener {
            val activity = activity as MainActivity
            // The dialog is shown before the request starts; onPause dismisses it.
            activity.showLoadingDialog()
            sendTextToServer(activity)
        }

        // キャンセル
        mBtnCancel.setOnSingleClickListener {
            // Pops back to the "my_page" back-stack entry, removing that entry as well.
            activity?.supportFragmentManager?.popBackStack("my_page", FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    private fun sendTextToServer(activity : MainActivity) {
        var gender: Int? = null
        // -1 means no button is checked, so gender stays null and no "gender" field is sent. For
        // example, with the man button checked gender is 1, and with any other button checked it
        // is 2.
        if (mRadioGroup.checkedRadioButtonId != -1) {
            if(mRadioGroup.checkedRadioButtonId == mRadioButtonMan.id)
                gender = 1
            else
                gender = 2
        }
        requireContext().apply context@{
            // サーバに送信
            val nickname = mProfileData.nickname
            val birthdayStr = mEditBirthday.text.toString()
            val paramAnswer = mParamAnswer
            val paramTexts = mParamTexts
            // Receives the server response for this fragment and its activity.
            val callBack = ResignCallback(this@ResignConfirmationFragment, activity)
            val type = DydoApiAccessUtil.ApiType.Resign

            val dydoApp = DydoAppData.getInstance()
            // The target URL depends only on the Resign API type.
            val url = DydoApiAccessUtil.getAPI(type).build()
            FormBody.Builder().apply {
                add("nickname", nickname)
                if (gender != null)
                    add("gender", gender.toString())
                if (birthdayStr != null)
                    add("date_of_birth", birthdayStr)
                if (paramAnswer != null)
                    add("answer", paramAnswer)
                // Extra text fields are added after the fixed ones; a key equal to a fixed field
                // name is added again rather than replacing it.
                for (param in paramTexts) {
                    add(param.key, param.value)
                }
                // If moldAndCheckAccessToken returns false, a new access token is requested first,
                // and PostAfterTokenCallback carries the form, URL and callback so that the post
                // can happen once the token exists. Otherwise the form is posted directly.
                if (!MiscUtil.moldAndCheckAccessToken(
                        this,
                        dydoApp,
                        DydoApiAccessUtil.getSSAccessTokenEnabled(type), this, type
                    ))
                    DydoApiAccessUtil.postCreateSSAccessToken(
                        this@context, PostAfterTokenCallback(this, this@context, url, callBack, DydoApiAccessUtil.getSSAccessTokenEnabled(type)))
                else
                    MiscUtil.createApiAccessManager(this@context, url)
                        .post(this@context, url, this, callBack, true, 0)
            }
        }
    }
}
