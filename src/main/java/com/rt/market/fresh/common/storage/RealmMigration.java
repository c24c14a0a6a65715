/*
 * Migration callback for this schema: it reports every old version as migrated to CURRENT_VERSION
 * without changing any table.
 */
package com.rt.market.fresh.common.storage;

import io.realm.Realm;
import io.realm.internal.Table;

public class RealmMigration implements io.realm.RealmMigration {

    public static final long INITIAL_VERSION = 0L;
    public static final long CURRENT_VERSION = 1L;

    @Override
    public long execute(Realm realm, long oldVersion) {
        // Incrementing oldVersion only changes the local variable. The method returns
        // CURRENT_VERSION whatever version it receives.
        if (oldVersion == INITIAL_VERSION) {
            // Only one schema version so far, nothing to migrate.
            oldVersion++;
        }
        return CURRENT_VERSION;
    }

    /**
     * Scans the table's columns in order and returns the index of the first one whose name matches
     * exactly, or -1 if none does.
     */
    private long findColumnIndex(Table table, String columnName) {
        for (int i = 0; i < table.getColumnCount(); i++) {
            if (table.getColumnName(i).equals(columnName)) {
                return i;
            }
        }

        return -1;
    }
}
