/*
 * Robolectric tests of the per-user database layer DatabaseManage, the study-time sync
 * CourseStudyUtil.sendSyncJson against a PortalServer, and the SCORM manifest parser. Each test
 * starts signed in as user 7 by setting the login bean directly, which gives DatabaseManage a
 * database in that user's folder. DatabaseManage.recycler drops the open instance, so the next
 * getInstance opens the database of whoever is signed in then. The io scheduler is replaced by the
 * trampoline, so a sync has finished when sendSyncJson returns and tests can compare local rows
 * with the server's State right away.
 */
package com.dalvifen.qinghai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalvifen.qinghai.bean.CollectBean;
import com.dalvifen.qinghai.bean.CourseBean;
import com.dalvifen.qinghai.bean.JsonLoginBean;
import com.dalvifen.qinghai.bean.PraiseBean;
import com.dalvifen.qinghai.bean.ScormBean;
import com.dalvifen.qinghai.bean.ScormStudy;
import com.dalvifen.qinghai.db.DatabaseManage;
import com.dalvifen.qinghai.download.DownloadInfo;
import com.dalvifen.qinghai.utils.CourseStudyUtil;
import com.dalvifen.qinghai.utils.GsonUtils;
import com.dalvifen.qinghai.utils.ParseUtil;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;
import portal.State;

/**
 * Study-progress sync (J27) from the per-user database to the server, the database rules it and the other
 * screens rest on (DatabaseManage over the DbUtils stand-in), and the course manifest parser.
 */
@RunWith(RobolectricTestRunner.class)
public class StudySyncTest {
    /**
     * Started in setUp and stopped in tearDown.
     */
    private PortalServer server;

    @Before
    public void setUp() {
        server = PortalServer.start();
        // The sync is expected to send nothing while offline, so each test starts on Wi-Fi.
        RunApp.network(true);
        // The database of a previous test lives in that test's folders.
        DatabaseManage.recycler();
        // The sync test expects the server to take enrolment 5001 for this user and leave 5003
        // out.
        signIn(7);
        // The sync runs on the io scheduler; here it runs on the calling thread, so it has ended when the call returns.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Restores the real schedulers for later tests.
        RxJavaPlugins.reset();
        // Closes this test's database so that the next test opens its own.
        DatabaseManage.recycler();
        // Robolectric keeps statics from test to test, so the signed-in user is cleared here.
        MyApplication.setUserLoginBean(null);
        server.stop();
    }

    /** Signs the user in as the login reply does, without the screens. */
    private static void signIn(int userId) {
        // Dropped first so that getInstance opens the new user's database, not the previous one.
        DatabaseManage.recycler();
        // Only a status and the user id are given, parsed through the app's own Gson as a login
        // reply would be.
        MyApplication.setUserLoginBean(GsonUtils.gson().fromJson(
                "{\"status\":1,\"user\":{\"id\":" + userId + "}}", JsonLoginBean.class));
    }

    private static CourseBean course(int courseId, int userCourseId, int classId) {
        // A course row keyed by course id, enrolment (user_course_id) and class, with course_no
        // "C" plus the id and a duration of 30 that the progress checks treat as minutes.
        CourseBean c = new CourseBean();
        c.setCourseId(courseId);
        c.user_course_id = userCourseId;
        c.class_id = classId;
        c.course_no = "C" + courseId;
        c.duration = 30;
        return c;
    }

    private static ScormStudy study(int courseId, int userCourseId, String scoId, int seconds, String when) {
        // One SCO's study row for an enrolment: seconds serves as both the unsynced session_time
        // and the lesson_location, with one learn time and the given last_learn_time.
        ScormStudy s = new ScormStudy();
        s.course_id = courseId;
        s.user_course_id = userCourseId;
        s.sco_id = scoId;
        s.session_time = seconds;
        s.lesson_location = seconds;
        s.learn_times = 1;
        s.last_learn_time = when;
        return s;
    }

    private State.Enrollment enrollment(int id) {
        // The server's enrolment is read under the state's monitor.
        synchronized (server.state) {
            return server.state.enrollment(id);
        }
    }

    private int serverSeconds(int userCourseId) {
        // Adds up session_time over every SCO the server holds for the enrolment, so a test can
        // compare the total before and after a sync.
        int n = 0;
        for (State.Sco s : enrollment(userCourseId).scos) {
            n += s.session_time;
        }
        return n;
    }

