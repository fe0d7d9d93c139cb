/*
 * Upgrades an xUtils database to a new version by copying its rows into a fresh file and swapping
 * that file in, then returns a DbUtils at the new version. build reads the stored version. When it
 * differs from a nonzero old version, build opens the old file, has the listener create tables in
 * a temporary file, and copies each recorded table across. The listener is expected to call
 * createTable, which creates a table and records its class in the shared static list that
 * updateDatabase walks. So createTab must run on the new database before the copy.
 */
package com.dalvifen.qinghai.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.table.Table;
import com.lidroid.xutils.exception.DbException;
import com.dalvifen.qinghai.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * xutils数据库升级
 */
public class XutilsDbUpdateHelper {
    /*自这方已创建的表*/
    private static List<Class<?>> tabClassArr;

    /**
     * 私有的构造方法，禁止实例化
     */
    private XutilsDbUpdateHelper() {
    }

    /**
     * 生成xutils升级后的数据库
     *
     * @param daoConfig     xutils 数据库配置文件
     * @param tabListener   表管理回调
     * @return 升级后的xutils数据库
     * @throws Exception  异常
     */
    public static DbUtils build(DbUtils.DaoConfig daoConfig, XutilsCreateTabListener tabListener) throws Exception {
        /*数据库配置文件*/
        String dbname = daoConfig.getDbName();
        int newVersion = daoConfig.getDbVersion();
        Context context = daoConfig.getContext();
        String dbDir = daoConfig.getDbDir();

        // Reset on every build, so the list holds only classes registered by createTab calls made
        // during this build; createTable needs it to be non-null.
        tabClassArr = Collections.synchronizedList(new ArrayList<>());


        // Name of the temporary file for the converted copy: version 4 and "app.db" give
        // "temp_4_app.db".
        String temp_dbname = "temp_" + newVersion + "_" + dbname;

        //1.判断当前版本是否需要升级
        File oldDbFile = new File(dbDir, dbname);
        // openOrCreateDatabase creates the file if it is absent, so a first install reads version
        // 0 instead of failing.
        SQLiteDatabase tempSqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(oldDbFile, null);
        int oldVersion = tempSqLiteDatabase.getVersion();
        tempSqLiteDatabase.close();

        LogUtils.e("当前数据库版本：" + oldVersion);

        if (oldVersion != newVersion) {

            // Version 0 means a new, empty file with no rows to carry over; in that case only the
            // final createTab below builds its tables.
            if (oldVersion != 0) {
                /*需要升级数据库*/

                LogUtils.e("发现数据库更新：OldVersion：" + oldVersion + " -- NewVersion：" + newVersion);

                //1.1 生成oldVersion版本的数据库
                DbUtils oldDbUtils = DbUtils.create(context, dbDir, dbname, oldVersion, null);

                //1.2 生成newVersion版本的数据库
                DbUtils newDbUtils = DbUtils.create(context, dbDir, temp_dbname, newVersion, null);
                // Creating the new tables first fills tabClassArr, which updateDatabase then
                // iterates; without this call nothing is copied.
                tabListener.createTab(newDbUtils);


                //1.3 数据数据库
                updateDatabase(oldDbUtils, newDbUtils);

                oldDbUtils.close();
                newDbUtils.close();

                //将修改后的数据库替换以前的数据库文件
                oldDbFile = new File(dbDir, dbname);
                File newDbFile = new File(dbDir, temp_dbname);

                // The old file and its journal are deleted first so the rename can take the
                // original name; anything left under the temporary name is removed afterwards.
                deleteDatabase(oldDbFile);

                newDbFile.renameTo(oldDbFile);

                deleteDatabase(newDbFile);

            }
        }

        // createTab runs again on the final database so any missing tables are created; classes
        // already in tabClassArr are not added twice.
        DbUtils dbUtils = DbUtils.create(context, dbDir, dbname, newVersion, null);
        tabListener.createTab(dbUtils);

        return dbUtils;
    }

    /**
     * 删除数据库
     *
     * @param dbPath    数据库地址
     */
    static void deleteDatabase(File dbPath) {
        // Removes the database and the file SQLite keeps beside it under the same name plus
        // "-journal"; File.delete just returns false for a file that is not there.
        dbPath.delete();
        File journalFile = new File(dbPath.getAbsolutePath() + "-journal");
        journalFile.delete();
    }

    /**
     * 数据库升级
     *
     * @param oldDbUtils 旧数据库
     * @param newDbUtils 新数据库
     */
    static void updateDatabase(DbUtils oldDbUtils, DbUtils newDbUtils) throws DbException {
        Class<?> typeClass;

        // Indexed loop over the shared list; one table failing is logged and ends the upgrade, so
        // the old database is not replaced by one without that table's rows.
        for (int i = 0; i < tabClassArr.size(); i++) {

            typeClass = tabClassArr.get(i);
            LogUtils.d("======================================================");

            try {
                LogUtils.d("准备更新表: " + typeClass.getName());

                // findAll reads every row of this class's table from the old file; a null or empty
                // result is skipped, leaving the new table empty.
                List<?> tabData = oldDbUtils.findAll(typeClass);

                if (tabData != null && tabData.size() >= 1) {

                    newDbUtils.saveAll(tabData);
                    LogUtils.d("更新表: " + typeClass.getName() + " " + tabData.size() + "条 成功");
                }

            } catch (DbException e) {
                e.printStackTrace();
                LogUtils.d("更新表: " + typeClass.getName() + " 失败");
                // After logging, the DbException propagates out of build to its caller.
                throw e;
            }
        }
    }

    /**
     * 创建表，并保存创建表的类
     *
     * @param dbUtils       数据库
     * @param classObj      创建类
     * @throws DbException 异常
     */
    public static void createTable(DbUtils dbUtils, Class<?> classObj) throws DbException {
        dbUtils.createTableIfNotExist(classObj);

        // The contains check keeps each class only once, because during an upgrade createTab runs
        // on both the temporary and the final database.
        if (!tabClassArr.contains(classObj)) {
            tabClassArr.add(classObj);
        }
    }

    /**
     * 删除所有已创建的表
     *
     * @param dbUtils   数据库
     */
    public static void removeAllTabMap(DbUtils dbUtils) {
        // The list is null until the first build; after that it is drained from the front, each
        // class passed to Table.remove with the given database, so it ends empty.
        if (XutilsDbUpdateHelper.tabClassArr != null) {
            Class<?> classObj;

            while (XutilsDbUpdateHelper.tabClassArr.size() > 0) {
                classObj = XutilsDbUpdateHelper.tabClassArr.remove(0);
                Table.remove(dbUtils, classObj);
            }
        }
    }

    /**
     * 表管理回调
     */
    public interface XutilsCreateTabListener {
        /**
         * 创建表
         *
         * @param dbUtils   数据库
         * @throws Exception 异常
         */
        void createTab(DbUtils dbUtils) throws Exception;
    }
}
