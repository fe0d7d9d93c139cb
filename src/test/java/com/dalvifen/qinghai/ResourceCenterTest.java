/*
 * Robolectric tests that sign in, then drive the home screen and each resource-centre module by
 * tapping views found by their text. They check which screens start, what the screens show, what
 * the local database holds and which records the in-process portal server keeps. Each test gets a
 * new server from setUp, which tearDown stops after the main looper has run once more. Tests
 * change the server's state inside synchronized blocks on server.state, the same lock
 * serverCollect takes when it reads. A WebView page is checked by fetching the URL it was told to
 * load straight from the server, because the test never reads the page from the view.
 */
package com.dalvifen.qinghai;

import static com.dalvifen.qinghai.RunApp.find;
import static com.dalvifen.qinghai.RunApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalvifen.qinghai.bean.CollectBean;
import com.dalvifen.qinghai.bean.CourseBean;
import com.dalvifen.qinghai.db.DatabaseManage;
import com.dalvifen.qinghai.ui.HomeActivity;
import com.dalvifen.qinghai.utils.Evs;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import cn.jpush.android.api.JPushInterface;
import portal.PortalServer;
import portal.State;

/** Home and the resource centre (jobs J7-J16), driven through the screens with the replacement server up. */
@RunWith(RobolectricTestRunner.class)
public class ResourceCenterTest {
    /**
     * A new server for each test, so a test's changes to users, menus or contents cannot leak into
     * the next test.
     */
    private PortalServer server;

    @Before
    public void setUp() {
        server = PortalServer.start();
    }

