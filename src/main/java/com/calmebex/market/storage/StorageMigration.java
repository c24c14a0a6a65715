/*
 * Realm migration hook. execute accepts the stored schema version and reports VERSION_CURRENT,
 * which is 1, as the new version without changing any table. findColumnIndex walks a table's
 * columns by name and returns -1 when no column matches.
 */
package com.calmebex.market.storage;

import io.realm.Realm;
import io.realm.RealmMigration;
import io.realm.internal.Table;

/**
 * 数据库迁移操作，升级数据库版本
 */
public class StorageMigration implements RealmMigration {
    public static final long VERSION_INITIAL = 0;
    public static final long VERSION_CURRENT = 1L;//当前版本

    @Override
    public long execute(Realm realm, long oldVersion) {
        if (oldVersion == VERSION_INITIAL) {
            oldVersion++;
        }

        return VERSION_CURRENT;
    }

    private long findColumnIndex(Table mTable, String columnName) {
        for (int index = 0; index < mTable.getColumnCount(); index++) {
            if (mTable.getColumnName(index).equals(columnName)) {
                return index;
            }
        }
        return -1;
    }
}
