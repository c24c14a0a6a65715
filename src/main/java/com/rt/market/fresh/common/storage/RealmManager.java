/*
 * Holds one process-wide Realm configuration. open must be called first: it builds the file name,
 * schema version, modules, migration policy and optional encryption key, then makes the result the
 * default configuration. The write helpers each open a Realm from that configuration, run a single
 * transaction, cancel it on error, and close the Realm in finally. They print errors instead of
 * throwing, and their return value is always null.
 */
package com.rt.market.fresh.common.storage;

import android.content.Context;

import com.rt.market.fresh.application.AppConfig2;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmObject;
import io.realm.RealmResults;
import java.util.Locale;
import lib.core.util.AppContext;

public class RealmManager {

    public static final String TAG = RealmManager.class.getName();
    private Context mContext;
    private String mKey;
    private String realmName = "EX_REALM_MAIN";
    private long realmVersion;
    /**
     * Stays null until open succeeds. After a failed open, getRealm and every helper that uses it
     * fail, and the helpers only print the error.
     */
    private RealmConfiguration realm;

    /**
     * The nested holder class creates the instance on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class RealmHolder {
        private static final RealmManager instance = new RealmManager();
    }

    public RealmManager() {
    }

    public static RealmManager getInstance() {
        return RealmHolder.instance;
    }

    // open
    public void open(Context context, String key, long realmVersion, com.rt.market.fresh.common.storage.RealmMigration migration, Object module, Object... modules) {
        this.mContext = context;
        this.mKey = key;
        this.realmVersion = realmVersion;

        // Locale.ROOT keeps upper-casing the same on every device locale. For example, a package
        // "com.example.app" that is not built-in gives "EX_REALM_MAIN_COM.EXAMPLE.APP.realm".
        this.realmName = "EX_REALM_MAIN_" + AppContext.getInstance().getPackageName().toUpperCase(Locale.ROOT)
                + (AppConfig2.getInstance().isBuiltIn() ? "_buildin.realm" : ".realm");

        try {
            RealmConfiguration.Builder builder = new RealmConfiguration.Builder(mContext);
            builder.name(realmName);
            builder.schemaVersion(this.realmVersion);
            // setModules takes a first module plus varargs, so module must be non-null for the
            // extra modules to be used. When module is null, the default schema is kept.
            if (module != null && modules != null) {
                builder.setModules(module, modules);
            } else if (module != null) {
                builder.setModules(module);
            }

            // With no migration, a schema-version change deletes the realm file and all stored
            // data.
            if (migration == null) {
                builder.deleteRealmIfMigrationNeeded();
            } else {
                builder.migration(migration);
            }

            // The key bytes use the platform default charset. Realm expects a 64-byte key, and a
            // key of any other length makes the builder throw, which the catch below swallows.
            if (mKey != null && mKey.length() > 0) {
                builder.encryptionKey(mKey.getBytes());
            }
            realm = builder.build();
            Realm.setDefaultConfiguration(realm);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    // getRealm
    public Realm getRealm() {
        // Each call returns a new Realm instance that the caller must close.
        return Realm.getInstance(realm);
    }

    // Writes the object inside a transaction; the result is always null.
    public <E extends RealmObject> E save(final E object) {
        Realm realm = null;
        try {
            realm = getRealm();
            realm.beginTransaction();
            // copyToRealm inserts a new managed copy. The object passed in stays unmanaged.
            realm.copyToRealm(object);
            realm.commitTransaction();
            return null;
        } catch (Throwable e) {
            e.printStackTrace();
            if (realm != null) {
                realm.cancelTransaction();
            }
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return null;
    }

    /**
     * Deletes every stored object of the given class in one transaction. It returns null whether
     * it succeeds or fails.
     */
    public <E extends RealmObject> RealmResults<E> clearTable(final Class<E> clazz) {
        Realm realm = null;
        try {
            realm = getRealm();
            realm.beginTransaction();
            realm.allObjects(clazz).clear();
            realm.commitTransaction();
            return null;
        } catch (Throwable e) {
            e.printStackTrace();
            if (realm != null) {
                realm.cancelTransaction();
            }
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return null;
    }

    // Runs the removal inside a transaction; the result is always null.
    public <E extends RealmObject> E remove(final E object) {
        Realm realm = null;
        try {
            realm = getRealm();
            realm.beginTransaction();
            // The object is first copied or merged, matched by primary key, to get a managed
            // instance that can then be removed. copyToRealmOrUpdate throws for a class without a
            // primary key, and the catch then cancels the transaction.
            realm.copyToRealmOrUpdate(object).removeFromRealm();
            realm.commitTransaction();
            return null;
        } catch (Throwable e) {
            e.printStackTrace();
            if (realm != null) {
                realm.cancelTransaction();
            }
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return null;
    }

    // reset
    public void reset() {
        // Realm.deleteRealm succeeds only when no instance of the file is open. Every failure in
        // this block, including the delete, is ignored without any output.
        try {
            // close
            Realm.getDefaultInstance().close();
            // The default configuration is removed, so later calls to Realm.getDefaultInstance
            // fail until open is called again.
            Realm.removeDefaultConfiguration();
            Realm.deleteRealm(realm);
        } catch (Throwable t) {

        }
    }

    /**
     * Null or empty input does nothing. All listed classes are cleared inside one transaction, so
     * an error cancels every clear together.
     */
    public void removeTables(Class<? extends RealmObject>... classes) {
        if (classes == null || classes.length == 0) {
            return;
        }
        Realm realm = null;
        try {
            realm = getRealm();
            int length = classes.length;
            realm.beginTransaction();
            for (int i = 0; i < length; i++) {
                realm.clear(classes[i]);
            }
            realm.commitTransaction();
        } catch (Throwable e) {
            e.printStackTrace();
            if (realm != null) {
                realm.cancelTransaction();
            }
        } finally {
            if (realm != null) {
                realm.close();
            }
        }

    }
}
