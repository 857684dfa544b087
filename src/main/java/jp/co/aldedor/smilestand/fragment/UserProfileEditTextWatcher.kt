/*
 * Validates profile edit fields as the user types. It writes error messages into the fragment's
 * text input layouts and then asks the fragment to refresh its buttons. A change also re-checks
 * fields that depend on it: an ID change re-runs the password check, and a mail change re-checks
 * the confirmation field, so a stale error on the other field is cleared or raised at once. Every
 * branch ends with setEnableButtons, so button state always follows the errors just set.
 */
package jp.co.aldedor.smilestand.fragment

import android.text.Editable
import android.text.TextWatcher

import java.util.regex.Pattern

import jp.co.aldedor.smilestand.R

/**
 * One instance is attached per field, and role selects which field it validates: 0 ID, 1 no
 * check, 2 password, 3 nickname, 4 mail, 5 mail confirmation.
 */
class UserProfileEditTextWatcher(private val fragment: UserProfileEditFragment, private val role: Int)
    : TextWatcher {

    /**
     * Only afterTextChanged does work; these two callbacks stay empty.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        when (role) {
            // ID
            0 -> {
                // バリデーション処理
                val idText = s.toString()
                // The ID must be 8 to 12 ASCII letters or digits. For example, "abc12345" passes,
                // while "abc1234" (seven characters) and "abc_1234" (underscore) fail.
                val pattern = Pattern.compile("^[a-zA-Z0-9]{8,12}$")
                if (!pattern.matcher(idText).matches()) {
                    fragment.mTextLayoutID.error = fragment.getString(R.string.val_error_id)
                } else {
                    fragment.mTextLayoutID.error = null
                }

                // パスワードのエラーも再チェックする
                val errorPasswordText = fragment.getErrorPasswordText()
                if (errorPasswordText.isNotEmpty()) {
                    fragment.mTextLayoutPW.error = errorPasswordText
                } else {
                    fragment.mTextLayoutPW.error = null
                }

                fragment.setEnableButtons()
            }
            1 -> {
                fragment.setEnableButtons()
            }
            // パスワードのエラーを再チェックする
            2 -> {
                val errorPasswordText = fragment.getErrorPasswordText()
                if (errorPasswordText.isNotEmpty()) {
                    fragment.mTextLayoutPW.error = errorPasswordText
                } else {
                    fragment.mTextLayoutPW.error = null
                }

                fragment.setEnableButtons()
            }
            // ニックネーム
            3 -> {
                // バリデーション処理
                val nicknameText = s.toString()
                // Length counts UTF-16 chars, so 1 to 12 passes. An empty value or one of 13 chars
                // shows the error.
                if (nicknameText.isEmpty() || nicknameText.length > 12) {
                    fragment.mTextLayoutNickname.error = fragment.getString(R.string.val_error_nickname)
                } else {
                    fragment.mTextLayoutNickname.error = null
                }

                fragment.setEnableButtons()
            }
            // メールアドレス
            4 -> {
                // バリデーション処理
                val mailText = s.toString()
                var pattern = Pattern.compile("^[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,64}")
                if (!pattern.matcher(mailText).matches()) {
                    fragment.mTextLayoutMail.error = fragment.getString(R.string.val_error_mail)
                } else {
                    fragment.mTextLayoutMail.error = null
                }

                // 確認メールのエラーも再チェックする
                if (fragment.mEditTextMailConfirmation.text.toString() != mailText) {
                    fragment.mTextLayoutMailConfirmation.error = fragment.getString(R.string.val_error_confirmation_mail)
                } else {
                    fragment.mTextLayoutMailConfirmation.error = null
                }

                fragment.setEnableButtons()
            }
            // メールアドレス（確認用）
            5 -> {
                // バリデーション処理
                val mailConfirmationText = s.toString()
                // An empty confirmation is always an error, even when the mail field is empty too.
                if (mailConfirmationText.isEmpty() || mailConfirmationText != fragment.mEditTextMail.text.toString()) {
                    fragment.mTextLayoutMailConfirmation.error = fragment.getString(R.string.val_error_confirmation_mail)
                } else {
                    fragment.mTextLayoutMailConfirmation.error = null
                }

                fragment.setEnableButtons()
            }
            else -> {
                // Unknown roles only refresh the buttons.
                fragment.setEnableButtons()
            }
        }
    }
}
