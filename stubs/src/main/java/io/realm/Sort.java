package io.realm;

/**
 * Stand-in for Realm's io.realm.Sort (Realm's native core can't run on a JVM; see RealmStore).
 */
public enum Sort {
    ASCENDING,
    DESCENDING
}
