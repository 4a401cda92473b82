package de.cyverix.app.settings.task;

import android.os.AsyncTask;
import android.util.Log;

import de.cyverix.app.common.BaseActivity;
import de.cyverix.app.realm.dom.AppMeeting;
import de.cyverix.app.realm.dom.AppSettings;
import de.cyverix.app.realm.dom.Login;
import de.cyverix.app.realm.dom.Position;
import de.cyverix.app.realm.dom.PushNotificationConfig;

import io.realm.a0_2;
import io.realm.internal.OsResults;
import io.realm.p_2;

public class LogRealmDataTask extends AsyncTask<Void, Void, Void> {
    private BaseActivity caller;

    public LogRealmDataTask(BaseActivity baseActivity) {
        this.caller = baseActivity;
    }

    @Override
    public Void doInBackground(Void... voidArr) {
        // The try block closes the instance once logging finishes, also when logging throws.
        try (p_2 realm = p_2.N()) {
            realm.J(LogRealmDataTask::logRealmData);
        }
        return null;
    }

    // Writes every stored object of the listed Realm types to the debug log.
    public static void logRealmData(p_2 realm) {
        a0_2 settings = realm.R(AppSettings.class).f();
        // Each type is read and walked in turn; a type with no stored objects logs nothing.
        OsResults.a_2 settingsIterator = settings.new a_2();
        while (settingsIterator.hasNext()) {
            // Concatenating with "" logs the object's toString, or "null" for a null element.
            Log.d("APP-PRL-1471", "" + ((AppSettings) settingsIterator.next()));
        }
        a0_2 meetings = realm.R(AppMeeting.class).f();
        OsResults.a_2 meetingsIterator = meetings.new a_2();
        while (meetingsIterator.hasNext()) {
            Log.d("APP-PRL-1471", "" + ((AppMeeting) meetingsIterator.next()));
        }
        a0_2 logins = realm.R(Login.class).f();
        OsResults.a_2 loginsIterator = logins.new a_2();
        while (loginsIterator.hasNext()) {
            Log.d("APP-PRL-1471", "" + ((Login) loginsIterator.next()));
        }
        a0_2 positions = realm.R(Position.class).f();
        OsResults.a_2 positionsIterator = positions.new a_2();
        while (positionsIterator.hasNext()) {
            Log.d("APP-PRL-1471", "" + ((Position) positionsIterator.next()));
        }
        a0_2 pushConfigs = realm.R(PushNotificationConfig.class).f();
        OsResults.a_2 pushConfigsIterator = pushConfigs.new a_2();
        while (pushConfigsIterator.hasNext()) {
            Log.d("APP-PRL-1471", "" + ((PushNotificationConfig) pushConfigsIterator.next()));
        }
    }
}