    @Test
    public void syncSendsStudyTimeAndZeroesTheRowsTheServerTook() {
        DatabaseManage db = DatabaseManage.getInstance();
        db.saveCourse(course(101, 5001, 0));
        db.saveScormStudy(study(101, 5001, "sco01", 120, "2024-05-01 10:00:00"));
        db.saveScormStudy(study(101, 5001, "sco02", 60, "2024-05-01 10:05:00"));
        // An enrolment of another user: the server leaves it out of its reply.
        db.saveScormStudy(study(101, 5003, "sco01", 45, "2024-05-01 10:06:00"));
        // Server totals are taken before the sync, so the assertions check only the time it adds.
        int before = serverSeconds(5001);
        int other = serverSeconds(5003);

        CourseStudyUtil.sendSyncJson();

        // 120 + 60 = 180 seconds must reach enrolment 5001.
        assertEquals(before + 180, serverSeconds(5001));
        assertEquals(other, serverSeconds(5003));
        // Rows the server took keep their place but have session_time zeroed, so the same time is
        // not sent again.
        assertEquals(0, db.getScormStudy("sco01", 101, 5001).session_time);
        assertEquals(0, db.getScormStudy("sco02", 101, 5001).session_time);
        // Only the study time is cleared; lesson_location stays 60.
        assertEquals(60, db.getScormStudy("sco02", 101, 5001).lesson_location);
        // The row the server left out keeps its 45 seconds for a later sync.
        assertEquals(45, db.getScormStudy("sco01", 101, 5003).session_time);
        float progress = enrollment(5001).progress;
        assertTrue(progress > 0);
        // The server's progress is copied into the local course row.
        assertEquals(progress, db.getCourse(101, 0, 5001).progress, 1e-4);
        // getCourseProgress gives a percentage with one decimal: for example, a progress of 0.1234
        // gives round(123.4) / 10.0 = 12.3.
        assertEquals(Math.round(progress * 1000) / 10.0, db.getCourseProgress(course(101, 5001, 0)), 0.1);
    }

    /** The screens keep one item's study in memory: time the server took is not sent again, time not sent stays. */
    @Test
    public void studiedTimeIsSentOnceAcrossSyncs() {
        DatabaseManage db = DatabaseManage.getInstance();
        db.saveCourse(course(101, 5001, 0));
        ScormBean sco = new ScormBean();
        sco.identifierref = "sco02";
        // Holds the study time of sco02 in memory across saves, as a screen does while the item
        // plays.
        CourseStudyUtil studying = new CourseStudyUtil(course(101, 5001, 0), sco);
        int before = serverSeconds(5001);
        studying.addStudyTime(4);
        // The 4 saved seconds are sent by the next sync, which zeroes the row.
        studying.saveData();
        CourseStudyUtil.sendSyncJson();
        studying.addStudyTime(3);
        studying.saveData();
        // Only the 3 seconds added after that sync are in the row; the 4 already sent are not
        // written back.
        assertEquals(3, db.getScormStudy("sco02", 101, 5001).session_time);
        CourseStudyUtil.sendSyncJson();
        // 4 + 3 = 7 seconds on the server, with nothing counted twice.
        assertEquals(before + 7, serverSeconds(5001));

        RunApp.offline();
        studying.addStudyTime(2);
        studying.saveData();
        // Offline, the sync sends nothing and the row keeps its 2 seconds.
        CourseStudyUtil.sendSyncJson();
        studying.addStudyTime(1);
        studying.saveData();
        // 2 + 1 = 3 seconds wait in the row for a later sync.
        assertEquals(3, db.getScormStudy("sco02", 101, 5001).session_time);
    }

    @Test
    public void rowsWithoutStudyTimeAreNotSent() {
        ScormStudy seen = study(101, 5001, "sco03", 0, "2024-05-01 10:00:00");
        // The row has a place but no new time, as after a visit without study.
        seen.lesson_location = 77;
        DatabaseManage.getInstance().saveScormStudy(seen);
        // Counted before the sync to show that it adds no log entry.
        int logs = server.state.study_log.size();

        CourseStudyUtil.sendSyncJson();

        for (State.Sco s : enrollment(5001).scos) {
            assertFalse("sco03 was sent", s.sco_id.equals("sco03"));
        }
        assertEquals(logs, server.state.study_log.size());
    }

