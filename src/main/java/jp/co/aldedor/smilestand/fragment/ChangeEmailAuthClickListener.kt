/*
 * Sends the entered auth code when the update button is tapped. The fragment's isSetEmail flag
 * picks both the API type and the callback's argument: 0 when setting an address, 1 when changing
 * it.
 */
package jp.co.aldedor.smilestand.fragment

import android.view.View

import jp.co.aldedor.smilestand.util.DydoApiAccessUtil
import jp.co.aldedor.smilestand.util.DydoApiAccessUtil.ApiType

import okhttp3.FormBody

/**
 * 更新ボタン: 認証コードを送信する（メールアドレスセットは SetEmailAuth、変更は UpdateEmailAuth）
 */
class ChangeEmailAuthClickListener(private val fragment: ChangeEmailAuthFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.run {
            val type = if (isSetEmail) ApiType.SetEmailAuth else ApiType.UpdateEmailAuth
            // The code text is sent exactly as typed, with no trimming.
            DydoApiAccessUtil.apiPostNoUserIdWithSecond(
                requireContext(),
                type,
                FormBody.Builder().add("auth_code", mEditTextAuth.text.toString()),
                ChangeEmailAuthCallback(this, if (isSetEmail) 0 else 1)
            )
        }
    }
}
