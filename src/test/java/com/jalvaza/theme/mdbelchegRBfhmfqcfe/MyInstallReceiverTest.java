/*
 * Robolectric tests for MyInstallReceiver that send package broadcasts through the application and
 * check whether a launcher was started. MainActivity is started before each test. installLauncher
 * installs a package at version 40 and gives it a MAIN/LAUNCHER activity so
 * getLaunchIntentForPackage can find one. broadcast sends the action with a package: Uri, drains
 * the main looper so the receiver runs, and returns the next started activity.
 */
package com.jalvaza.theme.mdbelchegRBfhmfqcfe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyInstallReceiverTest {

    private final Application application = RuntimeEnvironment.getApplication();

    @Before
    public void startThemeScreen() {
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    private void installLauncher(String packageName) throws Exception {
        MainActivityTest.install(packageName, 40);
        // The activity class is named packageName + ".Launcher". Its MAIN/LAUNCHER filter is what
        // makes getLaunchIntentForPackage return non-null for this package.
        ComponentName launcher = new ComponentName(packageName, packageName + ".Launcher");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(application.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(application.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    private Intent broadcast(String action, String packageName) {
        // The package name travels as the scheme-specific part of the package: Uri, which is what
        // onReceive reads.
        application.sendBroadcast(new Intent(action, Uri.parse("package:" + packageName)));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(application).getNextStartedActivity();
    }

    @Test
    public void addedLauncherStartsWithThisTheme() throws Exception {
        installLauncher(MainActivity.PACKAGENAME_JALVAZA);
        Intent started = broadcast(Intent.ACTION_PACKAGE_ADDED, MainActivity.PACKAGENAME_JALVAZA);
        assertEquals(MainActivity.PACKAGENAME_JALVAZA, started.getComponent().getPackageName());
        assertEquals("com.jalvaza.theme.mdbelchegRBfhmfqcfe", started.getStringExtra("theme"));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void otherPackagesRemovalsAndLaunchersWithoutActivityStartNothing() throws Exception {
        installLauncher("com.example.other");
        assertNull(broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.other"));
        installLauncher(MainActivity.PACKAGENAME_BLUE);
        assertNull(broadcast(Intent.ACTION_PACKAGE_REMOVED, MainActivity.PACKAGENAME_BLUE));
        MainActivityTest.install(MainActivity.PACKAGENAME_JALVAZA, 40);
        assertNull(broadcast(Intent.ACTION_PACKAGE_ADDED, MainActivity.PACKAGENAME_JALVAZA));
    }
}
