/*
 * Drives the main screen, the city picker and find-my-car against the real backend through
 * Robolectric. Each test starts from the fixed location fix set in the @Before method, then builds
 * MainActivity with main(), which waits until the city text and a map overlay show that the fix
 * was resolved. The static helpers bar, map, post, guide and standAt read the action bar and map,
 * send raw JSON to the backend, and open the guide screen; guide and standAt are public static and
 * used outside this class too. Tests read shared login and parking state that loggedInUser and the
 * server calls set before the screen is built.
 */
package com.sytero.xsdcarmanage.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.sytero.xsdcarmanage.AppTest;
import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.fragment.CarServiceFragment;
import com.sytero.xsdcarmanage.fragment.MineFragment;
import com.sytero.xsdcarmanage.fragment.StopCarFragment;
import com.sytero.xsdcarmanage.fragment.StopCarTest;
import com.sytero.xsdcarmanage.h.PrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** M1 main screen, M2 city picker, M3 find my car. */
public class MainTest extends AppTest {

    /** The device stands at 五一广场, Changsha; external storage is there for the navigation engine. */
    @Before
    public void device() {
        // Every test in this class starts here, so expected routes and map checks are computed
        // from this exact pair of coordinates.
        standAt(28.1963, 112.9770);
    }

    /** The device's location fix as Android knows it, location granted, external storage mounted. */
    public static void standAt(double latitude, double longitude) {
        // Granting the permission and mounting storage come before the fix, so a screen built
        // afterwards sees all three together.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Robolectric's LocationManager returns this object as the last known GPS fix; nothing
        // moves it until standAt is called again.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /**
     * setup() runs create, start and resume in one go; the wait then holds the test until the
     * async location lookup has named the city and drawn at least one overlay, so later clicks do
     * not race that startup work.
     */
    private MainActivity main() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> "长沙市".equals(bar(main, R.id.action_bar_city_text).getText().toString()) && !map(main).getOverlays().isEmpty());
        return main;
    }

    /**
     * Looks in the action bar's custom view, not the activity layout; the cast to TextView also
     * serves non-text ids, since callers only read getVisibility on those.
     */
    public static TextView bar(MainActivity main, int id) {
        return (TextView) main.getSupportActionBar().getCustomView().findViewById(id);
    }

    public static BaiduMap map(MainActivity main) {
        return ((TextureMapView) main.findViewById(R.id.baimapView)).getMap();
    }

    /**
     * Blocking OkHttp call that returns the whole response body as text; a failed connection
     * throws instead of returning.
     */
    public static String post(String url, String json) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build()).execute().body().string();
    }

    /** The guide screen the intent opens: its route text; the person then leaves guidance. */
    public static String guide(Intent intent) {
        // Fails fast if the intent targets any other screen, so the route text below always comes
        // from the guide activity.
        assertEquals(BNDemoGuideActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<BNDemoGuideActivity> guide = Robolectric.buildActivity(BNDemoGuideActivity.class, intent).setup();
        // The route text is read from the first child of the content frame, which this screen
        // fills with a single TextView.
        String route = ((TextView) ((ViewGroup) guide.get().findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
        // Tearing the guide down before returning means the main screen's state after guidance can
        // be checked, as in findMyCarNavigatesToTheParkedCar.
        guide.pause().stop().destroy();
        return route;
    }

    @Test
    public void mainHasThreeTabsTheActionBarAndAsksBeforeExit() throws Exception {
        MainActivity main = main();
        FragmentTabHost tabs = (FragmentTabHost) main.findViewById(R.id.main_tabhost);
        // Tab tags are resource ids turned into strings, so the stop-car tab is the one selected
        // on launch.
        assertEquals(String.valueOf(R.string.stopcar), tabs.getCurrentTabTag());
        Class<?>[] fragments = {StopCarFragment.class, CarServiceFragment.class, MineFragment.class};
        int[] titles = {R.string.stopcar, R.string.carservice, R.string.mine};
        // Walks the tabs from the last to the first, so the loop ends back on the stop-car tab;
        // the checks after the loop rely on that.
        for (int i = titles.length - 1; i >= 0; i--) {
            assertNotNull(shadowOf(tabs).getSpecByTag(String.valueOf(titles[i])));
            tabs.setCurrentTabByTag(String.valueOf(titles[i]));
            // Fragment transactions are committed on the main looper; without idling,
            // findFragmentByTag would still return the old fragment.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(fragments[i].isInstance(main.getSupportFragmentManager().findFragmentByTag(String.valueOf(titles[i]))));
            if (i == 2) assertEquals(View.GONE, bar(main, R.id.action_bar_carreturn).getVisibility());
        }
        assertEquals(main.getString(R.string.app_name), bar(main, R.id.actionbar_title).getText().toString());
        assertEquals(View.VISIBLE, bar(main, R.id.action_bar_carreturn).getVisibility());

        // Both halves of a back press are sent here; the dialog appears instead of the activity
        // finishing.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.exit_dialog_app), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button keeps the app open, so the activity must not be finishing after the
        // dialog closes.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void pickedCityMovesTheMap() throws Exception {
        MainActivity main = main();
        main.getSupportActionBar().getCustomView().findViewById(R.id.action_bar_city).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(picker.isShowing());
        ViewGroup root = (ViewGroup) picker.getContentView();
        // The picker's content is a button row at index 0 and a pair of wheels at index 1; the
        // child indices below pick rows inside each wheel.
        ViewGroup wheels = (ViewGroup) root.getChildAt(1);
        ((ViewGroup) wheels.getChildAt(0)).getChildAt(4).performClick(); // 湖南省
        ((ViewGroup) wheels.getChildAt(1)).getChildAt(3).performClick(); // 株洲市
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();   // 确定
        assertFalse(picker.isShowing());
        assertEquals("株洲市", bar(main, R.id.action_bar_city_text).getText().toString());
        // The map moves to the picked city asynchronously, so latitude is polled; once it matches
        // within 1e-6 the longitude must already match too.
        waitFor(() -> Math.abs(map(main).getMapStatus().target.latitude - 27.8274) < 1e-6);
        assertEquals(113.1340, map(main).getMapStatus().target.longitude, 1e-6);
    }

    @Test
    public void findMyCarNavigatesToTheParkedCar() throws Exception {
        String plate = "湘A41001";
        // The plate is entered into the backend lot before the screen opens, so the car-return
        // button finds the car already parked.
        loggedInUser(plate);
        assertTrue(post("http://carpark-api.example/parkingServ/parkinglotmanage/parkingLotPay/parkLotIn",
                "{\"park_lot_code\":\"tcc00001\",\"photo\":\"car.jpg\",\"car_num\":\"" + plate + "\"}").contains("OK"));
        MainActivity main = main();
        bar(main, R.id.action_bar_carreturn).performClick();
        // waitForStarted yields the navigation intent the button fired; guide then reads the route
        // text the guide screen showed for it.
        String route = guide(waitForStarted(main));
        assertTrue(route, route.startsWith("正在导航\n我的位置 → 目的地"));
        // from the device to lot tcc00001 as the server's data has it
        assertTrue(route, route.endsWith(StopCarTest.straightLine(new LatLng(28.1963, 112.9770), new LatLng(28.1955, 112.9780))));
        // After guidance ends, the main map must have dropped the overlays that main() waited for.
        assertTrue(map(main).getOverlays().isEmpty());
    }

    @Test
    public void findMyCarWhenNotParkedWithoutPlateOrLoggedOut() throws Exception {
        // This plate was never parked, so the first tap reports that no car is stopped.
        loggedInUser("湘A41002");
        MainActivity main = main();
        bar(main, R.id.action_bar_carreturn).performClick();
        waitForToast(main.getString(R.string.stop_state_no));

        // The same activity instance is reused; each tap reads the login and plate values as they
        // are at click time, not at creation.
        loggedInUser("");
        bar(main, R.id.action_bar_carreturn).performClick();
        waitForToast(main.getString(R.string.depot_help_carnum));

        // An isLogin of -1 counts as logged out, so the tap leads to LoginActivity instead of a
        // toast.
        PrefsUtils.putPreference(context(), "isLogin", -1);
        bar(main, R.id.action_bar_carreturn).performClick();
        assertEquals(LoginActivity.class.getName(), waitForStarted(main).getComponent().getClassName());
    }
}
