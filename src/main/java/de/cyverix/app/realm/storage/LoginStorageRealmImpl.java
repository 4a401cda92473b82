/*
 * Stores and reads Login records in a Realm, keyed by the meetingId field. find is the shared
 * lookup, and the getters and setters build on it. When find returns null they return null or do
 * nothing. Writes go through executeTransaction with small static helpers that change the managed
 * object inside the transaction. store inserts a whole Login without looking one up first.
 */
package de.cyverix.app.realm.storage;

import android.util.Log;

import de.cyverix.app.common.storage.api.LoginStorage;
import de.cyverix.app.realm.dom.Login;

import io.realm.Realm;
import io.realm.RealmQuery;

public class LoginStorageRealmImpl implements LoginStorage {
    private final Realm realm;

    public LoginStorageRealmImpl(Realm realm) {
        this.realm = realm;
    }

    @Override
    public void delete(String meetingId) {
        // Querying a closed Realm throws IllegalStateException, so an unusable instance is logged
        // and the call returns without doing anything.
        if (realm == null || realm.isClosed()) {
            Log.e("MIKA-PRL-1471", String.format("Cannot delete %s. Realm instance is null or closed.", meetingId));
            return;
        }

        RealmQuery<Login> q = realm.where(Login.class);
        q.equalTo("meetingId", meetingId);
        // findFirst takes only the first match, so if several records share this meetingId, each
        // call deletes just one of them.
        Login l = q.findFirst();
        if (l != null) {
            // The captured Login comes from this same realm, which is required for deleteFromRealm
            // inside the transaction.
            realm.executeTransaction(r -> deleteLogin(l, r));
        }
    }

    @Override
    public Login find(String meetingId) {
        if (realm == null || realm.isClosed()) {
            Log.e("MIKA-PRL-1471", String.format("Cannot find %s. Realm instance is null or closed.", meetingId));
            return null;
        }

        RealmQuery<Login> q = realm.where(Login.class);
        q.equalTo("meetingId", meetingId);
        return q.findFirst();
    }

    @Override
    public String getEventKey(String meetingId) {
        Login login = find(meetingId);
        // The result is null both when no record matches and when the realm is null or closed,
        // because find returns null in both cases.
        return ((login != null) ? login.getEventKey() : null);
    }

    @Override
    public String getParticipantId(String meetingId) {
        Login login = find(meetingId);
        return ((login != null) ? login.getParticipantId() : null);
    }

    @Override
    public void setClub(String meetingId, String club) {
        // find returns null for an unusable realm, so this path never calls executeTransaction on
        // a null or closed instance; a missing record is a silent no-op.
        Login login = find(meetingId);
        if (login != null) {
            realm.executeTransaction(r -> setClubValue(login, club, r));
        }
    }

    @Override
    public void setRaceStatus(String meetingId, String raceStatus) {
        Login login = find(meetingId);
        if (login != null) {
            realm.executeTransaction(r -> setRaceStatusValue(login, raceStatus, r));
        }
    }

    @Override
    public void setTutorialDisabled(String meetingId, boolean isTutorialDisabled) {
        Login login = find(meetingId);
        if (login != null) {
            realm.executeTransaction(r -> setTutorialDisabledValue(login, isTutorialDisabled, r));
        }
    }

    @Override
    public void store(Login login) {
        if (realm == null || realm.isClosed()) {
            // login.getMeetingId() is evaluated here even on the failure path, so a null login
            // throws instead of being logged.
            Log.e("MIKA-PRL-1471", String.format("Cannot store %s. Realm instance is null or closed.", login.getMeetingId()));
            return;
        }

        // insert copies the given unmanaged object into the realm; the caller's instance is not
        // turned into a managed one.
        realm.executeTransaction(r -> storeLogin(login, r));
    }

    private static void deleteLogin(Login login, Realm realm) {
        login.deleteFromRealm();
    }

    private static void setClubValue(Login login, String club, Realm realm) {
        login.setClub(club);
    }

    private static void setRaceStatusValue(Login login, String raceStatus, Realm realm) {
        login.setRaceStatus(raceStatus);
    }

    private static void setTutorialDisabledValue(Login login, boolean isTutorialDisabled, Realm realm) {
        login.setTutorialDisabled(isTutorialDisabled);
    }

    private static void storeLogin(Login login, Realm realm) {
        realm.insert(login);
    }

}
