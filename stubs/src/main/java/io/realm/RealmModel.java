package io.realm;

/**
 * Stand-in for Realm's io.realm.RealmModel (Realm's native core can't run on a JVM; see
 * RealmStore): the marker of model classes.
 */
public interface RealmModel {
}
