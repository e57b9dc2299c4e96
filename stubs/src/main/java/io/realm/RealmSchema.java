package io.realm;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Realm's io.realm.RealmSchema (Realm's native core can't run on a JVM; see
 * RealmStore). Its classes are the model classes the store holds rows of, by simple name, and
 * those a migration creates. The Java model classes themselves fix the fields an object has, so
 * the schema only records what a migration adds.
 */
public class RealmSchema {

    private final RealmStore mStore;
    private final Map<String, RealmObjectSchema> mClasses = new HashMap<>();

    RealmSchema(RealmStore store) {
        mStore = store;
        // Realm's schema lists every model class, even one with no object stored. Here a class
        // appears only after the store has held a row of it.
        for (Class<?> type : store.tableClasses()) {
            mClasses.put(type.getSimpleName(), new RealmObjectSchema(store, type.getSimpleName()));
        }
    }

    public RealmObjectSchema create(String className) {
        if (mClasses.containsKey(className)) {
            throw new IllegalArgumentException("Class already exists: " + className);
        }
        RealmObjectSchema schema = new RealmObjectSchema(mStore, className);
        mClasses.put(className, schema);
        return schema;
    }

    /**
     * @return the class's schema, or null if the store has no such class
     */
    public RealmObjectSchema get(String className) {
        return mClasses.get(className);
    }

    public boolean contains(String className) {
        return mClasses.containsKey(className);
    }
}
