// Replacement for Realm's RealmQuery: filters the objects of one class on field values read by name.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private interface Condition {
        boolean matches(Object value);
    }

    private final Realm realm;
    private final Class<E> clazz;
    private final List<String> fields = new ArrayList<String>();
    private final List<Condition> conditions = new ArrayList<Condition>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(fieldName, equal(value, true));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return add(fieldName, equal(value, true));
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return add(fieldName, equal(value, true));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return add(fieldName, equal(value, true));
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return add(fieldName, equal(value, false));
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        return add(fieldName, compared(value, 1));
    }

    public RealmQuery<E> lessThan(String fieldName, long value) {
        return add(fieldName, compared(value, -1));
    }

    /**
     * The matches come back as a copy, not as the live results Realm gives.
     */
    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<E>();
        for (E o : realm.objects(clazz)) {
            if (matches(o)) {
                found.add(o);
            }
        }
        return new RealmResults<E>(realm, found);
    }

    public RealmResults<E> findAllSorted(String fieldName, boolean sortAscending) {
        RealmResults<E> results = findAll();
        results.sort(fieldName, sortAscending);
        return results;
    }

    /** The first object that matches, or null. */
    public E findFirst() {
        for (E o : realm.objects(clazz)) {
            if (matches(o)) {
                return o;
            }
        }
        return null;
    }

    /**
     * Field names are not checked here, so a missing one throws only when the query runs, whereas
     * Realm throws IllegalArgumentException as soon as the condition is added.
     */
    private RealmQuery<E> add(String fieldName, Condition condition) {
        fields.add(fieldName);
        conditions.add(condition);
        return this;
    }

    private boolean matches(E o) {
        for (int i = 0; i < conditions.size(); i++) {
            if (!conditions.get(i).matches(read(o, fields.get(i)))) {
                return false;
            }
        }
        return true;
    }

    private static Condition equal(final Object wanted, final boolean equal) {
        return new Condition() {
            @Override
            public boolean matches(Object value) {
                boolean same = wanted == null ? value == null
                        : (value instanceof Number && wanted instanceof Number)
                        ? ((Number) value).longValue() == ((Number) wanted).longValue() : wanted.equals(value);
                return same == equal;
            }
        };
    }

    private static Condition compared(final long bound, final int sign) {
        return new Condition() {
            @Override
            public boolean matches(Object value) {
                return value instanceof Number && Long.signum(Long.compare(((Number) value).longValue(), bound)) == sign;
            }
        };
    }

    /**
     * Only a field of the object itself is read, so a linked path such as "a.b", which Realm
     * queries accept, throws here.
     */
    static Object read(Object o, String fieldName) {
        if (o == null) {
            return null;
        }
        for (Class<?> c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(fieldName);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("Field '" + fieldName + "' does not exist in " + o.getClass().getName());
    }

    @SuppressWarnings("unchecked")
    static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable<Object>) a).compareTo(b);
    }
}
