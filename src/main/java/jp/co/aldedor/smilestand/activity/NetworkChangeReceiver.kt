package jp.co.aldedor.smilestand.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import jp.co.aldedor.smilestand.util.UtilClass

/**
 * The connectivity receiver MainActivity registers while resumed; a change to a connected network
 * calls the listener.
 */
class NetworkChangeReceiver : BroadcastReceiver() {
    /**
     * This is null until set, and connected broadcasts received before then are ignored.
     */
    var mListener: (() -> Unit)? = null

    override fun onReceive(context: Context, intent: Intent) {
        // A broadcast for a lost network is dropped. Only a connected state reaches the listener.
        if (UtilClass.isNetWorkConnected(context)) {
            mListener?.invoke()
        }
    }
}

/**
 * Back on a network, runs the version check that a failed one left pending.
 */
class NetworkChangeListener(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        // This runs on every connected broadcast. Nothing here checks whether a check is pending.
        activity.startVersionCheck()
    }
}
