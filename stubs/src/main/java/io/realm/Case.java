package io.realm;

/**
 * Stand-in for Realm's io.realm.Case (Realm's native core can't run on a JVM; see RealmStore):
 * whether string conditions tell upper from lower case.
 */
public enum Case {
    SENSITIVE,
    INSENSITIVE
}
