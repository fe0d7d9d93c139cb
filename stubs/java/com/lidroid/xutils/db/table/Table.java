// Stand-in for xUtils 2 DbUtils (not served by any registry): written from this project's call
// sites. How an entity class maps to a table: @Table(name) or the class name, the key column
// (@Id, else a field named "id" or "_id") and one column per stored field (@Column(column) or the
// field name; static, transient and @Transient fields and unsupported types are left out).
// The mapping is cached per DbUtils; remove() drops a class from that cache (not the SQL table).
package com.lidroid.xutils.db.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Transient;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class Table {

    private static final Map<DbUtils, Map<Class<?>, Table>> TABLES = new WeakHashMap<>();

    public final String tableName;
    /** The key column, or null when the class has none. */
    public final Col id;
    /** The other columns. */
    public final List<Col> columns = new ArrayList<>();
    private final Map<String, Col> byName = new HashMap<>();
    private final Constructor<?> constructor;

    public static Table get(DbUtils db, Class<?> entityType) {
        synchronized (TABLES) {
            Map<Class<?>, Table> tables = TABLES.get(db);
            if (tables == null) {
                tables = new HashMap<>();
                TABLES.put(db, tables);
            }
            Table table = tables.get(entityType);
            if (table == null) {
                table = new Table(entityType);
                tables.put(entityType, table);
            }
            return table;
        }
    }

    public static void remove(DbUtils db, Class<?> entityType) {
        synchronized (TABLES) {
            Map<Class<?>, Table> tables = TABLES.get(db);
            if (tables != null) {
                tables.remove(entityType);
            }
        }
    }

    public static String tableName(Class<?> entityType) {
        com.lidroid.xutils.db.annotation.Table annotation =
                entityType.getAnnotation(com.lidroid.xutils.db.annotation.Table.class);
        if (annotation != null && annotation.name().length() > 0) {
            return annotation.name();
        }
        return entityType.getName().replace('.', '_');
    }

    private Table(Class<?> entityType) {
        tableName = tableName(entityType);
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || field.isAnnotationPresent(Transient.class) || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        Field idField = null;
        for (Field field : fields) {
            if (field.isAnnotationPresent(Id.class)) {
                idField = field;
            }
        }
        for (String name : new String[]{"id", "_id"}) {
            for (Field field : fields) {
                if (idField == null && field.getName().equals(name)) {
                    idField = field;
                }
            }
        }
        Col idCol = null;
        for (Field field : fields) {
            Col col = new Col(field);
            if (field == idField) {
                idCol = col;
            } else {
                columns.add(col);
            }
            byName.put(col.name, col);
        }
        id = idCol;
        try {
            constructor = entityType.getDeclaredConstructor();
            constructor.setAccessible(true);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(entityType + " needs a no-argument constructor", e);
        }
    }

    /** A new entity filled from the cursor's current row. */
    public Object fromCursor(Cursor cursor) {
        try {
            Object entity = constructor.newInstance();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                Col col = byName.get(cursor.getColumnName(i));
                if (col != null && !cursor.isNull(i)) {
                    col.set(entity, cursor, i);
                }
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The SQLite type of a stored Java type, or null for a type that is not stored. */
    static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class || type == Date.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        return null;
    }

    /** Turns a Java value into the value SQLite stores (booleans as 1/0, dates as epoch millis). */
    public static Object toSqlValue(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Character) {
            return value.toString();
        }
        return value;
    }

    /** One stored field. */
    public static final class Col {
        public final String name;
        private final Field field;

        Col(Field field) {
            this.field = field;
            Id id = field.getAnnotation(Id.class);
            Column column = field.getAnnotation(Column.class);
            if (id != null && id.column().length() > 0) {
                name = id.column();
            } else if (column != null && column.column().length() > 0) {
                name = column.column();
            } else {
                name = field.getName();
            }
        }

        public String sqlType() {
            return Table.sqlType(field.getType());
        }

        /** An int or long key, which SQLite numbers itself when it is 0. */
        public boolean isAutoIncrement() {
            Class<?> type = field.getType();
            return type == int.class || type == Integer.class || type == long.class || type == Long.class;
        }

        public Object get(Object entity) {
            try {
                return field.get(entity);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        public void putInto(ContentValues values, Object entity) {
            Object value = toSqlValue(get(entity));
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof Integer) {
                values.put(name, (Integer) value);
            } else if (value instanceof Long) {
                values.put(name, (Long) value);
            } else if (value instanceof Short) {
                values.put(name, (Short) value);
            } else if (value instanceof Byte) {
                values.put(name, (Byte) value);
            } else if (value instanceof Float) {
                values.put(name, (Float) value);
            } else if (value instanceof Double) {
                values.put(name, (Double) value);
            } else if (value instanceof byte[]) {
                values.put(name, (byte[]) value);
            } else {
                values.put(name, value.toString());
            }
        }

        /** Writes back the row id SQLite gave a new row. */
        public void setRowId(Object entity, long rowId) {
            try {
                if (field.getType() == int.class || field.getType() == Integer.class) {
                    field.set(entity, (int) rowId);
                } else {
                    field.set(entity, rowId);
                }
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        void set(Object entity, Cursor cursor, int index) throws IllegalAccessException {
            Class<?> type = field.getType();
            Object value;
            if (type == int.class || type == Integer.class) {
                value = cursor.getInt(index);
            } else if (type == long.class || type == Long.class) {
                value = cursor.getLong(index);
            } else if (type == short.class || type == Short.class) {
                value = cursor.getShort(index);
            } else if (type == byte.class || type == Byte.class) {
                value = (byte) cursor.getInt(index);
            } else if (type == boolean.class || type == Boolean.class) {
                value = cursor.getInt(index) != 0;
            } else if (type == float.class || type == Float.class) {
                value = cursor.getFloat(index);
            } else if (type == double.class || type == Double.class) {
                value = cursor.getDouble(index);
            } else if (type == Date.class) {
                value = new Date(cursor.getLong(index));
            } else if (type == char.class || type == Character.class) {
                value = cursor.getString(index).charAt(0);
            } else if (type == byte[].class) {
                value = cursor.getBlob(index);
            } else {
                value = cursor.getString(index);
            }
            field.set(entity, value);
        }
    }
}
