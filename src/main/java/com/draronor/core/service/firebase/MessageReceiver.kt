/*
 * Handles Firebase Cloud Messaging callbacks for the app. Each new token is saved to the default
 * shared preferences, passed to a background job through WorkManagerTaskDelegate and handed to
 * Airship. Each incoming message is forwarded to Airship with processMessageSync.
 */
package com.draronor.core.service.firebase

import androidx.core.content.edit
import androidx.preference.PreferenceManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.draronor.core.mvvm.delegate.WorkManagerTaskDelegate
import com.urbanairship.push.fcm.AirshipFirebaseIntegration
import org.koin.android.ext.android.inject
import timber.log.Timber

class MessageReceiver : FirebaseMessagingService() {
    companion object {
        /**
         * Preference key for the most recent token; each call to onNewToken overwrites the stored
         * value.
         */
        const val PREF_TOKEN = "firebase_token"
    }

    private val workManagerTaskDelegate: WorkManagerTaskDelegate by inject()

    override fun onNewToken(newToken: String) {
        super.onNewToken(newToken)
        PreferenceManager.getDefaultSharedPreferences(application)
                .edit {
                    putString(PREF_TOKEN, newToken)
                }
        workManagerTaskDelegate.startAddPushDeviceJob(newToken, true)
        AirshipFirebaseIntegration.processNewToken(applicationContext, newToken)
        Timber.d("New FCM token generated")
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        AirshipFirebaseIntegration.processMessageSync(applicationContext, remoteMessage)
    }
}
