package de.cyverix.app.common.task;

import android.app.Activity;
import android.os.AsyncTask;

import de.cyverix.app.MikaApplication;
import de.cyverix.app.common.AppUtils;
import de.cyverix.app.common.Observer;
import de.cyverix.app.realm.storage.SettingsStorageRealmImpl;

import io.realm.Realm;

import org.apache.commons.lang3.StringUtils;

/**
 * Task that builds the sharing link of an athlete and delivers it to the {@link Observer} listening to the result.
 * The link carries a sharing hash if the visibility is not public.
 */
public class SharingLinkAsyncTask extends AsyncTask<String, Void, String> {

    private Observer<String> observer;
    private MikaApplication application;

    public SharingLinkAsyncTask(Activity activity, Observer<String> observer) {
        this.observer = observer;
        this.application = (MikaApplication) activity.getApplication();
    }

    @Override
    public String doInBackground(String... athlete) {
        // Exactly two values are expected, meeting id then person id. Any other count yields null,
        // which onPostExecute drops, so the observer is never called.
        if (athlete == null || athlete.length != 2) {
            return null;
        }
        String meetingId = athlete[0];
        String personId = athlete[1];
        boolean isPrivate;

        // try-with-resources closes this background thread's Realm instance before the link is
        // built.
        try (Realm realm = Realm.getDefaultInstance()) {
            SettingsStorageRealmImpl settingsRepository = new SettingsStorageRealmImpl(realm);
            isPrivate = !settingsRepository.getPublicVisibility();
        }

        String sharingHash = isPrivate ? AppUtils.INSTANCE.getSharingHash(meetingId, personId) : "";
        // The link and the sharing hash both use the passed meeting id.
        return AppUtils.getSharingLink(application.getBaseURL(), meetingId, personId, sharingHash);
    }

    @Override
    public void onPostExecute(String sharingLink) {
        // A null or empty link is never delivered to the observer.
        if (StringUtils.isNotEmpty(sharingLink)) {
            observer.update(sharingLink);
        }
    }
}