    @Test
    public void noDatabaseWithoutSignedInUserAndOneDatabasePerUser() {
        DatabaseManage.getInstance().saveCollectData(new CollectBean("1", "c1", "seven's"));
        // Saving anything creates the DB_NAME file in the signed-in user's folder.
        assertTrue(new File(MyApplication.getUserDir(), DatabaseManage.DB_NAME).isFile());

        MyApplication.setUserLoginBean(null);
        DatabaseManage.recycler();
        // With no user signed in and the instance dropped, getInstance returns null instead of
        // opening a database.
        assertNull(DatabaseManage.getInstance());

        signIn(8);
        // User 8 gets a separate database without user 7's collect, and signing back in as 7 finds
        // it again.
        assertFalse(DatabaseManage.getInstance().isSaveCollect("c1", "1"));
        signIn(7);
        assertTrue(DatabaseManage.getInstance().isSaveCollect("c1", "1"));
    }

    @Test
    public void coursesAreKeptOncePerCourseAndEnrolment() {
        DatabaseManage db = DatabaseManage.getInstance();
        CourseBean own = course(101, 5001, 0);
        db.saveCourse(own);
        own.course_name = "again";
        // Saving the same course and enrolment again updates the row: the name becomes "again" and
        // no second row is added.
        db.saveCourse(own);
        // The same course under another enrolment and class is a second row, so course 101 has
        // two.
        db.saveCourse(course(101, 6001, 3));
        db.saveCourse(course(104, 5002, 0));

        assertEquals(2, db.getCourseList(101).size());
        assertEquals("again", db.getCourse(101, 0, 5001).course_name);
        assertEquals(6001, db.getCourse(101, 3).user_course_id);
        assertEquals(5002, db.getCourseNo("C104").user_course_id);
        assertTrue(db.isCourseCheck(own));
        // Of the three courses asked about, 101 in class 3 and 104 in class 0 are stored and 105
        // is not, so two match.
        assertEquals(2, db.getMatchCourseAll(Arrays.asList(course(101, 0, 3), course(104, 0, 0), course(105, 0, 0))).size());

        // With true, the class row (class 3) goes and the course in class 0 stays.
        db.deleteAllCourseOrClass(true);
        assertNull(db.getCourse(101, 3));
        assertNotNull(db.getCourse(101, 0));
        // deleteCourse removes one course-enrolment pair and leaves course 104.
        db.deleteCourse(101, 5001);
        assertFalse(db.isCourseCheck(own));
        assertNotNull(db.getCourseNo("C104"));

        // The same enrolment under two classes: saving it in one keeps the other's row.
        db.saveCourse(course(101, 6001, 3));
        db.saveCourse(course(101, 6001, 4));
        assertNotNull(db.getCourse(101, 3, 6001));
    }

    @Test
    public void studyRowsMakeTheProgressAndTheLastStudiedCourse() {
        DatabaseManage db = DatabaseManage.getInstance();
        CourseBean c = course(101, 5001, 0);
        c.progress = 0.2f;
        db.saveCourse(c);
        db.saveCourse(course(104, 5002, 0));
        db.saveScormStudy(study(101, 5001, "sco01", 100, "2024-05-01 10:00:00"));
        // The same SCO and enrolment saved again replaces the row, so sco01 holds 300 seconds, not
        // 400; the progress below shows it: 20 + 300 / 1800 × 100 = 36.67, rounded to 36.7.
        db.saveScormStudy(study(101, 5001, "sco01", 300, "2024-05-01 10:00:00"));
        db.saveScormStudy(study(101, 5001, "sco02", 0, "2024-05-03 09:00:00"));
        db.saveScormStudy(study(104, 5002, "sco01", 60, "2024-05-02 08:00:00"));

        assertEquals(2, db.getCourseToScorm(101, 5001).size());
        assertEquals(2, db.getCourseAllScorm().size());
        // 20 % stored + 300 s of 30 min
        assertEquals(36.7, db.getCourseProgress(c), 1e-9);
        // The last studied SCO is the row with the latest last_learn_time, even though it has no
        // time on it.
        assertEquals("sco02", db.getLastStudyScorm(101, 5001).sco_id);
        assertEquals(101, db.getLastStudyCourse().getCourseId());
        assertEquals("2024-05-03 09:00:00", db.getLastStudyCourse().last_study_time);

        // Clears the course's unsynced time, leaving only the stored 20 %.
        db.initScormStudyTime(101, 5001);
        assertEquals(20.0, db.getCourseProgress(c), 1e-9);
        // A progress of 1.0 marks the course finished (status 1) and gives 100 %.
        db.updateCourseProgress(101, 5001, 1.0);
        assertEquals(1, db.getCourse(101, 0, 5001).status);
        assertEquals(100.0, db.getCourseProgress(c), 1e-9);

        // Rows from the server (course detail) update place and state and keep the unsynced local time.
        ScormStudy fromServer = study(0, 0, "sco01", 999, "2024-06-01 12:00:00");
        fromServer.lesson_location = 42;
        ScormStudy newOne = study(0, 0, "sco03", 999, "2024-06-01 12:00:00");
        // The local row holds 30 unsynced seconds before the server rows come in.
        db.saveScormStudy(study(101, 5001, "sco01", 30, "2024-05-01 10:00:00"));
        // The server rows carry course and enrolment 0; the call files them under 101 and 5001.
        db.saveCourseScormStudy(101, 5001, new ArrayList<>(Arrays.asList(fromServer, newOne)));
        assertEquals(30, db.getScormStudy("sco01", 101, 5001).session_time);
        assertEquals(42, db.getScormStudy("sco01", 101, 5001).lesson_location);
        // A new row from the server starts with no local time, not the server's 999.
        assertEquals(0, db.getScormStudy("sco03", 101, 5001).session_time);
        db.deleteCourseScormStudy(101, 5001);
        assertEquals(0, db.getCourseToScorm(101, 5001).size());

        // A course without a duration keeps its stored progress.
        CourseBean noLength = course(105, 5005, 0);
        noLength.duration = 0;
        noLength.progress = 0.5f;
        db.saveCourse(noLength);
        db.saveScormStudy(study(105, 5005, "sco01", 0, "2024-05-01 10:00:00"));
        // With duration 0, only the stored 0.5 counts, giving 50 %.
        assertEquals(50.0, db.getCourseProgress(noLength), 1e-9);
    }

