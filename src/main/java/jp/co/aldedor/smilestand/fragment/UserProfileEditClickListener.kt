/*
 * Handles taps on the profile form's controls, choosing the action by the kind code fixed at
 * construction, with one listener instance per control. It reads and writes
 * UserProfileEditFragment's fields directly. Picker results go back into the fragment and its text
 * fields. The register and update branches read the fragment's stored values, validate them with
 * checkTextField, show the host activity's loading dialog and pass a ProfileEditCallback to
 * DydoApiAccessUtil. The navigation branches replace the contents container with a web view or the
 * resign screen and keep the form on the back stack.
 */
package jp.co.aldedor.smilestand.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentTransaction
import jp.co.aldedor.smilestand.R
import jp.co.aldedor.smilestand.activity.MainActivity
import jp.co.aldedor.smilestand.data.LoginType
import jp.co.aldedor.smilestand.data.UserJobs
import jp.co.aldedor.smilestand.util.DydoApiAccessUtil
import jp.co.aldedor.smilestand.util.UtilClass
import jp.co.aldedor.smilestand.util.showCalenderPicker
import okhttp3.HttpUrl

/**
 * ClickListener
 *
 * @param kind 0:生年月日 1:職業 2:プライバシーポリシー 3:登録 4:プロフィール更新 その他:退会
 */
