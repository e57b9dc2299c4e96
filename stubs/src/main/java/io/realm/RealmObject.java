package io.realm;

/**
 * Stand-in for Realm's io.realm.RealmObject (Realm's native core can't run on a JVM; see
 * RealmStore): the base of the model classes. A managed object is the very instance the store
 * holds, so reading and setting its fields reads and changes the stored row.
 */
public abstract class RealmObject implements RealmModel {

    /** The store holding this object; null while it is unmanaged. */
    transient RealmStore mStore;

    /** Set once the object has been deleted from its store. */
    transient boolean mDeleted;

    /**
     * Deletes the object from the Realm, unlinking it from every list. Only inside a write
     * transaction.
     */
    public final void deleteFromRealm() {
        if (mStore == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        mStore.delete(this);
    }

    /**
     * An unmanaged object is always valid; a managed one until it is deleted.
     */
    public final boolean isValid() {
        // Does not check whether the Realm instance is closed, which also makes Realm's isValid()
        // false.
        return !mDeleted;
    }
}