    private static DownloadInfo file(String course, String sco, int index, int status) {
        // targ_id names a task as course_sco, targ_id_deputy names one file of it by index, and
        // group_id is the course.
        DownloadInfo d = new DownloadInfo();
        d.targ_id = course + "_" + sco;
        d.targ_id_deputy = d.targ_id + "_" + index;
        d.group_id = course;
        d.file_path = "/d/" + course + "/" + sco + "/" + index;
        d.status = status;
        return d;
    }

    @Test
    public void downloadRowsMakeTasksThatFinishWhenAllTheirFilesDo() {
        DatabaseManage db = DatabaseManage.getInstance();
        db.saveOrUpdateDownloadInfo(file("C103", "sco01", 2, 2));
        db.saveOrUpdateDownloadInfo(file("C103", "sco01", 1, 1));
        // Rows are keyed by targ_id_deputy: the second save of C103_sco01_1 replaces status 1 with
        // 5, leaving the task two files.
        db.saveOrUpdateDownloadInfo(file("C103", "sco01", 1, 5));
        db.saveOrUpdateDownloadInfo(file("C103", "sco02", 1, 5));
        db.saveOrUpdateDownloadInfo(file("C101", "sco01", 1, 4));

        List<DownloadInfo> task = db.getDownloadInfo("C103_sco01");
        assertEquals(2, task.size());
        // File _1 comes first although it was saved after _2.
        assertEquals("C103_sco01_1", task.get(0).targ_id_deputy);
        assertEquals(5, task.get(0).status);
        // The task is not finished while one of its files is still at status 2, and C103_sco02,
        // whose only file is at 5, is.
        assertFalse(db.isDownloadFinish("C103_sco01"));
        assertTrue(db.isDownloadFinish("C103_sco02"));
        assertEquals(2, db.getDownloading().size());
        assertEquals(1, db.getGroupDownloading("C103").size());
        assertEquals(1, db.getGroupIdToDownloadFinishCount("C103"));
        // Finished tasks come grouped by group_id; only C103 has one.
        LinkedHashMap<String, ArrayList<DownloadInfo>> done = db.getDownloadFinish(true);
        assertEquals(Arrays.asList("C103"), new ArrayList<>(done.keySet()));
        assertEquals("C103_sco02", done.get("C103").get(0).targ_id);

        db.setDownloadStatus("C103_sco01", 3);
        // setDownloadStatus leaves the file already at 5 and sets the other to 3, after which one
        // fewer task counts as downloading.
        assertEquals(5, db.getDownloadInfo("C103_sco01").get(0).status);
        assertEquals(3, db.getDownloadInfo("C103_sco01").get(1).status);
        assertEquals(1, db.getDownloading().size());

        db.deleteDownloadScorm("C103_sco01");
        assertEquals(0, db.getDownloadInfo("C103_sco01").size());
        db.deleteDownloadScormGroup("C103");
        // Deleting group C103 removes its finished task too, while C101's rows stay.
        assertFalse(db.isDownloadFinish("C103_sco02"));
        assertEquals(1, db.getDownloadInfo("C101_sco01").size());
    }

