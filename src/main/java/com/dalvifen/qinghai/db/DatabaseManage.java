/*
 * Keeps one xUtils DbUtils connection for the logged-in user and stores that user's courses, SCORM
 * study records, download tasks, classes, favourites and likes in it. getInstance creates the
 * object on first use and recycler closes it, so the database always belongs to whoever was logged
 * in when it was opened. Most saves delete the rows that share a key and then insert, which gives
 * replace-by-key behaviour without unique constraints. Most methods catch database errors, print
 * them and return null, false, zero or an empty collection. Download queries group rows by targ_id
 * and treat the row with the highest targ_id_deputy as that task's state.
 */
package com.dalvifen.qinghai.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.dalvifen.qinghai.MyApplication;
import com.dalvifen.qinghai.bean.CollectBean;
import com.dalvifen.qinghai.bean.CourseBean;
import com.dalvifen.qinghai.bean.PraiseBean;
import com.dalvifen.qinghai.bean.ScormStudy;
import com.dalvifen.qinghai.bean.SpecClassesBean;
import com.dalvifen.qinghai.download.DownloadInfo;
import com.dalvifen.qinghai.download.DownloadStatus;
import com.dalvifen.qinghai.utils.LogUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 数据库操作封装类，每个用户使用独立的数据库
 */
public class DatabaseManage {


    /**
     * Every user's file has the same name; the constructor keeps users apart by placing the file
     * in a per-user directory.
     */
    public static final String DB_NAME = "UserDownload.db";

    /**
     * 数据库版本升级逻辑参考：{@link XutilsDbUpdateHelper}代码
     */
    private static final int DB_VERSION = 1;


    /**
     * 静态，单例
     */
    private DatabaseManage() throws Exception {

        //用户id
        String userId = MyApplication.getLoginUserId();

        // The user id is read before anything is opened, so a failed login check leaves no
        // connection behind.
        LogUtils.e("userId", userId);

        // A null or empty id throws here; getInstance catches it and leaves instance null, so
        // callers get null until a user is logged in.
        if (TextUtils.isEmpty(userId)){

            throw new Exception("未登录，无法初始化数据库");

        }else{

            // The app context is used, so the connection does not hold any Activity.
            DbUtils.DaoConfig daoConfig = new DbUtils.DaoConfig(MyApplication.getContext());
            daoConfig.setDbName(DB_NAME);
            daoConfig.setDbVersion(DB_VERSION);

            //独立用户，独立数据库，独立任务缓存数据
            daoConfig.setDbDir(MyApplication.getUserDir().getAbsolutePath());
            // The listener creates the tables, and the upgrade helper copies the rows of each table
            // it creates, so a new bean table is added here only.
            dbUtils = XutilsDbUpdateHelper.build(daoConfig, new XutilsDbUpdateHelper.XutilsCreateTabListener() {
                @Override
                public void createTab(DbUtils dbUtils) throws Exception {
                    //创建最初的表结构（供升级)调用
                    XutilsDbUpdateHelper.createTable(dbUtils, CourseBean.class);
                    XutilsDbUpdateHelper.createTable(dbUtils, ScormStudy.class);
                    XutilsDbUpdateHelper.createTable(dbUtils, DownloadInfo.class);
                    XutilsDbUpdateHelper.createTable(dbUtils, CollectBean.class);
                    XutilsDbUpdateHelper.createTable(dbUtils, PraiseBean.class);
                    XutilsDbUpdateHelper.createTable(dbUtils, SpecClassesBean.class);

                }
            });
            // Allows the library to wrap its multi-row operations in transactions on this
            // connection.
            dbUtils.configAllowTransaction(true);

            LogUtils.e("初始化数据库 ok "+dbUtils.getDaoConfig().getDbDir());

            //记录所有的表（测试）
            Cursor cursor = dbUtils.getDatabase().rawQuery(
                    "SELECT name FROM sqlite_master WHERE type='table'", null);
            // Writes each table name found in sqlite_master to the log, which shows whether the
            // create listener ran; the cursor is closed after the loop.
            while (cursor.moveToNext()) {
                LogUtils.e(cursor.getString(cursor.getColumnIndex("name")));
            }
            cursor.close();

        }

    }

