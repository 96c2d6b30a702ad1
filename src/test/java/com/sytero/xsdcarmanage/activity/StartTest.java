package com.sytero.xsdcarmanage.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;

import com.sytero.xsdcarmanage.AppTest;
import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.activity.mineactivity.SplashActivity;
import com.sytero.xsdcarmanage.h.PrefsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** S1: the launcher waits, checks the location permission, then opens Login or logs in again and opens Main. */
public class StartTest extends AppTest {

    private SplashActivity launch() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("shown: " + splash.getClass().getSimpleName());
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
    public void loggedInLogsInAgainAndOpensMainWithThreeTabs() throws Exception {
        Store.User user = loggedInUser("湘A10001");
        user.name = "老王";
        Intent next = waitForStarted(launch());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("老王", PrefsUtils.getPreference(context(), "username", ""));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        FragmentTabHost tabs = (FragmentTabHost) main.findViewById(R.id.main_tabhost);
        for (int title : new int[]{R.string.stopcar, R.string.carservice, R.string.mine}) {
            assertNotNull(shadowOf(tabs).getSpecByTag(String.valueOf(title)));
        }
    }
}
