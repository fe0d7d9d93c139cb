/*
 * Robolectric tests that drive the signed-in app through RunApp's helpers against a PortalServer
 * started for each test. They cover the settings switches and sign-out, the version check, the
 * suggestion list and form, the class photo pager and its save button, MainActivity's two buttons,
 * and the good books drawer and paged grid. Each test taps real views with performClick, then
 * waits with RunApp.until or RunApp.follow for the screen or text it expects. It then checks shown
 * dialogs, toasts, shared preferences and the server's State, locking server.state whenever it
 * reads or changes it.
 */
package com.dalvifen.qinghai;

import static com.dalvifen.qinghai.RunApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvifen.qinghai.ui.ClassPhotoDetailActivity;
import com.dalvifen.qinghai.ui.GoodBooksActivity;
import com.dalvifen.qinghai.ui.HomeActivity;
import com.dalvifen.qinghai.ui.LoginActivity;
import com.dalvifen.qinghai.ui.MainActivity;
import com.dalvifen.qinghai.ui.SetActivity;
import com.dalvifen.qinghai.ui.ShareWebViewActivity;
import com.dalvifen.qinghai.ui.SubmitSuggestionActivity;
import com.dalvifen.qinghai.ui.SuggestionListActivity;
import com.dalvifen.qinghai.ui.WelcomeActivity;
import com.dalvifen.qinghai.utils.SharedPreUtil;
import com.dalvifen.qinghai.view.MkDrawerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;
import portal.State;

