package io.realm;

/**
 * Stand-in for Realm's io.realm.RealmMigration (Realm's native core can't run on a JVM; see
 * RealmStore): run when a store is opened with a higher schema version than it was last opened
 * with.
 */
public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
