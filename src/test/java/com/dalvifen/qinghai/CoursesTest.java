/*
 * Robolectric tests that drive the app's learning centre, search, study history, online centre and
 * course detail screens against a local portal server, which is started before each test and
 * stopped after it. Each test signs in through RunApp.home, taps views and uses until to wait for
 * the screen where a predicate holds. It then checks what is shown, the server's state object and
 * the local DatabaseManage tables. The helpers search, detail, row, text, find and views locate
 * widgets by their shown text in the visible view tree, and detail builds on search. Tests that
 * change server.state do so while holding its lock.
 */
package com.dalvifen.qinghai;

import static com.dalvifen.qinghai.RunApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.RatingBar;
import android.widget.SearchView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalvifen.qinghai.bean.Comment;
import com.dalvifen.qinghai.bean.ScormStudy;
import com.dalvifen.qinghai.component.IEventBus;
import com.dalvifen.qinghai.db.DatabaseManage;
import com.dalvifen.qinghai.ui.CourseDetailActivity;
import com.dalvifen.qinghai.ui.CourseListActivity;
import com.dalvifen.qinghai.ui.CourseOnlineCenterActivity;
import com.dalvifen.qinghai.ui.SearchActivity;
import com.dalvifen.qinghai.ui.SpecialClassActivity;
import com.dalvifen.qinghai.ui.WebViewActivity;
import com.dalvifen.qinghai.utils.Evs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;
import portal.State;