    @Test
    public void collectsAndPraisesAreKeptOncePerContentAndType() {
        DatabaseManage db = DatabaseManage.getInstance();
        db.saveCollectData(new CollectBean("1", "11", "a"));
        // A second collect of the same content and type replaces the first, so there are two rows,
        // not three.
        db.saveCollectData(new CollectBean("1", "11", "a again"));
        db.saveCollectData(new CollectBean("2", "11", "b"));
        assertEquals(2, db.getCollectList().size());
        assertTrue(db.isSaveCollect("11", "2"));
        db.deleteCollectData("11", "1");
        assertFalse(db.isSaveCollect("11", "1"));
        assertTrue(db.isSaveCollect("11", "2"));

        // The server's list replaces rows of the same id.
        CollectBean first = new CollectBean("3", "31", "c");
        first.id = 901;
        db.updateCollect(Arrays.asList(first));
        CollectBean renamed = new CollectBean("3", "31", "c renamed");
        renamed.id = 901;
        // The server's list replaces rows with the same id 901, so the count stays at two.
        db.updateCollect(Arrays.asList(renamed));
        assertEquals(2, db.getCollectList().size());
        assertTrue(db.isSaveCollect("31", "3"));

        db.savePraiseData(new PraiseBean("1", "11", "a"));
        // A repeated praise is not added twice.
        db.savePraiseData(new PraiseBean("1", "11", "a"));
        assertTrue(db.isSavePraise("11", "1"));
        assertFalse(db.isSavePraise("11", "2"));
        db.deletePraiseData("11", "1");
        assertFalse(db.isSavePraise("11", "1"));
    }

    @Test
    public void manifestGivesTheDefaultOrganizationAsATree() throws Exception {
        // The manifest is written to the cache directory and parsed from that path.
        File xml = new File(MyApplication.getContext().getCacheDir(), "imsmanifest.xml");
        Files.write(xml.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<manifest identifier=\"M\" xmlns=\"http://www.imsglobal.org/xsd/imscp_v1p1\""
                + " xmlns:adlcp=\"http://www.adlnet.org/xsd/adlcp_v1p3\">\n"
                + " <organizations default=\"ORG2\">\n"
                + "  <organization identifier=\"ORG1\"><title>Other</title>"
                + "<item identifier=\"X\" identifierref=\"R1\"><title>x</title></item></organization>\n"
                + "  <organization identifier=\"ORG2\"><title> 课程 </title>\n"
                + "   <item identifier=\"I1\"><title>第一章</title>\n"
                + "    <item identifier=\"I11\" identifierref=\"R1\"><title>第一节</title></item>\n"
                + "    <item identifier=\"I12\" identifierref=\"R2\"><title>第二节</title></item>\n"
                + "   </item>\n"
                + "   <item identifier=\"I2\" identifierref=\"R2\"><title>第二章</title></item>\n"
                + "  </organization>\n"
                + " </organizations>\n"
                + " <resources>\n"
                + "  <resource identifier=\"R1\" adlcp:scormType=\"sco\" href=\"sco01/1.mp4\"/>\n"
                + "  <resource identifier=\"R2\" adlcp:scormType=\"sco\" href=\"sco02/1.mp4\"/>\n"
                + " </resources>\n"
                + "</manifest>\n").getBytes(StandardCharsets.UTF_8));

        // The root is the organization named by default (ORG2, not the first one), with its items
        // as children.
        ScormBean root = new ParseUtil().parseCourseManifestList(xml.getAbsolutePath());

        assertEquals("ORG2", root.identifier);
        // The title comes back trimmed.
        assertEquals("课程", root.title);
        assertEquals(2, root.childList.size());
        ScormBean chapter = root.childList.get(0);
        assertEquals("第一章", chapter.title);
        assertEquals(2, chapter.childList.size());
        assertEquals("R2", chapter.childList.get(1).identifierref);
        assertEquals("sco02/1.mp4", chapter.childList.get(1).href);
        // Each leaf item gets its resource's href by matching identifierref against the resource
        // identifiers.
        assertEquals("sco01/1.mp4", chapter.childList.get(0).href);
        assertEquals("第二章", root.childList.get(1).title);
        // A leaf has an empty childList, not null.
        assertEquals(0, root.childList.get(1).childList.size());
    }
}
