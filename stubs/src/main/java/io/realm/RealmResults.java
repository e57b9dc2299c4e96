package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;

/**
 * Stand-in for Realm's io.realm.RealmResults (Realm's native core can't run on a JVM; see
 * RealmStore). Results are live: the query runs again when the store has changed since it last
 * ran. A for loop iterates a snapshot, so objects can be changed or deleted while iterating.
 */
public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {

    private final RealmStore mStore;
    private final Class<?> mType;
    private final Supplier<List<E>> mSource;
    private List<E> mCurrent;
    private long mVersion = -1;

    RealmResults(RealmStore store, Class<?> type, Supplier<List<E>> source) {
        mStore = store;
        mType = type;
        mSource = source;
    }

    RealmStore store() {
        return mStore;
    }

    private synchronized List<E> current() {
        long version = mStore.version();
        // Any version change, including a commit on another thread, reruns the query at once.
        // Realm shows another thread's commit only after the instance refreshes, on its looper's
        // next change event or through refresh().
        if (mCurrent == null || version != mVersion) {
            mCurrent = mSource.get();
            mVersion = version;
        }
        return mCurrent;
    }

    @Override
    public E get(int location) {
        return current().get(location);
    }

    @Override
    public int size() {
        return current().size();
    }

    @Override
    public Iterator<E> iterator() {
        return new ArrayList<>(current()).iterator();
    }

    @Override
    public boolean isValid() {
        // Always true in this stub; Realm's isValid() turns false once the Realm instance the
        // results came from is closed.
        return true;
    }

    public RealmResults<E> sort(String fieldName) {
        return sort(new String[]{fieldName}, new Sort[]{Sort.ASCENDING});
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return sort(new String[]{fieldName}, new Sort[]{sortOrder});
    }

    public RealmResults<E> sort(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        return sort(new String[]{fieldName1, fieldName2}, new Sort[]{sortOrder1, sortOrder2});
    }

    /**
     * A new live result sorted by the fields in turn; nulls come first in ascending order.
     */
    public RealmResults<E> sort(String[] fieldNames, Sort[] sortOrders) {
        if (fieldNames.length != sortOrders.length) {
            throw new IllegalArgumentException("Number of fields and sort orders do not match.");
        }
        Comparator<E> comparator = null;
        for (int i = 0; i < fieldNames.length; i++) {
            Comparator<E> next = RealmQuery.comparator(mType, fieldNames[i], sortOrders[i]);
            comparator = comparator == null ? next : comparator.thenComparing(next);
        }
        final Comparator<E> order = comparator;
        return new RealmResults<>(mStore, mType, () -> {
            List<E> sorted = new ArrayList<>(current());
            sorted.sort(order);
            return sorted;
        });
    }

    /**
     * Deletes every object of the result from the Realm.
     *
     * @return true if any object was deleted
     */
    public boolean deleteAllFromRealm() {
        mStore.checkInTransaction();
        boolean deleted = false;
        for (E item : new ArrayList<>(current())) {
            RealmObject object = (RealmObject) item;
            if (!object.mDeleted) {
                mStore.delete(object);
                deleted = true;
            }
        }
        return deleted;
    }
}
