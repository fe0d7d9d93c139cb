package com.dalvifen.qinghai;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvifen.qinghai.download.DownloadService;
import com.dalvifen.qinghai.utils.Evs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.Predicate;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import portal.PortalServer;

/**
 * The start: Android's part, played by Robolectric. With the replacement server up it starts the manifest's
 * launcher under MyApplication, lets the main looper run so the app routes on, signs in when given a user
 * (-Dqh.user, -Dqh.password) by typing into the login screen and tapping its button, then prints the screen
 * reached and writes a screenshot (-Dqh.screenshot, default target/run-app.png). Tests drive the app through
 * the same static steps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
    /**
     * Application plus user id of the last DownloadService handed over. An application's default
     * string differs per instance, so a new test's application gets a new service even for the
     * same user.
     */
    private static String hostedFor;

    @Test
    public void run() throws Exception {
        PortalServer server = PortalServer.start();
        try {
            // 3.5 s lets the Welcome screen route on to login before anything is typed.
            Activity top = follow(launch(), 3500);
            String user = System.getProperty("qh.user");
            if (user != null) {
                top = signIn(top, user, System.getProperty("qh.password", ""));
            }
            // qh.seconds defaults to 3, so the last screen runs 3000 ms before it is read.
            top = follow(top, 1000L * Long.getLong("qh.seconds", 3));
            System.out.println("[RunApp] screen: " + top.getClass().getName());
            printTexts(top.getWindow().getDecorView());
            View root = top.getWindow().getDecorView();
            // Bitmap.createBitmap throws on a zero width or height, so the decor view must already
            // be laid out, as setup() leaves it.
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            // FileOutputStream makes no folders: the screenshot's folder must already exist.
            File png = new File(System.getProperty("qh.screenshot", "target/run-app.png")).getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("[RunApp] screenshot: " + png);
        } finally {
            // Stopped even when a step throws, so the server never outlives the run.
            server.stop();
        }
    }

    /** Starts the app on Wi-Fi, waits out Welcome and signs in; returns the screen reached (Home). */
    public static Activity home(String user, String password) throws InterruptedException {
        return signIn(follow(launch(), 3500), user, password);
    }

    /** Puts the device on Wi-Fi (true) or on mobile data (false). */
    public static void network(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Subtype 0, available and connected: only the type tells Wi-Fi from mobile data.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    /** Takes the device off every network. */
    public static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app sees no connection of any kind.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /**
     * Starts the launcher activity of the manifest, as a launcher would, on Wi-Fi, in a new process: the app's event
     * bus starts empty. (Robolectric keeps statics from test to test and drops the main looper's queue after each,
     * which can leave the old bus waiting for a message of its own that never comes.)
     */
    public static Activity launch() {
        // The old bus is cleared before it is replaced; together the two lines give every launch
        // an empty bus.
        Evs.unAllClassEvent(Object.class);
        Evs.bus = EventBus.builder().build();
        // Every launch starts on Wi-Fi, undoing an offline() or mobile network left from an
        // earlier step.
        network(true);
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        // Null when the manifest has no launcher activity for the package; the next line then
        // throws.
        ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(pkg, ri.activityInfo.name);
        return start(launch);
    }

    /** Creates a started activity as Android would and brings it to the front. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        // Done before the activity is built, so a bind made during its setup already finds the
        // service.
        hostDownloadService();
        try {
            // The intent must name a component; an implicit one throws here.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the app run for ms (real and looper time), starting each activity it asks for; returns the top one. */
    public static Activity follow(Activity top, long ms) throws InterruptedException {
        // Deadline in real time. Each round advances the looper 50 ms and sleeps 20 ms so other
        // threads, such as server replies, get real time; 3500 ms thus gives about 50 rounds,
        // roughly 2500 ms of looper time.
        long until = System.currentTimeMillis() + ms;
        // At least one round runs, even for ms of 0.
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // One started intent is taken per round, and further ones wait for later rounds. An
            // intent without a component is taken and dropped.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                top = start(next);
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < until);
        return top;
    }

    /** Lets the app run until the condition holds on the top screen (at most ms); returns that screen. */
    public static Activity until(Activity top, long ms, Predicate<Activity> done) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // Checked before the first round, so a condition already true returns at once; each retry
        // runs 200 ms.
        while (!done.test(top) && System.currentTimeMillis() < end) {
            top = RunApp.follow(top, 200);
        }
        // Checked once more so a timeout fails with the top screen's name.
        assertTrue("not reached in " + ms + " ms on " + top.getClass().getSimpleName(), done.test(top));
        return top;
    }

    /** Types the user and password into the login screen and taps its button, as a user would. */
    public static Activity signIn(Activity login, String user, String password) throws InterruptedException {
        ((TextView) login.findViewById(R.id.ed_username)).setText(user);
        ((TextView) login.findViewById(R.id.ed_password)).setText(password);
        login.findViewById(R.id.img_login).performClick();
        // 3 s for the login reply and the move on; the screen returned is whatever is on top then.
        return follow(login, 3000);
    }

    /**
     * Android creates an app's own service when the app binds it; Robolectric needs it handed over. The service
     * serves the signed-in user, so a new one is handed over for each user who signs in.
     */
    private static void hostDownloadService() {
        // Empty means nobody is signed in and nothing is hosted; the id must not be null.
        String user = MyApplication.getLoginUserId();
        if (user.isEmpty() || (RuntimeEnvironment.getApplication() + user).equals(hostedFor)) {
            return;
        }
        hostedFor = RuntimeEnvironment.getApplication() + user;
        ComponentName name = new ComponentName(RuntimeEnvironment.getApplication(), DownloadService.class);
        // Its binder answers every bind of this component until another user signs in.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(name,
                service.onBind(new Intent()));
    }

    /** The shown text view with the id (any for 0) and the text (any for null) below v. */
    public static TextView find(View v, int id, String text) {
        // Hidden views never match. Id 0 and null text match anything, and text must be equal in
        // full.
        if (v instanceof TextView && (id == 0 || v.getId() == id) && v.isShown()
                && (text == null || text.equals(((TextView) v).getText().toString()))) {
            return (TextView) v;
        }
        // Depth first, children in order, and the first match wins. The loop test doubles as the
        // ViewGroup check.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), id, text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /**
     * Prints every non-empty text shown below v, depth first.
     */
    private static void printTexts(View v) {
        // A view that is not shown hides its whole subtree, so the walk stops here.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("[RunApp]   " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