    /**
     * Set by the constructor and cleared by recycler; every query in this class goes through it.
     */
    private DbUtils dbUtils;
    /**
     * Volatile, so the unlocked first check in getInstance sees either null or a fully built
     * object.
     */
    private static volatile DatabaseManage instance;

    /**
     * Double-checked locking: the second check inside the lock stops two threads from both opening
     * the database.
     */
    public static DatabaseManage getInstance() {

        if (instance == null)
            synchronized (DatabaseManage.class) {
                if (instance == null) {
                    try {
                        instance = new DatabaseManage();
                    } catch (Throwable ex) {
                        // Any failure, including the not-logged-in exception, is swallowed, so
                        // this method can return null.
                        ex.printStackTrace();
                        LogUtils.e("初始化数据库失败！");
                    }
                }
            }
        return instance;
    }


    /**
     * 回收数据库，请在必要地方任意调用
     * 之后重新获取记得重新登陆用户，这样才能初始化数据库
     */
    public static synchronized void recycler() {

        //判断单例
        if (instance != null) {

            // recycler is static synchronized and locks the same class object as the block in
            // getInstance, so closing and creating never overlap.
            if (instance.dbUtils != null){

                XutilsDbUpdateHelper.removeAllTabMap(instance.dbUtils);

                // The helper's removeAllTabMap runs for this DbUtils before the connection is
                // closed.
                instance.dbUtils.close();
                instance.dbUtils = null;
            }
            // After this, the next getInstance opens the database of whichever user is logged in
            // at that point.
            instance = null;

        }

    }

    /**
     * 返回课程进度
     *
     * @param aCourse
     * @return
     */
    public double getCourseProgress(CourseBean aCourse) {

        double value = 0;

        // Prefers the stored row that matches course, class and user-course ids, and falls back to
        // the passed bean when there is none.
        CourseBean course = getCourse(
                aCourse.getCourseId(),aCourse.class_id,aCourse.user_course_id);
        if (course == null)
            course = aCourse;

        //如果单个课程已经看完
        if (course.status == 1) {

            // A finished course reports 100 and skips the time calculation.
            value = 100;

        } else {

            //课程对应的scorm学习记录
            List<ScormStudy> val = getCourseToScorm(aCourse.getCourseId(),
                    course.user_course_id);

            // progress is a fraction, so 0.4 becomes 40 percent.
            double courseVal = course.progress * 100;

            try {

                // A course without a duration has no scorm time share (0 by 0 gives NaN).
                if (val != null && course.duration > 0) {
                    // Adds up session_time over all study records of this course and user-course
                    // id.
                    int totalTime = 0;
                    for (ScormStudy item : val) {
                        totalTime += item.session_time;
                    }

                    LogUtils.e(course.progress, totalTime, course.duration);

                    //进度: 学习包学习总时间 / 课程时长（分转换成秒） * 100
                    double scormVal = totalTime / (course.duration * 60.0) * 100;

                    // Example: progress 0.4 gives 40; records totalling 300 seconds on a 10-minute
                    // course give 300 / 600 * 100 = 50, so courseVal is 90.
                    courseVal += scormVal;

                }
            } catch (Throwable ex) {
                // On an error inside the time block, courseVal keeps only the progress part.
                ex.printStackTrace();
            }

            LogUtils.e(courseVal, "进度");

            // Rounds half-up to one decimal, for example 66.66 to 66.7; a sum such as 130 is then
            // capped at 100.
            BigDecimal big = new BigDecimal(courseVal);
            value = big.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue(); //1为保留一位小数点

            if (value > 100)
                value = 100;


        }


        return value;


    }


    /**
     * 删除具体课程或子选课
     * @param isClass  false 单独课      true子选课
     */
    public void deleteAllCourseOrClass(boolean isClass) {
        try {
            // Class rows have a class_id above 0 and standalone courses have 0, so one call clears
            // one of the two kinds.
            dbUtils.delete(CourseBean.class, WhereBuilder.b("class_id", isClass ? ">" : "=", 0));
        } catch (DbException e) {
            e.printStackTrace();
        }

    }


    /**
     * 获得正常或者子选课的课程
     * @param course_id
     * @return
     */
    public CourseBean getCourse(int course_id,int class_id) {
        CourseBean course = null;
        try {
            LogUtils.e(course_id, class_id);
            // Returns only the first match; rows with other user_course_id values for the same
            // course and class may also exist.
            course = dbUtils.findFirst(CourseBean.class, WhereBuilder.b("course_id", "=",
                    course_id).and("class_id","=",class_id));

        } catch (DbException e) {
            e.printStackTrace();
        }

        return course;
    }

