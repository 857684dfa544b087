/*
 * Enables the fragment's update button according to the auth field's text after each change; only
 * afterTextChanged does anything.
 */
package jp.co.aldedor.smilestand.fragment

import android.text.Editable
import android.text.TextWatcher

/**
 * 入力があるときだけ更新ボタンを有効にする
 */
class ChangeEmailAuthTextWatcher(private val fragment: ChangeEmailAuthFragment, private val role: Int) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // Whitespace counts as input, so a single space enables the button.
        fragment.mBtnUpdate.isEnabled = !s.isNullOrEmpty()
    }
}
