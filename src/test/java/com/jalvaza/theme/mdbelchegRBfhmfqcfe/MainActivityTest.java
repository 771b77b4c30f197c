/*
 * Robolectric tests that start MainActivity, answer its dialog and check what it launched. install
 * fakes an installed package with a given version code. startAndPressOk starts the activity,
 * checks the title of the latest dialog, clicks its positive button, drains the main looper and
 * returns the next started intent. The cases cover choosing between the two launchers by version,
 * falling back to installing the bundled apk, a launch failure, and cancelling.
 */
package com.jalvaza.theme.mdbelchegRBfhmfqcfe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Registers a package with only its name and version code in the shadow package manager; it is
     * static so MyInstallReceiverTest can reuse it.
     */
    static void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Fails unless the newest AlertDialog has the expected title, for example "应用" when a launcher
     * can be used and "提示" when the bundled one must be installed.
     */
    private static AlertDialog dialog(String title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    private static Intent startAndPressOk(String title) {
        MainActivity activity = start();
        dialog(title).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs work posted by the click before finishing and the started intent are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Returns null when nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertLauncher(Intent started, String packageName, String className) {
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals(new ComponentName(packageName, className), started.getComponent());
        assertEquals("com.jalvaza.theme.mdbelchegRBfhmfqcfe", started.getStringExtra("theme"));
    }

    @Test
    public void appliesThemeWithLauncherAtVersion40() {
        install(MainActivity.PACKAGENAME_JALVAZA, 40);
        install(MainActivity.PACKAGENAME_BLUE, 1);
        // Version 40 of the JALVAZA package is enough for it to be picked over the blue launcher.
        assertLauncher(startAndPressOk("应用"), MainActivity.PACKAGENAME_JALVAZA, "com.jalvaza.launcher3d.Launcher");
    }

    @Test
    public void appliesThemeWithBlueLauncherWhenJalvazaIsBelow40() {
        install(MainActivity.PACKAGENAME_JALVAZA, 39);
        install(MainActivity.PACKAGENAME_BLUE, 1);
        // At 39 the same setup picks the blue launcher instead, so 40 is the boundary.
        assertLauncher(startAndPressOk("应用"), MainActivity.PACKAGENAME_BLUE, "com.jalvaza.launcher3d.Launcher");
    }

    @Test
    public void appliesThemeWithBlueLauncherAlone() {
        install(MainActivity.PACKAGENAME_BLUE, 1);
        assertLauncher(startAndPressOk("应用"), MainActivity.PACKAGENAME_BLUE, "com.jalvaza.launcher3d.Launcher");
    }

    @Test
    public void launcherThatCannotStartShowsToast() {
        install(MainActivity.PACKAGENAME_BLUE, 1);
        // With activity checking on, starting an activity that no installed package declares
        // fails. The activity must then report the failure with the toast checked below instead of
        // starting anything.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(startAndPressOk("应用"));
        assertEquals("启动桌面出错", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void installsBundledLauncherWhenNoneIsInstalled() throws Exception {
        assertInstaller(startAndPressOk("提示"));
    }

    @Test
    public void installsBundledLauncherWhenJalvazaIsBelow40() throws Exception {
        install(MainActivity.PACKAGENAME_JALVAZA, 39);
        assertInstaller(startAndPressOk("提示"));
    }

    private static void assertInstaller(Intent started) throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        File temp = new File(application.getFilesDir(), "temp");
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("application/vnd.android.package-archive", started.getType());
        assertEquals(Uri.parse("content://com.jalvaza.theme.mdbelchegRBfhmfqcfe.apk/temp"), started.getData());
        assertTrue((started.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream asset = application.getAssets().open("launcher3.apk");
                InputStream served = application.getContentResolver().openInputStream(started.getData())) {
            byte[] bytes = asset.readAllBytes();
            assertArrayEquals(bytes, Files.readAllBytes(temp.toPath()));
            assertArrayEquals(bytes, served.readAllBytes());
        }
        assertTrue(Files.getPosixFilePermissions(temp.toPath()).contains(PosixFilePermission.OTHERS_READ));
    }

    @Test
    public void cancelAndBackLeaveWithoutStartingAnything() {
        install(MainActivity.PACKAGENAME_JALVAZA, 40);
        MainActivity cancelled = start();
        // Both the negative button and cancel(), as Back triggers, must finish the activity
        // without starting anything.
        dialog("应用").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled.isFinishing());
        assertNull(shadowOf(cancelled).getNextStartedActivity());

        MainActivity backed = start();
        dialog("应用").cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(backed.isFinishing());
        assertNull(shadowOf(backed).getNextStartedActivity());
    }
}
