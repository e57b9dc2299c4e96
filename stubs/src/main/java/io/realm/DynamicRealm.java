package io.realm;

/**
 * Stand-in for Realm's io.realm.DynamicRealm (Realm's native core can't run on a JVM; see
 * RealmStore): the store as a migration sees it, by class name.
 */
public class DynamicRealm {

    private final RealmSchema mSchema;

    DynamicRealm(RealmStore store) {
        mSchema = new RealmSchema(store);
    }

    public RealmSchema getSchema() {
        return mSchema;
    }
}
