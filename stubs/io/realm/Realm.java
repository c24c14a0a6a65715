// Replacement for Realm: an in-memory object store, one per configuration name, that lives as long as the process.
// Objects are kept as they are given (copyToRealm returns the same object), so changes made to them stay.
// cancelTransaction puts back which objects each class held; it does not undo changes made to fields.
package io.realm;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.realm.annotations.PrimaryKey;

/**
 * Every call makes a new instance over the shared tables, unlike Realm, which hands back the
 * thread's cached instance.
 */
public class Realm implements Closeable {

    private static final Map<String, Map<Class<?>, List<RealmObject>>> STORES =
            new HashMap<String, Map<Class<?>, List<RealmObject>>>();
    private static RealmConfiguration defaultConfiguration;

    private final Map<Class<?>, List<RealmObject>> tables;
    private Map<Class<?>, List<RealmObject>> snapshot;

    private Realm(Map<Class<?>, List<RealmObject>> tables) {
        this.tables = tables;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized void removeDefaultConfiguration() {
        defaultConfiguration = null;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new NullPointerException("No default RealmConfiguration was set");
        }
        return getInstance(defaultConfiguration);
    }

    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        Map<Class<?>, List<RealmObject>> tables = STORES.get(configuration.name);
        if (tables == null) {
            tables = new HashMap<Class<?>, List<RealmObject>>();
            STORES.put(configuration.name, tables);
        }
        return new Realm(tables);
    }

    /** Drops every object of the store that {@code configuration} names. */
    public static synchronized boolean deleteRealm(RealmConfiguration configuration) {
        return STORES.remove(configuration.name) != null;
    }

    /**
     * This takes no write lock, and a second call only replaces the snapshot, unlike Realm, which
     * blocks other writers and throws IllegalStateException when a transaction is already open.
     */
    public void beginTransaction() {
        synchronized (tables) {
            snapshot = new HashMap<Class<?>, List<RealmObject>>();
            for (Map.Entry<Class<?>, List<RealmObject>> e : tables.entrySet()) {
                snapshot.put(e.getKey(), new ArrayList<RealmObject>(e.getValue()));
            }
        }
    }

    public void commitTransaction() {
        snapshot = null;
    }

    public void cancelTransaction() {
        synchronized (tables) {
            if (snapshot != null) {
                tables.clear();
                tables.putAll(snapshot);
                snapshot = null;
            }
        }
    }

    /**
     * This does nothing, unlike Realm, where a closed instance throws IllegalStateException when
     * it is used again.
     */
    @Override
    public void close() {
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<E>(this, clazz);
    }

    /**
     * The result is a copy taken now, not the live results of Realm that follow later changes.
     */
    public <E extends RealmObject> RealmResults<E> allObjects(Class<E> clazz) {
        return new RealmResults<E>(this, objects(clazz));
    }

    /** Removes every object of {@code clazz}. */
    public void clear(Class<? extends RealmObject> clazz) {
        synchronized (tables) {
            List<RealmObject> table = tables.remove(clazz);
            if (table != null) {
                for (RealmObject o : table) {
                    o.realm = null;
                }
            }
        }
    }

    /** Stores {@code object}; an object this store already holds stays as it is. */
    public <E extends RealmObject> E copyToRealm(E object) {
        // No open write transaction is needed here, unlike Realm, which throws
        // IllegalStateException outside one.
        synchronized (tables) {
            List<RealmObject> table = table(object.getClass());
            for (RealmObject o : table) {
                if (o == object) {
                    return object;
                }
            }
            table.add(object);
            object.realm = this;
            return object;
        }
    }

    /** Stores {@code object} in place of the stored object whose @PrimaryKey field holds the same value. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        // A class without a @PrimaryKey field is just added here, where Realm throws
        // IllegalArgumentException instead.
        synchronized (tables) {
            List<RealmObject> table = table(object.getClass());
            Field key = primaryKey(object.getClass());
            if (key != null) {
                Object value = RealmQuery.read(object, key.getName());
                for (int i = 0; i < table.size(); i++) {
                    Object other = RealmQuery.read(table.get(i), key.getName());
                    if (value == null ? other == null : value.equals(other)) {
                        table.get(i).realm = null;
                        table.set(i, object);
                        object.realm = this;
                        return object;
                    }
                }
            }
            table.add(object);
            object.realm = this;
            return object;
        }
    }

    <E extends RealmObject> List<E> objects(Class<E> clazz) {
        synchronized (tables) {
            List<E> out = new ArrayList<E>();
            List<RealmObject> table = tables.get(clazz);
            if (table != null) {
                for (RealmObject o : table) {
                    out.add(clazz.cast(o));
                }
            }
            return out;
        }
    }

    void remove(RealmObject object) {
        synchronized (tables) {
            List<RealmObject> table = tables.get(object.getClass());
            if (table != null) {
                for (int i = 0; i < table.size(); i++) {
                    if (table.get(i) == object) {
                        table.remove(i);
                        break;
                    }
                }
            }
            object.realm = null;
        }
    }

    private List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> table = tables.get(clazz);
        if (table == null) {
            table = new ArrayList<RealmObject>();
            tables.put(clazz, table);
        }
        return table;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(PrimaryKey.class)) {
                    return f;
                }
            }
        }
        return null;
    }
}