    /**
     * 获取自学课程
     * @param course_id
     * @param class_id
     * @param user_course_id
     * @return
     */

    public CourseBean getCourse(int course_id, int class_id, int user_course_id) {
        CourseBean course = null;
        try {
            LogUtils.e(course_id, class_id);
            course = dbUtils.findFirst(CourseBean.class, WhereBuilder.b("course_id", "=",
                    course_id).and("class_id","=",class_id).and("user_course_id","=",user_course_id));

        } catch (DbException e) {
            e.printStackTrace();
        }

        return course;
    }

    /**
     * Same lookup as getCourse, but the third key is assign_id instead of user_course_id.
     */
    public CourseBean getCourseAssign(int course_id,int class_id,int assign_id) {
        CourseBean course = null;
        try {
            LogUtils.e(course_id, class_id);
            course = dbUtils.findFirst(CourseBean.class, WhereBuilder.b("course_id", "=",
                    course_id).and("class_id","=",class_id).and("assign_id","=",assign_id));

        } catch (DbException e) {
            e.printStackTrace();
        }

        return course;
    }

    public CourseBean getCourseNo(String course_no) {
        CourseBean course = null;
        try {
            // Matches on course_no alone and returns the first row found.
            course = dbUtils.findFirst(CourseBean.class, WhereBuilder.b("course_no", "=",
                    course_no));

        } catch (DbException e) {
            e.printStackTrace();
        }

        return course;
    }

    /**
     * 设置课程信息
     *
     * @param courseBean
     */
    public void saveCourse(CourseBean courseBean) {

        //防止多次保存同一课程（同一班级的行，其他班级的同一课程保留）
        deleteCourse(courseBean.getCourseId(), courseBean.class_id, courseBean.user_course_id);

        // Delete and insert share the same three keys, so saving the same course twice leaves one
        // row.
        addNewCourse(courseBean);

    }

    public void saveCourseAll(List<CourseBean> course) {
        // Each course is replaced separately; a failure on one item is printed and the loop goes
        // on.
        for (CourseBean item :course) {
            saveCourse(item);
        }


    }

