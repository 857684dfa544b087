package jp.co.aldedor.smilestand.util

import android.content.Context
import android.widget.Toast

object ToastUtil {
    fun show(context: Context?, message: String) {
        context?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
    }
}
