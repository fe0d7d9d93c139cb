package com.dalvifen.qinghai;

import static com.dalvifen.qinghai.StudyTest.close;
import static com.dalvifen.qinghai.StudyTest.openCourse;
import static com.dalvifen.qinghai.StudyTest.row;
import static com.dalvifen.qinghai.StudyTest.tap;
import static com.dalvifen.qinghai.RunApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvifen.qinghai.bean.CourseBean;
import com.dalvifen.qinghai.db.DatabaseManage;
import com.dalvifen.qinghai.download.DownloadInfo;
import com.dalvifen.qinghai.ui.CourseListActivity;
import com.dalvifen.qinghai.ui.CoursePlayerActivity;
import com.dalvifen.qinghai.ui.CoursePlayerPdfActivity;
import com.dalvifen.qinghai.ui.DialogActivity;
import com.dalvifen.qinghai.ui.DownloadManageActivity;
import com.dalvifen.qinghai.ui.SpecialClassActivity;
import com.dalvifen.qinghai.utils.SharedPreUtil;
import com.dalvifen.qinghai.view.MkPlayerView;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import portal.PortalServer;

/** Downloads for offline study (issue 7): J31 download items, J32 manage downloads and play offline, J33 mobile data. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// A phone's height, so that the directory lays out a row for each of a course's items, as the header follows their events.
@Config(qualifiers = "h720dp", instrumentedPackages = "rx.internal.util", shadows = StudyTest.ShadowRxPlatform.class)
public class DownloadTest {
    static final String T1 = "第一讲 新时代的历史方位";
    static final String T3 = "第三讲 全面从严治党";
    static final String C102_2 = "第二章 党的组织制度";
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalServer.start();
        // The host's storage: 50000 free blocks of 4 KB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
    }

    @After
    public void tearDown() {
        // Pausing keeps a running download from writing on after the test; the binder is null when
        // the download service was never bound.
        if (MyApplication.getDownloadServiceBinder() != null) {
            MyApplication.getDownloadServiceBinder().pauseAll();
        }
        StudyTest.closeAll();
        server.stop();
    }

    /** The download_info rows of an item ("<course_no>_<sco>"). */
    static List<DownloadInfo> rows(String targ) {
        return DatabaseManage.getInstance().getDownloadInfo(targ);
    }

    static int status(String targ) {
        List<DownloadInfo> rows = rows(targ);
        // The last row counts, and -1 stands for an item with no row. The tests pair 2 with "下载中",
        // 3 with "暂停中" and 5 with "删除".
        return rows.isEmpty() ? -1 : rows.get(rows.size() - 1).status;
    }

    /** The states of C101's three items, in order from the lowest. */
    static String statuses() {
        // Sorting drops the item order, so "244" means one item at 2 and two at 4, whichever they
        // are.
        int[] s = {status("C101_sco01"), status("C101_sco02"), status("C101_sco03")};
        java.util.Arrays.sort(s);
        return "" + s[0] + s[1] + s[2];
    }

    static String shown(View row) {
        return ((TextView) row.findViewById(R.id.tv_download_status)).getText().toString();
    }

    static void tapDownload(Activity a, String title) {
        row(a, title).findViewById(R.id.rl_download_status).performClick();
    }

    /** Starts the item's download and pauses it while the server holds its answer. */
    void downloadAndPause(Activity a, String title, String targ) throws InterruptedException {
        // While the lock is held the server holds its answer, so the item cannot finish before the
        // second tap pauses it.
        synchronized (server.state) {
            tapDownload(a, title);
            until(a, 10000, s -> shown(row(s, title)).equals("下载中") && status(targ) == 2);
            tapDownload(a, title);
            until(a, 10000, s -> shown(row(s, title)).equals("暂停中") && status(targ) == 3);
        }
    }

    /** How many rows of the screen's list show the item title. */
    static int rowsShowing(Activity a, String title) {
        ViewGroup list = (ViewGroup) a.findViewById(R.id.ex_list);
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Counts matching rows, so a title shown twice after a refresh is caught.
            n += RunApp.find(list.getChildAt(i), R.id.tv_directory_name, title) != null ? 1 : 0;
        }
        return n;
    }

    /** Taps the custom dialog's button with the text. */
    static void answer(String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView positive = (TextView) dialog.findViewById(R.id.custom_dialog_positive);
        TextView negative = (TextView) dialog.findViewById(R.id.custom_dialog_negative);
        (positive.getText().toString().equals(button) ? positive : negative).performClick();
        assertFalse(dialog.isShowing());
    }

    static File file(String path) {
        return new File(MyApplication.getUserDir(), path);
    }

    // ------------------------------------------------------------------ J31

    /**
     * J31: an item downloads into the user's course folder with its state shown and tracked; it pauses and resumes,
     * the header tells the sizes, and a finished item is deleted only after the confirm.
     */
    @Test
    public void itemDownloadsPausesResumesAndIsDeletedAfterConfirm() throws Exception {
        Activity detail = openCourse("zhangsan", "123456", "C101");
        downloadAndPause(detail, T1, "C101_sco01");
        tapDownload(detail, T1);
        // Status 5 and the "删除" label both mark a finished item.
        until(detail, 15000, a -> status("C101_sco01") == 5 && shown(row(a, T1)).equals("删除"));
        File mp4 = file("download/C101/C101_sco01/1.mp4");
        // The stored path is the file under the user's course folder, by
        // "<course_no>/<course_no>_<sco>".
        assertEquals(rows("C101_sco01").get(0).file_path, mp4.getPath());
        assertEquals(100, rows("C101_sco01").get(0).progress);
        assertTrue(mp4.length() > 1000);
        // The available space is the 195.3 MB from the blocks registered in setUp.
        until(detail, 5000, a -> ((TextView) a.findViewById(R.id.tv_show_download_size)).getText().toString()
                .equals("本课程已下载2.6KB,可用空间195.3MB"));

        tapDownload(detail, T1);
        // Cancelling the confirm keeps the file and the finished state.
        answer("取消");
        assertTrue(mp4.exists());
        assertEquals(5, status("C101_sco01"));
        RunApp.follow(detail, 300);
        tapDownload(detail, T1);
        answer("确定");
        // After the delete the row shows no state, the item's folder is gone and its rows are
        // removed.
        until(detail, 5000, a -> shown(row(a, T1)).isEmpty());
        assertFalse(mp4.getParentFile().exists());
        assertTrue(rows("C101_sco01").isEmpty());
    }

    /**
     * J31 rules: "download all" runs one item at a time and queues the others as waiting, "pause all" pauses every
     * one, and once all are downloaded the button goes.
     */
    @Test
    public void downloadAllRunsOneAtATimeAndPausesAll() throws Exception {
        Activity detail = openCourse("zhangsan", "123456", "C101");
        TextView all = (TextView) detail.findViewById(R.id.tv_download_all);
        assertEquals("全部下载", all.getText().toString());
        synchronized (server.state) {
            all.performClick();
            // One item at 2 and two at 4: download all starts a single item and queues the rest.
            until(detail, 10000, a -> statuses().equals("244") && all.getText().toString().equals("全部暂停"));
            RunApp.follow(detail, 1000); // the button takes one tap a second
            all.performClick();
            until(detail, 10000, a -> statuses().equals("333") && all.getText().toString().equals("全部下载"));
        }
        RunApp.follow(detail, 1000);
        all.performClick();
        // Once all three are at 5 the download-all button is GONE.
        until(detail, 20000, a -> statuses().equals("555") && all.getVisibility() == View.GONE);
        for (String sco : new String[]{"sco01", "sco02", "sco03"}) {
            assertTrue(file("download/C101/C101_" + sco + "/1.mp4").exists());
        }
    }

    /** J31 rules: downloads cancelled all at once stay stopped when another item is downloaded. */
    @Test
    public void cancelledDownloadIsNotRestartedByTheNextOne() throws Exception {
        Activity detail = openCourse("zhangsan", "123456", "C101");
        synchronized (server.state) {
            tapDownload(detail, T1);
            until(detail, 10000, a -> status("C101_sco01") == 2);
            // Cancelled while the server holds its answer, so sco01 is still at 2 when the cancel
            // comes.
            MyApplication.getDownloadServiceBinder().cancelAll();
        }
        tapDownload(detail, T3);
        until(detail, 15000, a -> status("C101_sco03") == 5);
        // The stored state stays 2, and downloading sco03 does not start sco01 again.
        assertEquals(2, status("C101_sco01"));
    }

    // ------------------------------------------------------------------ J32

    /** Goes back from the detail page to Home and opens the download manager from the learning centre. */
    static Activity manager(Activity detail, Activity home) throws InterruptedException {
        // null means Home is already on top and no detail page has to be closed.
        if (detail != null) {
            detail.onBackPressed();
            close(detail);
        }
        tap(home.findViewById(R.id.tv_download_manager));
        return until(home, 3000, a -> a instanceof DownloadManageActivity);
    }

    /**
     * J32: a downloaded item is listed under its course in the downloaded tab, plays offline from its file, and is
     * deleted with edit, select all and the confirm.
     */
    @Test
    public void downloadedItemPlaysOfflineAndIsDeletedFromTheManager() throws Exception {
        Activity home = RunApp.home("zhangsan", "123456");
        Activity detail = openCourse(home, "C101");
        tapDownload(detail, T1);
        until(detail, 15000, a -> status("C101_sco01") == 5);
        Activity manage = manager(detail, home);
        assertTrue(row(manage, null) == null);
        manage.findViewById(R.id.rb_downloaded).performClick();
        until(manage, 3000, a -> row(a, T1) != null);

        RunApp.offline();
        String mp4 = file("download/C101/C101_sco01/1.mp4").getPath();
        StudyTest.media(mp4, 600000);
        row(manage, T1).performClick();
        Activity player = until(manage, 5000, a -> a instanceof CoursePlayerActivity && StudyTest.player(a).isPlayer());
        assertEquals(mp4, StudyTest.player(player).getPlayPath());
        // Playing offline still records study time for the item.
        until(player, 5000, a -> StudyTest.study("C101", "sco01").session_time > 0);
        player.onBackPressed();
        close(player);

        manage.findViewById(R.id.rl_right).performClick();
        manage.findViewById(R.id.tv_all_check).performClick();
        assertEquals("取消全选", ((TextView) manage.findViewById(R.id.tv_all_check)).getText().toString());
        manage.findViewById(R.id.tv_delete).performClick();
        answer("确定");
        until(manage, 3000, a -> row(a, null) == null);
        assertFalse(new File(mp4).exists());
        assertTrue(rows("C101_sco01").isEmpty());
    }

    /**
     * J32: an item that finishes while the manager shows the downloading tab leaves it for the downloaded tab; the
     * other course's paused item stays as it was, shown once.
     */
    @Test
    public void itemFinishedInTheManagerMovesToDownloadedAndOtherRowsStay() throws Exception {
        Activity home = RunApp.home("lisi", "123456");
        Activity detail = openCourse(home, "C101");
        downloadAndPause(detail, T3, "C101_sco03");
        detail.onBackPressed();
        close(detail);
        detail = openCourse(home, "C102");
        downloadAndPause(detail, C102_2, "C102_sco02");
        Activity manage = manager(detail, home);
        until(manage, 3000, a -> row(a, T3) != null && shown(row(a, C102_2)).equals("暂停中"));

        tapDownload(manage, T3);
        until(manage, 15000, a -> status("C101_sco03") == 5 && row(a, T3) == null);
        // After the list refreshes, the other course's paused item must show once, not twice.
        assertEquals(1, rowsShowing(manage, C102_2));
        assertEquals("暂停中", shown(row(manage, C102_2)));
        tap(manage.findViewById(R.id.rb_downloaded));
        until(manage, 3000, a -> rowsShowing(a, T3) == 1 && row(a, C102_2) == null);
    }

    /**
     * J32: an item of a course joined twice (on its own and in a special class) asks which enrolment to study and
     * opens offline in its screen (here the three-screen one) under the chosen enrolment.
     */
    @Test
    public void courseJoinedTwiceAsksWhichEnrolmentAndOpensOffline() throws Exception {
        Activity home = RunApp.home("lisi", "123456");
        Activity detail = openCourse(home, "C103");
        tapDownload(detail, "第一节 三江源保护");
        until(detail, 15000, a -> status("C103_sco01") == 5);
        assertTrue(file("download/C103/C103_sco01/data.zip").exists());
        detail.onBackPressed();
        close(detail);
        // The special class's course list keeps its courses on the device.
        tap(home.findViewById(R.id.tv_special_class));
        Activity classes = until(home, 5000, a -> a instanceof SpecialClassActivity
                && StudyTest.item(a.getWindow().getDecorView(), 0, "乡村振兴专题研修班") != null);
        tap(StudyTest.item(classes.getWindow().getDecorView(), 0, "乡村振兴专题研修班"));
        Activity list = until(classes, 5000, a -> a instanceof CourseListActivity
                && RunApp.find(a.getWindow().getDecorView(), 0, "生态文明建设的青海实践") != null);
        close(list, classes);

        Activity manage = manager(null, home);
        tap(manage.findViewById(R.id.rb_downloaded));
        manage = until(manage, 3000, a -> row(a, "第一节 三江源保护") != null);
        RunApp.offline();
        String mp3 = file("download/C103/C103_sco01/1.mp3").getPath();
        StudyTest.media(mp3, 12000);
        tap(row(manage, "第一节 三江源保护"));
        RunApp.follow(manage, 300);
        View choice = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(RunApp.find(choice, R.id.tv_name, "自选课程") != null);
        tap(StudyTest.item(choice, R.id.tv_name, "乡村振兴专题研修班"));
        Activity screen = until(manage, 10000, a -> a instanceof CoursePlayerPdfActivity && StudyTest.player(a).isPlayer());
        // The player screen gets the course with the class of the enrolment chosen in the dialog.
        assertEquals(4, ((CourseBean) screen.getIntent().getSerializableExtra("course")).class_id);
        assertEquals(mp3, StudyTest.player(screen).getPlayPath());
    }

    // ------------------------------------------------------------------ J33

    /**
     * J33: on mobile data a download stops and asks; cancelling leaves it paused and the next try asks again;
     * allowing sets the setting and the download goes on.
     */
    @Test
    public void mobileDataPromptPausesDownloadAndAllowingResumesIt() throws Exception {
        Activity detail = openCourse("zhangsan", "123456", "C101");
        RunApp.network(false);
        Activity prompt;
        synchronized (server.state) {
            tapDownload(detail, T1);
            // The lock holds the server's answer, so the prompt comes while the item stays paused
            // at 3.
            prompt = until(detail, 10000, a -> a instanceof DialogActivity && status("C101_sco01") == 3);
        }
        assertEquals(prompt.getString(R.string.dialog_mobile_download),
                ((TextView) prompt.findViewById(R.id.tv_message)).getText().toString());
        tap(prompt.findViewById(R.id.btn_cancel));
        close(prompt);
        until(detail, 3000, a -> shown(row(a, T1)).equals("暂停中"));
        assertEquals(3, status("C101_sco01"));

        // A final copy for the lambda; the second wait needs a new prompt, not the first one.
        final Activity first = prompt;
        synchronized (server.state) {
            tapDownload(detail, T1);
            prompt = until(detail, 10000, a -> a instanceof DialogActivity && a != first && status("C101_sco01") == 3);
        }
        tap(prompt.findViewById(R.id.btn_allow));
        close(prompt);
        // Allowing stores "mobile_download" as true, and the download then finishes.
        assertTrue(SharedPreUtil.i().get("mobile_download", false));
        until(detail, 15000, a -> status("C101_sco01") == 5);
    }

    /** J33 rules: streaming on mobile data pauses and asks; cancelling keeps it paused, allowing plays on. */
    @Test
    public void mobileDataPromptPausesStreamingAndAllowingPlaysOn() throws Exception {
        StudyTest.media(StudyTest.FILES + "C101/sco02/1.mp4", 600000);
        Activity detail = openCourse("zhangsan", "123456", "C101");
        MkPlayerView player = StudyTest.player(detail);
        RunApp.network(false);
        tap(row(detail, "第二讲 新发展理念"));
        Activity prompt = until(detail, 10000, a -> a instanceof DialogActivity);
        // Nothing plays while the prompt waits for an answer.
        assertFalse(player.isPlayer());
        assertEquals(prompt.getString(R.string.dialog_mobile_play),
                ((TextView) prompt.findViewById(R.id.tv_message)).getText().toString());
        tap(prompt.findViewById(R.id.btn_cancel));
        close(prompt);
        RunApp.follow(detail, 2000);
        assertFalse(player.isPlayer());

        // Tapping play again asks again, since cancelling stored no permission.
        tap(detail.findViewById(R.id.img_player));
        Activity again = until(detail, 10000, a -> a instanceof DialogActivity && a != prompt);
        assertFalse(player.isPlayer());
        tap(again.findViewById(R.id.btn_allow));
        close(again);
        assertTrue(SharedPreUtil.i().get("mobile_play", false));
        // Allowing starts playback at once; the follow then checks that it keeps playing.
        assertTrue(player.isPlayer());
        RunApp.follow(detail, 2000);
        assertTrue(player.isPlayer());
    }
}