    public void addNewCourse(CourseBean courseBean) {
        try {
            // A plain insert; callers that need replace behaviour delete first, as saveCourse
            // does.
            dbUtils.save(courseBean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * 更新学习进度信息
     * @param course_id
     * @param user_course_id
     * @param progress
     */
    public void updateCourseProgress(int course_id, int user_course_id , double progress) {

        final String table = "user_course";
        final String setValue = "progress=?,status=?";
        final String where = "course_id=? and user_course_id=?";

        // Raw SQL on user_course sets status from progress, for example 1.0 gives status 1 and
        // 0.95 gives 0. The SQL exceptions here are not caught.
        dbUtils.getDatabase().execSQL("update " + table + " set " + setValue + " where "
                        + where,
                new Object[]{progress, progress>=1 ? 1 : 0, course_id,user_course_id});
    }


    /**
     * 根据课程id删除该课程
     * @param course_id  目标课程的id
     * @param id  目标课程的自学id
     */
    public void deleteCourse(int course_id,int id) {

        try {
            // Matches any class_id, so this removes the course from every class that shares the
            // user_course_id.
            dbUtils.delete(CourseBean.class, WhereBuilder.b("course_id", "=",
                    course_id).and("user_course_id","=",id));
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    public void deleteCourse(int course_id, int class_id, int id) {

        try {
            // Also matches class_id, so copies of the same course in other classes are kept.
            dbUtils.delete(CourseBean.class, WhereBuilder.b("course_id", "=",
                    course_id).and("class_id","=",class_id).and("user_course_id","=",id));
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获得所有课程的scorm信息
     * @return
     */
    public List<ScormStudy> getCourseAllScorm() {
        List<ScormStudy> list = null;
        try {
            // Keeps only records that have time recorded; on any error the result is null.
            list = dbUtils.findAll(ScormStudy.class,
                    WhereBuilder.b("session_time",">",0));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获得课程对应的同步信息
     *
     * @param course_id
     */
    public List<ScormStudy> getCourseToScorm(int course_id,int id) {

        List<ScormStudy> list = null;

        try {
            // Returns null on a database error; it is this list that getCourseProgress sums.
            list = dbUtils.findAll(ScormStudy.class, WhereBuilder.b("course_id", "=", course_id).
                    and("user_course_id","=",id));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 需要处理session_time字段，用于计算总学习时间
     *
     * @param course_id
     */
    public void initScormStudyTime(int course_id,int id) {
        final String table = "scorm_study";
        final String setValue = "learn_times=0, session_time=0";
        final String where = "course_id=? and user_course_id=?";
        // Zeroing session_time makes the time share in getCourseProgress drop to 0 for this course
        // until new time is recorded.
        dbUtils.getDatabase().execSQL("update " + table + " set " + setValue + " where " + where,
                new Object[]{course_id,id});
    }


    public ScormStudy getLastStudyScorm(int course_id,int id) {
        try {

            // Sorted by last_learn_time descending, so the first row is the most recent record of
            // this course.
            ScormStudy value = dbUtils.findFirst(Selector.from(ScormStudy.class).where("course_id",
                    "=", course_id).and("user_course_id","=",id).orderBy("last_learn_time", true));

            if (value != null) {
                return value;
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获得最后一个正在学习的课程
     *
     * @return
     */
    public CourseBean getLastStudyCourse() {

        try {

            // Newest study record of any course; the course is then looked up with class_id 0.
            ScormStudy scormStudy = dbUtils.findFirst(Selector.from(ScormStudy.class).orderBy("last_learn_time", true));

            if (scormStudy != null) {

                // Only standalone courses match, so a course that exists only inside a class gives
                // null here.
                CourseBean course = getCourse(scormStudy.course_id,0);
                if (course != null) {
                    course.last_study_time = scormStudy.last_learn_time;
                }

                return course;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }


    public void saveScormStudy(ScormStudy sl) {
        try {

            // Delete then insert on sco_id, course_id and user_course_id, so each SCO keeps one
            // row per user course.
            dbUtils.delete(ScormStudy.class, WhereBuilder.b("sco_id", "=", sl.sco_id)
                    .and("course_id", "=", sl.course_id).and("user_course_id","=",sl.user_course_id));

            dbUtils.save(sl);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    public void deleteCourseScormStudy(int course_id,int id) {
        try {
            dbUtils.delete(ScormStudy.class, WhereBuilder.b("course_id", "=", course_id).and
                    ("user_course_id","=",id));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void saveCourseScormStudy(int course_id,int id, List<ScormStudy> listSync) {

        for (ScormStudy item :listSync) {

            // Looks up the stored record of the same SCO, so synced data can be merged into it.
            ScormStudy sl = getScormStudy(item.sco_id, course_id,id);

            //下面需要更新记录

            item.session_time = 0;
            // This zeroing only matters when the item becomes a new row: fresh records start with
            // no local time.
            item.learn_times = 0;

            if (sl != null) {

                // An existing row keeps its own session_time and learn_times; only location,
                // status and last time come from the sync.
                sl.last_learn_time = item.last_learn_time;
                sl.lesson_location = item.lesson_location;
                sl.scorm_status = item.scorm_status;

            } else {

                //新的
                sl = item;
                // A new row takes the given course and user-course ids, whatever the item carried.
                sl.course_id = course_id;
                sl.user_course_id = id;
            }

            saveScormStudy(sl);

        }
    }


    public ScormStudy getScormStudy(String sco_id, int course_id,int id) {
        ScormStudy sl = null;
        try {
            sl = dbUtils.findFirst(ScormStudy.class, WhereBuilder.b("sco_id", "=", sco_id)
                    .and("course_id", "=", course_id).and("user_course_id","=",id));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return sl;
    }


    /**
     * Synchronized on the instance; rows come in ascending targ_id_deputy order, and an error
     * returns the empty list.
     */
    public synchronized List<DownloadInfo> getDownloadInfo(String targ_id) {

        List<DownloadInfo> findAll = new ArrayList<>();

        try {
            findAll = dbUtils.findAll(Selector.from(DownloadInfo.class).where("targ_id", "=", targ_id)
                    .orderBy("targ_id_deputy", false));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return findAll;

    }


    public int setDownloadStatus(String targ_id, int status) {
        // Stays -1 when the statement throws; otherwise it holds the row count of the cursor that
        // execQuery returns.
        int res = -1;
        Cursor cursor;
        String sql;
        try {
            //已完成（状态5）的任务不修改
            sql = "update download_info SET status=? WHERE targ_id=? and status<>5";

            cursor = dbUtils.execQuery(new SqlInfo(sql, status, targ_id));
            res = cursor.getCount();
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }


    /**
     * 一个课程可能usercouseID不一样，所以通过course_id获得,也可能有子课程，usercourseid是相同的，所以不使用course_id和usercourseid组合
     * @param course_id
     * @return
     */
    public List<CourseBean> getCourseList(int course_id) {

        List<CourseBean>  value = null;

        try {

            // Matches on course_id only, as the javadoc explains, so rows of every class and user
            // course come back.
            value = dbUtils.findAll(CourseBean.class,WhereBuilder.b("course_id","=",course_id));

        } catch (DbException e) {
            e.printStackTrace();
        }

        return value;


    }

    /**
     * 根据id  查找匹配的本地课程
     * @param id
     * @return
     */
    public List<CourseBean> getMatchCourseAll(List<CourseBean> id) {

        List<CourseBean> courses = new ArrayList<>();

        if (id != null){

            for (CourseBean item:id) {

                // Uses the two-key lookup; entries with no local row are skipped, and a null list
                // gives an empty result.
                CourseBean course = getCourse(item.getCourseId(),item.class_id);

                if (course != null){

                    courses.add(course);
                }

            }

        }
        return courses;

    }


    /**
     * 获得下载完成的数据
     *
     * @param isFinish true为完成的任务，否则是未完成的任务
     * @return
     */
    public LinkedHashMap<String, ArrayList<DownloadInfo>> getDownloadFinish(boolean isFinish) {

        LinkedHashMap<String, ArrayList<DownloadInfo>> value = new LinkedHashMap<>();

        try {

            DbModelSelector selector;

            // One DbModel per targ_id that has at least one row with a matching status; targ_ids
            // come in ascending order.
            selector = Selector.from(DownloadInfo.class).where(WhereBuilder.b("status", isFinish ? "=" : "<>"
                    , DownloadStatus.COMPLETE)).groupBy("targ_id").orderBy("targ_id", false);

            List<DbModel> findDbModelAll = dbUtils.findDbModelAll(selector);

            for (DbModel item :findDbModelAll) {

                String targId = item.getString("targ_id");

                // The row with the highest targ_id_deputy stands for the whole task.
                DownloadInfo findFirst = dbUtils.findFirst(Selector.from(DownloadInfo.class).where("targ_id", "=", targId)
                        .orderBy("targ_id_deputy", true));

                // Example: a task has deputy 1 COMPLETE and deputy 2 not. The finished query
                // selects it through deputy 1, but its top row is not COMPLETE, so it is skipped
                // here.
                if (isFinish && findFirst.status!=DownloadStatus.COMPLETE)
                    continue;

                // The map is keyed by group_id in first-seen order, which follows ascending
                // targ_id.
                ArrayList<DownloadInfo> dataList = value.get(findFirst.group_id);

                if (dataList == null) {
                    dataList = new ArrayList<>();
                    //以组id为分组依据
                    value.put(findFirst.group_id, dataList);
                }
                LogUtils.e(findFirst.targ_id_deputy,findFirst.status);
                dataList.add(findFirst);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }
    /**
     * 查询下载组下载状态为完成的个数
     */
    public int  getGroupIdToDownloadFinishCount(String group_id) {

        int value = 0;

        try {

            DbModelSelector selector;

            // Same grouping as getDownloadFinish, limited to one group_id.
            selector = Selector.from(DownloadInfo.class).where(WhereBuilder.b("status", "="
                    , DownloadStatus.COMPLETE)).and("group_id","=",group_id).groupBy("targ_id").orderBy("targ_id", false);

            List<DbModel> findDbModelAll = dbUtils.findDbModelAll(selector);

            for (DbModel val :findDbModelAll) {

                String targId = val.getString("targ_id");

                DownloadInfo findFirst = dbUtils.findFirst(Selector.from(DownloadInfo.class).where("targ_id", "=", targId)
                        .orderBy("targ_id_deputy", true));

                // A task counts only when its highest-deputy row is COMPLETE; that lookup is not
                // filtered by group_id.
                if (findFirst.status==DownloadStatus.COMPLETE)
                    value++;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any error gives 0, even if some tasks were already counted.
            value = 0;
        }

        return value;

    }

    /**
     * 查询下载组下载状态不等于完成的数据
     */
    public List<List<DownloadInfo>> getGroupDownloading(String group_id) {

        List<List<DownloadInfo>> infoList = new ArrayList<>();

        try {

            DbModelSelector selector;

            // The status alternatives are built as their own WhereBuilder, so they are combined
            // with the group_id condition as one unit.
            selector = Selector.from(DownloadInfo.class).where(WhereBuilder.b("group_id", "=", group_id)).
                    and(WhereBuilder.b("status", "=", DownloadStatus.DOWNLOADING).
                            or("status", "=", DownloadStatus.PREPARE).
                            or("status", "=", DownloadStatus.WAIT))
                    .groupBy("targ_id").orderBy("targ_id", false);

            List<DbModel> findDbModelAll = dbUtils.findDbModelAll(selector);

            for (DbModel item :findDbModelAll) {

                String targId = item.getString("targ_id");

                // Each inner list holds all rows of one task in ascending targ_id_deputy order.
                List<DownloadInfo> findAll = dbUtils.findAll(Selector.from(DownloadInfo.class).where("targ_id", "=", targId).
                        orderBy("targ_id_deputy", false));

                infoList.add(findAll);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return infoList;

    }


    public SpecClassesBean getClassBean(int class_id) {

        SpecClassesBean value = null;

        try {
            // Returns the first class row with this id, or null.
            value = dbUtils.findFirst(SpecClassesBean.class,WhereBuilder.b("class_id","=",class_id));
        } catch (DbException e) {
            e.printStackTrace();
        }

        return value;
    }


    public void saveClassBean(SpecClassesBean classesBean){

        // Delete then insert on class_id keeps one row per class.
        deleteClass(classesBean.getClass_id());

        addNewClass(classesBean);
    }


    public void deleteClass(int class_id){
        try {
            dbUtils.delete(SpecClassesBean.class, WhereBuilder.b("class_id", "=",
                    class_id));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void addNewClass(SpecClassesBean classesBean) {
        try {
            dbUtils.save(classesBean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    public void saveClassAll(List<SpecClassesBean> data){

        // Each class is replaced on its own, with no transaction around the loop.
        for (SpecClassesBean item :data) {

            saveClassBean(item);
        }

    }

    /**
     * 查询下载列表状态不等于完成的数据
     *
     * @return
     */
    public List<List<DownloadInfo>> getDownloading() {

        List<List<DownloadInfo>> infoList = new ArrayList<>();

        try {

            DbModelSelector selector;

            // Same shape as getGroupDownloading but across all groups; here the statuses are given
            // as string literals.
            selector = Selector.from(DownloadInfo.class).where(WhereBuilder.b("status", "=", "2").or
                    ("status", "=", "1").or("status", "=", "4")).
                    groupBy("targ_id").orderBy("targ_id", false);

            List<DbModel> findDbModelAll = dbUtils.findDbModelAll(selector);

            for (DbModel item :findDbModelAll) {

                String targId = item.getString("targ_id");

                List<DownloadInfo> findAll = dbUtils.findAll(Selector.from(DownloadInfo.class).where("targ_id", "=",
                       targId ).orderBy("targ_id_deputy", false));

                infoList.add(findAll);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return infoList;

    }

    public void deleteDownloadScorm(String targ){
        try {
            // Removes every row of the task, whatever its file or status.
            dbUtils.delete(DownloadInfo.class, WhereBuilder.b("targ_id", "=",targ));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deleteDownloadScormGroup(String group_id){
        try {
            // Removes all tasks of the group in one statement.
            dbUtils.delete(DownloadInfo.class, WhereBuilder.b("group_id", "=",group_id));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过判断下载状态为完成的任务
     * @param targ
     * @return
     */
    public boolean isDownloadFinish(String targ) {
        boolean value = false;
        try {

            List<DownloadInfo> dataList = dbUtils.findAll(DownloadInfo.class, WhereBuilder.b("targ_id", "=",targ));

            // Starts true only if rows exist, so an unknown or empty task counts as unfinished.
            if (dataList != null && dataList.size() > 0) {

                value = true;

                Iterator<DownloadInfo> iterator = dataList.iterator();
                while (iterator.hasNext()) {
                    DownloadInfo info = iterator.next();
                    // The first row that is not COMPLETE ends the loop with false.
                    if (info.getStatus() != DownloadStatus.COMPLETE) {
                        value = false;
                        break;
                    }
                }

            }

        } catch (DbException e) {
            e.printStackTrace();
        }

        return value;
    }


    public void saveOrUpdateDownloadInfo(DownloadInfo info) {
        try {

            // Replaces the row keyed by targ_id and file_path, so each file of a task keeps one
            // row.
            dbUtils.delete(DownloadInfo.class, WhereBuilder.b("targ_id","=",info.targ_id)
                    .and("file_path","=",info.file_path));

            dbUtils.save(info);

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断课程是否存在（通过课程id和user_course_id来判断）
     * @param courseBean
     * @return
     */
    public boolean isCourseCheck(CourseBean courseBean){
        boolean exist = false;
        try {
            // class_id is ignored, so a row in any class counts as existing.
            CourseBean stored = dbUtils.findFirst(CourseBean.class, WhereBuilder.b(
                   "course_id", "=", courseBean.getCourseId()).and
                    ("user_course_id", "=", courseBean.user_course_id));

            if (stored != null) {
                exist = true;
            }

        } catch (DbException e) {
            e.printStackTrace();
        }

        return exist;
    }


    public void saveCollectData(CollectBean bean){
        try {

            // The favourite is keyed by content_id and type; an older row with the same key is
            // replaced.
            deleteCollectData(bean.getContent_id(),bean.getType());
            dbUtils.save(bean);

        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    public void deleteCollectData(String content_id,String type){

        try {

            dbUtils.delete(CollectBean.class, WhereBuilder.b("type","=",type)
                    .and("content_id","=",content_id));

        } catch (DbException e) {
            e.printStackTrace();
        }

    }


    /**
     * 判断是否收藏
     * @param content_id
     * @param type
     * @return
     */
    public boolean isSaveCollect(String content_id,String type){

        try {

            CollectBean collectBean = dbUtils.findFirst(CollectBean.class,WhereBuilder.b("content_id","=",content_id).and
                    ("type","=",type));

            if (collectBean != null)
                return true;

        } catch (DbException e) {
            e.printStackTrace();
        }

        return false;

    }


    public void updateCollect(List<CollectBean> collect){
        try {

            // The server's rows replace the local ones of the same content_id and type, and rows of
            // the same id.
            for (CollectBean bean : collect) {
                deleteCollectData(bean.getContent_id(), bean.getType());
            }
            // After the key-based deletes, saveOrUpdateAll inserts or updates each bean by its id.
            dbUtils.saveOrUpdateAll(collect);

        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    public List<CollectBean> getCollectList(){

        List<CollectBean> collectList = new ArrayList<>();

        try {
            // On a database error the empty list created above is returned.
            collectList = dbUtils.findAll(CollectBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }

        return collectList;

    }


    /**
     * 本地新增点赞数据
     * @param bean
     */
    public void savePraiseData(PraiseBean bean){
        try {

            // Same replace-by-key rule as saveCollectData, on the praise table.
            deletePraiseData(bean.getContent_id(),bean.getType());
            dbUtils.save(bean);

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 本地删除点赞数据
     * @param contentId   id
     * @param type    类型
     */
    public void deletePraiseData(String contentId,String type){

        try {

            // Deletes every like for this content_id and type.
            dbUtils.delete(PraiseBean.class, WhereBuilder.b("type","=",type)
                    .and("content_id","=",contentId));

        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * 判断是否点赞
     * @param contentId   id
     * @param type    类型
     * @return
     */
    public boolean isSavePraise(String contentId,String type){
        try {
            // True as soon as one matching like exists; a database error gives false.
            PraiseBean praiseBean = dbUtils.findFirst(PraiseBean.class,WhereBuilder.b("content_id","=",contentId).and
                    ("type","=",type));
            if (praiseBean != null)
                return true;
        } catch (DbException e) {
            e.printStackTrace();
        }

        return false;

    }




}
