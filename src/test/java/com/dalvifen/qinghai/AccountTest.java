/*
 * Robolectric tests that run the app against a local PortalServer, which is started before each
 * test and stopped after it. They check start-up routing, sign-in success and failure, being
 * signed out by another device's login, the update offer, and exiting. Each test drives the
 * screens through RunApp's launch, follow, signIn, home and until calls, then asserts on the
 * resulting activity, toasts, dialogs, stored preferences and MyApplication state.
 */
package com.dalvifen.qinghai;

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
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.TextView;

import com.dalvifen.qinghai.bean.JsonLoginBean;
import com.dalvifen.qinghai.db.DatabaseManage;
import com.dalvifen.qinghai.ui.HomeActivity;
import com.dalvifen.qinghai.ui.LoginActivity;
import com.dalvifen.qinghai.ui.WelcomeActivity;
import com.dalvifen.qinghai.utils.GsonUtils;
import com.dalvifen.qinghai.utils.ManageFile;
import com.dalvifen.qinghai.utils.SharedPreUtil;
import com.dalvifen.qinghai.view.CustomDialog;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.Des;
import portal.PortalServer;

/** Start and account jobs J1-J5: routing at start, sign-in, signed out elsewhere, update check, leaving the app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {
    /**
     * A stored login whose user id is 7. The start-up test expects it to send the app straight to
     * HomeActivity.
     */
    private static final String STORED_USER = "{\"status\":1,\"message\":\"登录成功\",\"user\":{\"id\":7,\"realname\":\"张三\"}}";
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }
    /** The first dialog of that type the app has shown, or null. */
    private static <T extends Dialog> T shown(Class<T> type) {
        // Scans dialogs in the order they were shown, so the earliest instance of the type is
        // returned.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d)) {
                return type.cast(d);
            }
        }
        return null;
    }

    @Test
    public void welcomeOpensLoginAfterThreeSecondsOrHomeForAStoredUser() throws Exception {
        Activity welcome = RunApp.launch();
        // After 2.9 s no activity has started yet. The following step expects LoginActivity within
        // one more second, which pins the splash delay at about 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertTrue(RunApp.follow(welcome, 1000) instanceof LoginActivity);

        // A stored value that is not JSON must not count as a signed-in user.
        SharedPreUtil.i().put("user_info", "not json");
        assertTrue(RunApp.follow(RunApp.launch(), 3500) instanceof LoginActivity);

        SharedPreUtil.i().put("user_info", STORED_USER);
        assertTrue(RunApp.follow(RunApp.launch(), 3500) instanceof HomeActivity);
        assertEquals("7", MyApplication.getLoginUserId());
        assertNotNull(DatabaseManage.getInstance());
    }

    @Test
    public void signInOpensHomeAndStoresTheUser() throws Exception {
        assertTrue(RunApp.home("zhangsan", "123456") instanceof HomeActivity);

        assertEquals("7", MyApplication.getLoginUserId());
        SharedPreUtil sp = SharedPreUtil.i();
        // The stored user JSON must parse back with id 7. The username is kept, the password key
        // reads as "", and client_id matches the one the server recorded for this user.
        assertEquals(7, GsonUtils.gson().fromJson(sp.get("user_info", ""), JsonLoginBean.class).user.id);
        assertEquals("zhangsan", sp.get("user_username", ""));
        assertEquals("", sp.get("user_password", ""));
        assertEquals(server.state.userByName("zhangsan").client_id, sp.get("client_id", ""));
        // Up to date: no update dialog.
        assertNull(shown(CustomDialog.class));
    }

    @Test
    public void signInReachesThePortalOverTls() throws Exception {
        Activity login = RunApp.follow(RunApp.launch(), 3500);
        // A network on which the portal answers only over TLS: no plain http route to it.
        System.clearProperty("http.proxyHost");
        assertTrue(RunApp.signIn(login, "zhangsan", "123456") instanceof HomeActivity);
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyRequestAndWrongPasswordShowsTheServerMessage() throws Exception {
        Activity login = RunApp.follow(RunApp.launch(), 3500);

        // An empty password must produce the toast and must not store a client_id, which shows
        // that no request was made.
        login = RunApp.signIn(login, "zhangsan", "");
        assertEquals("帐号密码不能为空！", ShadowToast.getTextOfLatestToast());
        assertEquals("", SharedPreUtil.i().get("client_id", ""));

        login = RunApp.signIn(login, "zhangsan", "654321");
        assertTrue(login instanceof LoginActivity);
        // The toast text is the server's error message, and no user is stored or held in
        // MyApplication.
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", SharedPreUtil.i().get("user_info", ""));
        assertNull(MyApplication.getUserBean());
    }

    /** Another device signs in with the account, as the app does. */
    private void signInElsewhere(String user, String password) throws Exception {
        // Posts the same form as the app, with the password DES-encrypted and then URL-encoded,
        // but with a different client_id. Proxy.NO_PROXY sends it directly to the local server.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/tm/device/login.do")
                .openConnection(Proxy.NO_PROXY);
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("username=" + user + "&password=" + URLEncoder.encode(Des.encrypt(password), "UTF-8")
                    + "&client_id=other-device").getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            // status 1 confirms that the server accepted the second login.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"status\":1"));
        }
    }

    @Test
    public void signInOnAnotherDeviceSignsThisOneOutAtTheNextStatusCheck() throws Exception {
        Activity home = RunApp.home("zhangsan", "123456");
        signInElsewhere("zhangsan", "123456");

        // The next status check: the user opens the course search.
        home.findViewById(R.id.rl_right).performClick();
        Activity top = until(home, 15000, a -> ShadowToast.showedToast("您的账号已在其他设备登录"));
        assertEquals("", SharedPreUtil.i().get("user_info", ""));

        top = RunApp.follow(top, 3500);
        assertTrue(top instanceof LoginActivity);
        // The login screen that follows must show the username prefilled.
        assertEquals("zhangsan", ((TextView) top.findViewById(R.id.ed_username)).getText().toString());
    }

    @Test
    public void newerVersionOffersTheDownloadAndAPackageNotSignedLikeTheAppIsRefused() throws Exception {
        // A server version newer than the app's makes the home screen show the update dialog
        // within 10 s.
        server.state.latest_version = "1.1";
        Activity home = until(RunApp.home("zhangsan", "123456"), 10000, a -> shown(CustomDialog.class) != null);

        CustomDialog dialog = shown(CustomDialog.class);
        assertTrue(dialog.isShowing());
        assertEquals("检测到有新版本更新", ((TextView) dialog.findViewById(R.id.custom_dialog_message)).getText().toString());
        // Pressing the positive button must both close the dialog and start a download with a
        // ProgressDialog.
        dialog.findViewById(R.id.custom_dialog_positive).performClick();
        assertFalse(dialog.isShowing());

        ProgressDialog progress = shown(ProgressDialog.class);
        until(home, 15000, a -> ShadowToast.showedToast("更新失败,请重试!") && !progress.isShowing());
        // Refused after a whole download, not for a failed one.
        assertTrue(progress.getMax() > 0);
        assertEquals(progress.getMax(), progress.getProgress());
        assertFalse(new File(ManageFile.getSdcardCacheDir(), "app.apk").exists());
    }

    @Test
    public void backOnLoginOrHomeLeavesTheAppEndingTheSessionAndDownloads() throws Exception {
        Activity login = RunApp.follow(RunApp.launch(), 3500);
        login.onBackPressed();
        assertTrue(login.isFinishing());
        // Android pauses the finishing screen.
        new Instrumentation().callActivityOnPause(login);
        Activity top = RunApp.follow(login, 300);
        assertTrue(top instanceof WelcomeActivity);
        assertTrue(top.isFinishing());

        Activity home = RunApp.home("zhangsan", "123456");
        assertNotNull(MyApplication.getDownloadServiceBinder());
        // Back on the home screen must end the session: no user, no database instance, no download
        // binder, and exactly one service connection unbound.
        home.onBackPressed();
        top = RunApp.follow(home, 300);
        assertTrue(top instanceof WelcomeActivity);
        assertTrue(top.isFinishing());
        assertNull(MyApplication.getUserBean());
        assertNull(DatabaseManage.getInstance());
        assertNull(MyApplication.getDownloadServiceBinder());
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }
}
