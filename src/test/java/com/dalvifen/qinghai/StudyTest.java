package com.dalvifen.qinghai;

import static com.dalvifen.qinghai.RunApp.find;
import static com.dalvifen.qinghai.RunApp.offline;
import static com.dalvifen.qinghai.RunApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvifen.qinghai.bean.CourseBean;
import com.dalvifen.qinghai.bean.ScormStudy;
import com.dalvifen.qinghai.db.DatabaseManage;
import com.dalvifen.qinghai.ui.CourseDetailActivity;
import com.dalvifen.qinghai.ui.CoursePdfActivity;
import com.dalvifen.qinghai.ui.CoursePlayerPdfActivity;
import com.dalvifen.qinghai.ui.CourseWebActivity;
import com.dalvifen.qinghai.ui.MyComprehensionActivity;
import com.dalvifen.qinghai.ui.ShareWebViewActivity;
import com.dalvifen.qinghai.ui.SiwuActivity;
import com.dalvifen.qinghai.utils.SharedPreUtil;
import com.dalvifen.qinghai.view.MkPlayerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import portal.PortalServer;

/** Studying a course (issue 6): J23 video, J24 audio with slides, J25 PDF, J26 web, J30 thoughts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "rx.internal.util", shadows = StudyTest.ShadowRxPlatform.class)
public class StudyTest {
    static final String FILES = "https://www.course-portal.example/tm/course/";
    PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalServer.start();
    }

    @After
    public void tearDown() {
        closeAll();
        // Null when a test has already stopped the server itself.
        if (server != null) {
            server.stop();
        }
    }

    // ------------------------------------------------------------------ host and steps

    /**
     * RxJava 1 (the three-screen player's) asks the system class loader for android.os.Build.VERSION: on a device
     * that is the framework, here the plain android-all jar, whose class can't start outside the sandbox.
     */
    @Implements(className = "rx.internal.util.PlatformDependent", isInAndroidSdk = false)
    public static class ShadowRxPlatform {
        @Implementation
        protected static int resolveAndroidApiVersion() {
            // Read from inside the sandbox, Build.VERSION loads and gives the SDK level the test
            // runs at, which RxJava then uses as the device's.
            return android.os.Build.VERSION.SDK_INT;
        }
    }

    /** Signs in and opens the course's detail page with the course as the course lists give it. */
    static Activity openCourse(String user, String password, String courseNo) throws InterruptedException {
        return openCourse(RunApp.home(user, password), courseNo);
    }

    static Activity openCourse(Activity home, String courseNo) throws InterruptedException {
        home.startActivity(new Intent(home, CourseDetailActivity.class).putExtra("course", course(courseNo)));
        // Waits for the detail page to list at least one directory row, so the tests can tap rows
        // straight away.
        return until(home, 10000, a -> a instanceof CourseDetailActivity && row(a, null) != null);
    }

    /** Does what Android does with screens that have finished or that the user has left: stops and destroys them. */
    static void close(Activity... screens) {
        Instrumentation android = InstrumentationRegistry.getInstrumentation();
        for (Activity a : screens) {
            // The stage is read once, so the checks below follow the stage the screen had on entry
            // and run the steps in Android's order: pause, stop, destroy.
            Stage stage = ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(a);
            if (stage == Stage.RESUMED) {
                android.callActivityOnPause(a);
            }
            if (stage == Stage.RESUMED || stage == Stage.PAUSED || stage == Stage.STARTED) {
                android.callActivityOnStop(a);
            }
            if (stage != Stage.DESTROYED) {
                android.callActivityOnDestroy(a);
                // A destroyed screen whose decor view stays attached would keep its views in the
                // window manager into the next test, so it is taken off.
                if (a.getWindow().getDecorView().isAttachedToWindow()) {
                    a.getWindowManager().removeViewImmediate(a.getWindow().getDecorView());
                }
            }
        }
    }

    /** The app is left at the end of a test: its screens go, so nothing of it runs into the next test. */
    static void closeAll() {
        shadowOf(Looper.getMainLooper()).idle(); // what a tap left for the next frame, e.g. re-enabling taps
        List<Activity> open = new ArrayList<>();
        // Every stage a live screen can be in; DESTROYED is left out, as close would skip those
        // anyway.
        for (Stage stage : new Stage[]{Stage.RESUMED, Stage.PAUSED, Stage.STARTED, Stage.STOPPED, Stage.CREATED}) {
            open.addAll(ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage));
        }
        close(open.toArray(new Activity[0]));
    }

    /** A tap; the screens' buttons take one tap a frame, so the frames before it are let run first. */
    static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idle();
        v.performClick();
    }

    /** The host's media info for a URL or file the player opens. */
    static void media(String path, int ms) {
        // The shadow player needs info registered for each source it is given; the 0 is the
        // preparation delay, so prepare completes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static MkPlayerView player(Activity a) {
        return (MkPlayerView) a.findViewById(R.id.player);
    }

    static CourseBean course(String courseNo) {
        return DatabaseManage.getInstance().getCourseNo(courseNo);
    }

    static ScormStudy study(String courseNo, String sco) {
        CourseBean c = course(courseNo);
        return DatabaseManage.getInstance().getScormStudy(sco, c.getCourseId(), c.user_course_id);
    }

    /** The directory's (or download manager's) row showing the item title; any row for null; null if none. */
    static View row(Activity a, String title) {
        return item(a.getWindow().getDecorView(), R.id.tv_directory_name, title);
    }

    /** The list item holding the text (in a view with the id, unless 0) below root. */
    static View item(View root, int id, String text) {
        View v = find(root, id, text);
        // Climbs to the view whose parent is the list, which is the item that takes clicks; null
        // if the root is reached first.
        while (v != null && !(v.getParent() instanceof AdapterView || v.getParent() instanceof RecyclerView)) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v;
    }

    // ------------------------------------------------------------------ J23 video

    /** J23: the tapped item streams, counts study time each second, finishes at its end and the next item plays. */
    @Test
    public void videoItemCountsStudyTimeFinishesAndMovesOn() throws Exception {
        media(FILES + "C101/sco02/1.mp4", 6000);
        media(FILES + "C101/sco03/1.mp4", 6000);
        Activity detail = openCourse("zhangsan", "123456", "C101");
        row(detail, "第二讲 新发展理念").performClick();
        MkPlayerView player = player(detail);
        until(detail, 5000, a -> player.isPlayer());
        assertEquals(FILES + "C101/sco02/1.mp4", player.getPlayPath());

        // With 6000 ms of media, the item reaches status 1 well within 20 s.
        until(detail, 20000, a -> study("C101", "sco02").scorm_status == 1);
        ScormStudy done = study("C101", "sco02");
        assertTrue(done.session_time > 0);
        // A finished item's position is stored as 0.
        assertEquals(0, done.lesson_location);
        until(detail, 10000, a -> player.getPlayPath().endsWith("sco03/1.mp4") && player.isPlayer());
        until(detail, 5000, a -> study("C101", "sco03").session_time > 0);
    }

    /** J23 rules: after the last item of a chapter, the item that follows the chapter plays. */
    @Test
    @Config(qualifiers = "h720dp") // a phone's height, so that the directory lays out every item
    public void videoAfterAChaptersLastItemPlaysTheItemAfterIt() throws Exception {
        media(FILES + "C101/sco02/1.mp4", 6000);
        media(FILES + "C101/sco03/1.mp4", 6000);
        // The change is made under the state's lock, as everywhere this test changes server state,
        // and before the course opens, so the page loads it.
        synchronized (server.state) {
            server.state.courseByNo("C101").chapter_items = 2;
        }
        Activity detail = openCourse("zhangsan", "123456", "C101");
        row(detail, "第二讲 新发展理念").performClick();
        MkPlayerView player = player(detail);
        until(detail, 5000, a -> player.isPlayer());
        assertEquals(FILES + "C101/sco02/1.mp4", player.getPlayPath());
        until(detail, 20000, a -> player.getPlayPath().endsWith("sco03/1.mp4") && player.isPlayer());
    }

    /**
     * J23 rules: an item resumes at its saved position; offline an item that is not downloaded is refused; full
     * screen offers the definitions and streams the picked one, and its directory menu plays another item.
     */
    @Test
    public void videoResumesRefusesOfflineAndPlaysPickedDefinition() throws Exception {
        for (String file : new String[]{"sco01/1.mp4", "sco01/1_H.mp4", "sco03/1_H.mp4"}) {
            // 600000 ms is ten minutes, so no item ends during the test, and the saved 300 s
            // position lies inside it.
            media(FILES + "C101/" + file, 600000);
        }
        Activity detail = openCourse("zhangsan", "123456", "C101");
        MkPlayerView player = player(detail);
        row(detail, "第一讲 新时代的历史方位").performClick();
        until(detail, 5000, a -> player.isPlayer());
        // The server's record: 300 s into item 1.
        assertTrue(player.getPlayerProgress() >= 300000);
        // lesson_location is compared in seconds: 300000 ms of progress is 300 s, so a value over
        // 300 shows that saving went on after the resume.
        until(detail, 5000, a -> study("C101", "sco01").lesson_location > 300);

        offline();
        row(detail, "第二讲 新发展理念").performClick();
        RunApp.follow(detail, 1000);
        assertEquals("网络连接不可用！", ShadowToast.getTextOfLatestToast());
        assertTrue(player.getPlayPath().endsWith("sco01/1.mp4"));
        // No record means the refused item was never started.
        assertNull(study("C101", "sco02"));
        // The network comes back before a definition is picked, since the picked one is streamed.
        RunApp.network(true);

        tap(detail.findViewById(R.id.img_fullwindow));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, detail.getRequestedOrientation());
        assertEquals(View.GONE, detail.findViewById(R.id.layout_bottom).getVisibility());
        // Android turns the screen and tells the page, which handles orientation changes itself.
        Configuration land = new Configuration(detail.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        detail.onConfigurationChanged(land);
        assertTrue(detail.findViewById(R.id.tv_limpid).isShown());
        tap(detail.findViewById(R.id.tv_limpid));
        tap(detail.findViewById(R.id.tv_limpid_gq));
        // The pick is stored, as 3 for this button, and the stream switches to the 1_H file.
        assertEquals(3, SharedPreUtil.i().getPlayLimpid());
        until(detail, 5000, a -> player.getPlayPath().endsWith("sco01/1_H.mp4") && player.isPlayer());

        tap(detail.findViewById(R.id.video_img_menu));
        PopupWindow menu = popup();
        assertTrue(menu.isShowing());
        ExpandableListView items = (ExpandableListView) menu.getContentView().findViewById(R.id.exp_menu_list);
        // Group 2 is the third top-level item, sco03; it plays in the stored definition, hence
        // 1_H.
        items.getExpandableListAdapter().getGroupView(2, true, null, items).performClick();
        until(detail, 5000, a -> player.getPlayPath().endsWith("sco03/1_H.mp4") && player.isPlayer());
    }

    /**
     * The player's directory menu numbers a chapter's lesson after the lessons before it, and a chapter drawn in a view
     * the list recycled from a lesson plays nothing when tapped.
     */
    @Test
    public void menuChapterInARecycledLessonRowPlaysNothing() throws Exception {
        media(FILES + "C101/sco02/1.mp4", 600000);
        Activity home = RunApp.home("zhangsan", "123456");
        CoursesTest.storeManifest("C101", "<manifest><organizations default=\"B\"><organization identifier=\"B\"><title>概论</title>"
                + "<item identifier=\"I1\" identifierref=\"sco01\"><title>第一讲</title></item>"
                + "<item identifier=\"I2\" identifierref=\"sco02\"><title>第二讲</title></item>"
                + "<item identifier=\"C1\"><title>第三章</title>"
                + "<item identifier=\"I3\" identifierref=\"sco03\"><title>第三讲</title></item></item>"
                + "</organization></organizations><resources>"
                + "<resource identifier=\"sco01\" href=\"sco01/index.html\"/>"
                + "<resource identifier=\"sco02\" href=\"sco02/index.html\"/>"
                + "<resource identifier=\"sco03\" href=\"sco03/index.html\"/></resources></manifest>");
        offline();  // the detail page reads the stored manifest
        Activity detail = openCourse(home, "C101");
        // The network comes back once the page has read the stored manifest, so taps later on
        // could stream.
        RunApp.network(true);
        tap(detail.findViewById(R.id.video_img_menu));
        ExpandableListView items = (ExpandableListView) popup().getContentView().findViewById(R.id.exp_menu_list);
        ExpandableListAdapter menu = items.getExpandableListAdapter();
        // Child 0 of group 2 is 第三讲 inside 第三章; it is numbered 3 because two lessons come before
        // the chapter.
        View third = menu.getChildView(2, 0, true, null, items);
        assertEquals("3", ((TextView) third.findViewById(R.id.tv_number)).getText().toString());
        // Group 1's view (a lesson row) is passed as the convert view, as the list does when it
        // recycles; group 2 is the chapter, so the tap must play nothing and leave no record for
        // the lesson the row was drawn for.
        menu.getGroupView(2, true, menu.getGroupView(1, true, null, items), items).performClick();
        RunApp.follow(detail, 1000);
        assertFalse(player(detail).isPlayer());
        assertNull(study("C101", "sco02"));
    }

    // ------------------------------------------------------------------ J24 audio with slides

    /**
     * J24: the slide package is fetched and unpacked, the audio plays and the slides follow the slide times; the
     * catalogue and the thumbnails jump, and the item's study time and end are kept.
     */
    @Test
    public void threeScreenCourseFollowsSlideTimesAndJumps() throws Exception {
        media(FILES + "C103/sco02/1.mp3", 12000);
        Activity detail = openCourse("lisi", "123456", "C103");
        row(detail, "第二节 绿色发展之路").performClick();
        Activity screen = until(detail, 20000, a -> a instanceof CoursePlayerPdfActivity && player(a).isPlayer());
        MkPlayerView player = player(screen);
        // The package was unpacked into the item's download directory.
        assertTrue(new File(MyApplication.getUserDir(), "download/C103/C103_sco02/data.xml").exists());
        ViewPager slides = (ViewPager) screen.findViewById(R.id.viewPager);
        assertEquals(3, slides.getAdapter().getCount());

        // Playback starts on its own; this tap pauses it, so the positions set below stay where
        // they are put.
        tap(screen.findViewById(R.id.img_video_play));
        assertFalse(player.isPlayer());
        // Slides start at 00:00:00, 00:00:04 and 00:00:08.
        shadowOf(player.getMediaPlayer()).setCurrentPosition(5000);
        // 5000 ms lies between 4 s and 8 s, so the second slide (index 1) is shown; 9000 ms is
        // past 8 s, so index 2.
        until(screen, 5000, a -> slides.getCurrentItem() == 1);
        shadowOf(player.getMediaPlayer()).setCurrentPosition(9000);
        until(screen, 5000, a -> slides.getCurrentItem() == 2);

        tap(screen.findViewById(R.id.img_pdf_list));
        ExpandableListView catalogue = (ExpandableListView) popup()
                .getContentView().findViewById(R.id.exp_menu_list);
        RunApp.follow(screen, 300);
        catalogue.performItemClick(null, 0, 0);
        until(screen, 5000, a -> player.getPlayerProgress() == 0 && slides.getCurrentItem() == 0);

        tap(screen.findViewById(R.id.img_pdf_ppt));
        RecyclerView thumbs = (RecyclerView) popup()
                .getContentView().findViewById(R.id.recyclerView);
        // Lets the popup's list lay out; findViewHolderForAdapterPosition returns null for rows
        // not yet laid out.
        RunApp.follow(screen, 300);
        thumbs.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, slides.getCurrentItem());
        // Thumbnail 1 seeks to its slide's start, 00:00:04, that is 4000 ms.
        until(screen, 5000, a -> player.getPlayerProgress() == 4000);

        // Playback resumes so the 12000 ms audio runs to its end and the item is marked finished.
        tap(screen.findViewById(R.id.img_video_play));
        until(screen, 20000, a -> study("C103", "sco02").scorm_status == 1);
        assertTrue(study("C103", "sco02").session_time > 0);
    }

    /** J24 error path: a slide package that can't be had or read shows "解析课件失败" and closes the screen. */
    @Test
    public void brokenOrMissingSlidePackageClosesTheScreen() throws Exception {
        Activity detail = openCourse("lisi", "123456", "C103");
        // The audio is downloaded, so the item opens offline.
        File dir = new File(MyApplication.getUserDir(), "download/C103/C103_sco02");
        dir.mkdirs();
        new FileOutputStream(new File(dir, "1.mp3")).close();
        offline();
        // With the server gone the slide package can't be fetched; the field is cleared so
        // tearDown does not stop it a second time.
        server.stop();
        server = null;
        row(detail, "第二节 绿色发展之路").performClick();
        Activity screen = until(detail, 10000, a -> a instanceof CoursePlayerPdfActivity && a.isFinishing());
        assertEquals("解析课件失败", ShadowToast.getTextOfLatestToast());
        // As on a device, the unprepared player refuses calls its state doesn't allow (stop) as the screen goes.
        shadowOf(player(screen).getMediaPlayer()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        // With ASSERT set, any call the unprepared player's state forbids fails the test while the
        // screen is being closed.
        close(screen);

        // A data.zip that is not a zip covers the unreadable-package path, as the first open
        // covered the missing one.
        try (FileOutputStream broken = new FileOutputStream(new File(dir, "data.zip"))) {
            broken.write("not a zip".getBytes());
        }
        // Cleared so the toast checked below can only come from the second open.
        ShadowToast.reset();
        row(detail, "第二节 绿色发展之路").performClick();
        // The first finished screen also matches, so it is excluded.
        until(detail, 10000, a -> a instanceof CoursePlayerPdfActivity && a != screen && a.isFinishing());
        assertEquals("解析课件失败", ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ J25 PDF, J26 web

    /** J25: the PDF item (fetched, as it is not downloaded) shows its pages; a thumbnail jumps; time and page are kept. */
    @Test
    public void pdfCourseShowsPagesJumpsAndKeepsStudy() throws Exception {
        Activity detail = openCourse("lisi", "123456", "C102");
        row(detail, "第二章 党的组织制度").performClick();
        Activity pdf = until(detail, 10000, a -> a instanceof CoursePdfActivity
                && ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter() != null);
        ViewPager pages = (ViewPager) pdf.findViewById(R.id.viewPager);
        assertEquals(3, pages.getAdapter().getCount());

        pdf.findViewById(R.id.rl_right).performClick();
        RecyclerView thumbs = (RecyclerView) pdf.findViewById(R.id.recyclerView);
        RunApp.follow(pdf, 300);
        // The page index is kept as lesson_location, so the jump to page 2 is what is checked
        // below.
        thumbs.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(2, pages.getCurrentItem());
        assertEquals(View.GONE, thumbs.getVisibility());
        until(pdf, 5000, a -> study("C102", "sco02").session_time >= 2);
        assertEquals(2, study("C102", "sco02").lesson_location);
    }

    /** J26: the web item opens its page from the server and counts study time while shown. */
    @Test
    public void webCourseOpensPageAndCountsStudyTime() throws Exception {
        Activity detail = openCourse("zhangsan", "123456", "C104");
        row(detail, "第一课 一网通办").performClick();
        Activity web = until(detail, 5000, a -> a instanceof CourseWebActivity);
        assertEquals(FILES + "C104/sco01/index.htm",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        until(web, 5000, a -> study("C104", "sco01").session_time >= 2);
    }

    // ------------------------------------------------------------------ J30 thoughts

    private static void write(View form, String title, String content) {
        ((TextView) form.findViewById(R.id.ed_siwuTitle)).setText(title);
        ((TextView) form.findViewById(R.id.ed_siwuContent)).setText(content);
        tap(form.findViewById(R.id.btn_save));
    }

    private String lastThought() {
        synchronized (server.state) {
            // Throws on an empty list; it is only called after a save has been seen.
            return server.state.thoughts.get(server.state.thoughts.size() - 1).title;
        }
    }

    /** J30: a thought is sent from the course's tab, an article and My thoughts, then listed; empty is refused. */
    @Test
    public void thoughtsAreSavedFromEachFormAndListed() throws Exception {
        Activity detail = openCourse("zhangsan", "123456", "C101");
        // The root of the first save button found, which is the form in the course's tab.
        View tab = detail.findViewById(R.id.btn_save).getRootView();
        // Counted first, so the checks below depend only on the thoughts this test adds.
        int before = server.state.thoughts.size();
        // An empty content is refused before any type has been picked.
        write(tab, "课程思悟", "");
        assertEquals("标题或内容不能为空！", ShadowToast.getTextOfLatestToast());
        // The 感悟 choice is what the type 3 check below expects.
        tab.findViewById(R.id.radio_ganwu).performClick();
        write(tab, "课程思悟", "学以致用");
        until(detail, 5000, a -> server.state.thoughts.size() == before + 1);
        assertEquals("课程思悟", lastThought());
        // Index before is the first thought this test added.
        assertEquals(3, server.state.thoughts.get(before).type); // the portal's 感悟 column

        Activity article = RunApp.start(new Intent(detail, ShareWebViewActivity.class).putExtra("menuType", "good_thought")
                .putExtra("id", "803").putExtra("title", "我的网络学习心得").putExtra("name", "好思悟")
                .putExtra("url", "http://portal.example/tm/device/good_thought!detail.do?id=803"));
        tap(article.findViewById(R.id.tv_siwu));
        Dialog dialog = ShadowDialog.getLatestDialog();
        write(dialog.findViewById(R.id.btn_save).getRootView(), "文章思悟", "深受启发");
        assertFalse(dialog.isShowing());
        until(article, 5000, a -> server.state.thoughts.size() == before + 2);

        Activity mine = RunApp.follow(RunApp.start(new Intent(detail, MyComprehensionActivity.class)
                .putExtra("title", "我的思悟")), 1000);
        tap(mine.findViewById(R.id.rl_right));
        Activity form = until(mine, 3000, a -> a instanceof SiwuActivity);
        write(form.getWindow().getDecorView(), "我的思悟", "");
        // An empty content keeps the form open.
        assertFalse(form.isFinishing());
        write(form.getWindow().getDecorView(), "我的思悟", "坚持学习");
        until(form, 5000, Activity::isFinishing);
        assertEquals("我的思悟", lastThought());
        // This tab lists the thoughts just saved.
        mine.findViewById(R.id.rb_02).performClick();
        until(mine, 5000, a -> find(a.getWindow().getDecorView(), R.id.tv_name, "我的思悟") != null);
    }
}
