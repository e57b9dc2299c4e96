package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Realm's io.realm.Realm (Realm's native core is built for Android's libc only and
 * can't run on a JVM). Opens the in-process store named by the configuration (RealmStore); the
 * data lives as long as the process. As in Realm, instances are cached per thread and counted:
 * close() ends an instance when every getInstance() of the thread has been closed. Writes need a
 * transaction, and transactions of all threads run one at a time.
 */
public class Realm implements Closeable {

    private static Context sApplicationContext;
    private static RealmConfiguration sDefaultConfiguration;
    private static final ThreadLocal<Map<String, Realm>> sInstances = ThreadLocal.withInitial(HashMap::new);
    private static final ExecutorService sAsyncExecutor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "RealmAsyncTransaction");
        thread.setDaemon(true);
        return thread;
    });

    final RealmStore mStore;
    private final RealmConfiguration mConfiguration;
    private int mReferences;
    private boolean mClosed;

    private Realm(RealmConfiguration configuration, RealmStore store) {
        mConfiguration = configuration;
        mStore = store;
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        if (sApplicationContext == null) {
            Context applicationContext = context.getApplicationContext();
            sApplicationContext = applicationContext != null ? applicationContext : context;
            sDefaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        sDefaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = sDefaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(configuration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        Map<String, Realm> instances = sInstances.get();
        Realm realm = instances.get(configuration.getRealmFileName());
        if (realm == null) {
            RealmStore store = RealmStore.get(configuration.getRealmFileName());
            open(store, configuration);
            realm = new Realm(configuration, store);
            instances.put(configuration.getRealmFileName(), realm);
        }
        realm.mReferences++;
        return realm;
    }

    /** Sets the schema version of a new store, or migrates an older one. */
    private static void open(RealmStore store, RealmConfiguration configuration) {
        synchronized (store) {
            long newVersion = configuration.getSchemaVersion();
            long oldVersion = store.mSchemaVersion;
            if (oldVersion >= 0 && newVersion < oldVersion) {
                throw new IllegalArgumentException("Provided schema version " + newVersion
                        + " is less than last set version " + oldVersion + ".");
            }
            if (oldVersion >= 0 && newVersion > oldVersion) {
                if (configuration.getMigration() == null) {
                    // Realm throws RealmMigrationNeededException here rather than
                    // IllegalStateException. Code that catches that type will not catch this
                    // stub's error.
                    throw new IllegalStateException("Migration is required due to the schema version change from "
                            + oldVersion + " to " + newVersion + ".");
                }
                configuration.getMigration().migrate(new DynamicRealm(store), oldVersion, newVersion);
                store.changed();
            }
            store.mSchemaVersion = newVersion;
            store.mOpenInstances++;
        }
    }

    /**
     * Compacts the store's file; there is no file here, so this only reports, as Realm does,
     * that a store with open instances is not compacted.
     */
    public static boolean compactRealm(RealmConfiguration configuration) {
        RealmStore store = RealmStore.get(configuration.getRealmFileName());
        synchronized (store) {
            return store.mOpenInstances == 0;
        }
    }

    public RealmConfiguration getConfiguration() {
        return mConfiguration;
    }

    void checkIfValid() {
        // Only the closed state is checked. Realm also throws IllegalStateException when an
        // instance is used on a thread other than the one that opened it, which this stub allows.
        if (mClosed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<>(this, clazz);
    }

    // region transactions

    public void beginTransaction() {
        checkIfValid();
        if (!mConfiguration.isAllowWritesOnUiThread() && Looper.myLooper() != null
                && Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Running transactions on the UI thread has been disabled. "
                    + "It can be enabled by setting 'RealmConfiguration.Builder.allowWritesOnUiThread(true)'.");
        }
        mStore.begin();
    }

    public void commitTransaction() {
        checkIfValid();
        mStore.commit();
    }

    public void cancelTransaction() {
        checkIfValid();
        mStore.cancel();
    }

    public boolean isInTransaction() {
        return !mClosed && mStore.isInTransaction();
    }

    /**
     * Runs the transaction; if it throws, every change it made is rolled back and the exception
     * is passed on.
     */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (Throwable e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
        commitTransaction();
    }

    public void executeTransactionAsync(Transaction transaction) {
        executeTransactionAsync(transaction, null, null);
    }

    /**
     * Runs the transaction on a background thread with its own instance; the callbacks come on
     * the calling thread's looper (or on the background thread if the caller has none).
     */
    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess,
                                        Transaction.OnError onError) {
        checkIfValid();
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        final RealmConfiguration configuration = mConfiguration;
        final Looper looper = Looper.myLooper();
        sAsyncExecutor.execute(() -> {
            Throwable error = null;
            Realm realm = Realm.getInstance(configuration);
            try {
                realm.executeTransaction(transaction);
            } catch (Throwable e) {
                error = e;
            } finally {
                realm.close();
            }
            final Throwable result = error;
            Runnable callback = () -> {
                if (result == null && onSuccess != null) {
                    onSuccess.onSuccess();
                } else if (result != null && onError != null) {
                    onError.onError(result);
                }
            };
            // With no looper, the callback runs on the background thread. Realm instead refuses
            // callbacks on a thread without a looper, throwing IllegalStateException when
            // executeTransactionAsync is called.
            if (looper != null) {
                new Handler(looper).post(callback);
            } else {
                callback.run();
            }
        });
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    // endregion

    // region writes

    /**
     * Copies the object into the Realm; a row with the same primary key is an error.
     */
    public <E extends RealmModel> E copyToRealm(E object) {
        checkIfValid();
        return mStore.copy(object, false, new IdentityHashMap<>());
    }

    /**
     * Copies the object into the Realm, overwriting the row with the same primary key.
     */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkIfValid();
        checkHasPrimaryKey(object);
        return mStore.copy(object, true, new IdentityHashMap<>());
    }

    public void insert(RealmModel object) {
        checkIfValid();
        mStore.copy(object, false, new IdentityHashMap<>());
    }

    /**
     * Like copyToRealmOrUpdate() without returning the managed object. An object already managed
     * by this Realm is left as it is; a class without primary key gets a new row.
     */
    public void insertOrUpdate(RealmModel object) {
        checkIfValid();
        mStore.copy(object, true, new IdentityHashMap<>());
    }

    /**
     * Deletes every object of the class.
     */
    public void delete(Class<? extends RealmModel> clazz) {
        checkIfValid();
        mStore.checkInTransaction();
        for (RealmObject row : mStore.rows(clazz)) {
            if (!row.mDeleted) {
                mStore.delete(row);
            }
        }
    }

    private void checkHasPrimaryKey(Object object) {
        if (object != null && RealmStore.Model.of(object.getClass()).mPrimaryKey == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: "
                    + object.getClass());
        }
    }

    // endregion

    public boolean isClosed() {
        return mClosed;
    }

    @Override
    public void close() {
        // There is no thread check here. Closing from a thread other than the opener works in this
        // stub, but Realm throws IllegalStateException. The name is also removed from the closing
        // thread's cache, not the opener's.
        if (mClosed) {
            return;
        }
        if (--mReferences > 0) {
            return;
        }
        if (mStore.isInTransaction()) {
            mStore.cancel();
        }
        mClosed = true;
        sInstances.get().remove(mConfiguration.getRealmFileName());
        synchronized (mStore) {
            mStore.mOpenInstances--;
        }
    }
}
