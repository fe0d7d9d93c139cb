// Stand-in for xUtils 2 DbUtils (not served by any registry): written from this project's call
// sites. An annotation-driven ORM over android.database.sqlite: entity classes map to tables (see
// db.table.Table); rows are saved, found and deleted with values passed as SQL parameters.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.db.table.Table;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {

    private final DaoConfig daoConfig;
    private final SQLiteDatabase database;
    private boolean allowTransaction = false;

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    public static class DaoConfig {
        private final Context context;
        private String dbName = "xUtils.db";
        private int dbVersion = 1;
        private String dbDir;

        public DaoConfig(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public String getDbName() {
            return dbName;
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public int getDbVersion() {
            return dbVersion;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }

        public String getDbDir() {
            return dbDir;
        }

        public void setDbDir(String dbDir) {
            this.dbDir = dbDir;
        }
    }

    /**
     * Opens (or creates) dbDir/dbName. When the file's version differs from dbVersion it is set to
     * dbVersion, after calling the listener if the file already had a version.
     */
    public static DbUtils create(Context context, String dbDir, String dbName, int dbVersion,
                                 DbUpgradeListener listener) {
        // Each call here opens a new DbUtils on the file, unlike xUtils 2, which keeps one
        // instance per database name and returns it on later calls with that name.
        DaoConfig config = new DaoConfig(context);
        config.setDbDir(dbDir);
        config.setDbName(dbName);
        config.setDbVersion(dbVersion);
        return new DbUtils(config, listener);
    }

    private DbUtils(DaoConfig config, DbUpgradeListener listener) {
        daoConfig = config;
        File dir = new File(config.getDbDir());
        dir.mkdirs();
        database = SQLiteDatabase.openOrCreateDatabase(new File(dir, config.getDbName()), null);
        int oldVersion = database.getVersion();
        if (oldVersion != config.getDbVersion()) {
            // An existing file whose version differs, with no listener, only gets the new version
            // number here and keeps its tables; xUtils 2 drops every table in that case.
            if (oldVersion != 0 && listener != null) {
                listener.onUpgrade(this, oldVersion, config.getDbVersion());
            }
            database.setVersion(config.getDbVersion());
        }
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    public DaoConfig getDaoConfig() {
        return daoConfig;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public void close() {
        database.close();
    }

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        Table table = Table.get(this, entityType);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table.tableName).append("\" (");
        if (table.id != null) {
            sql.append('"').append(table.id.name).append("\" ").append(table.id.isAutoIncrement()
                    ? "INTEGER PRIMARY KEY AUTOINCREMENT" : table.id.sqlType() + " PRIMARY KEY");
        }
        for (Table.Col col : table.columns) {
            if (sql.charAt(sql.length() - 1) != '(') {
                sql.append(", ");
            }
            sql.append('"').append(col.name).append("\" ").append(col.sqlType());
        }
        sql.append(')');
        try {
            database.execSQL(sql.toString());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    // ---- writing ----

    /** Inserts the entity; an int/long key of 0 is numbered by SQLite and written back. */
    public void save(Object entity) throws DbException {
        try {
            // This stub never creates the entity's table, so saving a class whose table was not
            // made through createTableIfNotExist throws DbException; xUtils 2 creates a missing
            // table before inserting. writeAll behaves the same way.
            insert(entity, false);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void saveAll(List<?> entities) throws DbException {
        writeAll(entities, false);
    }

    /** Like saveAll, but a row with the same key is replaced. */
    public void saveOrUpdateAll(List<?> entities) throws DbException {
        writeAll(entities, true);
    }

    private void writeAll(List<?> entities, boolean replace) throws DbException {
        beginTransaction();
        try {
            for (Object entity : entities) {
                insert(entity, replace);
            }
            setTransactionSuccessful();
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            endTransaction();
        }
    }

    private void insert(Object entity, boolean replace) {
        Table table = Table.get(this, entity.getClass());
        ContentValues values = new ContentValues();
        for (Table.Col col : table.columns) {
            col.putInto(values, entity);
        }
        boolean newKey = false;
        if (table.id != null) {
            Object key = table.id.get(entity);
            newKey = table.id.isAutoIncrement() && (key == null || ((Number) key).longValue() == 0);
            if (!newKey) {
                table.id.putInto(values, entity);
            }
        }
        long rowId = replace ? database.replaceOrThrow(table.tableName, null, values)
                : database.insertOrThrow(table.tableName, null, values);
        if (newKey) {
            table.id.setRowId(entity, rowId);
        }
    }

    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        // When the entity's table does not exist, SQLite's error comes back as DbException here,
        // whereas xUtils 2 checks for the table and returns without deleting.
        String sql = "DELETE FROM \"" + Table.get(this, entityType).tableName + '"';
        Object[] args = new Object[0];
        if (whereBuilder != null && whereBuilder.toString().length() > 0) {
            sql += " WHERE " + whereBuilder;
            args = sqlValues(whereBuilder.getBindArgs());
        }
        beginTransaction();
        try {
            database.execSQL(sql, args);
            setTransactionSuccessful();
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            endTransaction();
        }
    }

    // ---- reading ----

    public <T> T findFirst(Class<T> entityType, WhereBuilder whereBuilder) throws DbException {
        // Every find method here queries without first checking that the table exists, so a
        // missing table throws DbException; xUtils 2 returns null from findFirst and findAll when
        // the entity's table does not exist.
        return first(this.<T>query(entityType, selectSql(entityType, whereBuilder) + " LIMIT 1", bindArgs(whereBuilder)));
    }

    public <T> T findFirst(Selector selector) throws DbException {
        return first(this.<T>query(selector.getEntityType(), selector + " LIMIT 1", selector.getBindArgs()));
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return query(entityType, selectSql(entityType, null), new Object[0]);
    }

    public <T> List<T> findAll(Class<T> entityType, WhereBuilder whereBuilder) throws DbException {
        return query(entityType, selectSql(entityType, whereBuilder), bindArgs(whereBuilder));
    }

    public <T> List<T> findAll(Selector selector) throws DbException {
        return query(selector.getEntityType(), selector.toString(), selector.getBindArgs());
    }

    public List<DbModel> findDbModelAll(DbModelSelector selector) throws DbException {
        Cursor cursor = execQuery(new SqlInfo(selector.toString(), selector.getBindArgs()));
        try {
            List<DbModel> result = new ArrayList<>();
            while (cursor.moveToNext()) {
                result.add(new DbModel(cursor));
            }
            return result;
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            cursor.close();
        }
    }

    /** Runs the statement as a query; the caller reads and closes the cursor. */
    public Cursor execQuery(SqlInfo sqlInfo) throws DbException {
        Object[] values = sqlValues(sqlInfo.getBindArgs());
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = values[i] == null ? null : String.valueOf(values[i]);
        }
        try {
            return database.rawQuery(sqlInfo.getSql(), args);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> query(Class<?> entityType, String sql, Object[] bindArgs) throws DbException {
        Table table = Table.get(this, entityType);
        Cursor cursor = execQuery(new SqlInfo(sql, bindArgs));
        try {
            List<T> result = new ArrayList<>();
            while (cursor.moveToNext()) {
                result.add((T) table.fromCursor(cursor));
            }
            return result;
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            cursor.close();
        }
    }

    private static <T> T first(List<T> rows) {
        return rows.isEmpty() ? null : rows.get(0);
    }

    private String selectSql(Class<?> entityType, WhereBuilder whereBuilder) {
        String sql = "SELECT * FROM \"" + Table.get(this, entityType).tableName + '"';
        if (whereBuilder != null && whereBuilder.toString().length() > 0) {
            sql += " WHERE " + whereBuilder;
        }
        return sql;
    }

    private static Object[] bindArgs(WhereBuilder whereBuilder) {
        return whereBuilder == null ? new Object[0] : whereBuilder.getBindArgs();
    }

    private static Object[] sqlValues(Object[] values) {
        Object[] result = new Object[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = Table.toSqlValue(values[i]);
        }
        return result;
    }

    private void beginTransaction() {
        if (allowTransaction) {
            database.beginTransaction();
        }
    }

    private void setTransactionSuccessful() {
        if (allowTransaction) {
            database.setTransactionSuccessful();
        }
    }

    private void endTransaction() {
        if (allowTransaction) {
            database.endTransaction();
        }
    }
}
