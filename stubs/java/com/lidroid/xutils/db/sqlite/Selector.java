// Stand-in for xUtils 2 DbUtils (not served by any registry): written from this project's call
// sites. A SELECT of whole rows of one entity table, with WHERE terms and ORDER BY columns.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.table.Table;

import java.util.ArrayList;
import java.util.List;

public class Selector {
    private final Class<?> entityType;
    private WhereBuilder whereBuilder;
    final List<String> orderBy = new ArrayList<>();

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(WhereBuilder whereBuilder) {
        this.whereBuilder = whereBuilder;
        return this;
    }

    public Selector where(String columnName, String op, Object value) {
        return where(WhereBuilder.b(columnName, op, value));
    }

    public Selector and(String columnName, String op, Object value) {
        if (whereBuilder == null) {
            return where(columnName, op, value);
        }
        whereBuilder.and(columnName, op, value);
        return this;
    }

    public Selector and(WhereBuilder where) {
        if (whereBuilder == null) {
            return where(where);
        }
        whereBuilder.andGroup(where);
        return this;
    }

    /** desc true sorts the column in descending order. */
    public Selector orderBy(String columnName, boolean desc) {
        orderBy.add('"' + columnName + '"' + (desc ? " DESC" : ""));
        return this;
    }

    public DbModelSelector groupBy(String columnName) {
        return new DbModelSelector(this, columnName);
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public Object[] getBindArgs() {
        return whereBuilder == null ? new Object[0] : whereBuilder.getBindArgs();
    }

    String fromWhere() {
        String sql = "SELECT * FROM \"" + Table.tableName(entityType) + '"';
        if (whereBuilder != null && whereBuilder.toString().length() > 0) {
            sql += " WHERE " + whereBuilder;
        }
        return sql;
    }

    static String orderClause(List<String> orderBy) {
        return orderBy.isEmpty() ? "" : " ORDER BY " + android.text.TextUtils.join(", ", orderBy);
    }

    @Override
    public String toString() {
        return fromWhere() + orderClause(orderBy);
    }
}
