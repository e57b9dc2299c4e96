package io.realm;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Realm's io.realm.RealmObjectSchema (Realm's native core can't run on a JVM; see
 * RealmStore): one class of a migration's schema. transform() visits the stored objects of the
 * class.
 */
public class RealmObjectSchema {

    private final RealmStore mStore;
    private final String mClassName;
    private final Map<String, Class<?>> mFields = new HashMap<>();
    private String mPrimaryKey;

    RealmObjectSchema(RealmStore store, String className) {
        mStore = store;
        mClassName = className;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        if (mFields.containsKey(fieldName)) {
            throw new IllegalArgumentException("Field already exists in '" + mClassName + "': " + fieldName);
        }
        // Only recorded in this map. Realm adds a column that every stored object of the class
        // then has, but here stored objects keep exactly the fields of their Java class.
        mFields.put(fieldName, fieldType);
        for (FieldAttribute attribute : attributes) {
            if (attribute == FieldAttribute.PRIMARY_KEY) {
                if (mPrimaryKey != null) {
                    throw new IllegalStateException(mClassName + " already has a primary key: " + mPrimaryKey);
                }
                mPrimaryKey = fieldName;
            }
        }
        return this;
    }

    public RealmObjectSchema removePrimaryKey() {
        if (mPrimaryKey == null) {
            throw new IllegalStateException(mClassName + " doesn't have a primary key.");
        }
        mPrimaryKey = null;
        return this;
    }

    public RealmObjectSchema transform(Function function) {
        for (Class<?> type : mStore.tableClasses()) {
            if (type.getSimpleName().equals(mClassName)) {
                for (RealmObject row : mStore.rows(type)) {
                    function.apply(new DynamicRealmObject(row));
                }
            }
        }
        return this;
    }

    public interface Function {
        void apply(DynamicRealmObject obj);
    }
}
