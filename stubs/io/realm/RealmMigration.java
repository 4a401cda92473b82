package io.realm;

/** Stand-in for Realm Java's io.realm.RealmMigration: run when a typed Realm opens a file with an older schema version. */
public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
