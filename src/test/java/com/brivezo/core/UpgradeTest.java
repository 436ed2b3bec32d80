/*
 * Tests the app's upgrade flow against the stub server: the version check from the home screen and
 * its dialog, and a download through DownloadService ending in a package-installer intent with a
 * content URI. It also covers the forced-update dialog, the version comparison, and a failed
 * download retried from its notification. The tests set static flags on the upgrade managers and
 * the cached version name in Configurators. Each test resets the flags it reads, and @After
 * restores the manifest's version.
 */
package com.brivezo.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.brivezo.AppRule;
import com.brivezo.app.MovieApp;
import com.brivezo.downloader.DownloadService;
import com.brivezo.downloader.Downloader;
import com.brivezo.downloader.InstallApkReceiver;
import com.brivezo.model.AppVersion;
import com.brivezo.ui.ActivityHomepager;
import com.brivezo.xingheng.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Scanner;

import stubserver.StubServer;

/** Job 35: the upgrade check on home, the own server's version, the download and the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    @Rule
    public final AppRule app = new AppRule();

    private final Application context = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Shadow used to read the notifications DownloadService posts.
     */
    private final ShadowNotificationManager notes = shadowOf(manager);

    @Test
    public void newerServerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        // Static flag, reset so the assertion below reflects this launch only.
        UMengUpgradeManager.hadQueryUpdagrade = false;
        AppRule.selectCity();
        Activity home = AppRule.launch(new Intent(context, ActivityHomepager.class));
        assertTrue("home asked UMeng", UMengUpgradeManager.hadQueryUpdagrade);

        BrivezoUpgradeManager.hadQueryVersion = false;
        // Also called directly so the test can wait on hadQueryVersion for the app's own server
        // answer.
        BrivezoUpgradeManager.newInstance(home, R.drawable.ic_launcher).checkUpdate();
        AppRule.waitUntil("the version", () -> BrivezoUpgradeManager.hadQueryVersion);
        assertTrue(AppRule.dialogMessage().startsWith("1.1 版本更新"));
        // The positive button starts DownloadService; its intent is taken from the started-service
        // list and run by hand.
        AppRule.clickDialog(true);
        DownloadService service = start(shadowOf(context).getNextStartedService());
        // The service stops itself once the download ends.
        AppRule.waitUntil("the download", () -> shadowOf(service).isStoppedBySelf());
        // A finished download leaves no notification behind.
        assertEquals(0, notes.size());
        Uri apk = installed();
        // Reads the first line of the file behind the content URI, showing the stub server's
        // package body arrived.
        assertEquals("PK stub update package", new Scanner(context.getContentResolver().openInputStream(apk)).nextLine());

        // Sends the install broadcast with the cached file's path; the assertion below expects the
        // installer again, with the same URI.
        context.sendBroadcast(new Intent("com.brivezo.movie.special.action.INSTALL_APK").setPackage(context.getPackageName())
                .putExtra(InstallApkReceiver.EXTRA_APK_FILE_PATH, new File(context.getCacheDir(), apk.getLastPathSegment()).getPath()));
        // idle(0) delivers the broadcast without moving the clock.
        AppRule.idle(0);
        assertEquals(apk, installed());
    }

    @After
    public void installedVersionAgain() throws Exception {
        installedVersion(null);
    }

    @Test
    public void forcedUpdateOfANewerVersionOffersNoLater() throws Exception {
        Path seed = Files.createTempFile("seed", ".json");
        // A temporary copy of the seed offers version 1.10 with forceUpdate true, leaving the
        // shared seed file as it is; the replaced text must match the seed exactly.
        Files.write(seed, new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8)
                .replace("\"version\": \"1.1\", \"forceUpdate\": false", "\"version\": \"1.10\", \"forceUpdate\": true")
                .getBytes(StandardCharsets.UTF_8));
        // after() stops the server left in app.server.
        app.server = StubServer.start(new File("src/main/AndroidManifest.xml"), seed.toFile());
        // 1.9 counts as older than 1.10 only when the parts compare as numbers, since as text
        // "1.9" sorts after "1.10".
        installedVersion("1.9");
        AppRule.selectCity();
        Activity home = AppRule.launch(new Intent(context, ActivityHomepager.class));
        BrivezoUpgradeManager.hadQueryVersion = false;
        BrivezoUpgradeManager manager = BrivezoUpgradeManager.newInstance(home, R.drawable.ic_launcher);
        manager.checkUpdate();
        AppRule.waitUntil("the version", () -> BrivezoUpgradeManager.hadQueryVersion);
        // startsWith also matches "1.10 版本更新".
        assertTrue(AppRule.dialogMessage().startsWith("1.1 版本更新"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A forced update hides the negative button and makes the dialog non-cancelable.
        assertEquals("no 以后再说", View.GONE, dialog.findViewById(R.id.btn_negative).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());

        AppVersion version = new AppVersion();
        version.setVersion("1.2.10");
        installedVersion("1.2.9");
        // 1.2.10 against 1.2.9: the third parts compare 10 > 9, so newer; 1.9 against 1.10 below:
        // 9 < 10, so not newer.
        assertTrue(manager.isNewerVersion(home, version));
        version.setVersion("1.9");
        installedVersion("1.10");
        assertFalse(manager.isNewerVersion(home, version));
    }

    @Test
    public void failedDownloadShowsRetryThatDownloadsAgain() throws Exception {
        // With the server down the download fails, and its notification then offers a retry.
        app.server.stop();
        DownloadService service = start(new Intent().putExtra(DownloadService.EXTRA_DOWNLOADER, new Downloader("星恒影城",
                MovieApp.sServerCias.replace("cias", "download/app.apk"), null, R.drawable.ic_launcher, R.drawable.ic_launcher, true)));
        assertEquals("正在下载…", text());
        // The notification text changes from the downloading text to the failure text once the
        // request fails.
        AppRule.waitUntil("the failure", () -> "下载失败，点击重试".equals(text()));

        app.server = StubServer.start(new File("src/main/AndroidManifest.xml"));
        // The failure notification's content intent starts the download again, now against a
        // running server.
        notes.getAllNotifications().get(0).contentIntent.send();
        AppRule.waitUntil("the download", () -> shadowOf(service).isStoppedBySelf());
        // Asserts only that the installer intent was started.
        installed();
    }

    /**
     * Brings up DownloadService and hands it the intent, leaving the main looper to the test.
     * FileProvider keeps the paths of the first test's data dir: they are dropped first.
     */
    private static DownloadService start(Intent intent) throws Exception {
        // Reached by reflection because the field is private and static.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().get();
        // onStartCommand is called by hand, handing the intent over once with start id 1.
        service.onStartCommand(intent, 0, 1);
        return service;
    }

    /** Sets the version name the app reads as its own; null reads the manifest's again. */
    private static void installedVersion(String name) throws Exception {
        // Private static field the app reads as its version name; a non-null value is used instead
        // of the manifest's.
        Field field = Configurators.class.getDeclaredField("cachedVersionName");
        field.setAccessible(true);
        field.set(null, name);
    }

    /** The content URI of the package installer intent the app started. */
    private Uri installed() {
        Intent intent = shadowOf(context).getNextStartedActivity();
        assertNotNull("installer started", intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals("content", intent.getData().getScheme());
        return intent.getData();
    }

    /** The text of the download notification, which must be on a channel of the app. */
    private String text() {
        // The first posted notification is taken as the download's.
        Notification n = notes.getAllNotifications().get(0);
        // getNotificationChannel gives null for an unknown id, so this fails when the channel was
        // never created.
        assertNotNull(manager.getNotificationChannel(n.getChannelId()));
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
