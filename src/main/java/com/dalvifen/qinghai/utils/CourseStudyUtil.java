/*
 * Tracks one learner's progress on one SCORM item and syncs all stored progress to the server. The
 * constructor loads the stored record for the item's identifierref, course id and user_course_id,
 * creating and saving one if absent, then counts a new learning session. The setters change only
 * the in-memory record until saveData writes it. sendSyncJson runs startSync on an RxJava io
 * thread behind the static isSync flag. startSync groups every stored record by user_course_id and
 * posts them encrypted with a server-time digest. On a successful reply it resets stored study
 * time and updates course progress.
 */
package com.dalvifen.qinghai.utils;

import com.dalvifen.qinghai.MyApplication;
import com.dalvifen.qinghai.RequestParamsFactory;
import com.dalvifen.qinghai.bean.CourseBean;
import com.dalvifen.qinghai.bean.JsonCourseSyncBean;
import com.dalvifen.qinghai.bean.ScormBean;
import com.dalvifen.qinghai.bean.ScormStudy;
import com.dalvifen.qinghai.bean.ScormSync;
import com.dalvifen.qinghai.component.IEventBus;
import com.dalvifen.qinghai.db.DatabaseManage;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 课程学习辅助工具
 */

public class CourseStudyUtil {
    private final CourseBean courseBean;
    private final ScormBean scormBean;
    private ScormStudy scormStudy;
    /**
     * The session_time value at the last load or save; saveData uses it to work out how much was
     * added since.
     */
    private int savedSessionTime;//上次读写数据库时的学习时长
    /**
     * Static, so it is shared by every instance and by the background sync task.
     */
    private static boolean isSync;//正在同步中

    public CourseStudyUtil(CourseBean courseBean, ScormBean scormBean) {
        this.courseBean = courseBean;
        this.scormBean = scormBean;

        // The same three keys are used by saveData to re-read the stored record.
        scormStudy = DatabaseManage.getInstance().getScormStudy(getScormId(), courseBean.getCourseId(), courseBean.user_course_id);
        if (scormStudy == null) {
            scormStudy = createInitScormStudy();
            saveData();
        }
        savedSessionTime = scormStudy.session_time;
        // Incremented after savedSessionTime is captured and only in memory; it is persisted on
        // the next saveData.
        scormStudy.learn_times++;

    }

    ScormStudy createInitScormStudy() {
        ScormStudy scormStudy = new ScormStudy();
        scormStudy.sco_id = getScormId();
        scormStudy.course_id = courseBean.getCourseId();
        scormStudy.user_course_id = courseBean.user_course_id;
        return scormStudy;
    }

    public String getScormId() {
        return scormBean.identifierref;
    }


    public void addStudyTime(int timer) {
        // Also stamps last_learn_time with the current local time in yyyy-MM-dd HH:mm:ss form.
        scormStudy.session_time += timer;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        scormStudy.last_learn_time = simpleDateFormat.format(new Date());
    }

    public void setStudyPlayLocation(int playLocation) {
        // Stored in thousandths: a position of 12345 is saved as 12, and getStudyPlayLocation
        // returns 12000, so the remainder is lost.
        scormStudy.lesson_location = playLocation / 1000;

    }

    public void setStudyPlayDuration(int playDuration) {

    }

    public int getStudyPlayLocation() {
        return scormStudy.lesson_location * 1000;
    }

    public void studyFinish() {
        scormStudy.scorm_status = 1;
    }

    public void saveData() {
        // 同步会把数据库中的学习时长清零：只把上次保存后新学的时长加到数据库中的时长上
        ScormStudy saved = DatabaseManage.getInstance().getScormStudy(getScormId(), courseBean.getCourseId(), courseBean.user_course_id);
        if (saved != null) {
            // Example: loaded with 100, so savedSessionTime is 100, and 30 more is added to make
            // 130. If a sync meanwhile reset the database to 0, the difference is 0 - 100, so 30
            // is stored. Without a reset the difference is 0 and 130 is stored.
            scormStudy.session_time += saved.session_time - savedSessionTime;
        }
        // Rebased so the next save counts only time added after this one.
        savedSessionTime = scormStudy.session_time;
        DatabaseManage.getInstance().saveScormStudy(scormStudy);
    }


