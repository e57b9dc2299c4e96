package io.realm;

import java.lang.reflect.Field;
import java.util.Date;

/**
 * Stand-in for Realm's io.realm.DynamicRealmObject (Realm's native core can't run on a JVM; see
 * RealmStore): a stored object whose fields a migration sets by name.
 */
public class DynamicRealmObject {

    private final RealmObject mObject;

    DynamicRealmObject(RealmObject object) {
        mObject = object;
    }

    public void setDate(String fieldName, Date value) {
        RealmStore.write(field(fieldName), mObject, value);
    }

    public void setInt(String fieldName, long value) {
        Field field = field(fieldName);
        Class<?> type = field.getType();
        Object boxed = (type == long.class || type == Long.class) ? (Object) value
                : (type == short.class || type == Short.class) ? (Object) (short) value
                : (type == byte.class || type == Byte.class) ? (Object) (byte) value
                : (Object) (int) value;
        RealmStore.write(field, mObject, boxed);
    }

    private Field field(String fieldName) {
        return RealmStore.Model.of(mObject.getClass()).field(fieldName);
    }
}
