/*
 * JUnit rule and static helpers shared by the app's Robolectric tests: before() starts a
 * StubServer from the app manifest, and after() stops it and drains the main looper. Robolectric
 * runs the main looper on the test thread, so server answers only arrive while a test idles it.
 * waitUntil does this in a loop, moving the looper's clock so scheduled work comes due. The other
 * helpers sign in, pick a city, read texts from screens, toasts and dialogs, and launch the
 * activities the app starts.
 */
package com.brivezo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.brivezo.core.Preferences;
import com.brivezo.core.UserManager;
import com.brivezo.model.Area;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.MD5;
import com.brivezo.xingheng.R;
import com.brivezo.xingheng.query.XingHengQuery;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Test support: the replacement backend server (stubs/server) around each test, and the app's main
 * looper driven, clock and all, while a test waits for the server's answers.
 */
public class AppRule extends ExternalResource {

    /** The seed's user (stubs/server/seed.json) and the first city, 北京. */
    public static final String PHONE = "13800000000", PASSWORD = "123456";

    /**
     * Public so a test can stop it or put in a server started from another seed; after() stops
     * whichever one is stored here last.
     */
    public StubServer server;

    /** A listener that keeps what the app's query code hands it. */
    public static class Result<T> extends SimpleRespondListener<T> {
        public T data;
        public int status;
        public String message;
        /**
         * Set on either outcome: data stays null on failure, and status stays 0 on success.
         */
        public boolean done;

        @Override
        public void onSuccess(T retVal) {
            data = retVal;
            done = true;
        }

        @Override
        public void onFailure(int status, String message, HttpResult httpResult) {
            this.status = status;
            this.message = message;
            done = true;
        }

        /** Waits for the answer and returns this. */
        public Result<T> await() {
            // Returns on failure too, so callers read status and message to tell the outcomes
            // apart.
            waitUntil("an answer", () -> done);
            return this;
        }
    }

    @Override
    protected void before() throws Throwable {
        server = StubServer.start(new File("src/main/AndroidManifest.xml"));
    }

    @Override
    protected void after() {
        server.stop();
        // Answers still on their way (requests, image loads) reach the main looper now, while this
        // test's application stands, and not in the next test's set-up.
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, moving its clock on, until the condition holds; fails after 20 s. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // A wall-clock deadline, not the looper clock, which idleFor moves 100 ms per round.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idles before checking, so work already queued counts in the first round.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // Moving the looper clock lets delayed posts run. The short real sleep gives the
            // network threads time to deliver.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs the seed's user in through the app's own login call. */
    public static void login() {
        boolean[] done = new boolean[1];
        // The login call receives the password already hashed by MD5.makeMd5.
        XingHengQuery.login(RuntimeEnvironment.getApplication(), PHONE, MD5.makeMd5(PASSWORD), success -> done[0] = true);
        waitUntil("login", () -> done[0]);
        // Checks UserManager.sUser as well, not only that the callback ran.
        assertNotNull("logged in", UserManager.sUser);
    }

    /** Stores 北京 as the selected city, as ActivityChooseCity does on a pick. */
    public static void selectCity() {
        Preferences.saveSelectedArea(new Area().setCityId("1").setCityName("北京"));
    }

    /** The text a screen's TextView shows. */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text of the toast shown last (ToastUtil's toasts carry it in their own view). */
    public static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Falls back to Robolectric's recorded text when the toast has no view, or its view has no
        // android.R.id.message.
        TextView text = toast == null || toast.getView() == null ? null
                : (TextView) toast.getView().findViewById(android.R.id.message);
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** The text of the dialog shown last (BrivezoAlertDialog's message). */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog", dialog);
        return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
    }

    /** Clicks the positive (or else the negative) button of the dialog shown last. */
    public static void clickDialog(boolean positive) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog", dialog);
        dialog.findViewById(positive ? R.id.btn_positive : R.id.btn_negative).performClick();
        // Idling runs what the click posted to the looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the main looper's clock on by the given time, running what falls due. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the activity an intent names (an implicit one through the manifest) and brings it up. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        // An intent without a component is resolved through the package manager so Robolectric
        // knows which class to build; an intent that matches nothing fails the test.
        if (intent.getComponent() == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            assertNotNull("no activity for " + intent, info);
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start, resume and visible, returning it
            // fully shown.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Brings up the activity that the app started last. */
    public static <T extends Activity> T next() {
        // Consumes the intent from Robolectric's list of started activities, so a second call sees
        // the one after it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        return launch(intent);
    }
}
