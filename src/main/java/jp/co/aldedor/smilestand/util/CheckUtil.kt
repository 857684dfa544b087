package jp.co.aldedor.smilestand.util

import com.google.android.material.textfield.TextInputLayout
import jp.co.aldedor.smilestand.data.DydoAppData

object CheckUtil {
    /**
     * Only the empty string fails, so whitespace alone passes.
     */
    fun requiredInputCheck(text: String): Boolean = text.isNotEmpty()

    /** Marks the layout, when one is given, as in error while the address does not match. */
    fun mailAdressCheck(checkMailAdress: String, textInputLayout: TextInputLayout?): Boolean {
        // matches requires the whole address to match, not a substring.
        val ok = Regex(DydoAppData.VALIDATION_MAIL).matches(checkMailAdress)
        textInputLayout?.isErrorEnabled = !ok
        return ok
    }
}
