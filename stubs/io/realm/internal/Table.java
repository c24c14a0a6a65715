// Replacement for Realm's internal Table: the column names of a stored class, as migrations read them.
package io.realm.internal;

public class Table {

    private final String[] columnNames;

    public Table(String... columnNames) {
        this.columnNames = columnNames;
    }

    public long getColumnCount() {
        return columnNames.length;
    }

    public String getColumnName(long columnIndex) {
        return columnNames[(int) columnIndex];
    }
}
