package jp.co.aldedor.smilestand.dialog

/**
 * An error reply shown as a dialog: its title (or name) and its message with the code.
 */
class ErrorDialog(title: String? = null, message: String? = null, cancelable: Boolean = true) :
    Dialog(mMessage = message, mTitle = title, mCancelable = cancelable) {

    companion object {
        /**
         * Code E01, name Timeout, no title and no message gives the title Timeout and the message
         * "Timeout (E01)".
         */
        fun create(errorCode: String, errorName: String, title: String?, message: String?, cancelable: Boolean): ErrorDialog =
            ErrorDialog(title ?: errorName, (message ?: errorName) + " ($errorCode)", cancelable)
    }
}
