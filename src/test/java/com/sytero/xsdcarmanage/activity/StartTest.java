/*
 * Checks the launcher screen's route to the next screen: a timed wait, the location permission
 * check, then either Login or a repeated login followed by Main. launch() grants the permission,
 * builds SplashActivity and advances the main looper by two seconds so the wait elapses; tests
 * then read which activity was started. The login and error tests set server-side user data or
 * fail a route before launching, and the permission test feeds denial results back into the
 * activity with denyAll.
 */
package com.sytero.xsdcarmanage.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AlertDialog;

import com.sytero.xsdcarmanage.AppTest;
import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.activity.mineactivity.SplashActivity;
import com.sytero.xsdcarmanage.h.PrefsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S1: the launcher waits, checks the location permission, then opens Login or logs in again and opens Main. */
public class StartTest extends AppTest {

    /**
     * The permission is granted before setup so the launcher skips its request and goes straight
     * to its wait.
     */
    private SplashActivity launch() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("shown: " + splash.getClass().getSimpleName());
        // Advances main-looper time by two seconds, enough for the launcher's delayed step to run
        // without real sleeping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return splash;
    }

    @Test
    public void notLoggedInOpensLogin() throws Exception {
        Intent next = waitForStarted(launch());
        System.out.println("shown: " + next.getComponent().getShortClassName());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void leftDuringTheWaitOpensNothing() throws Exception {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The screen is destroyed before its delay passes; three seconds of looper time then
        // confirm the pending step starts nothing.
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void loggedInLogsInAgainAndOpensMainWithThreeTabs() throws Exception {
        Store.User user = loggedInUser("湘A10001");
        // The name is changed in the server's store after login was set up, so it reaches the
        // preferences only if the launcher really logs in again.
        user.name = "老王";
        SplashActivity splash = launch();
        Intent next = waitForStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("老王", PrefsUtils.getPreference(context(), "username", ""));
        // After the intent that waitForStarted returned, no second start is queued, so the
        // launcher opened Main only once.
        assertNull(shadowOf(splash).getNextStartedActivity());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        FragmentTabHost tabs = (FragmentTabHost) main.findViewById(R.id.main_tabhost);
        for (int title : new int[]{R.string.stopcar, R.string.carservice, R.string.mine}) {
            assertNotNull(shadowOf(tabs).getSpecByTag(String.valueOf(title)));
        }
    }

    @Test
    public void loginErrorPageShowsTheFailureAndOpensMain() throws Exception {
        loggedInUser("湘A10002");
        // With the login route failing, the launcher still goes to Main and reports the failure
        // with the login_null toast.
        slowRoute("UserLoginAction", -1);
        SplashActivity splash = launch();
        Intent next = waitForStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(shownToasts().contains(splash.getString(R.string.login_null)));
    }

    /** The system answers the last permission request: every permission asked is denied. */
    private static void denyAll(SplashActivity splash) {
        // Answers exactly the permissions the launcher last asked for, all with PERMISSION_DENIED.
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[asked.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // The result is delivered with request code 1 in the form the framework uses for
        // permission replies, which reaches the activity's permission callback.
        shadowOf(splash).internalCallDispatchActivityResult("@android:requestPermissions:", 1, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", denied));
    }

    @Test
    public void locationDeniedForGoodGoesOn() throws Exception {
        // Denying first makes the launcher ask for the permission itself after its two-second
        // wait.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // denied once: the dialog asks again
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        denyAll(splash);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // denied with "don't ask again": the next screen opens
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, false);
        // With the rationale flag now false, this denial counts as final and the launcher goes on
        // to Login without the permission.
        denyAll(splash);
        assertEquals(LoginActivity.class.getName(), waitForStarted(splash).getComponent().getClassName());
    }
}
