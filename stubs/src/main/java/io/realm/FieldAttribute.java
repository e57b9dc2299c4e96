package io.realm;

/**
 * Stand-in for Realm's io.realm.FieldAttribute (Realm's native core can't run on a JVM; see
 * RealmStore).
 */
public enum FieldAttribute {
    PRIMARY_KEY,
    REQUIRED
}