/** Learning centre and courses (jobs J17-J22, J28, J29) through the app's screens, with the replacement portal. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class CoursesTest {
    /**
     * The portal for the current test; tests read its state to check what the app sent and change
     * it to set up cases.
     */
    private PortalServer server;

    /**
     * Runs before every test, so each test gets its own started server, and tearDown stops it.
     */
    @Before
    public void setUp() throws Exception {
        server = PortalServer.start();
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when the test fails, so the server is stopped in every case.
        server.stop();
    }

    // ------------------------------------------------------------------ jobs

    /** J17: greeting, quote, last studied course, category grids; a tile opens its detail, "更多" its list. */
    @Test
    public void learnCentreShowsHeaderAndCategories() throws Exception {
        // Waits up to 20000 ms for the recent-study header, so the learning centre's data has
        // arrived before any of it is read.
        Activity home = until(RunApp.home("zhangsan", "123456"), 20000, a -> text(a, "最近学习") != null);
        State.Quote quote = null;
        // The quote shown is not known in advance, so each of the server's quotes is looked for on
        // screen; if several match, the last one found is kept.
        for (State.Quote q : server.state.quotes) {
            if (text(home, q.content) != null) quote = q;
        }
        assertNotNull("daily quote", quote);
        assertNotNull(text(home, "摘自 " + quote.author));
        assertNotNull(text(home, "好，今天是"));
        View current = home.findViewById(R.id.ll_current_study);
        assertEquals("习近平新时代中国特色社会主义思想概论", ((TextView) current.findViewById(R.id.tv_name)).getText());

        // row climbs from the tile's text to the RecyclerView's direct child, so its parent is the
        // grid of that category, which is expected to hold 4 tiles.
        RecyclerView grid = (RecyclerView) row(home, "数字政府建设与政务服务").getParent();
        assertEquals(4, grid.getAdapter().getItemCount());
        row(home, "数字政府建设与政务服务").performClick();
        // Closing the detail screen makes the home screen the one whose views are used next.
        until(home, 20000, a -> a instanceof CourseDetailActivity && text(a, "数字政府建设与政务服务") != null).finish();

        row(home, "最新课程").findViewById(R.id.tv_more).performClick();
        // Waits until the list holds six courses, then scrolls to position 5 so the sixth row is
        // laid out; text only finds shown views.
        Activity list = until(home, 20000, a -> a instanceof CourseListActivity && text(a, "最新课程") != null
                && ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 6);
        ((RecyclerView) list.findViewById(R.id.recyclerView)).scrollToPosition(5);
        // Lets the scroll lay out the new rows before the sixth course's title is looked up.
        RunApp.follow(list, 300);
        assertNotNull(text(list, "依法行政实务"));
    }

    /** J18: a submitted keyword lists the matching courses and clears the box; a result opens its detail. */
    @Test
    public void searchFindsCoursesByKeyword() throws Exception {
        // search submits the keyword and returns once there is at least one result.
        Activity search = search(RunApp.home("zhangsan", "123456"), "党章");
        SearchView box = search.findViewById(R.id.search);
        // Submitting the query leaves the search box empty.
        assertEquals("", box.getQuery().toString());
        RecyclerView rv = search.findViewById(R.id.recyclerView);
        // Exactly one course matches the keyword.
        assertEquals(1, rv.getAdapter().getItemCount());
        row(search, "中国共产党章程学习").performClick();
        until(search, 20000, a -> a instanceof CourseDetailActivity && text(a, "中国共产党章程学习") != null);
    }

    /** J19: study history lists the user's courses with progress, saves them locally and opens a detail. */
    @Test
    public void studyHistoryListsAndSavesTheUsersCourses() throws Exception {
        Activity home = RunApp.home("zhangsan", "123456");
        DatabaseManage db = DatabaseManage.getInstance();
        // Before the history is opened, the local table has no row for the pair (105, 3); opening
        // the history is what stores it.
        assertNull(db.getCourse(105, 3));
        home.findViewById(R.id.tv_study_history).performClick();
        Activity list = until(home, 20000, a -> a instanceof CourseListActivity
                && ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 4);
        assertNotNull(text(list, "学习记录"));
        View studied = row(list, "习近平新时代中国特色社会主义思想概论");
        // Progress is shown as a percentage with one decimal place.
        assertEquals("16.7%", ((TextView) studied.findViewById(R.id.tv_progress1)).getText().toString());
        assertNotNull(db.getCourse(105, 3));
        assertNotNull(db.getCourse(106, 3));
        row(list, "数字政府建设与政务服务").performClick();
        until(list, 20000, a -> a instanceof CourseDetailActivity && text(a, "数字政府建设与政务服务") != null
                && text(a, "退选该课程") != null);
    }

    /** J20: the online centre lists the subjects; a subject opens its course list. */
    @Test
    public void onlineCentreListsSubjectsAndTheirCourses() throws Exception {
        Activity home = RunApp.home("zhangsan", "123456");
        home.findViewById(R.id.tv_course_online).performClick();
        Activity centre = until(home, 20000, a -> a instanceof CourseOnlineCenterActivity
                && ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 4);
        assertNotNull(text(centre, "在线课程"));
        // findViewHolderForAdapterPosition returns a holder only for a laid-out row; the tall
        // h1200dp qualifier on the class gives room for it.
        View first = ((RecyclerView) centre.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("理论学习", ((TextView) first.findViewById(R.id.tv_subject_name)).getText());
        // The count text only has to contain 2, the number of courses the subject's list is
        // expected to hold below.
        assertTrue(((TextView) first.findViewById(R.id.tv_course_count)).getText().toString().contains("2"));
        first.performClick();
        Activity list = until(centre, 20000, a -> a instanceof CourseListActivity
                && ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 2);
        assertNotNull(text(list, "理论学习"));
        assertNotNull(text(list, "生态文明建设的青海实践"));
    }

    /** J21: information, lecturer, rating summary, learners and the directory from the manifest; no exam yet. */
    @Test
    public void courseDetailShowsInformationAndDirectory() throws Exception {
        // detail returns only once the directory rows are shown.
        Activity detail = detail("zhangsan", "123456", "新时代");
        assertNotNull(text(detail, "2人在学"));
        assertNotNull(text(detail, "(2)"));
        // A delta of 0 requires the rating to be exactly 4.
        assertEquals(4f, ((RatingBar) detail.findViewById(R.id.ratingBar_course)).getRating(), 0f);
        assertNotNull(text(detail, "退选该课程"));
        assertNotNull(text(detail, "王建国"));
        assertNotNull(text(detail, "长期从事马克思主义理论教学与研究。"));
        // The pager starts on page index 1, which is why the directory items below are visible and
        // so found by text.
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.page_content)).getCurrentItem());
        for (String item : new String[]{"第一讲 新时代的历史方位", "第二讲 新发展理念", "第三讲 全面从严治党"}) {
            assertNotNull(item, text(detail, item));
        }
        // No exam is taken yet, so the exam button's container is not visible.
        assertNotEquals(View.VISIBLE, detail.findViewById(R.id.rl_right).getVisibility());
    }

    /** J22: joining adds the user to the learners and the local table; leaving, once confirmed, undoes both. */
    @Test
    public void joinAndLeaveACourse() throws Exception {
        // A user who has not joined this course yet; the learner count starts at 2.
        Activity detail = detail("wangwu", "654321", "新时代");
        assertNotNull(text(detail, "2人在学"));
        text(detail, "参加该课程").performClick();
        // until returns the activity the predicate matched, which replaces the reference held so
        // far.
        detail = until(detail, 20000, a -> text(a, "退选该课程") != null);
        // The join must have reached the server as an enrollment for (9, 101, 0).
        State.Enrollment e = server.state.enrollment(9, 101, 0);
        assertNotNull(e);
        assertNotNull(text(detail, "3人在学"));
        assertEquals("选课成功", ShadowToast.getTextOfLatestToast());
        // The local course row carries the enrollment id that the server assigned.
        assertEquals(e.id, DatabaseManage.getInstance().getCourse(101, 0).user_course_id);

        text(detail, "退选该课程").performClick();
        // Tapping leave opens a confirm dialog; it is the latest dialog shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(text(dialog.getWindow().getDecorView(), "您确定要退选该课程吗?"));
        dialog.findViewById(R.id.custom_dialog_positive).performClick();
        // Waits for the join button to come back, which signals that the leave finished.
        detail = until(detail, 20000, a -> text(a, "参加该课程") != null);
        assertNull(server.state.enrollment(9, 101, 0));
        assertNull(DatabaseManage.getInstance().getCourse(101, 0));
        // The learner count drops back to 2 after the user leaves.
        assertNotNull(text(detail, "2人在学"));
    }

    /** A listed course the portal no longer has still shows as listed, and the failure is told. */
    @Test
    public void courseDetailShowsTheListedCourseWhenItsRequestFails() throws Exception {
        Activity search = search(RunApp.home("wangwu", "654321"), "新时代");
        // The course is removed while holding the state's lock, since the server may read the
        // state while handling requests.
        synchronized (server.state) {
            server.state.courses.remove(server.state.course(101));
        }
        ((RecyclerView) search.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Waits for a non-empty title; that title can only come from the listed search result,
        // because the server no longer has the course.
        Activity detail = until(search, 20000, a -> a instanceof CourseDetailActivity
                && ((TextView) a.findViewById(R.id.tv_course_title)).getText().length() > 0);
        assertEquals("习近平新时代中国特色社会主义思想概论", ((TextView) detail.findViewById(R.id.tv_course_title)).getText().toString());
        // showedToast checks every toast shown, not only the latest one.
        assertTrue(ShadowToast.showedToast("课程不存在"));
    }

    /** J28: a finished course with a test shows the exam button, which opens the exam page. */
    @Test
    public void examPageOpensForAFinishedCourse() throws Exception {
        // A user whose course is finished and has a test, so the exam button appears once the
        // detail loads.
        Activity detail = detail("lisi", "123456", "党章");
        detail = until(detail, 20000, a -> a.findViewById(R.id.rl_right).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.img_right).performClick();
        Activity exam = until(detail, 20000, a -> a instanceof WebViewActivity);
        // Gives the exam screen 500 ms to load its page.
        exam = RunApp.follow(exam, 500);
        WebView web = find(exam.getWindow().getDecorView(), WebView.class);
        // The loaded URL is the failure message, so a mismatch shows the URL that was actually
        // loaded.
        assertTrue(shadowOf(web).getLastLoadedUrl(),
                shadowOf(web).getLastLoadedUrl().endsWith("course_exam!start.do?user_course_id=5004"));
    }

    /** J29: an empty comment is refused; a rated comment is sent, listed and shown as the user's rating. */
    @Test
    public void rateAndCommentOnACourse() throws Exception {
        // The comment count before the test; the new comment is expected at this index.
        int comments = server.state.comments.size();
        Activity detail = detail("zhangsan", "123456", "新时代");
        ((ViewPager) detail.findViewById(R.id.page_content)).setCurrentItem(2);
        detail = RunApp.follow(detail, 300);
        text(detail, "写评价").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Submitting with no text must be refused with a toast and must send nothing.
        dialog.findViewById(R.id.btn_sub).performClick();
        assertEquals("评价内容不能为空！", ShadowToast.getTextOfLatestToast());
        assertEquals(comments, server.state.comments.size());

        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(4);
        ((TextView) dialog.findViewById(R.id.et_comment)).setText("联系实际，很有启发。");
        dialog.findViewById(R.id.btn_sub).performClick();
        detail = until(detail, 20000, a -> text(a, "联系实际，很有启发。") != null);
        // A successful submit closes the dialog.
        assertFalse(dialog.isShowing());
        State.Comment sent = server.state.comments.get(comments);
        // 7 is the signed-in user's id on the portal; the same id is used with enrollment in
        // joinSendsTheAssignmentAndClassCoursesStay.
        assertEquals(7, sent.user_id);
        assertEquals(101, sent.course_id);
        assertEquals(4f, sent.score, 0f);
        View mine = detail.findViewById(R.id.ll_evaluate_me);
        assertEquals(View.VISIBLE, mine.getVisibility());
        assertEquals(4f, ((RatingBar) mine.findViewById(R.id.ratingBar_me)).getRating(), 0f);
    }

    // ------------------------------------------------------------------ rules

    /** Comments page by the last comment's id: the first page holds ten, a pull up adds the older ones once. */
    @Test
    public void commentsPageByTheLastCommentId() throws Exception {
        // Adds 12 comments with ids 10 to 21 to course 101, posted alternately by users 8 and 9 (8
        // + i % 2). Together with the course's two existing comments, the course has 14.
        synchronized (server.state) {
            for (int i = 0; i < 12; i++) {
                State.Comment c = new State.Comment();
                c.id = 10 + i;
                c.course_id = 101;
                c.user_id = 8 + i % 2;
                c.comment = "评论" + i;
                c.score = 3;
                c.create_time = "2024-06-01 10:00";
                server.state.comments.add(c);
            }
        }
        // The course detail is opened only after the extra comments exist, so its first comments
        // page includes them.
        Activity detail = detail("zhangsan", "123456", "新时代");
        ViewPager pager = detail.findViewById(R.id.page_content);
        pager.setCurrentItem(2);
        detail = RunApp.follow(detail, 300);
        ViewGroup refresh = detail.findViewById(R.id.eas_refresh);
        RecyclerView rv = refresh.findViewById(R.id.recyclerView);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        // The adapter counts one item besides the comments, so ten comments give 1 + 10.
        until(detail, 20000, a -> adapter.getItemCount() == 1 + 10);
        // A pull up asks for the comments older than the last one shown; the remaining four give 1
        // + 14.
        pullUp(detail, refresh);
        until(detail, 20000, a -> adapter.getItemCount() == 1 + 14);
        // getItem indexes the data without the extra item, so index 13 is the 14th and oldest
        // comment, whose id is 1.
        assertEquals(1, ((Comment) adapter.getItem(13)).getId());
        pullUp(detail, refresh);
        // A second pull up has nothing older to load; after 1500 ms the count must still be 1 +
        // 14.
        detail = RunApp.follow(detail, 1500);
        assertEquals(1 + 14, adapter.getItemCount());
    }

    /** Offline, a joined course shows as joined and its stored manifest's chapters and sections make the directory. */
    @Test
    public void storedManifestMakesTheDirectoryOffline() throws Exception {
        // Waits for the learning centre so the course is joined and shown before the network goes
        // off.
        Activity home = until(RunApp.home("zhangsan", "123456"), 20000, a -> text(a, "最近学习") != null);
        // The manifest's default organization is B, so A's item must not reach the directory. In
        // B, the first chapter has two sections with resources, and the second chapter is itself a
        // leaf.
        storeManifest("C101", "<manifest><organizations default=\"B\"><organization identifier=\"A\"><title>x</title>"
                + "<item identifier=\"X\" identifierref=\"sco09\"><title>旧版</title></item></organization>"
                + "<organization identifier=\"B\"><title>概论</title>"
                + "<item identifier=\"I1\"><title>第一章 导论</title>"
                + "<item identifier=\"I11\" identifierref=\"sco01\"><title>第一节 历史方位</title></item>"
                + "<item identifier=\"I12\" identifierref=\"sco02\"><title>第二节 发展理念</title></item></item>"
                + "<item identifier=\"I2\" identifierref=\"sco03\"><title>第二章 从严治党</title></item>"
                + "</organization></organizations><resources>"
                + "<resource identifier=\"sco01\" href=\"sco01/index.html\"/>"
                + "<resource identifier=\"sco02\" href=\"sco02/index.html\"/>"
                + "<resource identifier=\"sco03\" href=\"sco03/index.html\"/></resources></manifest>");
        // Android's ConnectivityManager is used here through Robolectric's shadow.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection, so the detail must come from the
        // stored manifest.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The tap opens the course detail, as the wait below shows.
        home.findViewById(R.id.rl).performClick();
        Activity detail = until(home, 20000, a -> a instanceof CourseDetailActivity && text(a, "第二节 发展理念") != null);
        assertNotNull(text(detail, "退选该课程"));
        assertNull(text(detail, "旧版"));
        // Each directory row's number and title are paired: both chapters are numbered 01 and 02,
        // and the two sections are numbered 01 and 02 within their chapter.
        String[][] rows = {{"01", "第一章 导论"}, {"01", "第一节 历史方位"}, {"02", "第二节 发展理念"}, {"02", "第二章 从严治党"}};
        // Rows are matched in layout order, so their order must follow the manifest.
        List<View> names = views(detail.getWindow().getDecorView(), v -> v.getId() == R.id.tv_directory_name);
        assertEquals(rows.length, names.size());
        for (int i = 0; i < rows.length; i++) {
            View row = (View) names.get(i).getParent();
            assertEquals(rows[i][1], ((TextView) names.get(i)).getText());
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.tv_directory_number)).getText());
        }
    }

    /** Stores a course's manifest where the detail page reads it offline. */
    static void storeManifest(String courseNo, String xml) throws IOException {
        // Writes to the same path that the manifest download would save to, creating its folders
        // first.
        File manifest = new File(RequestParamsFactory.downloadImsmanifest(courseNo).getSaveFilePath());
        manifest.getParentFile().mkdirs();
        // try-with-resources closes the stream even if the write fails.
        try (FileOutputStream out = new FileOutputStream(manifest)) {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Scrolled, the directory's leaf rows keep their download control and a chapter row plays nothing when tapped. */
    @Test
    public void directoryRowsKeepTheirKindWhenScrolled() throws Exception {
        Activity home = until(RunApp.home("zhangsan", "123456"), 20000, a -> text(a, "最近学习") != null);
        // Builds a directory of 32 rows. Chapter C1 holds one section, lessons 2 to 30 are
        // top-level leaves, and lesson 31 sits in chapter C2 (附录). With this many rows, the list
        // must reuse views while scrolling.
        StringBuilder items = new StringBuilder("<item identifier=\"C1\"><title>第一章 导论</title>"
                + "<item identifier=\"I1\" identifierref=\"sco01\"><title>第一节 历史方位</title></item></item>");
        StringBuilder resources = new StringBuilder();
        for (int i = 2; i <= 31; i++) {
            String sco = String.format("sco%02d", i);
            String item = "<item identifier=\"I" + i + "\" identifierref=\"" + sco + "\"><title>第" + i + "讲</title></item>";
            items.append(i < 31 ? item : "<item identifier=\"C2\"><title>附录</title>" + item + "</item>");
        }
        // One resource for each of sco01 to sco31, so every leaf item has a resource.
        for (int i = 1; i <= 31; i++) {
            resources.append(String.format("<resource identifier=\"sco%02d\" href=\"sco%02d/index.html\"/>", i, i));
        }
        storeManifest("C101", "<manifest><organizations default=\"B\"><organization identifier=\"B\"><title>概论</title>" + items
                + "</organization></organizations><resources>" + resources + "</resources></manifest>");
        // Offline, the detail takes its directory from the stored manifest.
        RunApp.offline();
        home.findViewById(R.id.rl).performClick();
        Activity detail = until(home, 20000, a -> a instanceof CourseDetailActivity && text(a, "第一节 历史方位") != null);
        ExpandableListView list = find(detail.getWindow().getDecorView(), ExpandableListView.class);
        // Scrolls 150 px at a time, at most 40 times or until the appendix chapter shows. After
        // each step it checks every shown row: the two chapter rows keep the download control
        // invisible, and lesson rows keep it visible.
        for (int i = 0; i < 40 && text(detail, "附录") == null; i++) {
            list.scrollListBy(150);
            RunApp.follow(detail, 100);
            for (View name : views(list, v -> v.getId() == R.id.tv_directory_name)) {
                String title = ((TextView) name).getText().toString();
                boolean chapter = title.equals("第一章 导论") || title.equals("附录");
                assertEquals(title, chapter ? View.INVISIBLE : View.VISIBLE,
                        ((View) name.getParent()).findViewById(R.id.rl_download_status).getVisibility());
            }
        }
        // the chapter row took a lesson row's view: back online, a tap on it plays nothing and marks nothing
        RunApp.network(true);
        ((View) text(detail, "附录").getParent()).performClick();
        // After the tap, the appendix title must still be black.
        RunApp.follow(detail, 500);
        assertEquals(Color.BLACK, text(detail, "附录").getCurrentTextColor());
    }

    /** Joining a course assigned to the user sends the assignment; leaving a class's course is refused and kept. */
    @Test
    public void joinSendsTheAssignmentAndClassCoursesStay() throws Exception {
        // Opened from home, so the same home screen can be used again after the detail is
        // finished.
        Activity home = RunApp.home("zhangsan", "123456");
        Activity detail = detail(home, "党章");
        text(detail, "参加该课程").performClick();
        until(detail, 20000, a -> text(a, "退选该课程") != null).finish();
        // The join carries the user's assignment for course 102, whose id is 1.
        assertEquals(1, server.state.enrollment(7, 102, 0).assign_id);

        home.findViewById(R.id.tv_special_class).performClick();
        // The user belongs to exactly one special class.
        Activity classes = until(home, 20000, a -> a instanceof SpecialClassActivity
                && ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 1);
        ((RecyclerView) classes.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity list = until(classes, 20000, a -> a instanceof CourseListActivity && text(a, "高原健康生活常识") != null);
        // Opening the class's course list stores its course locally as (105, 3).
        assertNotNull(DatabaseManage.getInstance().getCourse(105, 3));
        row(list, "高原健康生活常识").performClick();
        detail = until(list, 20000, a -> a instanceof CourseDetailActivity && text(a, "退选该课程") != null);
        text(detail, "退选该课程").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        // The refusal is only seen as a toast, so the wait polls the latest toast's text.
        detail = until(detail, 20000, a -> "班级课程不能退选".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(text(detail, "退选该课程"));
        // The refused leave keeps the server enrollment and the local row.
        assertNotNull(server.state.enrollment(7, 105, 3));
        assertNotNull(DatabaseManage.getInstance().getCourse(105, 3));
    }

    /** The learning centre's last course is the more recently studied of the server's and the local one. */
    @Test
    public void lastCourseIsTheMoreRecentlyStudied() throws Exception {
        // Sets the server's last study time for enrollment 5001 two days before the local record
        // added below.
        synchronized (server.state) {
            server.state.enrollment(5001).last_study_time = "2024-05-10 09:00:00";
        }
        Activity home = until(RunApp.home("zhangsan", "123456"), 20000, a -> text(a, "最近学习") != null);
        // A local study record for course 104 that is newer than the server's time, so the local
        // course should become the last studied.
        ScormStudy local = new ScormStudy();
        local.sco_id = "sco01";
        local.course_id = 104;
        local.user_course_id = 5002;
        local.last_learn_time = "2024-05-12 09:00:00";
        DatabaseManage.getInstance().saveScormStudy(local);
        // Saving the record alone does not refresh the home screen; this event makes it pick the
        // last course again.
        Evs.bus.post(new IEventBus.EvsCourseListUpdate());
        View current = home.findViewById(R.id.ll_current_study);
        // current belongs to the home screen, so the wait reads the updated name from the same
        // view.
        until(home, 20000, a -> "数字政府建设与政务服务".equals(((TextView) current.findViewById(R.id.tv_name)).getText().toString()));
    }

    // ------------------------------------------------------------------ steps

    /** Opens search from the learning centre and submits the keyword; returns the search screen with its results. */
    static Activity search(Activity home, String keyword) throws InterruptedException {
        // The view with id rl_right on the learning centre opens search.
        home.findViewById(R.id.rl_right).performClick();
        Activity search = until(home, 20000, a -> a instanceof SearchActivity);
        ((SearchView) search.findViewById(R.id.search)).setQuery(keyword, true);
        // Returns only once there is at least one result, so callers can take position 0.
        RecyclerView rv = search.findViewById(R.id.recyclerView);
        return until(search, 20000, a -> rv.getAdapter().getItemCount() > 0);
    }

    /** Signs in, searches the keyword and opens the first result; returns the detail once its directory is in. */
    static Activity detail(String user, String password, String keyword) throws InterruptedException {
        // Signs in and hands over to the overload that starts from the home screen.
        return detail(RunApp.home(user, password), keyword);
    }

    /** Searches the keyword from the learning centre and opens the first result, as {@link #detail(String, String, String)}. */
    static Activity detail(Activity home, String keyword) throws InterruptedException {
        // Opens the first search result; the keyword should match the intended course first.
        Activity search = search(home, keyword);
        ((RecyclerView) search.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The detail counts as ready once its bottom bar is visible and at least one directory row
        // is shown.
        return until(search, 20000, a -> a instanceof CourseDetailActivity
                && a.findViewById(R.id.layout_bottom).getVisibility() == View.VISIBLE
                && !views(a.getWindow().getDecorView(), v -> v.getId() == R.id.tv_directory_name).isEmpty());
    }
    /** Scrolls the list of a refresh layout to its end and drags it up from there, as a finger does to load more. */
    static void pullUp(Activity top, ViewGroup layout) throws InterruptedException {
        // Takes the refresh layout's first child to be its RecyclerView.
        RecyclerView list = (RecyclerView) layout.getChildAt(0);
        // Scrolls to the last item so the drag starts at the list's end, where loading more is
        // triggered.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        RunApp.follow(top, 300);
        // The drag starts 10 px above the layout's bottom edge, at its horizontal middle. Ten
        // moves follow, 10 ms apart, each 40 px higher, and the release comes at t + 120 ms, 400
        // px above the start.
        long t = System.currentTimeMillis();
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() - 10;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 400, 0));
    }

    /** The row of a list that shows the given text. */
    static View row(Activity a, String text) {
        // Climbs from the text view until its parent is a RecyclerView, which makes v that list's
        // row.
        View v = text(a, text);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * Searches the activity's whole window through its decor view.
     */
    static TextView text(Activity a, String text) {
        return text(a.getWindow().getDecorView(), text);
    }

    /** The first shown text view whose text contains the given text, or null. */
    static TextView text(View root, String text) {
        // Matches on containment, so a longer text that includes the wanted words also counts.
        List<View> found = views(root, v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text));
        return found.isEmpty() ? null : (TextView) found.get(0);
    }

    /**
     * Returns the first shown view of the type in layout order; if there is none, get(0) throws
     * IndexOutOfBoundsException.
     */
    static <T> T find(View root, Class<T> type) {
        return type.cast(views(root, type::isInstance).get(0));
    }

    /** The shown views under root that match, in layout order. */
    static List<View> views(View root, Predicate<View> match) {
        // Walks the tree depth first, parent before children. A subtree whose root is not VISIBLE
        // is skipped whole, so views under a hidden or gone parent are never returned.
        List<View> out = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (match.test(root)) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i), match));
            }
        }
        return out;
    }
}
