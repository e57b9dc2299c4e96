/*
 * Redraws after every committed write to the data's store, not only when its own collection
 * changes as in Realm's adapter; updateData() also keeps the previous store's listener, which
 * Realm's adapter removes.
 */
package io.realm;

import android.widget.BaseAdapter;

/**
 * Stand-in for io.realm.RealmBaseAdapter from Realm's android-adapters (not served, and Realm
 * can't run on a JVM; see RealmStore): a ListView adapter over a live Realm collection that
 * refreshes its views after each committed write, as Realm's change listener makes it do.
 */
public abstract class RealmBaseAdapter<T extends RealmModel> extends BaseAdapter {

    protected OrderedRealmCollection<T> adapterData;

    private final Runnable mListener = this::notifyDataSetChanged;

    public RealmBaseAdapter(OrderedRealmCollection<T> data) {
        if (data != null && !data.isValid()) {
            throw new IllegalStateException("Only use this adapter with valid data");
        }
        adapterData = data;
        addListener(data);
    }

    @Override
    public int getCount() {
        return isDataValid() ? adapterData.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return isDataValid() ? adapterData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Shows another collection (a new query result) in place of the current one.
     */
    public void updateData(OrderedRealmCollection<T> data) {
        addListener(data);
        adapterData = data;
        notifyDataSetChanged();
    }

    private boolean isDataValid() {
        return adapterData != null && adapterData.isValid();
    }

    private RealmStore mListenedStore;

    private void addListener(OrderedRealmCollection<T> data) {
        RealmStore store = null;
        if (data instanceof RealmResults) {
            store = ((RealmResults<T>) data).store();
        } else if (data instanceof RealmList) {
            store = ((RealmList<T>) data).mStore;
        }
        if (store != null && store != mListenedStore) {
            store.addChangeListener(mListener);
            mListenedStore = store;
        }
    }
}
