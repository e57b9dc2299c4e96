package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.IdentityHashMap;

/**
 * Stand-in for Realm's io.realm.RealmList (Realm's native core can't run on a JVM; see
 * RealmStore). Unmanaged it is a plain list; once its owner is in the store, adding an unmanaged
 * object copies that object into the store (updating by primary key), and changes need a write
 * transaction.
 */
public class RealmList<E> extends AbstractList<E> implements OrderedRealmCollection<E> {

    final ArrayList<E> mItems = new ArrayList<>();

    /** The store of the owning object; null while unmanaged. */
    RealmStore mStore;

    public RealmList() {
    }

    @Override
    public E get(int location) {
        return mItems.get(location);
    }

    @Override
    public int size() {
        return mItems.size();
    }

    @Override
    public void add(int location, E element) {
        E item = managed(element);
        mItems.add(location, item);
        modCount++;
        changed();
    }

    @Override
    public E set(int location, E element) {
        E item = managed(element);
        E old = mItems.set(location, item);
        changed();
        return old;
    }

    @Override
    public E remove(int location) {
        if (mStore != null) {
            mStore.checkInTransaction();
        }
        E old = mItems.remove(location);
        modCount++;
        changed();
        return old;
    }

    @Override
    public boolean isValid() {
        // Always true in this stub, even once the owning object is deleted; Realm's managed
        // RealmList turns invalid when its Realm instance is closed.
        return true;
    }

    /**
     * Deletes every object of the list from the Realm; the list is left empty.
     */
    public void deleteAllFromRealm() {
        if (mStore == null) {
            throw new UnsupportedOperationException("This method is only available in managed mode.");
        }
        mStore.checkInTransaction();
        ArrayList<E> items = new ArrayList<>(mItems);
        mItems.clear();
        modCount++;
        for (E item : items) {
            if (item instanceof RealmObject && !((RealmObject) item).mDeleted) {
                mStore.delete((RealmObject) item);
            }
        }
        mStore.changed();
    }

    private E managed(E element) {
        if (mStore == null) {
            return element;
        }
        mStore.checkInTransaction();
        if (element instanceof RealmObject) {
            return mStore.copy(element, true, new IdentityHashMap<>());
        }
        return element;
    }

    private void changed() {
        if (mStore != null) {
            mStore.changed();
        }
    }
}
