package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.LinkingObjects;
import io.realm.annotations.PrimaryKey;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Stand-in for Realm's storage engine (its native core is built for Android's libc only and can't
 * run on a JVM): an in-process object store, one per Realm file name, that lives as long as the
 * process. Each model class is a table of the managed instances themselves; fields are read and
 * written by reflection, by name. A primary key replaces its row on update, deleting an object
 * unlinks it from every list, and a write transaction can be rolled back.
 */
final class RealmStore {

    /**
     * Stores live only in this map, so all data is lost when the process ends; Realm keeps each
     * file on disk and finds its data again after a restart.
     */
    private static final Map<String, RealmStore> sStores = new HashMap<>();

    static synchronized RealmStore get(String name) {
        RealmStore store = sStores.get(name);
        if (store == null) {
            store = new RealmStore();
            sStores.put(name, store);
        }
        return store;
    }

    /** Serializes write transactions across threads, as Realm's write lock does. */
    final ReentrantLock mWriteLock = new ReentrantLock();

    /** -1 until the first instance opens the store. */
    long mSchemaVersion = -1;

    int mOpenInstances;

    private final Map<Class<?>, Table> mTables = new LinkedHashMap<>();
    private volatile long mVersion;
    private Snapshot mSnapshot;
    private final List<Listener> mListeners = new ArrayList<>();

    long version() {
        return mVersion;
    }

    boolean isInTransaction() {
        return mWriteLock.isHeldByCurrentThread();
    }

    void checkInTransaction() {
        if (!isInTransaction()) {
            throw new IllegalStateException(
                    "Changing Realm data can only be done from inside a transaction.");
        }
    }

    // region transactions

    void begin() {
        if (isInTransaction()) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        mWriteLock.lock();
        synchronized (this) {
            mSnapshot = new Snapshot();
        }
    }

    void commit() {
        checkInTransaction();
        synchronized (this) {
            mSnapshot = null;
            mVersion++;
        }
        mWriteLock.unlock();
        notifyListeners();
    }

    void cancel() {
        checkInTransaction();
        synchronized (this) {
            mSnapshot.restore();
            mSnapshot = null;
            mVersion++;
        }
        mWriteLock.unlock();
    }

    /** The rows and field values as they were when the transaction began. */
    private final class Snapshot {
        private final Map<Table, ArrayList<RealmObject>> mRows = new HashMap<>();
        private final IdentityHashMap<RealmObject, Object[]> mValues = new IdentityHashMap<>();
        private final IdentityHashMap<RealmList<?>, ArrayList<Object>> mLists = new IdentityHashMap<>();

        Snapshot() {
            for (Table table : mTables.values()) {
                mRows.put(table, new ArrayList<>(table.mRows));
                for (RealmObject row : table.mRows) {
                    Object[] values = new Object[table.mModel.mFields.size()];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = read(table.mModel.mFields.get(i), row);
                        if (values[i] instanceof RealmList) {
                            mLists.put((RealmList<?>) values[i], new ArrayList<>(((RealmList<?>) values[i]).mItems));
                        }
                    }
                    mValues.put(row, values);
                }
            }
        }

