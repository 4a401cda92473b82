/*
 * Keeps per-meeting app settings in a Realm as AppMeeting records, bound to the meetingId given at
 * construction, though a few methods take another id. load(String) is the centre: it returns the
 * managed record and creates and persists one on first access. When the realm is null or closed,
 * or the id is empty, it returns an unpersisted default. Getters read fields off that result.
 * Setters open a transaction, either through executeTransaction or a manual begin/commit/cancel
 * block, and call load again inside it so the change lands on the managed copy. findAllMeetings is
 * the only query across all meetings.
 */
package de.cyverix.app.realm.storage;

import android.util.Log;

import de.cyverix.app.common.dom.Meeting;
import de.cyverix.app.common.storage.api.MeetingStorage;
import de.cyverix.app.realm.dom.AppMeeting;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.log.RealmLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MeetingStorageRealmImpl implements MeetingStorage {
    private final Realm realm;
    /**
     * Used by the no-argument load() and by every setter and getter that has no id parameter.
     */
    private final String meetingId;

    public MeetingStorageRealmImpl(Realm realm, String meetingId) {
        this.realm = realm;
        this.meetingId = meetingId;
    }

    @Override
    public void delete() {
        AppMeeting m = load();
        // load creates a missing record before returning, so for an unknown id this inserts the
        // record and then deletes it; the empty-id check skips deletion of an object whose
        // meetingId is empty.
        if (StringUtils.isNotEmpty(m.getMeetingId()))
            realm.executeTransaction(r -> deleteMeeting(m, r));
    }

    @Override
    public List<AppMeeting> findAllMeetings() {
        if (realm == null || realm.isClosed()) {
            Log.e("MIKA-PRL-1471", "Cannot load AppMeeting list, realm instance is not ready or is null");
            return Collections.emptyList();
        }

        RealmQuery<AppMeeting> result = realm.where(AppMeeting.class);
        // Newest first by lastUsage, which mergeMeetingDataInto stamps with the current time.
        result.sort("lastUsage", Sort.DESCENDING);
        RealmResults<AppMeeting> resultList = result.findAll();
        // The ArrayList copies the references held by the RealmResults, so its elements are still
        // managed objects tied to this realm.
        return new ArrayList<>(resultList);
    }

    @Override
    public Double getLatitude() {
        // When the realm is unavailable, getters like this read the field values of a fresh
        // unpersisted AppMeeting rather than failing.
        return load().getLatitude();
    }

    @Override
    public Double getLongitude() {
        return load().getLongitude();
    }

    @Override
    public boolean hasGPSCoordinates() {
        return load().hasGPSCoordinates();
    }

    @Override
    public boolean isDisplayMap() {
        return load().getDisplayMap();
    }

    @Override
    public boolean isFirstMeetingOpen(String meetingId) {
        // Uses the id passed in, not the meetingId field.
        final AppMeeting meeting = load(meetingId);
        Log.d("MIKA-PRL-1471", "FIRST MEETING OPENING: " + meeting.isFirstMeetingOpening());
        // A one-shot flag: if it is stored as true, the first call clears it and returns true, and
        // every later call for that id returns false until something sets it back.
        if (meeting.isFirstMeetingOpening()) {
            realm.executeTransaction(r -> clearFirstMeetingOpening(meeting, r));
            return true;
        } else return false;
    }

    @Override
    public boolean isPushNotificationsConfigApplied() {
        return load().getPushNotificationsConfigApplied();
    }

    @Override
    public boolean isPushNotificationsEnabled() {
        return load().getPushNotificationsEnabled();
    }

    @Override
    public boolean isPushNotificationsFavoritesEnabled() {
        return load().getPushNotificationsFavoritesEnabled();
    }

    @Override
    public Boolean isPushNotificationsFavoritesInUse() {
        return load().getPushNotificationsFavoritesInUse();
    }

    @Override
    public boolean isPushNotificationsInUse() {
        return load().isPushNotificationsInUse();
    }

    @Override
    public boolean isTrackInitialized() {
        return load().isTrackInitialized();
    }

    @Override
    public AppMeeting load() {
        return load(meetingId);
    }

    private AppMeeting load(String meetingId) {
        AppMeeting meeting;
        // An empty or null meetingId counts as unusable here too, so no record is ever created
        // with an empty key.
        if (realm == null || realm.isClosed() || StringUtils.isEmpty(meetingId)) {
            Log.e("MIKA-PRL-1471", String.format("Cannot load AppMeeting, realm instance is not ready or meetingId is null, returning non-persisted default. meetingId='%s'; realm='%s'", meetingId, realm));
            meeting = new AppMeeting();
        } else {
            RealmQuery<AppMeeting> q = realm.where(AppMeeting.class);
            q.equalTo("meetingId", meetingId);
            meeting = q.findFirst();
            if (meeting == null) {
                // first access: persist a new meeting, then read back the managed instance
                meeting = new AppMeeting(meetingId);
                // Setters call load() from inside executeTransaction, and Realm rejects a nested
                // beginTransaction, so an open transaction is reused and the insert commits with
                // the caller's changes.
                if (realm.isInTransaction()) {
                    realm.insert(meeting);
                } else {
                    // Same steps as executeTransaction: the insert is committed on success; on any
                    // throw an open transaction is cancelled before rethrowing, so the realm is
                    // not left stuck inside a transaction.
                    realm.beginTransaction();
                    try {
                        insertMeeting(meeting, realm);
                        realm.commitTransaction();
                    } catch (Throwable e) {
                        if (realm.isInTransaction()) {
                            realm.cancelTransaction();
                        } else {
                            RealmLog.warn("Could not cancel transaction, not currently in a transaction.");
                        }
                        throw e;
                    }
                }
                // insert does not return a managed object, so the record is queried back; the
                // managed instance is what later setter calls need for their changes to persist.
                // Inside an open transaction the new row is already visible to this query.
                RealmQuery<AppMeeting> q1 = realm.where(AppMeeting.class);
                q1.equalTo("meetingId", meetingId);
                meeting = q1.findFirst();
            }
        }
        return meeting;
    }

    @Override
    public void mergeMeetingData(Meeting meeting) {
        // If no record exists yet, the load() inside mergeMeetingDataInto takes its in-transaction
        // insert path, so merging also creates the meeting.
        realm.executeTransaction(r -> mergeMeetingDataInto(meeting, r));
    }

    @Override
    public boolean pushNotificationEverOpened(String meetingId) {
        return load(meetingId).getPushNotificationEverOpened();
    }

    @Override
    public void setDisplayMap(boolean displayMap) {
        realm.executeTransaction(r -> setDisplayMapValue(displayMap, r));
    }

    @Override
    public void setIsTrackInitialized(boolean isTrackInitialized) {
        realm.executeTransaction(r -> setTrackInitializedValue(isTrackInitialized, r));
    }

    @Override
    public void setLatitude(Double latitude) {
        realm.executeTransaction(r -> setLatitudeValue(latitude, r));
    }

    @Override
    public void setLongitude(Double longitude) {
        // Written out by hand with the same rule as executeTransaction: commit on success, cancel
        // if still open and rethrow on failure.
        realm.beginTransaction();
        try {
            setLongitudeValue(longitude, realm);
            realm.commitTransaction();
        } catch (Throwable e) {
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            } else {
                RealmLog.warn("Could not cancel transaction, not currently in a transaction.");
            }
            throw e;
        }
    }

    @Override
    public void setPushNotificationEverOpened(String meetingId, boolean isEverOpened) {
        realm.beginTransaction();
        try {
            // Applies to the given meetingId, not the one this instance was built with.
            setPushNotificationEverOpenedValue(meetingId, isEverOpened, realm);
            realm.commitTransaction();
        } catch (Throwable e) {
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            } else {
                RealmLog.warn("Could not cancel transaction, not currently in a transaction.");
            }
            throw e;
        }
    }

    @Override
    public void setPushNotificationsConfigApplied(boolean isPushNotifcationsConfigApplied) {
        realm.executeTransaction(r -> setPushNotificationsConfigAppliedValue(isPushNotifcationsConfigApplied, r));
    }

    @Override
    public void setPushNotificationsEnabled(boolean pushNotificationsEnabled) {
        realm.beginTransaction();
        try {
            setPushNotificationsEnabledValue(pushNotificationsEnabled, realm);
            realm.commitTransaction();
        } catch (Throwable e) {
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            } else {
                RealmLog.warn("Could not cancel transaction, not currently in a transaction.");
            }
            throw e;
        }
    }

    @Override
    public void setPushNotificationsFavoritesEnabled(boolean mPushNotificationsFavoritesEnabled) {
        realm.beginTransaction();
        try {
            setPushNotificationsFavoritesEnabledValue(mPushNotificationsFavoritesEnabled, realm);
            realm.commitTransaction();
        } catch (Throwable e) {
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            } else {
                RealmLog.warn("Could not cancel transaction, not currently in a transaction.");
            }
            throw e;
        }
    }

    @Override
    public void setPushNotificationsFavoritesInUse(boolean isPushNotificationsFavoritesInUse) {
        realm.executeTransaction(r -> setPushNotificationsFavoritesInUseValue(isPushNotificationsFavoritesInUse, r));
    }

    @Override
    public void setPushNotificationsNewsInUse(boolean isPushNotificationsNewsInUse) {
        realm.executeTransaction(r -> setPushNotificationsNewsInUseValue(isPushNotificationsNewsInUse, r));
    }

    @Override
    public boolean isPushNotificationsInUse(String meetingId) {
        return load(meetingId).isPushNotificationsInUse();
    }

    private static void deleteMeeting(AppMeeting meeting, Realm realm) {
        meeting.deleteFromRealm();
    }

    private static void clearFirstMeetingOpening(AppMeeting meeting, Realm realm) {
        meeting.setFirstMeetingOpening(false);
    }

    private static void insertMeeting(AppMeeting meeting, Realm realm) {
        realm.insert(meeting);
    }

    private void mergeMeetingDataInto(Meeting meeting, Realm realm) {
        // Runs inside the caller's transaction, so load() reuses it instead of opening its own.
        AppMeeting target =load();
        // Copies only the seven title, date, address and description fields; settings such as
        // coordinates or notification flags are left as stored.
        target.setTitleText(meeting.getTitleText());
        target.setDateStart(meeting.getDateStart());
        target.setDateEnd(meeting.getDateEnd());
        target.setAddressCity(meeting.getAddressCity());
        target.setAddressState(meeting.getAddressState());
        target.setAddressCountry(meeting.getAddressCountry());
        target.setDescriptionText(meeting.getDescriptionText());
        // Milliseconds since the epoch; a larger value sorts a meeting earlier in findAllMeetings.
        target.setLastUsage(System.currentTimeMillis());
    }

    private void setDisplayMapValue(boolean displayMap, Realm realm) {
        // Each setter helper reloads the record by this instance's meetingId inside the
        // transaction rather than taking an already loaded object.
        load().setDisplayMap(displayMap);
    }

    private void setTrackInitializedValue(boolean isTrackInitialized, Realm realm) {
        load().setTrackInitialized(isTrackInitialized);
    }

    private void setLatitudeValue(Double latitude, Realm realm) {
        load().setLatitude(latitude);
    }

    private void setLongitudeValue(Double longitude, Realm realm) {
        load().setLongitude(longitude);
    }

    private void setPushNotificationEverOpenedValue(String meetingId, boolean isEverOpened, Realm realm) {
        load(meetingId).setPushNotificationEverOpened(isEverOpened);
    }

    private void setPushNotificationsConfigAppliedValue(boolean isPushNotificationsConfigApplied, Realm realm) {
        load().setPushNotificationsConfigApplied(isPushNotificationsConfigApplied);
    }

    private void setPushNotificationsEnabledValue(boolean isPushNotificationsEnabled, Realm realm) {
        load().setPushNotificationsEnabled(isPushNotificationsEnabled);
    }

    private void setPushNotificationsFavoritesEnabledValue(boolean isPushNotificationsFavoritesEnabled, Realm realm) {
        load().setPushNotificationsFavoritesEnabled(isPushNotificationsFavoritesEnabled);
    }

    private void setPushNotificationsFavoritesInUseValue(boolean isPushNotificationsFavoritesInUse, Realm realm) {
        load().setPushNotificationsFavoritesInUse(isPushNotificationsFavoritesInUse);
    }

    private void setPushNotificationsNewsInUseValue(boolean isPushNotificationsNewsInUse, Realm realm) {
        load().setPushNotificationsNewsInUse(isPushNotificationsNewsInUse);
    }
}
