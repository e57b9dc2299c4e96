package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Stand-in for Realm's io.realm.RealmQuery (Realm's native core can't run on a JVM; see
 * RealmStore), with the operators the app uses. Fields are named as in the model classes; a path
 * through a list ("shortcuts.shortcut") matches when any element matches. Conditions are joined
 * by AND, which binds tighter than or(); beginGroup()/endGroup() bracket them. An unknown field
 * or a value of the wrong type is an IllegalArgumentException, as in Realm.
 */
public class RealmQuery<E> {

    private final Realm mRealm;
    private final Class<E> mClass;
    private final Deque<Group> mGroups = new ArrayDeque<>();
    private boolean mNot;
    private Field[] mDistinct;

    RealmQuery(Realm realm, Class<E> clazz) {
        mRealm = realm;
        mClass = clazz;
        RealmStore.Model.of(clazz);
        mGroups.push(new Group(false));
    }

    // region operators

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equalTo(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String fieldName, String value, Case casing) {
        Field[] path = path(fieldName, Kind.STRING);
        return add(path, v -> equal(v, value, casing));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        Field[] path = path(fieldName, Kind.NUMBER);
        return add(path, v -> equal(v, value, Case.SENSITIVE));
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        Field[] path = path(fieldName, Kind.NUMBER);
        return add(path, v -> equal(v, value, Case.SENSITIVE));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        Field[] path = path(fieldName, Kind.BOOLEAN);
        return add(path, v -> equal(v, value, Case.SENSITIVE));
    }

    public RealmQuery<E> equalTo(String fieldName, Date value) {
        Field[] path = path(fieldName, Kind.DATE);
        return add(path, v -> equal(v, value, Case.SENSITIVE));
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        Field[] path = path(fieldName, Kind.STRING);
        return add(path, v -> !equal(v, value, Case.SENSITIVE));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        Field[] path = path(fieldName, Kind.NUMBER);
        return add(path, v -> !equal(v, value, Case.SENSITIVE));
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("Non-empty 'values' must be provided.");
        }
        Field[] path = path(fieldName, Kind.STRING);
        List<String> list = Arrays.asList(values.clone());
        return add(path, v -> {
            for (String value : list) {
                if (equal(v, value, Case.SENSITIVE)) {
                    return true;
                }
            }
            return false;
        });
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return contains(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        Field[] path = path(fieldName, Kind.STRING);
        return add(path, v -> v != null && fold(v, casing).contains(fold(value, casing)));
    }

    public RealmQuery<E> beginsWith(String fieldName, String value) {
        Field[] path = path(fieldName, Kind.STRING);
        return add(path, v -> v != null && ((String) v).startsWith(value));
    }

    public RealmQuery<E> isNull(String fieldName) {
        Field[] path = path(fieldName, null);
        return add(path, Objects::isNull);
    }

    public RealmQuery<E> beginGroup() {
        mGroups.push(new Group(mNot));
        mNot = false;
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (mGroups.size() < 2) {
            throw new UnsupportedOperationException("Missing left parenthesis before endGroup().");
        }
        Group group = mGroups.pop();
        mGroups.peek().current().add(group);
        return this;
    }