        @SuppressWarnings("unchecked")
        void restore() {
            for (Table table : mTables.values()) {
                for (RealmObject row : table.mRows) {
                    if (!mValues.containsKey(row)) {
                        row.mDeleted = true;
                    }
                }
                ArrayList<RealmObject> rows = mRows.get(table);
                table.mRows.clear();
                table.mKeys.clear();
                if (rows == null) {
                    continue;
                }
                for (RealmObject row : rows) {
                    Object[] values = mValues.get(row);
                    for (int i = 0; i < values.length; i++) {
                        write(table.mModel.mFields.get(i), row, values[i]);
                    }
                    row.mDeleted = false;
                    table.add(row);
                }
            }
            for (Map.Entry<RealmList<?>, ArrayList<Object>> entry : mLists.entrySet()) {
                ((RealmList<Object>) entry.getKey()).mItems.clear();
                ((RealmList<Object>) entry.getKey()).mItems.addAll(entry.getValue());
            }
        }
    }

    // endregion

    // region rows

    synchronized List<RealmObject> rows(Class<?> type) {
        Table table = mTables.get(type);
        return table == null ? new ArrayList<>() : new ArrayList<>(table.mRows);
    }

    private Table table(Class<?> type) {
        Table table = mTables.get(type);
        if (table == null) {
            table = new Table(Model.of(type));
            mTables.put(type, table);
        }
        return table;
    }

    synchronized Iterable<Class<?>> tableClasses() {
        return new ArrayList<>(mTables.keySet());
    }

    /**
     * Copies an unmanaged object (and the objects it links to) into the store. With update, an
     * existing row with the same primary key is overwritten in place, so references to it stay
     * valid; without it, such a row is an error.
     */
    @SuppressWarnings("unchecked")
    synchronized <E> E copy(E object, boolean update, IdentityHashMap<Object, RealmObject> done) {
        checkInTransaction();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        RealmObject source = (RealmObject) object;
        if (source.mStore == this) {
            if (source.mDeleted) {
                throw new IllegalStateException("Object is no longer valid to operate on.");
            }
            return object;
        }
        RealmObject known = done.get(source);
        if (known != null) {
            return (E) known;
        }
        Table table = table(source.getClass());
        Model model = table.mModel;
        RealmObject target = null;
        if (model.mPrimaryKey != null) {
            Object key = read(model.mPrimaryKey, source);
            target = table.mKeys.get(key);
            if (target != null && !update) {
                throw new IllegalArgumentException("Primary key value already exists: " + key
                        + " .(" + model.mName + ")");
            }
        }
        boolean isNew = target == null;
        if (isNew) {
            target = model.newInstance();
        }
        done.put(source, target);
        for (Field field : model.mFields) {
            Object value = read(field, source);
            if (value instanceof RealmList) {
                RealmList<Object> list = isNew ? null : (RealmList<Object>) read(field, target);
                if (list == null || list.mStore != this) {
                    list = new RealmList<>();
                    list.mStore = this;
                }
                ArrayList<Object> items = new ArrayList<>();
                for (Object item : (RealmList<Object>) value) {
                    // Linked objects are always copied with update, even when the outer copy runs
                    // without it. Realm passes the caller's update flag down to linked objects, so
                    // there a linked object whose primary key already exists is an error too.
                    items.add(item instanceof RealmObject ? copy(item, true, done) : item);
                }
                list.mItems.clear();
                list.mItems.addAll(items);
                value = list;
            } else if (value instanceof RealmObject) {
                value = copy(value, true, done);
            } else if (value instanceof Date) {
                value = new Date(((Date) value).getTime());
            } else if (value instanceof byte[]) {
                value = ((byte[]) value).clone();
            }
            write(field, target, value);
        }
        if (isNew) {
            target.mStore = this;
            for (Field field : model.mBacklinks) {
                write(field, target, backlinks(target, field));
            }
            table.add(target);
        }
        mVersion++;
        // The caller gets the very instance the store holds, shared by every thread and every
        // Realm instance, and setting its fields needs no transaction. Realm hands out accessors
        // tied to one thread, which throw when used on another thread or written outside a
        // transaction.
        return (E) target;
    }

    /** The objects whose list (or link) named by the field's @LinkingObjects holds the target. */
    private RealmResults<RealmObject> backlinks(RealmObject target, Field field) {
        Class<?> sourceType = Model.elementType(field);
        String sourceField = field.getAnnotation(LinkingObjects.class).value();
        Field link = Model.of(sourceType).field(sourceField);
        return new RealmResults<>(this, sourceType, () -> {
            List<RealmObject> result = new ArrayList<>();
            for (RealmObject row : rows(sourceType)) {
                Object value = read(link, row);
                if (value == target
                        || (value instanceof RealmList && ((RealmList<?>) value).mItems.contains(target))) {
                    result.add(row);
                }
            }
            return result;
        });
    }

    /** Removes the object from its table and from every list or link that holds it. */
    synchronized void delete(RealmObject object) {
        checkInTransaction();
        if (object.mStore != this || object.mDeleted) {
            throw new IllegalStateException("Object is no longer valid to operate on.");
        }
        table(object.getClass()).remove(object);
        object.mDeleted = true;
        for (Table table : mTables.values()) {
            for (Field field : table.mModel.mLinks) {
                for (RealmObject row : table.mRows) {
                    Object value = read(field, row);
                    if (value instanceof RealmList) {
                        ((RealmList<?>) value).mItems.removeIf(item -> item == object);
                    } else if (value == object) {
                        write(field, row, null);
                    }
                }
            }
        }
        mVersion++;
    }

    synchronized void changed() {
        mVersion++;
    }

    // endregion

    // region change listeners

    private static final class Listener {
        final WeakReference<Runnable> mCallback;
        final Handler mHandler;

        Listener(Runnable callback, Looper looper) {
            mCallback = new WeakReference<>(callback);
            mHandler = new Handler(looper);
        }
    }

    /**
     * Runs the callback on the calling thread's looper after each committed write, as Realm's
     * change listeners do. Held weakly: it lives as long as its owner keeps it.
     */
    synchronized void addChangeListener(Runnable callback) {
        Looper looper = Looper.myLooper();
        if (looper == null) {
            throw new IllegalStateException("Realm cannot be automatically updated on a thread without a looper.");
        }
        mListeners.add(new Listener(callback, looper));
    }

    private void notifyListeners() {
        List<Listener> listeners;
        synchronized (this) {
            mListeners.removeIf(listener -> listener.mCallback.get() == null);
            listeners = new ArrayList<>(mListeners);
        }
        for (Listener listener : listeners) {
            listener.mHandler.post(() -> {
                Runnable callback = listener.mCallback.get();
                if (callback != null) {
                    callback.run();
                }
            });
        }
    }

    // endregion

    // region reflection

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void write(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class Table {
        final Model mModel;
        final ArrayList<RealmObject> mRows = new ArrayList<>();
        final HashMap<Object, RealmObject> mKeys = new HashMap<>();

        Table(Model model) {
            mModel = model;
        }

        void add(RealmObject row) {
            mRows.add(row);
            if (mModel.mPrimaryKey != null) {
                // The key is read once, when the row is added, and this map is not updated if the
                // field changes later. Realm throws when a managed object's primary key is
                // changed.
                mKeys.put(read(mModel.mPrimaryKey, row), row);
            }
        }

        void remove(RealmObject row) {
            for (Iterator<RealmObject> it = mRows.iterator(); it.hasNext(); ) {
                if (it.next() == row) {
                    it.remove();
                }
            }
            mKeys.values().removeIf(value -> value == row);
        }
    }

    /** The persisted fields of a model class, found by reflection below RealmObject. */
    static final class Model {
        private static final Map<Class<?>, Model> sModels = new HashMap<>();

        final Class<?> mType;
        final String mName;
        final List<Field> mFields = new ArrayList<>();
        final List<Field> mBacklinks = new ArrayList<>();
        /** The fields that hold other objects: lists and single links. */
        final List<Field> mLinks = new ArrayList<>();
        final Map<String, Field> mByName = new HashMap<>();
        Field mPrimaryKey;

        static synchronized Model of(Class<?> type) {
            Model model = sModels.get(type);
            if (model == null) {
                model = new Model(type);
                sModels.put(type, model);
            }
            return model;
        }

        private Model(Class<?> type) {
            // Only subclasses of RealmObject are models here; Realm also accepts classes that
            // implement RealmModel and carry @RealmClass.
            if (!RealmObject.class.isAssignableFrom(type)) {
                throw new IllegalArgumentException(type.getName() + " is not part of the schema for this Realm.");
            }
            mType = type;
            mName = type.getSimpleName();
            for (Class<?> c = type; c != RealmObject.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    // @Ignore is not looked at here, so an ignored field is still copied, rolled
                    // back and queryable; Realm leaves such fields out of the schema.
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                        continue;
                    }
                    field.setAccessible(true);
                    mByName.put(field.getName(), field);
                    if (field.isAnnotationPresent(LinkingObjects.class)) {
                        mBacklinks.add(field);
                        continue;
                    }
                    mFields.add(field);
                    if (RealmList.class.isAssignableFrom(field.getType())
                            || RealmObject.class.isAssignableFrom(field.getType())) {
                        mLinks.add(field);
                    }
                    if (field.isAnnotationPresent(PrimaryKey.class)) {
                        mPrimaryKey = field;
                    }
                }
            }
        }

        Field field(String name) {
            Field field = mByName.get(name);
            if (field == null) {
                throw new IllegalArgumentException(
                        "Invalid query: field '" + name + "' not found in class '" + mName + "'.");
            }
            return field;
        }

        RealmObject newInstance() {
            try {
                Constructor<?> constructor = mType.getDeclaredConstructor();
                constructor.setAccessible(true);
                return (RealmObject) constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Could not create an instance of " + mName, e);
            }
        }

        /** The element class of a RealmList or RealmResults field, or the field's own type. */
        static Class<?> elementType(Field field) {
            Type type = field.getGenericType();
            if (type instanceof ParameterizedType) {
                return (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0];
            }
            return field.getType();
        }
    }

    // endregion
}
