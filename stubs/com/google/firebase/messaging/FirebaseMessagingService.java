// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging): the
// Service base the app's push service extends. Nothing delivers from a server here; a new token or
// a message reaches the service by calling onNewToken / onMessageReceived on it (a RemoteMessage is
// made with RemoteMessage.Builder).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }
}
