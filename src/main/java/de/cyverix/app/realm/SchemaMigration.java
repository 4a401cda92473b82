package de.cyverix.app.realm;

import android.content.SharedPreferences;
import android.util.Log;

import de.cyverix.app.MikaApplication;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

import okhttp3.Cache;

import java.util.ArrayList;

/**
 * Migration of the Realm file to the schema version of the default configuration (16), and of the
 * data the app kept outside Realm before that version.
 */
public class SchemaMigration implements RealmMigration {
    private static final long SCHEMA_VERSION = 16;

    public SchemaMigration() {
    }

    /**
     * The model classes carry every field of the current schema, so no class or field is changed
     * here; the versions are logged.
     */
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        Log.i("MIKA-PRL-1471", String.format("Migrating Realm schema from version %d to %d", oldVersion, newVersion));
    }

    /**
     * Runs on every start with the schema version the Realm file had before it was opened: -1 for
     * a new file, so a fresh install changes nothing. After an update from an older schema, the
     * configs that older versions kept as JSON in the SharedPreferences ("globalConfig…",
     * "meetingConfig…") are removed, so the configs load anew.
     */
    public static void migrateDate(Long oldVersion, MikaApplication application, SharedPreferences sharedPreferences, Cache httpCache) {
        if (oldVersion == null || oldVersion < 0 || oldVersion >= SCHEMA_VERSION) {
            return;
        }
        Log.i("MIKA-PRL-1471", String.format("Migrating data from schema version %d", oldVersion));
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (String key : new ArrayList<>(sharedPreferences.getAll().keySet())) {
            if (key.startsWith("globalConfig") || key.startsWith("meetingConfig")) {
                editor.remove(key);
            }
        }
        editor.apply();
    }
}