/** J6 settings and sign-out, J41 suggestions, J42 class photos, J43 MainActivity, J12 good books. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
    /**
     * Started before and stopped after each test; tests reach the server's data through
     * server.state.
     */
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalServer.start();
    }

    @After
    public void tearDown() {
        // lets the last tap's posts run: ButterKnife re-enables all taps (a static flag) from one
        shadowOf(Looper.getMainLooper()).idle();
        // Stopped only after the idle above, so posts still queued from the last tap run while the
        // server is up.
        server.stop();
    }
    /** Signs in and opens Settings from the personal centre's left button. */
    private static Activity settings() throws InterruptedException {
        // RunApp.home types the user into the login screen and returns the top activity after
        // letting the app run; the cast to FragmentActivity is what gives access to the tab
        // fragments.
        FragmentActivity home = (FragmentActivity) RunApp.home("zhangsan", "123456");
        // a tap on the third tab (Robolectric's TabHost keeps no TabWidget children to tap)
        ((FragmentTabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        // Lets the main looper run the fragment transaction that the tab switch queues, so the
        // fragment tagged tab2 exists with a view before it is looked up.
        RunApp.follow(home, 500);
        // The third tab's fragment is found by the tag the tab host gives it, and its rl_left view
        // is the button that opens Settings.
        home.getSupportFragmentManager().findFragmentByTag("tab2").getView().findViewById(R.id.rl_left).performClick();
        // Waits up to 15 s for SetActivity to become the top screen; until fails the test with an
        // assertion naming the screen it is on if that never happens.
        return until(home, 15000, a -> a instanceof SetActivity);
    }

    /**
     * ShadowDialog lists every dialog shown so far, so the isShowing check skips dismissed ones
     * and the null check skips dialogs without the custom message view; the text must match
     * exactly.
     */
    private static Dialog dialogSaying(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView tv = d.findViewById(R.id.custom_dialog_message);
            if (d.isShowing() && tv != null && message.equals(tv.getText().toString())) {
                return d;
            }
        }
        return null;
    }

    /**
     * RunApp.find with id 0 matches any visible TextView below v whose whole text equals the given
     * one.
     */
    private static boolean shows(View v, String text) {
        return RunApp.find(v, 0, text) != null;
    }

    private static boolean shows(Activity a, String text) {
        return shows(a.getWindow().getDecorView(), text);
    }

    /** The row of a list that shows the text, as a user finds it. */
    private static View rowShowing(RecyclerView list, String text) {
        // Only the list's attached child views are searched, so the row must be laid out on
        // screen; rows scrolled out of the RecyclerView are not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        // Fails at once, naming the text, instead of returning null to a caller that would click
        // it.
        throw new AssertionError("no row shows " + text);
    }

    private static boolean checked(Activity a, int id) {
        // The view must implement Checkable, such as a switch or radio button; any other view
        // makes the cast throw.
        return ((Checkable) a.findViewById(id)).isChecked();
    }

    @Test
    public void settingsKeepTheSwitchesForTheirReadersAndSignOutReturnsToLogin() throws Exception {
        Activity set = settings();
        // The stored values are read back right after the taps with no wait, so the screen must
        // write each choice on the click itself.
        set.findViewById(R.id.switch_mobile_play).performClick();
        set.findViewById(R.id.switch_mobile_download).performClick();
        set.findViewById(R.id.rb_limpid_gq).performClick();
        // under the keys the player, the download service and the download builder read
        SharedPreUtil sp = SharedPreUtil.i();
        assertTrue(sp.get("mobile_play", false));
        assertTrue(sp.get("mobile_download", false));
        // The radio button rb_limpid_gq is stored as download quality 3.
        assertEquals(3, sp.getDownloadLimpid());
        // A fresh SetActivity must show the stored choices, which proves they are read back on
        // start and not only kept in the first screen's views.
        Activity again = RunApp.start(new Intent(set, SetActivity.class));
        assertTrue(checked(again, R.id.switch_mobile_play) && checked(again, R.id.switch_mobile_download));
        assertTrue(checked(again, R.id.rb_limpid_gq));

        set.findViewById(R.id.btn_login_out).performClick();
        // If the confirmation text differed, dialogSaying would return null and the chained click
        // would throw NullPointerException.
        dialogSaying("是否确定退出登录?").findViewById(R.id.custom_dialog_positive).performClick();
        // Sign-out passes through WelcomeActivity; by then the stored user_info must already be
        // empty.
        Activity top = until(set, 15000, a -> a instanceof WelcomeActivity);
        assertEquals("", sp.get("user_info", ""));
        // RunApp.launch rebuilds the event bus and starts the launcher as a new process would, so
        // this checks that the cleared login also holds after a restart.
        until(top, 15000, a -> a instanceof LoginActivity);
        // and the next start goes to login too
        until(RunApp.launch(), 15000, a -> a instanceof LoginActivity);
    }

    @Test
    public void versionCheckOffersTheUpdateOnlyWhenTheServerHasANewerOne() throws Exception {
        Activity set = settings();
        // The app reports version 1.0, so the server's latest_version must be higher for an update
        // to be offered.
        assertEquals("1.0", ((TextView) set.findViewById(R.id.tv_version)).getText().toString());
        set.findViewById(R.id.rl_version).performClick();
        // Gives the check's reply time to arrive before asserting that no update dialog is shown;
        // asserting at once would pass even if a dialog came later.
        RunApp.follow(set, 1500);
        assertNull(dialogSaying("检测到有新版本更新"));
        synchronized (server.state) {
            server.state.latest_version = "1.1";
        }
        set.findViewById(R.id.rl_version).performClick();
        // The same tap, with 1.1 now on the server, must bring up the update dialog within 15 s.
        until(set, 15000, a -> dialogSaying("检测到有新版本更新") != null);
    }

    @Test
    public void suggestionsListRepliesAndShowANewOneOnceSent() throws Exception {
        Activity set = settings();
        set.findViewById(R.id.rl_suggestion).performClick();
        // the list is held by its controller, so that it can come back to the front as Android brings it
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup() runs create, start and resume, so the list loads as a shown screen; keeping the
        // controller lets the test pause, stop and later restart it.
        ActivityController<SuggestionListActivity> list = Robolectric.buildActivity(SuggestionListActivity.class, open).setup();
        // Waits for the server's stored reply text to appear somewhere on the list screen.
        until(list.get(), 15000, a -> shows(a, "感谢您的建议，我们会逐步增加视频课程。"));

        list.get().findViewById(R.id.rl_right).performClick();
        Activity submit = until(list.get(), 15000, a -> a instanceof SubmitSuggestionActivity);
        // Pauses and stops the list as Android does when the form covers it, so that
        // restart().resume() below takes the list's path back to the front.
        list.pause().stop();
        submit.findViewById(R.id.rl_right).performClick();
        // Sending with the text box still empty shows the hint string as a toast.
        assertEquals(submit.getString(R.string.et_hint), ShadowToast.getTextOfLatestToast());
        RunApp.follow(submit, 300);

        ((TextView) submit.findViewById(R.id.editText)).setText("希望增加离线课程");
        submit.findViewById(R.id.rl_right).performClick();
        // A sent suggestion closes the form, so isFinishing marks that the server answered.
        until(submit, 15000, Activity::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        synchronized (server.state) {
            // The newest opinion on the server must be the one just sent, carrying the signed-in
            // user's id 7 and the name from the login.
            State.Opinion o = server.state.opinions.get(server.state.opinions.size() - 1);
            assertEquals("希望增加离线课程", o.content);
            assertEquals(7, o.user_id);
            assertEquals("张三", o.name);
        }
        // The list must load again on its way back to the front to show the new suggestion.
        list.restart().resume();
        until(list.get(), 15000, a -> shows(a, "希望增加离线课程"));
    }

    private static Activity album(String... urls) {
        // Uses the start intent the screen itself builds, with a fixed title and the given image
        // URLs; a call with no URLs gives an album with no pages.
        return RunApp.start(ClassPhotoDetailActivity.getActivityStartIntent(RuntimeEnvironment.getApplication(),
                "班级相册", new ArrayList<>(Arrays.asList(urls))));
    }

    @Test
    public void classPhotosPageTheImagesAndSaveOneToTheGallery() throws Exception {
        RunApp.home("zhangsan", "123456");
        Activity photos = RunApp.follow(album("http://portal.example/tm/img/class/1.png",
                "http://portal.example/tm/img/class/2.png"), 500);
        assertTrue(shows(photos, "班级相册"));
        ViewPager pager = photos.findViewById(R.id.viewPager);
        // One page per URL.
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        // Pages are found by their position tag; the wait ends once page 1 exists and its touch
        // image holds a drawable, that is, once the image has loaded.
        until(photos, 15000, a -> pager.findViewWithTag(1) != null
                && ((ImageView) pager.findViewWithTag(1).findViewById(R.id.img_touch)).getDrawable() != null);

        // The right title button saves the current page's image.
        photos.findViewById(R.id.rl_right).performClick();
        // Saved images go to DCIM/<app name> on external storage.
        File gallery = new File(Environment.getExternalStorageDirectory(), "DCIM/" + photos.getString(R.string.app_name));
        File[] saved = gallery.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png") && saved[0].length() > 0);
        assertEquals("已保存至：" + saved[0], ShadowToast.getTextOfLatestToast());
        // The first broadcast sent must be the media-scanner request for the saved file.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
    }

    @Test
    public void classPhotoSaveFailsWithoutAPageOrAGalleryFolder() throws Exception {
        RunApp.home("zhangsan", "123456");
        // An album with no URLs has no current page, so the save must fail with the failure toast.
        Activity empty = RunApp.follow(album(), 500);
        empty.findViewById(R.id.rl_right).performClick();
        assertEquals("保存失败！", ShadowToast.getTextOfLatestToast());

        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dcim.mkdirs();
        // A plain file where the gallery folder should be keeps the folder from being made, so
        // saving a loaded page fails too.
        assertTrue(new File(dcim, empty.getString(R.string.app_name)).createNewFile());
        // Waits until page 0's view exists so the save has an image to work on.
        Activity photos = until(album("http://portal.example/tm/img/class/1.png"), 15000, a -> a.findViewById(R.id.viewPager)
                .findViewWithTag(0) != null);
        photos.findViewById(R.id.rl_right).performClick();
        assertEquals("保存失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mainActivityButtonsOpenHomeAndTheArticleScreen() throws Exception {
        RunApp.home("zhangsan", "123456");
        Activity main = RunApp.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The main button leads to HomeActivity.
        main.findViewById(R.id.main).performClick();
        until(main, 15000, a -> a instanceof HomeActivity);
        main.findViewById(R.id.siwu).performClick();
        Activity article = until(main, 15000, a -> a instanceof ShareWebViewActivity);
        // The article screen gets its title through the intent extra that the second button
        // passes.
        assertEquals("测试", article.getIntent().getStringExtra("title"));
    }

    @Test
    public void goodBooksDrawerPagedGridAndItemPage() throws Exception {
        synchronized (server.state) {
            // Ten contents under menu 71, with ids 1491 to 1500, give the category enough rows to
            // page.
            for (int i = 1; i <= 10; i++) {
                State.Content c = new State.Content();
                c.id = 1490 + i;
                c.menu_id = 71;
                c.title = "书" + i;
                c.pub_date = "2023-01-" + (10 + i);
                server.state.contents.add(c);
            }
        }
        Activity books = goodBooks();
        RecyclerView grid = books.findViewById(R.id.recyclerView);
        // The grid starts with ten items plus the extra row the adapter adds for loading more.
        until(books, 15000, a -> grid.getAdapter().getItemCount() == 10 + 1); // a page and the load-more row
        assertTrue(shows(books, "好书籍"));
        grid.scrollToPosition(10);
        // Scrolling to the load-more row asks for the next page: 13 + 1 means three more items
        // came in and the load-more row stayed.
        until(books, 15000, a -> grid.getAdapter().getItemCount() == 13 + 1);

        grid.scrollToPosition(0);
        // Back at the top, a short run lets the first rows be laid out again, because rowShowing
        // only sees attached rows.
        RunApp.follow(books, 300);
        rowShowing(grid, "《青海通史》").performClick();
        Activity item = until(books, 15000, a -> a instanceof ShareWebViewActivity);
        assertTrue(shows(item, "好书籍"));
        // The item page must load the detail URL for that book's info_id.
        assertEquals("http://www.portal.example/tm/device/good_book!detail.do?info_id=1403",
                shadowOf((WebView) item.findViewById(R.id.webView)).getLastLoadedUrl());

        // a heading that is not itself content opens its first child
        chooseInDrawer(books, "经典名著");
        until(books, 15000, a -> shows(grid, "《红楼梦》") && shows(grid, "《西游记》"));
        assertEquals(2, grid.getAdapter().getItemCount()); // a short page: no load-more row
        View drawer = books.findViewById(R.id.left); // the drawer lies left of the page, its own width
        assertEquals(0, drawer.getRight());
        assertEquals(drawer.getMeasuredWidth(), drawer.getWidth());
    }

    /** Offline, another category empties the grid: no row is left to tap that the list no longer holds. */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void goodBooksCategoryChosenOfflineEmptiesTheGrid() throws Exception {
        Activity books = goodBooks();
        RecyclerView grid = books.findViewById(R.id.recyclerView);
        until(books, 15000, a -> shows(grid, "《青海通史》"));
        // Lets the first page settle so that the category switch is the only request made offline.
        RunApp.follow(books, 1000);
        // Offline is set only after the grid has loaded, so the category load is the request that
        // cannot reach the server.
        RunApp.offline();
        chooseInDrawer(books, "经典名著");
        RunApp.follow(books, 1000);
        // No rows remain: the grid is cleared rather than keeping the previous category's rows.
        assertEquals(0, grid.getChildCount());
    }

    /** Signs in and opens the good books screen as the module grid starts its screens. */
    private static Activity goodBooks() throws InterruptedException {
        RunApp.home("zhangsan", "123456");
        // The extras are the title shown in the header and the module number, as the module grid
        // would pass them.
        return RunApp.start(new Intent(RuntimeEnvironment.getApplication(), GoodBooksActivity.class)
                .putExtra("title", "好书籍").putExtra("moduleNo", "haoshuji"));
    }

    private static void chooseInDrawer(Activity books, String category) throws InterruptedException {
        // Opens the drawer with the left title button, waits until MkDrawerView reports it open,
        // then taps the category row; the row must be on screen for rowShowing to find it.
        books.findViewById(R.id.rl_left).performClick();
        until(books, 15000, a -> ((MkDrawerView) a.findViewById(R.id.dl_left)).isOpen());
        rowShowing((RecyclerView) books.findViewById(R.id.lv_left_menu), category).performClick();
    }
}
