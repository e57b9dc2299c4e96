package io.realm;

import java.util.List;

/**
 * Stand-in for Realm's io.realm.OrderedRealmCollection (Realm's native core can't run on a JVM;
 * see RealmStore): what RealmResults and RealmList have in common, as RealmBaseAdapter takes it.
 */
public interface OrderedRealmCollection<E> extends List<E> {

    /**
     * Whether the collection can still be read.
     */
    boolean isValid();
}