class UserProfileEditClickListener(
    private val fragment: UserProfileEditFragment,
    private val kind: Int
) : View.OnClickListener {

    /**
     * {@inheritDoc}
     */
    override fun onClick(view: View) {
        // Only the kind value picks the branch, and the clicked view is never read, so any code
        // outside 0 to 4 falls through to the resign screen.
        when (kind) {
            0 -> {
                // Picking the birthday is delegated to the calendar extension, which is handed the
                // birthday field.
                fragment.requireContext().showCalenderPicker(fragment.mEditTextBirthday)
            }
            1 -> {
                val editTextWork = fragment.mEditTextJobs
                // Preselects the stored job. The picker's value is used as an index into
                // mListWorks, so the list order must match the picker's range.
                fragment.mPickerWork.value = fragment.mListWorks.indexOf(fragment.mWork)
                // The same picker instance is reused for every dialog, and Android will not add a
                // view that still has a parent, so it is detached from the previous dialog first.
                if (fragment.mPickerWork.parent != null) {
                    (fragment.mPickerWork.parent as ViewGroup).removeAllViews()
                }
                val workDialog = AlertDialog.Builder(fragment.requireContext())
                workDialog.setView(fragment.mPickerWork)
                workDialog.setPositiveButton(android.R.string.ok) { _, _ ->
                    val work = fragment.mListWorks[fragment.mPickerWork.value]
                    fragment.mWork = work
                    if (work != UserJobs.None) {
                        // The job's label is shown in the field.
                        editTextWork.setText(work.getLabel())
                    } else {
                        // UserJobs.None clears the field instead of showing a label.
                        editTextWork.setText("")
                    }
                }
                // Cancel has no listener, so mWork and the field keep their previous values.
                workDialog.setNegativeButton(android.R.string.cancel, null)
                workDialog.create().show()
            }
            2 -> {
                val fragmentTransaction: FragmentTransaction = fragment.parentFragmentManager.beginTransaction()
                // The privacy page URL is built with HttpUrl and passed to WebViewFragment under
                // the url_root key.
                val url = HttpUrl.Builder()
                    .scheme("https")
                    .host("api.vendingapp.example")
                    .addPathSegments("privacy/index.html")
                    .build().toString()
                val webViewFragment = WebViewFragment()
                val bundle = Bundle()
                bundle.putString("url_root", url)
                webViewFragment.arguments = bundle
                // Replacing the contents container and adding the transaction to the back stack
                // lets Back return to this profile form.
                fragmentTransaction.replace(R.id.contents, webViewFragment, "web_view")
                fragmentTransaction.addToBackStack("user_profile")
                fragmentTransaction.commit()
            }
            3 -> {
                // checkTextField returns an error message. An empty result means validation passed
                // and the request may be sent.
                val error = fragment.checkTextField()
                if (error.isNotEmpty()) {
                    UtilClass.showAlertNegative(
                        fragment.requireContext(),
                        fragment.getString(R.string.dialog_error_title),
                        error,
                        fragment.getString(R.string.ok), null
                    )
                } else {
                    // The login type chooses the registration call. The ID/password account type
                    // sends mLoginID and mPassWord, and every other type sends the login type and
                    // mSnsStockID instead.
                    val main = fragment.activity as MainActivity?
                    if (LoginType.DydoAccount == fragment.mLoginType) {
                        // The loading dialog is shown before the request is started.
                        main!!.showLoadingDialog()
                        val context = fragment.requireContext()
                        val loginID = fragment.mLoginID
                        val password = fragment.mPassWord
                        val nickName = fragment.mNickname
                        val mailAddress = fragment.mMailAddress
                        // Optional fields are sent as null when unset: gender 0, an empty birthday
                        // and UserJobs.None all become null. For example, mGender 2 is sent as 2,
                        // but 0 is sent as null.
                        val gender = if (fragment.mGender == 0) {
                            null
                        } else {
                            fragment.mGender
                        }
                        val birthday = if (fragment.mBirthday.isNotEmpty()) {
                            fragment.mBirthday
                        } else {
                            null
                        }
                        val job = if (fragment.mWork == UserJobs.None) {
                            null
                        } else {
                            fragment.mWork
                        }
                        // The first argument tags the request for the shared callback class: 0 for
                        // ID/password registration, 1 for SNS registration and 2 for profile
                        // update.
                        val callback = ProfileEditCallback(0, fragment, main)
                        DydoApiAccessUtil.registerWithDydoAccount(
                            context,
                            loginID,
                            password,
                            nickName,
                            mailAddress,
                            gender,
                            birthday,
                            job,
                            callback
                        )
                    } else {
                        main!!.showLoadingDialog()
                        val context = fragment.requireContext()
                        val loginType = fragment.mLoginType
                        val snsID = fragment.mSnsStockID
                        val nickName = fragment.mNickname
                        val mailAddress = fragment.mMailAddress
                        // Optional fields are mapped to null the same way as in the ID/password
                        // branch.
                        val gender = if (fragment.mGender == 0) {
                            null
                        } else {
                            fragment.mGender
                        }
                        val birthday = if (fragment.mBirthday.isNotEmpty()) {
                            fragment.mBirthday
                        } else {
                            null
                        }
                        val job = if (fragment.mWork == UserJobs.None) {
                            null
                        } else {
                            fragment.mWork
                        }
                        val callback = ProfileEditCallback(1, fragment, main)
                        DydoApiAccessUtil.registerWithSNSAccount(
                            context,
                            loginType,
                            snsID,
                            nickName,
                            mailAddress,
                            gender,
                            birthday,
                            job,
                            callback
                        )
                    }
                }
            }
            4 -> {
                val error = fragment.checkTextField()
                if (error.isNotEmpty()) {
                    UtilClass.showAlertNegative(
                        fragment.requireContext(),
                        fragment.getString(R.string.dialog_error_title),
                        error,
                        fragment.getString(R.string.ok), null
                    )
                } else {
                    val main = fragment.activity as MainActivity?
                    main!!.showLoadingDialog()
                    // On update an empty password is sent as null, whereas ID/password
                    // registration sends mPassWord unchanged. The mail address is not part of the
                    // update call.
                    val password = if (fragment.mPassWord.isNotEmpty()) {
                        fragment.mPassWord
                    } else {
                        null
                    }
                    val gender = if (fragment.mGender == 0) {
                        null
                    } else {
                        fragment.mGender
                    }
                    val birthday = if (fragment.mBirthday.isNotEmpty()) {
                        fragment.mBirthday
                    } else {
                        null
                    }
                    val job = if (fragment.mWork == UserJobs.None) {
                        null
                    } else {
                        fragment.mWork
                    }
                    val context = fragment.requireContext()
                    val loginID = fragment.mLoginID
                    val nickName = fragment.mNickname
                    val callback = ProfileEditCallback(2, fragment, main)
                    DydoApiAccessUtil.updateProfileIDPW(
                        context,
                        loginID,
                        password,
                        nickName,
                        gender,
                        birthday,
                        job,
                        callback
                    )
                }
            }
            else -> {
                val fragmentTransaction: FragmentTransaction = fragment.parentFragmentManager.beginTransaction()
                // The resign screen replaces the form under the same back-stack name, so Back
                // returns here.
                fragmentTransaction.replace(R.id.contents, ResignFragment())
                fragmentTransaction.addToBackStack("user_profile")
                fragmentTransaction.commit()
            }
        }
    }
}