    @After
    public void tearDown() {
        // lets ButterKnife re-enable clicks (its listeners ignore a click until the looper has run once more)
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    // ------------------------------------------------------------------ J7, J8

    @Test
    public void homeStartUpUploadsTokenSyncsCoursesAndCollectsAndSignsOnce() throws Exception {
        // RunApp.home signs in as user 7 with these credentials and returns the screen reached.
        Activity home = RunApp.home("zhangsan", "123456");
        assertTrue(home instanceof HomeActivity);
        State.User u = server.state.user(7);
        // Waits until the push registration id the app holds equals the token_id the server stored
        // for user 7, which shows the token was uploaded at start-up.
        until(home, 10000, a -> JPushInterface.getRegistrationID(home).equals(u.token_id));
        // The first sign-in with no earlier streak opens the sign dialog at one day.
        until(home, 10000, a -> signDialog() != null);
        assertEquals("已连续签到 1 天", text(signDialog(), R.id.tv_sign));
        assertEquals("张三", text(signDialog(), R.id.tv_name));
        DatabaseManage db = DatabaseManage.getInstance();
        // Course 104 arriving locally shows the course sync has finished, so 101 and the collects
        // can be checked right after it. Both reads pass 0 as the second key, unlike the
        // special-class test below, which reads with 3.
        until(home, 10000, a -> db.getCourse(104, 0) != null);
        assertNotNull(db.getCourse(101, 0));
        assertEquals(List.of("1001"), collectIds(db));

        // the server drops course 104 and enrols 105; the next start the same day replaces the local list
        synchronized (server.state) {
            // Removes enrolment 5002 and enrols user 7 in course 105 under the lock, so the server
            // reads a consistent list on the next start.
            server.state.enrollments.removeIf(e -> e.id == 5002);
            server.state.enroll(7, 105, 0, 0);
        }
        // shownDialog skips dialogs that are no longer showing, so dismissing the first start's
        // dialogs lets the null check below see only what the second start opens.
        dismissDialogs();
        Activity again = RunApp.follow(RunApp.launch(), 4000);
        assertTrue(again instanceof HomeActivity);
        DatabaseManage db2 = DatabaseManage.getInstance();
        until(again, 10000, a -> db2.getCourse(105, 0) != null);
        // Course 104 is gone after the second sync, so the local list is replaced rather than
        // merged with the server's.
        assertNull(db2.getCourse(104, 0));
        assertEquals(List.of("1001"), collectIds(db2));
        // Sign state is kept across starts on the same day, so the second start opens no sign
        // dialog.
        assertNull("signed in already today", signDialog());
    }

    @Test
    public void aDayWithAMedalShowsItAndNoFurtherDialogThatDay() throws Exception {
        State.User u = server.state.user(7);
        // A streak of 6 ending yesterday makes today's sign-in day 7, the day this test expects a
        // medal on.
        u.sign_streak = 6;
        u.last_sign_date = LocalDate.now().minusDays(1).toString();
        Activity home = RunApp.home("zhangsan", "123456");
        // medalShown looks for an ImageView as the first child of a showing dialog's rl_content.
        until(home, 10000, a -> medalShown());
        assertEquals("已连续签到 7 天", text(signDialog(), R.id.tv_sign));

        // the server asks again the same day: the app keeps quiet
        synchronized (server.state) {
            u.last_sign_date = LocalDate.now().minusDays(1).toString();
        }
        dismissDialogs();
        Activity again = RunApp.follow(RunApp.launch(), 4000);
        // Waits until the server has recorded today's sign-in, so the second start's sign request
        // has been answered. follow(again, 1000) then gives a dialog time to appear before the
        // assertions expect none.
        until(again, 10000, a -> LocalDate.now().toString().equals(u.last_sign_date));
        RunApp.follow(again, 1000);
        assertNull(signDialog());
        assertFalse(medalShown());
    }

    @Test
    public void tabsAndCentreImage() throws Exception {
        HomeActivity home = (HomeActivity) RunApp.home("zhangsan", "123456");
        FragmentTabHost tabs = (FragmentTabHost) home.findViewById(android.R.id.tabhost);
        ImageView centre = (ImageView) home.findViewById(R.id.main_image_center);
        // The app opens on tab1 with the blue centre image.
        assertEquals("tab1", tabs.getCurrentTabTag());
        assertEquals(R.mipmap.menu02_blue, shadowOf(centre.getDrawable()).getCreatedFromResId());
        // Robolectric's TabHost keeps no tab views: a tap on a tab is TabWidget's call to setCurrentTab
        tabs.setCurrentTab(0);
        RunApp.follow(home, 1500);
        // Tab 0 is the resource centre, and leaving tab1 turns the centre image grey.
        assertTrue(shows(home, "资源中心"));
        assertEquals(R.mipmap.menu02_gray, shadowOf(centre.getDrawable()).getCreatedFromResId());
        tabs.setCurrentTab(2);
        RunApp.follow(home, 1500);
        assertFalse(shows(home, "资源中心"));
        // Tapping the centre image returns to tab1, the study centre, and turns the image blue
        // again.
        click(centre);
        RunApp.follow(home, 1000);
        assertEquals("tab1", tabs.getCurrentTabTag());
        assertTrue(shows(home, "学习中心"));
        assertEquals(R.mipmap.menu02_blue, shadowOf(centre.getDrawable()).getCreatedFromResId());
    }

    // ------------------------------------------------------------------ J9, J10

    @Test
    public void resourceCentreShowsBannerNoticesAndModulesAndEachModuleOpensItsScreen() throws Exception {
        Activity home = resourceCentre();
        assertTrue(shows(home, "精品课程：新时代思想概论"));
        // Each pair is a module label and the simple class name of the screen it must start under
        // com.dalvifen.qinghai.ui. Each start must also carry the label as its "title" extra.
        String[][] routes = {
                {"新闻资讯", "NewsListActivity"}, {"好课程", "GoodCourseActivity"}, {"好健康", "GoodHeathActivity"},
                {"好生态", "GoodEcologicalActivity"}, {"好思悟", "GoodComprehensionActivity"},
                {"好精神", "GoodSpiritActivity"}, {"考试中心", "WebViewActivity"}, {"专题网班", "SpecialClassActivity"},
                {"好看物", "WebViewActivity"}, {"好书籍", "WebViewActivity"}};
        for (String[] route : routes) {
            tapModule(home, route[0]);
            // getNextStartedActivity removes the intent it returns, so the next call returning
            // null proves the tap started exactly one screen.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(route[0], "com.dalvifen.qinghai.ui." + route[1], started.getComponent().getClassName());
            assertEquals(route[0], started.getStringExtra("title"));
            assertNull("started once", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            if (route[0].equals("新闻资讯")) {
                assertEquals("xinwen", started.getStringExtra("sly"));
            }
        }
    }

    @Test
    public void bannerTypesOpenCourseDetailSubjectCoursesPageAndColumn() throws Exception {
        Activity home = resourceCentre();
        // tapBanner pages the banner by index. Index 0 opens course 101's detail, and index 2
        // opens a web page for banner 3, fetched below to check its content.
        Intent course = tapBanner(home, 0);
        assertEquals("com.dalvifen.qinghai.ui.CourseDetailActivity", course.getComponent().getClassName());
        assertEquals(101, ((CourseBean) course.getSerializableExtra("course")).getCourseId());
        Intent page = tapBanner(home, 2);
        assertTrue(page.getStringExtra("url").endsWith("/tm/device/banner!detail.do?banner_id=3"));
        assertTrue(fetch(page.getStringExtra("url")).contains("2024年度学习计划"));

        // type 2: the subject's courses, started once
        Intent subject = tapBanner(home, 1);
        assertEquals("com.dalvifen.qinghai.ui.CourseListActivity", subject.getComponent().getClassName());
        assertNull("started once", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // RunApp.start launches the captured intent so the subject's course list can be checked on
        // screen.
        Activity list = RunApp.start(subject);
        waitShows(list, "生态文明建设的青海实践");
        assertTrue(shows(list, "理论学习专题"));
        assertTrue(shows(list, "习近平新时代中国特色社会主义思想概论"));
        // The subject list leaves out a course the good-course list also leaves out, so it is
        // filtered by subject.
        assertFalse(shows(list, "中国共产党章程学习"));

        // type 4: the column opened at the category the link names
        Activity column = RunApp.start(tapBanner(home, 3));
        waitShows(column, "关于加强网络学习管理的意见");
        assertTrue(shows(column, "政策文件速递"));
        assertTrue(shows(column, "青海省干部教育培训规划（2024-2028年）"));
    }

    @Test
    public void noticesHeadlineAndFullListOpenTheNoticePage() throws Exception {
        Activity home = resourceCentre();
        // Tapping the rolling headline opens the notice page titled 通知公告.
        click(home.findViewById(R.id.verticalRollingView));
        Activity page = next(home);
        assertEquals("通知公告", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(fetch(loadedUrl(page)).contains("春季网络培训班开班通知"));
        // without isBackFinish, back first goes back in the page's history
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webView));
        // With history and no isBackFinish, rl_left calls goBack once and leaves the page open.
        // Once there is no history, the same tap finishes the page.
        web.setCanGoBack(true);
        click(page.findViewById(R.id.rl_left));
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(page.isFinishing());
        web.setCanGoBack(false);
        click(page.findViewById(R.id.rl_left));
        assertTrue(page.isFinishing());

        // "更多" opens the full notice list, and a row there opens its own page with inform_id=2.
        tap(home, "更多");
        Activity more = next(home);
        waitShows(more, "关于平台系统维护的公告");
        assertTrue(shows(more, "关于开展2024年度干部网络学习的通知"));
        tap(more, "关于平台系统维护的公告");
        Activity notice = next(more);
        assertTrue(loadedUrl(notice).contains("inform_id=2"));
        assertTrue(fetch(loadedUrl(notice)).contains("平台将于本周六凌晨进行系统维护"));
    }

    // ------------------------------------------------------------------ J11

    @Test
    public void goodCourseMenusListCoursesAndTeachers() throws Exception {
        Activity screen = module("好课程");
        waitShows(screen, "习近平新时代中国特色社会主义思想概论");
        ((RecyclerView) screen.findViewById(R.id.recyclerView)).scrollToPosition(2);
        waitShows(screen, "数字政府建设与政务服务");
        assertFalse(shows(screen, "中国共产党章程学习"));

        // rl_left opens the column menu, whose entries the following taps pick by name.
        click(screen.findViewById(R.id.rl_left));
        tap(screen, "专题课程");
        waitShows(screen, "依法行政实务");
        assertTrue(shows(screen, "党性教育专题"));
        assertTrue(shows(screen, "中国共产党章程学习"));
        // A course row in 专题课程 opens the same CourseDetailActivity as the banner.
        tap(screen, "依法行政实务");
        Activity detail = next(screen);
        assertEquals("com.dalvifen.qinghai.ui.CourseDetailActivity", detail.getClass().getName());

        tap(screen, "名师风采");
        waitShows(screen, "王建国");
        assertTrue(shows(screen, "李敏"));
        // Every teacher row shows the same button labels, so row() narrows the search to 王建国's row
        // before tapping.
        tapIn(row(screen, "王建国"), "名师简介");
        Activity intro = next(screen);
        assertTrue(fetch(loadedUrl(intro)).contains("长期从事马克思主义理论教学与研究"));
        // The teacher's 课程列表 starts one screen that lists only that teacher's courses.
        tapIn(row(screen, "王建国"), "课程列表");
        Activity courses = next(screen);
        assertNull("started once", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        waitShows(courses, "生态文明建设的青海实践");
        assertTrue(shows(courses, "习近平新时代中国特色社会主义思想概论"));
        assertFalse(shows(courses, "中国共产党章程学习"));
    }

    // ------------------------------------------------------------------ J12, J13

    @Test
    public void healthColumnsSwitchListKindsAndOpenTheirPages() throws Exception {
        Activity screen = module("好健康");
        waitShows(screen, "春季传染病预防提示");
        click(screen.findViewById(R.id.rl_left));
        tap(screen, "名医坐诊");
        waitShows(screen, "马丽");
        // a doctor's detail button opens the same page, collected under the doctor's name
        tapIn(row(screen, "马丽"), "查看详情");
        Activity doctor = next(screen);
        click(doctor.findViewById(R.id.img_shoucang));
        // Waits for the server to hold user 7's collect of content 1112, since the collect request
        // is sent in the background.
        until(doctor, 10000, a -> serverCollect("1112") != null);
        assertEquals("马丽", serverCollect("1112").title);
        assertTrue(fetch(loadedUrl(doctor)).contains("擅长高原地区膳食营养指导"));
        tap(screen, "健康知识");
        waitShows(screen, "办公室久坐的危害");
        tap(screen, "办公室久坐的危害");
        Activity page = next(screen);
        // A health-knowledge article opens in ShareWebViewActivity titled with the module name,
        // not the article's.
        assertEquals("com.dalvifen.qinghai.ui.ShareWebViewActivity", page.getClass().getName());
        assertEquals("好健康", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(fetch(loadedUrl(page)).contains("每小时起身活动五分钟"));
    }

    @Test
    public void ecologySpiritAndThoughtItemsOpenTheirPages() throws Exception {
        Activity home = resourceCentre();
        Activity eco = module(home, "好生态");
        waitShows(eco, "可可西里的藏羚羊");
        tap(eco, "可可西里的藏羚羊");
        assertTrue(fetch(loadedUrl(next(eco))).contains("藏羚羊种群数量持续恢复"));
        // Closes the module so the next module starts from the resource centre again.
        eco.finish();

        Activity spirit = module(home, "好精神");
        waitShows(spirit, "守护三江源的管护员");
        tap(spirit, "守护三江源的管护员");
        Activity deed = next(spirit);
        // The deed screen receives its id as the String "1302", not an int.
        assertEquals("1302", deed.getIntent().getStringExtra("id"));
        assertTrue(fetch(loadedUrl(deed)).contains("生态管护员的日常巡护故事"));
        spirit.finish();

        Activity thoughts = module(home, "好思悟");
        waitShows(thoughts, "我的网络学习心得");
        // 好思悟 opens on one kind of thought, so an item of the other kind must not show.
        assertFalse("another kind", shows(thoughts, "党章学习心得"));
        tap(thoughts, "我的网络学习心得");
        assertTrue(fetch(loadedUrl(next(thoughts))).contains("利用碎片时间学习，效果很好。"));
    }

    @Test
    public void newsColumnPagesToTheEnd() throws Exception {
        Activity news = module("新闻资讯");
        waitShows(news, "暑期学习安排");
        RecyclerView list = (RecyclerView) news.findViewById(R.id.recyclerView);
        // footer() subtracts the load-more row. The first page holds 10 items, and after scrolling
        // 12, so a second page of 2 arrived.
        assertEquals(10, list.getAdapter().getItemCount() - footer(list));
        scrollToEnd(news, list);
        assertEquals(12, list.getAdapter().getItemCount() - footer(list));
        // With every item loaded, the footer row is gone.
        assertEquals(0, footer(list));
        tap(news, "全省干部教育培训工作会议召开");
        Activity article = next(news);
        // A news item's page URL carries sly=xinwen and the item id.
        assertTrue(loadedUrl(article).endsWith("sly_category!detail.do?sly=xinwen&id=1001"));
    }

    /** Offline, another column empties the list: no row is left to tap that the list no longer holds. */
    @Test
    public void columnChosenOfflineEmptiesTheList() throws Exception {
        Activity home = resourceCentre();
        // module, a row of its first column, another column
        for (String[] m : new String[][] {{"新闻资讯", "暑期学习安排", "图片新闻"}, {"好思悟", "我的网络学习心得", "心得"}}) {
            // Turns the network back on each round, since the previous round left it off.
            RunApp.network(true);
            Activity list = module(home, m[0]);
            waitShows(list, m[1]);
            RunApp.offline();
            click(list.findViewById(R.id.rl_left));
            tap(list, m[2]);
            RunApp.follow(list, 1000);
            // Zero children means no row from the old column remains to be tapped.
            assertEquals(m[0], 0, ((RecyclerView) list.findViewById(R.id.recyclerView)).getChildCount());
            list.finish();
        }
    }

    /**
     * The news drawer closes an opened column when another is opened, a tapped column opens or closes itself, and the
     * drawer's list leaves the event bus with its screen.
     */
    @Test
    public void newsDrawerColumnsOpenAndCloseTheTappedOne() throws Exception {
        // Adds column 14 with one sub-column 11 under the news menus, so two columns can open
        // sub-lists.
        synchronized (server.state) {  // a second column with a sub-column, below 政策文件
            State.Menu past = new State.Menu();
            past.id = 11;  // lists 通知公告's items
            past.name = "往期通知";
            past.isContent = 1;
            State.Menu archive = new State.Menu();
            archive.id = 14;
            archive.name = "通知归档";
            archive.menus.add(past);
            server.state.menus.get("xinwen").add(archive);
        }
        Activity news = module("新闻资讯");
        waitShows(news, "暑期学习安排");
        click(news.findViewById(R.id.rl_left));
        View drawer = news.findViewById(R.id.lv_left_menu);
        tap(news, "政策文件");
        waitShows(news, "免审文件检索");
        tap(news, "通知归档");
        RunApp.follow(news, 500);
        // Opening 通知归档 shows its sub-column and closes 政策文件's sub-item 免审文件检索.
        assertNotNull(find(drawer, 0, "往期通知"));
        assertNull(find(drawer, 0, "免审文件检索"));
        tap(news, "通知归档");
        RunApp.follow(news, 500);
        // Tapping the open column again closes it.
        assertNull(find(drawer, 0, "往期通知"));
        tap(news, "政策文件");
        RunApp.follow(news, 500);
        assertNotNull(find(drawer, 0, "免审文件检索"));

        // the screen goes: its drawer's list leaves the event bus with it
        RecyclerView.Adapter<?> menu = ((RecyclerView) drawer).getAdapter();
        StudyTest.close(news);
        assertFalse(Evs.bus.isRegistered(menu));
    }

    @Test
    public void policySearchFiltersAndPages() throws Exception {
        synchronized (server.state) {
            // Adds 8 contents, ids 1050 to 1057, dated 2022-01-01 to 2022-01-08. The unfiltered
            // search below must then return 12 items, 10 on the first page and 2 after paging.
            for (int i = 0; i < 8; i++) {
                State.Content c = new State.Content();
                c.id = 1050 + i;
                c.menu_id = 132;
                c.title = "培训通知第" + (i + 1) + "号";
                c.pub_date = "2022-01-0" + (i + 1);
                server.state.contents.add(c);
            }
        }
        Activity news = module("新闻资讯");
        waitShows(news, "暑期学习安排");
        click(news.findViewById(R.id.rl_left));
        tap(news, "政策文件");
        waitShows(news, "关于加强网络学习管理的意见");
        tap(news, "免审文件检索");
        RunApp.follow(news, 500);
        // Choosing 免审文件检索 shows the search bar ll.
        assertEquals(View.VISIBLE, news.findViewById(R.id.ll).getVisibility());
        ((TextView) news.findViewById(R.id.et_keyword)).setText("生态");
        tap(news, "检索");
        // The keyword 生态 matches a single item.
        waitShows(news, "生态保护补偿办法");
        RecyclerView list = (RecyclerView) news.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount() - footer(list));

        ((TextView) news.findViewById(R.id.et_keyword)).setText("");
        tap(news, "检索");
        waitShows(news, "政务服务事项清单管理规定");
        assertEquals(10, list.getAdapter().getItemCount() - footer(list));
        scrollToEnd(news, list);
        assertEquals(12, list.getAdapter().getItemCount() - footer(list));
        assertEquals(0, footer(list));
    }

    // ------------------------------------------------------------------ J14

    @Test
    public void examCentreAndReadingSitesOpenSignedPagesAndBackCloses() throws Exception {
        // Blanks 好书籍's module_url so that module has no address. get() throws if no module is
        // numbered haoshuji.
        server.state.modules.stream().filter(m -> m.module_no.equals("haoshuji")).findFirst().get().module_url = "";
        Activity home = resourceCentre();
        Activity exam = module(home, "考试中心");
        // The exam list URL carries the signed-in user's id, 7.
        assertTrue(loadedUrl(exam).endsWith("exam_user!getExamList.do?user_id=7"));
        assertTrue(fetch(loadedUrl(exam)).contains("习近平新时代中国特色社会主义思想概论"));
        // Even with page history, back on the exam screen finishes it, unlike the notice page
        // above.
        shadowOf((WebView) exam.findViewById(R.id.webView)).setCanGoBack(true);
        click(exam.findViewById(R.id.rl_left));
        assertTrue(exam.isFinishing());

        String reading = loadedUrl(module(home, "好看物"));
        // The reading-site URL must end in site, authType=1, a numeric time, the user name and a
        // sign of 32 lowercase hex digits. The time is captured to check it is current.
        Matcher m = Pattern.compile("\\?site=haokanwu&authType=1&time=(\\d+)&userName=zhangsan&sign=[0-9a-f]{32}$").matcher(reading);
        assertTrue(reading, m.find());
        // The time in the URL must be within 60000 ms of now, as a millisecond timestamp taken at
        // the tap.
        assertTrue(Math.abs(System.currentTimeMillis() - Long.parseLong(m.group(1))) < 60000);
        assertTrue(fetch(reading).contains("欢迎您，zhangsan"));

        // a reading site the server gives no address
        tapModule(home, "好书籍");
        // A module with an empty address shows a toast and starts nothing.
        assertEquals("该栏目暂无内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ J15

    @Test
    public void articleLikeCollectShareAndThought() throws Exception {
        Activity news = module("新闻资讯");
        waitShows(news, "暑期学习安排");
        tap(news, "暑期学习安排");
        Activity article = next(news);
        DatabaseManage db = DatabaseManage.getInstance();

        // A like is saved locally under id 1012 and user "0", counted on the server and shown with
        // btn_zan. The second tap undoes all of these.
        click(article.findViewById(R.id.img_zan));
        until(article, 10000, a -> db.isSavePraise("1012", "0"));
        assertEquals(1, server.state.praiseCount("1012"));
        assertEquals(R.mipmap.btn_zan, icon(article, R.id.img_zan));
        click(article.findViewById(R.id.img_zan));
        until(article, 10000, a -> !db.isSavePraise("1012", "0"));
        assertEquals(0, server.state.praiseCount("1012"));

        // collect from the more menu, uncollect with the icon
        click(article.findViewById(R.id.rl_right));
        RunApp.follow(article, 300);
        tapIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "收藏");
        until(article, 10000, a -> db.isSaveCollect("1012", "0"));
        assertEquals(R.mipmap.btn_shoucang, icon(article, R.id.img_shoucang));
        assertEquals("暑期学习安排", serverCollect("1012").title);
        // The server's collect records the article's title and its detail URL.
        assertTrue(serverCollect("1012").content_url.endsWith("sly_category!detail.do?sly=xinwen&id=1012"));
        click(article.findViewById(R.id.img_shoucang));
        until(article, 10000, a -> !db.isSaveCollect("1012", "0"));
        assertNull(serverCollect("1012"));

        click(article.findViewById(R.id.img_share));
        // The started intent wraps the send intent under EXTRA_INTENT, the way a chooser intent
        // does.
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("暑期学习安排", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("sly_category!detail.do?sly=xinwen&id=1012"));

        // Counts the thoughts first, so the rejected save can be shown to add nothing and the
        // accepted one to add exactly one.
        int before = server.state.thoughts.size();
        click(article.findViewById(R.id.tv_siwu));
        View form = shownDialog(R.id.ed_siwuContent);
        ((TextView) form.findViewById(R.id.ed_siwuContent)).setText("暑期多学几门课。");
        click(form.findViewById(R.id.btn_save));
        assertEquals("标题或内容不能为空！", ShadowToast.getTextOfLatestToast());
        // Gives a request time to reach the server before checking none did.
        RunApp.follow(article, 500);
        assertEquals(before, server.state.thoughts.size());
        ((TextView) form.findViewById(R.id.ed_siwuTitle)).setText("暑期学习计划");
        ((RadioButton) form.findViewById(R.id.radio_ganwu)).setChecked(true);
        click(form.findViewById(R.id.btn_save));
        until(article, 10000, a -> server.state.thoughts.size() == before + 1);
        // The new thought is the first one after the earlier count, at index before.
        State.Thought t = server.state.thoughts.get(before);
        assertEquals("暑期学习计划", t.title);
        assertEquals(3, t.type); // the portal's 感悟 column
        until(article, 10000, a -> "发表成功，等待审核".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ------------------------------------------------------------------ J16

    @Test
    public void specialClassesListOpenCoursesAndSurvey() throws Exception {
        Activity screen = module("专题网班");
        // The first tab lists only the user's own class, and the local database holds class 3 but
        // not class 4.
        waitShows(screen, "2024年春季干部网络培训班");
        assertFalse(shows(screen, "乡村振兴专题研修班"));
        DatabaseManage db = DatabaseManage.getInstance();
        assertNotNull(db.getClassBean(3));
        assertNull(db.getClassBean(4));

        ((RadioButton) screen.findViewById(R.id.rb_02)).setChecked(true);
        RunApp.follow(screen, 500);
        assertTrue(shows(screen, "乡村振兴专题研修班"));
        tap(screen, "乡村振兴专题研修班");
        // Tapping another user's class starts nothing, so follow still returns the same screen.
        assertSame("only your own classes open", screen, RunApp.follow(screen, 500));

        ((RadioButton) screen.findViewById(R.id.rb_01)).setChecked(true);
        RunApp.follow(screen, 500);
        tap(screen, "去评价");
        Activity survey = next(screen);
        // The survey opens with isBackFinish, so back closes it rather than going back in its page
        // history.
        assertTrue(survey.getIntent().getBooleanExtra("isBackFinish", false));
        assertTrue(fetch(loadedUrl(survey)).contains("培训评价"));

        tap(screen, "2024年春季干部网络培训班");
        Activity courses = next(screen);
        // A class opens one course list, and its courses are saved locally under class 3.
        assertNull("started once", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        waitShows(courses, "高原健康生活常识");
        assertTrue(shows(courses, "依法行政实务"));
        assertNotNull(db.getCourse(105, 3));
        assertNotNull(db.getCourse(106, 3));
    }

    @Test
    public void specialClassesShowTheCheckedTabWhenShownAgain() throws Exception {
        Activity screen = module("专题网班");
        waitShows(screen, "2024年春季干部网络培训班");
        ((RadioButton) screen.findViewById(R.id.rb_02)).setChecked(true);
        RunApp.follow(screen, 500);
        tap(screen, "去评价");
        next(screen).finish();
        // back from the survey: Android starts the list again, which reloads it
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(screen);
        RunApp.follow(screen, 1500);
        // The second tab stays checked after the reload, and the list still shows that tab's
        // classes.
        assertTrue(((RadioButton) screen.findViewById(R.id.rb_02)).isChecked());
        assertTrue(shows(screen, "乡村振兴专题研修班"));
    }

    // ------------------------------------------------------------------ helpers

    /** Signs in and opens the resource centre tab (a tap on the tab is TabWidget's call to setCurrentTab). */
    private static Activity resourceCentre() throws InterruptedException {
        Activity home = RunApp.home("zhangsan", "123456");
        ((FragmentTabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        // Waits for a module label, so the module grid has loaded before the caller taps it.
        waitShows(home, "好课程");
        return home;
    }

    /** Signs in and opens a module of the resource centre. */
    private static Activity module(String name) throws InterruptedException {
        return module(resourceCentre(), name);
    }

    private static Activity module(Activity home, String name) throws InterruptedException {
        tapModule(home, name);
        // next waits for the screen the tap started and returns it once loaded.
        return next(home);
    }

    /** Scrolls the module grid to the module and taps it. */
    private static void tapModule(Activity home, String name) throws InterruptedException {
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.recyclerView);
        // Scrolls the grid one position at a time, up to 12, until the label is laid out. If it
        // never appears, tap fails with "no view shows".
        for (int i = 0; find(home.getWindow().getDecorView(), 0, name) == null && i < 12; i++) {
            grid.scrollToPosition(i);
            RunApp.follow(home, 100);
        }
        tap(home, name);
    }

    /** Swipes the banner to a page and taps it; returns the intent it started. */
    private static Intent tapBanner(Activity home, int position) throws InterruptedException {
        // Takes the banner's first child as its ViewPager and jumps there without animation.
        ViewPager pager = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
        pager.setCurrentItem(position, false);
        RunApp.follow(home, 200);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The displayed page is the one whose left edge equals the pager's scroll. For
            // example, with 1080-pixel pages, position 2 gives scrollX 2160.
            if (page.getLeft() == pager.getScrollX()) {
                click(page);
            }
        }
        // The intent the page tap started. A banner that started nothing fails here.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }

    /** The next screen the app starts, once it has had time to load. */
    private static Activity next(Activity from) throws InterruptedException {
        Activity top = from;
        // Polls up to 50 times until follow returns a screen other than from, then gives the new
        // screen 1000 more to load.
        for (int i = 0; i < 50 && top == from; i++) {
            top = RunApp.follow(from, 100);
        }
        assertNotSame("no screen opened", from, top);
        return RunApp.follow(top, 1000);
    }

    private static void waitShows(Activity a, String text) throws InterruptedException {
        // Up to 100 rounds of follow(a, 100) before failing with the missing text.
        for (int i = 0; i < 100 && !shows(a, text); i++) {
            RunApp.follow(a, 100);
        }
        assertTrue("shows " + text, shows(a, text));
    }

    private static View signDialog() {
        return shownDialog(R.id.tv_sign);
    }

    private static boolean medalShown() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // ShadowDialog lists every dialog ever shown, so only dialogs still showing count.
            ViewGroup content = d.isShowing() ? (ViewGroup) d.findViewById(R.id.rl_content) : null;
            if (content != null && content.getChildAt(0) instanceof ImageView) {
                return true;
            }
        }
        return false;
    }

    private static View shownDialog(int viewId) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(viewId) != null) {
                // Returns the dialog's decor view so callers can find any view inside the dialog
                // by id.
                return d.getWindow().getDecorView();
            }
        }
        return null;
    }

    private static void dismissDialogs() {
        // Dismisses every dialog the shadow recorded.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            d.dismiss();
        }
    }

    private static List<String> collectIds(DatabaseManage db) {
        List<String> ids = new ArrayList<>();
        for (CollectBean c : db.getCollectList()) {
            // Returns the content ids of the local collect list, in the order getCollectList gives
            // them.
            ids.add(c.content_id);
        }
        return ids;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean shows(Activity a, String text) {
        // True when any view in the window shows text.
        return find(a.getWindow().getDecorView(), 0, text) != null;
    }

    /** Taps the row, button or view showing text, as a user would (the nearest clickable view holding it). */
    private static void tap(Activity a, String text) {
        tapIn(a.getWindow().getDecorView(), text);
    }

    private static void tapIn(View root, String text) {
        View v = find(root, 0, text);
        assertNotNull("no view shows " + text, v);
        // Climbs from the view showing text to the nearest ancestor with a click listener, as a
        // user's tap on a label reaches its row or button.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        click(v);
    }

    /** The list row (child of the RecyclerView) showing text. */
    private static View row(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), 0, text);
        // Climbs until the parent is a RecyclerView, giving the row's root view.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Scrolls the list to its last row three times, letting each load-more request come back. */
    private static void scrollToEnd(Activity a, RecyclerView list) throws InterruptedException {
        // Lets the first page settle, then scrolls to the last row three times. This covers lists
        // that need up to three load-more rounds.
        RunApp.follow(a, 500);
        for (int i = 0; i < 3; i++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            RunApp.follow(a, 1000);
        }
    }

    /** 1 while the list shows its load-more footer. */
    private static int footer(RecyclerView list) {
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        int rows = 0;
        // BaseQuickAdapter's getItem returns null past its data, so rows counts data items. The
        // rest of getItemCount is the footer: 11 shown with 10 items gives 1.
        while (adapter.getItem(rows) != null) {
            rows++;
        }
        return adapter.getItemCount() - rows;
    }

    private static int icon(Activity a, int id) {
        // The resource id the image's drawable was made from.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private State.Collect serverCollect(String contentId) {
        // Reads under the same lock the tests take when changing server.state, looking for user
        // 7's collect of that content.
        synchronized (server.state) {
            for (State.Collect c : server.state.collects) {
                if (c.user_id == 7 && c.content_id.equals(contentId)) {
                    return c;
                }
            }
        }
        return null;
    }

    /** A tap; the looper then runs what the tap posted. */
    private static void click(View v) {
        v.performClick();
        // Idling the main looper runs what the click posted, such as starting a screen or showing
        // a dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String fetch(String url) throws Exception {
        // A plain GET to the server that must answer 200, with the body read as UTF-8.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String loadedUrl(Activity a) {
        // The URL the page was last told to load, taken from the shadow, since the WebView's
        // content is not read here.
        return shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
    }
}
