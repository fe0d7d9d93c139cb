// Stand-in for xUtils 2 DbUtils (not served by any registry): written from this project's call
// sites. One result row as column name -> text value.
package com.lidroid.xutils.db.table;

import android.database.Cursor;

import java.util.HashMap;

public class DbModel {
    private final HashMap<String, String> values = new HashMap<>();

    /** Reads the cursor's current row. */
    public DbModel(Cursor cursor) {
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            values.put(cursor.getColumnName(i), cursor.getString(i));
        }
    }

    public String getString(String columnName) {
        return values.get(columnName);
    }
}
