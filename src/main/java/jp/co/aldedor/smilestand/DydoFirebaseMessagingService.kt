/*
 * Passes each new Firebase messaging token to Repro as this device's push registration ID.
 */
package jp.co.aldedor.smilestand

import com.google.firebase.messaging.FirebaseMessagingService

import io.repro.android.Repro

/**
 * firebase messaging service
 */
class DydoFirebaseMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Repro.setPushRegistrationID(token)
    }

}
