/*
 * Dumps stored Realm objects to the debug log from an AsyncTask worker thread. doInBackground
 * opens the default Realm, runs logRealmData inside a transaction on it and returns null. The
 * BaseActivity passed to the constructor is only kept in a field.
 */
package de.cyverix.app.settings.task;

import android.os.AsyncTask;
import android.util.Log;

import de.cyverix.app.common.BaseActivity;
import de.cyverix.app.realm.dom.AppMeeting;
import de.cyverix.app.realm.dom.AppSettings;
import de.cyverix.app.realm.dom.Login;
import de.cyverix.app.realm.dom.Position;
import de.cyverix.app.realm.dom.PushNotificationConfig;

import io.realm.Realm;
import io.realm.RealmResults;

public class LogRealmDataTask extends AsyncTask<Void, Void, Void> {
    private BaseActivity caller;

    public LogRealmDataTask(BaseActivity baseActivity) {
        this.caller = baseActivity;
    }

    @Override
    public Void doInBackground(Void... voidArr) {
        // Try-with-resources closes the Realm when the transaction returns or throws, so each run
        // opens and releases its own instance on the worker thread.
        try (Realm realm = Realm.getDefaultInstance()) {
            // The method reference fits Realm.Transaction, so logRealmData gets this same Realm
            // while the transaction is open.
            realm.executeTransaction(LogRealmDataTask::logRealmData);
        }
        return null;
    }

    // Writes every stored object of the listed Realm types to the debug log.
    public static void logRealmData(Realm realm) {
        // Types are logged in a fixed order: settings, meetings, logins, positions, then push
        // configs. A type with no stored objects logs nothing.
        RealmResults<AppSettings> settings = realm.where(AppSettings.class).findAll();
        for (AppSettings appSettings : settings) {
            // Concatenating with an empty string logs the object's toString under the one shared
            // tag.
            Log.d("APP-PRL-1471", "" + appSettings);
        }
        RealmResults<AppMeeting> meetings = realm.where(AppMeeting.class).findAll();
        for (AppMeeting appMeeting : meetings) {
            Log.d("APP-PRL-1471", "" + appMeeting);
        }
        RealmResults<Login> logins = realm.where(Login.class).findAll();
        for (Login login : logins) {
            Log.d("APP-PRL-1471", "" + login);
        }
        RealmResults<Position> positions = realm.where(Position.class).findAll();
        for (Position position : positions) {
            Log.d("APP-PRL-1471", "" + position);
        }
        RealmResults<PushNotificationConfig> pushConfigs = realm.where(PushNotificationConfig.class).findAll();
        for (PushNotificationConfig pushNotificationConfig : pushConfigs) {
            Log.d("APP-PRL-1471", "" + pushNotificationConfig);
        }
    }
}