    public static void sendSyncJson() {
        // Emits nothing and is subscribed without an observer. Errors from startSync are caught
        // inside the lock.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> observableEmitter) throws Exception {
                // The unlocked read lets a call that sees a sync running return at once; the
                // re-check inside the lock stops a waiting call from starting a second sync while
                // one is running.
                if(!isSync){
                    synchronized (CourseStudyUtil.class){
                        try {
                            if(!isSync){
                                isSync = true;
                                startSync();
                            }
                        }catch (Throwable t){
                            t.printStackTrace();
                            LogUtils.e("同步失败！"+t.getMessage());
                        }finally {
                            // Reset in finally so a failed sync does not block later ones.
                            isSync = false;
                        }
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();


    }

    private static void startSync() throws Throwable{
        if(NetXutils.isNetworkAvailable()){
            List<ScormStudy> allCourseScorm = DatabaseManage.getInstance().getCourseAllScorm();
            // A null or empty table sends nothing.
            if(allCourseScorm!=null&&allCourseScorm.size()>0){
                LogUtils.e(allCourseScorm.size());
                ArrayList<HashMap<String, Object>> course = new ArrayList<HashMap<String, Object>>();
                HashMap<String,HashMap<String, Object>> courseMap = new HashMap<>();
                String course_id;
                String user_course_id;
                for(ScormStudy scorm:allCourseScorm){
                    course_id = String.valueOf(scorm.course_id);
                    user_course_id = String.valueOf(scorm.user_course_id);

                    // Records are grouped by user_course_id. Each group map is appended to course
                    // once, in order of first appearance, and its course_id comes from the first
                    // record in the group.
                    HashMap<String, Object> course_obj = courseMap.get(user_course_id);
                    if(course_obj == null){
                        course_obj = new HashMap<>();
                        courseMap.put(user_course_id,course_obj);
                        course.add(course_obj);
                    }
                    // The list is typed ScormSync and receives the ScormStudy records themselves.
                    ArrayList<ScormSync> course_scorms = (ArrayList<ScormSync> ) course_obj.get("scorm_data");
                    if(course_scorms == null){
                        course_scorms = new ArrayList<>();
                        course_obj.put("scorm_data",course_scorms);
                        course_obj.put("course_id",course_id);
                        course_obj.put("user_course_id",scorm.user_course_id);
                    }
                    course_scorms.add(scorm);
                }


                HashMap<String, Object> rootMap = new HashMap<>();
                HashMap<String, Object> study_sync = new HashMap<>();
                rootMap.put("status", 1);
                rootMap.put("study_sync", study_sync);



                RequestParams requestParams = RequestParamsFactory.baseRequestParams();
                //获取时间
                requestParams.setUri("http://www.course-portal.example/tm/device/datetime.do");
                // The server's datetime is fetched synchronously first. It is sent back with a
                // digest made by hashing it with a fixed suffix.
                String result = NetXutils.instance().getHttp().requestSync(HttpMethod.GET, requestParams, String.class);

                study_sync.put("user_id", MyApplication.getLoginUserId());
                study_sync.put("datetime", result);
                study_sync.put("digest", DesUtil.MD5.toMd5(result + "CloudStudy"));
                study_sync.put("course", course);
                String json = GsonUtils.gson().toJson(rootMap);
                String encrypted = DesUtil.encrypt(json);

                // The same params object is reused, so the base parameters plus data are posted.
                requestParams.setMethod(HttpMethod.POST);
                requestParams.setUri("http://www.course-portal.example/tm/device/study_sync.do");
                requestParams.addParameter("data", encrypted);
                result = NetXutils.instance().getHttp().requestSync(HttpMethod.POST, requestParams, String.class);
                LogUtils.e(result);
                String decrypted = DesUtil.decrypt(result);
                LogUtils.e("学习同步Json", json, "加密", encrypted, "返回结果：", result,
                        "解密结果：", DesUtil.decrypt(result));
                JsonCourseSyncBean jsonCourseSyncBean = GsonUtils.gson().fromJson(decrypted, JsonCourseSyncBean.class);
                // Only status 1 with a course list changes local data. Each returned course has
                // its stored study time reset and its progress updated, which is the reset
                // saveData accounts for. One list-update event follows.
                if(jsonCourseSyncBean.status == 1){
                    if(jsonCourseSyncBean.course != null){
                        for(int i=0;i<jsonCourseSyncBean.course.size();i++){
                            JsonCourseSyncBean.Data data = jsonCourseSyncBean.course.get(i);
                            DatabaseManage.getInstance().initScormStudyTime(data.course_id,data.user_course_id);
                            DatabaseManage.getInstance().updateCourseProgress(data.course_id,data.user_course_id,data.progress);
                        }
                        Evs.bus.post(new IEventBus.EvsCourseListUpdate());
                    }

                }


            }
        }
    }

}