    public RealmQuery<E> or() {
        mGroups.peek().mBranches.add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> and() {
        return this;
    }

    public RealmQuery<E> not() {
        mNot = true;
        return this;
    }

    /**
     * Keeps only the first object (in table order) for each value of the field.
     */
    public RealmQuery<E> distinct(String fieldName) {
        mDistinct = path(fieldName, null);
        return this;
    }

    // endregion

    // region results

    public RealmResults<E> findAll() {
        mRealm.checkIfValid();
        checkGroups();
        // The results keep reading this query's groups, so conditions added after findAll() also
        // change them. In Realm, results keep the query as it stood when findAll() ran.
        return new RealmResults<>(mRealm.mStore, mClass, this::evaluate);
    }

    /**
     * Runs like findAll(): the result is loaded at once.
     */
    public RealmResults<E> findAllAsync() {
        // Realm's findAllAsync() throws IllegalStateException on a thread without a looper, and
        // its result reports isLoaded() false until the background query finishes.
        return findAll();
    }

    public E findFirst() {
        mRealm.checkIfValid();
        checkGroups();
        List<E> rows = evaluate();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public long count() {
        mRealm.checkIfValid();
        checkGroups();
        return evaluate().size();
    }

    @SuppressWarnings("unchecked")
    private List<E> evaluate() {
        Group root = mGroups.getLast();
        List<E> result = new ArrayList<>();
        Set<Object> seen = new HashSet<>();
        for (RealmObject row : mRealm.mStore.rows(mClass)) {
            if (!root.test(row)) {
                continue;
            }
            if (mDistinct != null && !seen.add(key(values(row, mDistinct, 0)))) {
                continue;
            }
            result.add((E) row);
        }
        return result;
    }

    private void checkGroups() {
        if (mGroups.size() != 1) {
            throw new UnsupportedOperationException("Missing right parenthesis after beginGroup().");
        }
    }

    // endregion

    // region conditions

    private interface Condition {
        boolean test(Object row);
    }

    /** Branches joined by OR, each a list of conditions joined by AND. */
    private static final class Group implements Condition {
        final List<List<Condition>> mBranches = new ArrayList<>();
        final boolean mNegated;

        Group(boolean negated) {
            mNegated = negated;
            mBranches.add(new ArrayList<>());
        }

        List<Condition> current() {
            return mBranches.get(mBranches.size() - 1);
        }

        @Override
        public boolean test(Object row) {
            boolean match = false;
            for (List<Condition> branch : mBranches) {
                boolean all = true;
                for (Condition condition : branch) {
                    if (!condition.test(row)) {
                        all = false;
                        break;
                    }
                }
                if (all) {
                    match = true;
                    break;
                }
            }
            return match != mNegated;
        }
    }

    private RealmQuery<E> add(Field[] path, Predicate<Object> predicate) {
        boolean negated = mNot;
        mNot = false;
        mGroups.peek().current().add(row -> {
            boolean any = false;
            for (Object value : values(row, path, 0)) {
                if (predicate.test(value)) {
                    any = true;
                    break;
                }
            }
            return any != negated;
        });
        return this;
    }

    private enum Kind { STRING, NUMBER, BOOLEAN, DATE, OTHER }

    private static Kind kind(Class<?> type) {
        if (type == String.class) {
            return Kind.STRING;
        }
        if (type == boolean.class || type == Boolean.class) {
            return Kind.BOOLEAN;
        }
        if (type.isPrimitive() || Number.class.isAssignableFrom(type)) {
            return Kind.NUMBER;
        }
        if (type == Date.class) {
            return Kind.DATE;
        }
        return Kind.OTHER;
    }

    /** Resolves a dotted field path from the query's class, checking the leaf's type. */
    private Field[] path(String fieldName, Kind expected) {
        Field[] path = resolve(mClass, fieldName, true);
        Field leaf = path[path.length - 1];
        if (expected != null && kind(leaf.getType()) != expected) {
            throw new IllegalArgumentException("Field '" + fieldName + "': type mismatch. Was "
                    + leaf.getType().getSimpleName() + ", expected " + expected + ".");
        }
        return path;
    }

    private static Field[] resolve(Class<?> type, String fieldName, boolean listsAllowed) {
        String[] names = fieldName.split("\\.");
        Field[] path = new Field[names.length];
        Class<?> current = type;
        for (int i = 0; i < names.length; i++) {
            path[i] = RealmStore.Model.of(current).field(names[i]);
            if (i < names.length - 1) {
                Class<?> fieldType = path[i].getType();
                boolean isList = RealmList.class.isAssignableFrom(fieldType)
                        || RealmResults.class.isAssignableFrom(fieldType);
                if (isList && listsAllowed) {
                    current = RealmStore.Model.elementType(path[i]);
                } else if (RealmObject.class.isAssignableFrom(fieldType)) {
                    current = fieldType;
                } else {
                    throw new IllegalArgumentException("Invalid query: '" + names[i]
                            + "' in '" + fieldName + "' is not a link.");
                }
            }
        }
        return path;
    }

    /** The values at the end of the path; through a list, one for each element. */
    private static List<Object> values(Object row, Field[] path, int index) {
        List<Object> result = new ArrayList<>();
        Object value = RealmStore.read(path[index], row);
        if (index == path.length - 1) {
            result.add(value);
        } else if (value instanceof List) {
            for (Object item : new ArrayList<>((List<?>) value)) {
                result.addAll(values(item, path, index + 1));
            }
        } else if (value != null) {
            result.addAll(values(value, path, index + 1));
        }
        return result;
    }

    private static Object key(List<Object> values) {
        return values.size() == 1 ? values.get(0) : values;
    }

    private static boolean equal(Object fieldValue, Object value, Case casing) {
        if (fieldValue == null || value == null) {
            return fieldValue == value;
        }
        if (fieldValue instanceof Number && value instanceof Number) {
            return compare(fieldValue, value) == 0;
        }
        if (fieldValue instanceof String && casing == Case.INSENSITIVE) {
            return fold(fieldValue, casing).equals(fold(value, casing));
        }
        return fieldValue.equals(value);
    }

    private static String fold(Object value, Case casing) {
        return casing == Case.INSENSITIVE ? ((String) value).toLowerCase(Locale.ROOT) : (String) value;
    }

    // endregion

    // region sorting

    /**
     * Orders by one field; nulls come first in ascending order and last in descending order.
     */
    static <T> Comparator<T> comparator(Class<?> type, String fieldName, Sort sortOrder) {
        Field[] path = resolve(type, fieldName, false);
        Comparator<T> ascending = (a, b) -> compare(key(values(a, path, 0)), key(values(b, path, 0)));
        return sortOrder == Sort.DESCENDING ? ascending.reversed() : ascending;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a instanceof List) {
            a = null;
        }
        if (b instanceof List) {
            b = null;
        }
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            }
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        return ((Comparable) a).compareTo(b);
    }

    // endregion
}
