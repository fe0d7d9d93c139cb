// Stand-in for xUtils 2 DbUtils (not served by any registry): written from this project's call
// sites. Builds a WHERE clause of "column op ?" terms joined by AND / OR; the values go in as SQL
// parameters (a null value becomes IS NULL for "=", IS NOT NULL otherwise).
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {
    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<>();

    private WhereBuilder() {
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().append(null, columnName, op, value);
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        return append("AND", columnName, op, value);
    }

    public WhereBuilder or(String columnName, String op, Object value) {
        return append("OR", columnName, op, value);
    }

    /** Adds another builder's terms in parentheses, joined by AND. */
    WhereBuilder andGroup(WhereBuilder group) {
        if (sql.length() > 0) {
            sql.append(" AND ");
        }
        sql.append('(').append(group.sql).append(')');
        args.addAll(group.args);
        return this;
    }

    private WhereBuilder append(String joiner, String columnName, String op, Object value) {
        if (sql.length() > 0) {
            sql.append(' ').append(joiner).append(' ');
        }
        sql.append('"').append(columnName).append('"');
        if (value == null) {
            sql.append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
        } else {
            // The value binds as one parameter, so a list for IN or BETWEEN is not expanded,
            // unlike xUtils 2.
            sql.append(' ').append(op).append(" ?");
            args.add(value);
        }
        return this;
    }

    public Object[] getBindArgs() {
        return args.toArray();
    }

    /** The clause without the WHERE keyword; empty when there are no terms. */
    @Override
    public String toString() {
        return sql.toString();
    }
}
