/*
 * Drives the app's personal centre tab under Robolectric against a portal server that is started
 * before and stopped after each test, covering statistics, collections, avatar upload, thoughts,
 * the activity centre, the study archive and messages. A test may first change the portal's State
 * under its monitor, then signs in through RunApp, switches the tab host to the third tab and
 * works through the RecyclerView rows by position. Pages shown in a WebView are checked by
 * fetching the last URL the shadow WebView loaded straight from the portal, so assertions see the
 * served HTML. Helpers at the end scroll rows into view, replay a return to a covered activity,
 * sample drawn pixel colours and write picture files into the app's files directory.
 */
package com.dalvifen.qinghai;

import static com.dalvifen.qinghai.RunApp.find;
import static com.dalvifen.qinghai.RunApp.offline;
import static com.dalvifen.qinghai.RunApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dalvifen.qinghai.db.DatabaseManage;
import com.dalvifen.qinghai.ui.CollectActivity;
import com.dalvifen.qinghai.ui.HomeActivity;
import com.dalvifen.qinghai.ui.MessageActivity;
import com.dalvifen.qinghai.ui.ShareWebViewActivity;
import com.dalvifen.qinghai.ui.SiwuActivity;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;
import portal.State;

/** The personal centre tab (J34-J40) driven through the app with the replacement portal up. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalCenterTest {
    /**
     * Started in setUp and stopped in tearDown, so each test works against the server it started
     * itself.
     */
    private PortalServer server;
    /**
     * The portal's data as the tests seed and inspect it; the tests make their changes to it
     * inside synchronized (state) blocks.
     */
    private State state;

    @Before
    public void setUp() throws Exception {
        server = PortalServer.start();
        state = server.state;
    }

    @After
    public void tearDown() {
        // JUnit runs @After after a failing test too, so the server is stopped even when an
        // assertion throws.
        server.stop();
    }

    // ---------------------------------------------------------------- J34 statistics and ranks

    @Test
    public void statisticsRanksAndCharts() throws Exception {
        synchronized (state) {  // zhangsan studies two hours of C101 today and finishes it; wangwu studied three
            State.Sco row = new State.Sco();
            row.sco_id = "sco01";
            row.session_time = 7200;
            row.scorm_status = 1;
            state.addStudy(state.enrollment(5001), row);
            // A log for user 9 dated today with 3 * 3600 = 10800 seconds; the assertions below
            // expect this user first in the person ranks and the signed-in user second.
            State.StudyLog log = new State.StudyLog();
            log.user_id = 9;
            log.date = LocalDate.now().toString();
            log.seconds = 3 * 3600;
            state.study_log.add(log);
        }
        Activity home = personalCentre("zhangsan", "123456");
        View menu = row(home, 0);
        // Row 0 of the tab is the menu header with name and rank; row 1 holds the top names and
        // their scores.
        assertEquals("张三", text(menu, R.id.tv_name));
        assertEquals("2", text(menu, R.id.tv_ranking));
        View ranks = row(home, 1);
        assertEquals("王五", text(ranks, R.id.tv_name_1));
        assertEquals("张三", text(ranks, R.id.tv_name_2));
        assertEquals("2.1", text(ranks, R.id.tv_score2));

        // Chart entries are indexed from 0 by month, so the current month sits at month - 1; in
        // March that is index 2.
        int month = LocalDate.now().getMonthValue();
        LineChart line = row(home, 2).findViewById(R.id.linechart);
        IDataSet<?> online = line.getData().getDataSetByIndex(0);
        assertEquals(12, online.getEntryCount());
        // The line chart is in hours: the portal's seconds for user 7 in this month divided by
        // 3600, allowing 0.05 hours of difference.
        assertEquals(state.studySeconds(7, month) / 3600f, online.getEntryForIndex(month - 1).getY(), 0.05f);
        BarChart bar = row(home, 3).findViewById(R.id.barchart);
        assertEquals(1.0f, bar.getData().getDataSetByIndex(0).getEntryForIndex(month - 1).getY(), 0.001f);
        View analysis = row(home, 4);
        PieChart pie = analysis.findViewById(R.id.piechart);
        assertEquals(View.VISIBLE, pie.getVisibility());
        assertEquals(View.GONE, analysis.findViewById(R.id.tv_error).getVisibility());
        // The expected slice count is the number of distinct course categories over user 7's
        // enrollments, so a second course in an already counted category adds no slice.
        long categories = state.enrollmentsOf(7).stream().map(e -> state.course(e.course_id).category).distinct().count();
        assertEquals(categories, pie.getData().getDataSetByIndex(0).getEntryCount());

        // The row is looked up again because scrolling to rows 2 to 4 may have recycled the view
        // held from before.
        ranks = row(home, 1);
        ranks.findViewById(R.id.rb_02).performClick();
        // The Activity that follow returns is ignored here; the call only gives the switched
        // ranking 300 ms to reach the list before rows 0 and 1 are read.
        RunApp.follow(home, 300);
        assertEquals("青海省委组织部", text(row(home, 1), R.id.tv_name_1));  // 3.1 hours before 西宁市委党校's 3.0
        assertEquals("1", text(row(home, 0), R.id.tv_ranking));  // first in the unit
        row(home, 1).findViewById(R.id.tv_more).performClick();
        Activity page = RunApp.follow(home, 1000);
        assertEquals("单位排名", text(page, R.id.tv_title));
        // (?s) lets .* span line breaks in the served HTML, so the table row may sit anywhere in
        // the page.
        assertTrue(shown(page).matches("(?s).*<td>1</td><td>青海省委组织部</td><td>3.1</td>.*"));
    }

    @Test
    public void learningAnalysisHiddenWithoutCourses() throws Exception {
        Activity home = personalCentre("wangwu", "654321");  // wangwu has joined no course
        View analysis = row(home, 4);
        // Without enrollments the pie chart is hidden and tv_error shown in its place, while row 0
        // still gets a rank of 3.
        assertEquals(View.GONE, analysis.findViewById(R.id.piechart).getVisibility());
        assertEquals(View.VISIBLE, analysis.findViewById(R.id.tv_error).getVisibility());
        assertEquals("3", text(row(home, 0), R.id.tv_ranking));
    }

    // ---------------------------------------------------------------- J35 collections

    @Test
    public void collectionsOpenTheirPages() throws Exception {
        Activity home = personalCentre("zhangsan", "123456");
        // tv_collect in the menu row opens the collection list; the assertions treat what follow
        // returns as the screen the click started.
        row(home, 0).findViewById(R.id.tv_collect).performClick();
        Activity list = RunApp.follow(home, 1500);
        assertTrue(list instanceof CollectActivity);
        View item = row(list, 0);
        assertEquals("全省干部教育培训工作会议召开", text(item, R.id.tv_name));
        item.performClick();
        Activity page = RunApp.follow(list, 1000);
        assertTrue(page instanceof ShareWebViewActivity);
        assertEquals("1001", page.getIntent().getStringExtra("id"));  // what the page collects and praises
        assertEquals("0", page.getIntent().getStringExtra("menuType"));
        assertTrue(shown(page).contains("<h2>全省干部教育培训工作会议召开</h2>"));
    }

    @Test
    public void collectionsOfflineShowTheLocalOnes() throws Exception {
        Activity home = personalCentre("zhangsan", "123456");
        synchronized (state) {
            state.collects.clear();  // would show an empty list if asked
        }
        // Going offline after the portal's list was cleared means the one item can only come from
        // what the device kept when the tab loaded.
        offline();
        row(home, 0).findViewById(R.id.tv_collect).performClick();
        Activity list = RunApp.follow(home, 1500);
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("全省干部教育培训工作会议召开", text(row(list, 0), R.id.tv_name));
    }

    @Test
    public void collectionIsKeptOnceWithItsAddressAcrossStarts() throws Exception {
        synchronized (state) { // another user's collect: the portal's ids are not the device's
            State.Collect other = new State.Collect();
            // With user 8 and content_id 1001 the portal holds a collect that belongs to someone
            // else; the later count of 2 expects it left out, leaving the user's own 1001 and the
            // new 1012.
            other.id = 7;
            other.user_id = 8;
            other.type = "0";
            other.content_id = "1001";
            state.collects.add(other);
        }
        Activity home = RunApp.home("zhangsan", "123456");
        // This address goes in with the intent and is expected back unchanged from the stored
        // collect after the restart.
        String url = "http://www.portal.example/tm/device/sly_category!detail.do?sly=xinwen&id=1012";
        Activity article = RunApp.start(new Intent(home, ShareWebViewActivity.class).putExtra("menuType", "0")
                .putExtra("id", "1012").putExtra("title", "暑期学习安排").putExtra("url", url));
        article.findViewById(R.id.img_shoucang).performClick();
        // Polls for up to 10 s until the local database reports the collect for id 1012 with
        // menuType 0.
        until(article, 10000, a -> DatabaseManage.getInstance().isSaveCollect("1012", "0"));
        // started again with the stored session: Home keeps the portal's list on the device
        Activity again = personalCentre(RunApp.follow(RunApp.launch(), 4000));
        offline();
        row(again, 0).findViewById(R.id.tv_collect).performClick();
        Activity list = RunApp.follow(again, 1500);
        // The list is opened offline, so both entries must come from what the device stored after
        // the restart.
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // StudyTest.item finds the entry by its tv_name text, so the test does not depend on the
        // order the two collects are listed in.
        StudyTest.item(list.getWindow().getDecorView(), R.id.tv_name, "暑期学习安排").performClick();
        assertEquals(url, RunApp.follow(list, 1000).getIntent().getStringExtra("url"));
    }

    // ---------------------------------------------------------------- J36 avatar

    @Test
    public void avatarFromAlbumIsUploadedAndShown() throws Exception {
        // The cast is needed because results are fed back through the shadow of the hosting
        // HomeActivity.
        HomeActivity home = (HomeActivity) personalCentre("zhangsan", "123456");
        Dialog popup = openPopup(home);
        assertNotNull(find(popup.getWindow().getDecorView(), 0, "拍照"));
        assertNotNull(find(popup.getWindow().getDecorView(), 0, "取消"));
        find(popup.getWindow().getDecorView(), 0, "从手机相册选择").performClick();
        // Choosing an entry dismisses the pop-up before the picker is started.
        assertTrue(!popup.isShowing());
        // The picker never runs; the shadow only records the intent, which the test answers later
        // with receiveResult.
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // the gallery hands over a picture of another colour than the avatar shown now
        byte[] picked = readAll(image("pick.png", true));
        // The reference colour is read at (32, 32) of the decoded picture; the next assertion
        // needs the avatar on screen to differ, or the final wait could pass without any upload.
        int colour = BitmapFactory.decodeByteArray(picked, 0, picked.length).getPixel(32, 32);
        assertTrue(!near(colour, centre(row(home, 0).findViewById(R.id.iv_avatar))));
        Uri uri = Uri.parse("content://media/external/images/media/42");
        // The app reads the picked picture through its content resolver; registering the bytes for
        // this Uri makes that read return them.
        shadowOf(home.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picked));
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        until(home, 20000, a -> "上传成功!".equals(ShadowToast.getTextOfLatestToast()));
        String avatar = state.user(7).avatar;
        // The stored avatar URL carries user 7's id, and its last path segment is the key under
        // which the portal kept the uploaded bytes.
        assertTrue(avatar.startsWith("http://portal.example/tm/img/upload/avatar_7_"));
        assertTrue(state.uploads.get(avatar.substring(avatar.lastIndexOf('/') + 1)).length > 0);
        // the personal centre asks again and shows the new avatar
        until(home, 20000, a -> near(colour, centre(row(home, 0).findViewById(R.id.iv_avatar))));
    }

    @Test
    public void avatarCameraCancelAndFailures() throws Exception {
        HomeActivity home = (HomeActivity) personalCentre("zhangsan", "123456");
        // cancel only closes the pop-up
        Dialog popup = openPopup(home);
        find(popup.getWindow().getDecorView(), 0, "取消").performClick();
        assertTrue(!popup.isShowing());
        // Null shows that cancel started nothing; openPopup drained the earlier records, so a
        // non-null entry here would have come from this pop-up.
        assertNull(shadowOf(home).getNextStartedActivityForResult());

        // a photo taken with the camera is uploaded
        find(openPopup(home).getWindow().getDecorView(), 0, "拍照").performClick();
        ShadowActivity.IntentForResult shot = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The app chooses where the camera writes, and the Uri's last segment is the file name
        // inside the photo folder.
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera writes the photo where the Uri points: the FileProvider's photo folder of the cache
        File cacheDir = home.getExternalCacheDir() != null ? home.getExternalCacheDir() : home.getCacheDir();
        // renameTo returns false when the move fails, such as when the photo folder is missing, so
        // the test fails here rather than at the upload.
        assertTrue(image("shot.png", true).renameTo(new File(new File(cacheDir, "photo"), output.getLastPathSegment())));
        // The result carries no data, so the app must read the photo from the output Uri it handed
        // out.
        shadowOf(home).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // the portal's reply, not only its state: the toast comes with it
        until(home, 20000, a -> state.user(7).avatar != null && "上传成功!".equals(ShadowToast.getTextOfLatestToast()));

        // backing out of the album does nothing; a pick without an image fails
        find(openPopup(home).getWindow().getDecorView(), 0, "从手机相册选择").performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        // Reset so that a toast left from the camera upload cannot fail the null check below.
        ShadowToast.reset();
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        // Gives 300 ms for any toast the cancelled pick might post before checking that none came.
        RunApp.follow(home, 300);
        assertNull(ShadowToast.getTextOfLatestToast());
        // RESULT_OK without a Uri; the toast is checked at once, with no wait, so the app must
        // raise it before any network work.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        assertEquals("选择图片失败！", ShadowToast.getTextOfLatestToast());

        // the portal refuses an empty image
        String before = state.user(7).avatar;
        // A file Uri to a zero-byte file; the portal's refusal must leave the stored avatar as it
        // was.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(image("empty.png", false))));
        until(home, 20000, a -> "上传失败!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, state.user(7).avatar);
        // offline the upload can't start: the base screen's message, not the upload's
        offline();
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(image("pick.png", true))));
        until(home, 20000, a -> "网络连接不可用!".equals(ShadowToast.getTextOfLatestToast()));
        // Checked again after 500 ms so that a later upload message cannot have replaced the
        // network one.
        RunApp.follow(home, 500);
        assertEquals("网络连接不可用!", ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- J37 my thoughts

    @Test
    public void myThoughtsTabsAndPages() throws Exception {
        Activity home = personalCentre("zhangsan", "123456");
        row(home, 0).findViewById(R.id.tv_think).performClick();
        Activity thoughts = RunApp.follow(home, 1500);
        RecyclerView rv = thoughts.findViewById(R.id.recyclerView);
        // The first tab lists one thought for this user.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("我的网络学习心得", text(row(thoughts, 0), R.id.tv_name));

        thoughts.findViewById(R.id.rb_02).performClick();
        // rb_02 switches the list to the second tab; the wait is on the first row's title because
        // the same list reloads in place.
        until(thoughts, 20000, a -> "关于生态保护的思考".equals(text(row(thoughts, 0), R.id.tv_name)));
        row(thoughts, 0).performClick();
        Activity page = RunApp.follow(thoughts, 1000);
        assertTrue(shown(page).contains("<h2>关于生态保护的思考</h2>"));

        thoughts.findViewById(R.id.rl_right).performClick();
        assertTrue(RunApp.follow(thoughts, 1000) instanceof SiwuActivity);
    }

    // ---------------------------------------------------------------- J38 activity centre

    @Test
    public void activityCentreOpensDetailsAttendAndResults() throws Exception {
        Activity centre = activityCentre();
        row(centre, 0).findViewById(R.id.tv_activity_detail).performClick();
        assertTrue(shown(RunApp.follow(centre, 800)).contains("<h2>2020年读书月活动</h2>"));
        row(centre, 0).findViewById(R.id.tv_ranking).performClick();  // ended
        assertTrue(shown(RunApp.follow(centre, 800)).contains("<td>1</td><td>李四</td>"));
        row(centre, 1).findViewById(R.id.tv_attend).performClick();  // running
        assertTrue(shown(RunApp.follow(centre, 800)).contains("张三，报名成功！"));
        // The portal's state is checked as well, so a page that only showed the message without
        // recording the sign-up fails.
        assertTrue(state.activities.get(1).participants.contains(7));
    }

    @Test
    public void activityTimeChecks() throws Exception {
        Activity centre = activityCentre();
        Context c = centre;
        // Each tap must show its string resource as a toast and start nothing: attend on the ended
        // row 0, ranking on the running row 1, and both on row 2.
        tapExpectingToast(row(centre, 0).findViewById(R.id.tv_attend), c.getString(R.string.activity_over));
        tapExpectingToast(row(centre, 1).findViewById(R.id.tv_ranking),
                c.getString(R.string.activity_over_check_list));
        tapExpectingToast(row(centre, 2).findViewById(R.id.tv_attend), c.getString(R.string.activity_unopened));
        tapExpectingToast(row(centre, 2).findViewById(R.id.tv_ranking),
                c.getString(R.string.activity_over_check_list));
    }

    // ---------------------------------------------------------------- J39 study archive

    @Test
    public void studyArchiveOpens() throws Exception {
        Activity home = personalCentre("lisi", "123456");
        row(home, 0).findViewById(R.id.tv_learning_portfolio).performClick();
        Activity page = RunApp.follow(home, 1000);
        assertEquals("学习档案", text(page, R.id.tv_title));
        assertTrue(shown(page).contains("<h2>李四的学习档案</h2><p>累计学习 1.0 小时</p>"));
    }

    // ---------------------------------------------------------------- J40 messages

    @Test
    public void messagesOpenAndAreMarkedRead() throws Exception {
        Activity home = personalCentre("zhangsan", "123456");
        // rl_right in the home title bar opens the message list.
        home.findViewById(R.id.rl_right).performClick();
        Activity messages = RunApp.follow(home, 1500);
        assertTrue(messages instanceof MessageActivity);
        assertEquals(3, ((RecyclerView) messages.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        View first = row(messages, 0);
        assertEquals("您有一门必修课程待学习", text(first, R.id.tv_name));
        // The dot marks an unread message.
        assertEquals(View.VISIBLE, first.findViewById(R.id.dot).getVisibility());
        first.performClick();
        Activity page = RunApp.follow(messages, 1500);
        assertTrue(shown(page).contains("《中国共产党章程学习》为您的年度必修课程。"));
        // The portal's message 2 is the list's first row; opening it records user 7 as a reader
        // there.
        assertTrue(state.messages.get(2).read_by.contains(7));

        // rl_left closes the message page; back then replays pause to resume on the list, as after
        // a real return to it.
        page.findViewById(R.id.rl_left).performClick();
        back(messages);
        until(messages, 20000, a -> row(messages, 0).findViewById(R.id.dot).getVisibility() == View.GONE);
        // Only the message that was opened loses its dot.
        assertEquals(View.VISIBLE, row(messages, 1).findViewById(R.id.dot).getVisibility());
    }

    @Test
    public void unreadMarkFollowsTheMessages() throws Exception {
        synchronized (state) {
            // Messages 0 and 1 are marked read beforehand, leaving one unread so that the home dot
            // starts visible.
            state.messages.get(0).read_by.add(7);
            state.messages.get(1).read_by.add(7);
        }
        Activity home = personalCentre("zhangsan", "123456");
        assertEquals(View.VISIBLE, home.findViewById(R.id.dot).getVisibility());
        home.findViewById(R.id.rl_right).performClick();
        Activity messages = RunApp.follow(home, 1500);
        assertEquals(View.GONE, row(messages, 1).findViewById(R.id.dot).getVisibility());
        row(messages, 0).performClick();
        // Both the message page and the list are finished before home is resumed, so home is the
        // screen coming back to the front.
        RunApp.follow(messages, 1500).finish();
        messages.finish();
        back(home);
        until(home, 20000, a -> home.findViewById(R.id.dot).getVisibility() == View.GONE);
    }

    // ---------------------------------------------------------------- steps

    /** Signs in and opens the third tab. */
    private static Activity personalCentre(String user, String password) throws InterruptedException {
        return personalCentre(RunApp.home(user, password));
    }

    private static Activity personalCentre(Activity home) throws InterruptedException {
        ((FragmentTabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        return RunApp.follow(home, 2000);
    }

    private static Activity activityCentre() throws InterruptedException {
        Activity home = personalCentre("zhangsan", "123456");
        row(home, 0).findViewById(R.id.tv_activity_center).performClick();
        Activity centre = RunApp.follow(home, 1500);
        // Three rows are asserted so that activityTimeChecks can rely on rows 0 to 2 existing.
        assertEquals(3, ((RecyclerView) centre.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        return centre;
    }

    private static Dialog openPopup(Activity home) throws InterruptedException {
        // The loop body is empty because getNextStartedActivityForResult removes the record it
        // returns, so this drains the queue.
        while (shadowOf(home).getNextStartedActivityForResult() != null) {
            // only what the pop-up starts counts
        }
        row(home, 0).findViewById(R.id.iv_avatar).performClick();
        // getLatestDialog gives the newest dialog shown, which is the pop-up the avatar click
        // opened.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        return popup;
    }

    private static void tapExpectingToast(View v, String toast) throws InterruptedException {
        // Reset first so that a toast from an earlier tap cannot match; peekNextStartedActivity
        // checks the queue without removing anything.
        ShadowToast.reset();
        v.performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    /** The user comes back to an activity that another one covered: it stops, restarts and resumes. */
    private static void back(Activity a) {
        // Calls the lifecycle in Android's order from pause to resume; onRestart belongs between
        // stop and start.
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        in.callActivityOnPause(a);
        in.callActivityOnStop(a);
        in.callActivityOnRestart(a);
        in.callActivityOnStart(a);
        in.callActivityOnResume(a);
    }

    /** The row at a position of the screen's list, scrolled into view. */
    private static View row(Activity a, int position) {
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // scrollToPosition only requests a layout; the loop idles the main looper in 20 ms steps,
        // at most 100 times or 2 s, until that position's holder is bound.
        rv.scrollToPosition(position);
        for (int i = 0; i < 100 && rv.findViewHolderForAdapterPosition(position) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // If the holder is still unbound after 2 s this throws a NullPointerException and fails
        // the test.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The colour at the middle of a view as drawn. */
    private static int centre(View v) {
        // The view is drawn into a software bitmap of its own size, so it must be laid out with a
        // non-zero width and height, or createBitmap throws.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(v.getWidth() / 2, v.getHeight() / 2);
    }

    /** Same colour but for the rounding of a 16-bit picture (Glide decodes as RGB_565). */
    private static boolean near(int a, int b) {
        // Compares blue, green and red (shifts 0, 8 and 16) and ignores alpha: 0xFF10A0F0 and
        // 0xFF18A4F8 differ by 8, 4 and 8, so they are near, while a difference of 9 in any
        // channel is not.
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((a >> shift & 0xff) - (b >> shift & 0xff)) > 8) {
                return false;
            }
        }
        return true;
    }

    /** The page that the screen's WebView loads, as the portal serves it. */
    private static String shown(Activity page) throws Exception {
        // Robolectric's WebView renders nothing, so the last loaded URL is fetched again over HTTP
        // and its body decoded as UTF-8.
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String text(Activity a, int id) {
        // Searching from the decor view finds ids in the title bar as well as in the content.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        // Fails with an exception if the id is absent or is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A picture the user has on the phone: a small PNG from the portal, or an empty file. */
    private static File image(String name, boolean withContent) throws Exception {
        // The name is reused across calls, so each call overwrites the file; the two pick.png
        // files a test writes hold the same bytes.
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (OutputStream out = new FileOutputStream(f)) {
            if (withContent) {
                // The bytes come from the portal under test, so it must be running; with
                // withContent false nothing is written and the file is left with zero bytes.
                try (InputStream in = new URL("http://portal.example/tm/img/avatar/9.png").openStream()) {
                    out.write(in.readAllBytes());
                }
            }
        }
        return f;
    }

    private static byte[] readAll(File f) throws Exception {
        return java.nio.file.Files.readAllBytes(f.toPath());
    }

}
