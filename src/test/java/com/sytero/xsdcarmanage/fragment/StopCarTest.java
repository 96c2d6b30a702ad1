package com.sytero.xsdcarmanage.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.Gazetteer;
import com.sytero.xsdcarmanage.AppTest;
import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.activity.AppointmentActivity;
import com.sytero.xsdcarmanage.activity.LoginActivity;
import com.sytero.xsdcarmanage.activity.MainActivity;
import com.sytero.xsdcarmanage.h.PrefsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.sytero.xsdcarmanage.activity.MainTest.bar;
import static com.sytero.xsdcarmanage.activity.MainTest.guide;
import static com.sytero.xsdcarmanage.activity.MainTest.map;
import static com.sytero.xsdcarmanage.activity.MainTest.post;
import static com.sytero.xsdcarmanage.activity.MainTest.standAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map tab: P1 parking near me, P2 marker cards, P3 search, P4 locate me, P5 navigation, P6 reservation. */
public class StopCarTest extends AppTest {

    /**
     * Every test that goes through mapTab stands the device here, and the 3000 m radius and the
     * guide's straight-line text are measured from this point.
     */
    private static final LatLng HERE = new LatLng(28.1963, 112.9770); // 五一广场, Changsha
    /**
     * Base of the parking server's actions; state() and the reservation test post JSON to actions
     * under it directly, outside the app's screens.
     */
    private static final String SERVLET = "http://carpark-api.example/parkingServ/servlet/";

    /** Main with the map tab, standing at HERE, once the markers near it are all on the map. */
    private MainActivity mapTab() throws Exception {
        // Set before the activity is built so that its first location request finds a fix; without
        // one no markers appear, as beforeAFixSearchWaitsAndLocateMeFollowsTheDevice checks.
        standAt(HERE.latitude, HERE.longitude);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A one-element array lets the lambda keep the previous poll's count.
        int[] last = {-1};
        waitFor(() -> { // markers arrive on OkHttp's thread: until their number holds
            int now = markers(main).size();
            // Steady means two consecutive polls saw the same non-zero count, e.g. counts 0, 4, 7,
            // 7 stop on the fourth poll; a place with no parking never becomes steady, so tests
            // expecting none build the activity themselves.
            boolean steady = now > 0 && now == last[0];
            last[0] = now;
            return steady;
        });
        return main;
    }

    private static List<Marker> markers(MainActivity main) {
        List<Marker> markers = new ArrayList<>();
        // Every overlay is cast to Marker, so this holds only while the tab puts nothing but
        // markers on the map.
        for (Overlay o : map(main).getOverlays()) markers.add((Marker) o);
        return markers;
    }

    private static String code(Marker marker) {
        // The parking code is kept in the marker's extra-info bundle under the key info.
        return marker.getExtraInfo().getString("info");
    }

    /** The street space marker with the highest code (the seeded spaces others use least). */
    private static Marker space(MainActivity main) {
        Marker found = null;
        for (Marker m : markers(main)) {
            // Six-character codes are street spaces and other lengths, such as tcc00001, are lots;
            // compareTo keeps the lexicographically greatest six-character code.
            if (code(m).length() == 6 && (found == null || code(m).compareTo(code(found)) > 0)) found = m;
        }
        assertNotNull("no free street space near", found);
        return found;
    }

    private static Marker lot(MainActivity main, String code) {
        // Matches the code exactly; throwing AssertionError makes a missing lot fail the test like
        // any assertion.
        for (Marker m : markers(main)) if (code(m).equals(code)) return m;
        throw new AssertionError("no marker " + code);
    }

    private static void assertAt(LatLng expected, LatLng actual) {
        // A tolerance of 1e-9 degrees demands the same coordinates, not merely a nearby point.
        assertEquals(expected.latitude, actual.latitude, 1e-9);
        assertEquals(expected.longitude, actual.longitude, 1e-9);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void freeParkingNearMeShowsSpacesAndLots() throws Exception {
        MainActivity main = mapTab();
        BaiduMap map = map(main);
        // The map's my-location data must carry the fix given to standAt.
        assertEquals(HERE.latitude, map.getLocationData().latitude, 1e-9);
        for (Marker m : markers(main)) {
            // Distances are in metres, which is also why straightLine divides by 1000 to get
            // kilometres.
            assertTrue(Gazetteer.distance(HERE, m.getPosition()) <= 3000);
            // The icon follows the code length: six characters draw location_car, and anything
            // else draws the lot icon p.
            assertEquals(code(m).length() == 6 ? R.drawable.location_car : R.drawable.p, m.getIcon().getResourceId());
        }
        assertEquals(R.drawable.p, lot(main, "tcc00001").getIcon().getResourceId());
        assertEquals(R.drawable.location_car, space(main).getIcon().getResourceId());
        // The camera centres on the first marker added, at zoom 20.
        assertAt(markers(main).get(0).getPosition(), map.getMapStatus().target);
        assertEquals(20f, map.getMapStatus().zoom, 0);
    }

    @Test
    public void noParkingNearbyAndUnknownAddressesAreTold() throws Exception {
        // No parking lies within reach of this point, so the tab shows the no-free-space dialog
        // instead of markers, and mapTab would never return here.
        standAt(39.9087, 116.3975); // 天安门, Beijing
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("此位置暂无空闲停车位", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertTrue(markers(main).isEmpty());
        // The action bar's city text follows the fix even when no parking is found.
        assertEquals("北京市", bar(main, R.id.action_bar_city_text).getText().toString());

        // A search for a place with no result must end in the not-found toast.
        type(main, R.id.stop_et_address, "火星基地");
        click(main, R.id.stop_iv_search);
        waitForToast("抱歉，未能找到结果");
    }

    /** Taps the space's marker and waits for its card. */
    private void openCard(MainActivity main, Marker space) throws Exception {
        // performMarkerClick returns true only if the marker is still on the map and the listener
        // consumed the tap.
        assertTrue(map(main).performMarkerClick(space));
        // The card is filled only after the server answers, so its visibility is polled rather
        // than checked at once.
        waitFor(() -> main.findViewById(R.id.stop_item_include).getVisibility() == View.VISIBLE);
    }

    @Test
    public void tappedMarkersShowTheSpaceAndTheLotCards() throws Exception {
        MainActivity main = mapTab();
        Marker space = space(main);
        slowRoute("GetParkInfoAction", 1500); // the server answers late: the screen waits for it, not frozen
        openCard(main, space);
        assertEquals(code(space), text(main, R.id.stop_tv_ban));
        assertTrue(text(main, R.id.stop_item_tv_address).length() > 0);
        // Day rate text is a decimal price per hour followed by the daytime window, e.g.
        // 2.5元/小时(07:00-21:00).
        assertTrue(text(main, R.id.stop_item_tv_day).matches("[0-9.]+元/小时\\(07:00-21:00\\)"));

        // A tap on empty map hides the space card at once, with no wait.
        map(main).performMapClick(HERE);
        assertEquals(View.GONE, main.findViewById(R.id.stop_item_include).getVisibility());

        // Tapping a lot opens the depot card instead, and the space card stays hidden.
        map(main).performMarkerClick(lot(main, "tcc00001"));
        waitFor(() -> main.findViewById(R.id.stop_item_depot).getVisibility() == View.VISIBLE);
        assertEquals("五一广场地下停车场", text(main, R.id.item_depot_address));
        // The lot rate is the number followed by the app's per-hour string resource.
        assertEquals("5" + main.getString(R.string.stop_parking_hour), text(main, R.id.item_depot_pay_standard));
        assertTrue(text(main, R.id.item_depot_remain).matches("\\d+个"));
        assertEquals(View.GONE, main.findViewById(R.id.stop_item_include).getVisibility());
    }

    @Test
    public void searchedAddressShowsParkingNearIt() throws Exception {
        MainActivity main = mapTab();
        List<Marker> before = markers(main);
        AutoCompleteTextView address = (AutoCompleteTextView) main.findViewById(R.id.stop_et_address);
        // idle() runs the main-thread work queued for the first text before the second text
        // replaces it; the wait below then accepts only the single suggestion for the longer text.
        address.setText("湖南"); // suggestions arrive while the person types on
        shadowOf(Looper.getMainLooper()).idle();
        address.setText("湖南省");
        waitFor(() -> address.getAdapter().getCount() == 1 && "湖南省博物馆".equals(address.getAdapter().getItem(0)));
        address.setText("湖南省博物馆");
        click(main, R.id.stop_iv_search);
        LatLng museum = Gazetteer.find("长沙湖南省博物馆").location;
        // Done once markers exist and the first marker from before is gone, meaning the map was
        // cleared and refilled around the searched place.
        waitFor(() -> !markers(main).isEmpty() && !markers(main).contains(before.get(0)));
        double nearest = Double.MAX_VALUE;
        for (Marker m : markers(main)) nearest = Math.min(nearest, Gazetteer.distance(museum, m.getPosition()));
        assertTrue(nearest <= 3000);
        // The camera target must be exactly as far from the museum as the nearest marker, which
        // holds when the camera is centred on that marker.
        assertEquals(nearest, Gazetteer.distance(museum, map(main).getMapStatus().target), 1e-6);
    }

    @Test
    public void locateMeReturnsTheMapToTheDevice() throws Exception {
        MainActivity main = mapTab();
        // The camera is moved away first so that the locate button has something to undo.
        map(main).setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(28.1820, 112.9600), 15f)); // the person drags away
        click(main, R.id.stop_im_location);
        assertAt(HERE, map(main).getMapStatus().target);
        // Locate uses zoom 19, unlike the 20 used after the markers load.
        assertEquals(19f, map(main).getMapStatus().zoom, 0);
        assertTrue(map(main).isMyLocationEnabled());
    }

    @Test
    public void beforeAFixSearchWaitsAndLocateMeFollowsTheDevice() throws Exception {
        // Built without standAt, so neither the search nor the locate tap has a fix to work from.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get(); // the device knows no place yet
        type(main, R.id.stop_et_address, "湖南省博物馆");
        click(main, R.id.stop_iv_search);
        click(main, R.id.stop_im_location);
        // Runs the queued main-thread work so that any marker drawing would already have happened
        // before the emptiness check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(markers(main).isEmpty());

        // Once a fix exists, the next locate tap loads parking around it.
        standAt(HERE.latitude, HERE.longitude);
        click(main, R.id.stop_im_location);
        waitFor(() -> !markers(main).isEmpty());
        LatLng beijing = new LatLng(39.9087, 116.3975); // the person has travelled on
        // The second move goes to a place with no parking: locate must follow the new fix, show
        // the no-parking dialog and update the city.
        standAt(beijing.latitude, beijing.longitude);
        click(main, R.id.stop_im_location);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertAt(beijing, map(main).getMapStatus().target);
        assertEquals("北京市", bar(main, R.id.action_bar_city_text).getText().toString());
    }

    @Test
    public void navigationToAMarkerOpensTheGuide() throws Exception {
        MainActivity main = mapTab();
        map(main).performMarkerClick(lot(main, "tcc00001"));
        waitFor(() -> main.findViewById(R.id.stop_item_depot).getVisibility() == View.VISIBLE);
        // The GPS button hides the depot card and starts the guide.
        click(main, R.id.item_depot_tv_gps);
        assertEquals(View.GONE, main.findViewById(R.id.stop_item_depot).getVisibility());
        String route = guide(waitForStarted(main));
        // The guide text for the started intent must open with the route header and end with the
        // straight-line distance to the lot.
        assertTrue(route, route.startsWith("正在导航\n我的位置 → 目的地"));
        assertTrue(route, route.endsWith(straightLine(HERE, lot(main, "tcc00001").getPosition())));
    }

    /** The guide's straight-line distance between two map (bd09ll) points, as the engine's GCJ02 nodes give it. */
    public static String straightLine(LatLng from, LatLng to) {
        LatLng a = StopCarFragment.convertBdToGcj(from.latitude, from.longitude), b = StopCarFragment.convertBdToGcj(to.latitude, to.longitude);
        // One decimal with Locale.CHINA, e.g. 1234 m gives 直线距离 1.2 公里.
        return String.format(java.util.Locale.CHINA, "直线距离 %.1f 公里", Gazetteer.distance(a, b) / 1000);
    }

    private AppointmentActivity reserveFromCard(MainActivity main, Marker space) throws Exception {
        openCard(main, space);
        click(main, R.id.stop_item_tv_order);
        // The intent started by the order button is replayed into a fresh AppointmentActivity,
        // because Robolectric records started activities without launching them.
        return Robolectric.buildActivity(AppointmentActivity.class, waitForStarted(main)).setup().get();
    }

    private static String state(String code) throws Exception {
        // Queries the server directly, not through the app, so the check reflects what the server
        // stored.
        return post(SERVLET + "GetParkInfoAction", "{\"parking_code\":\"" + code + "\"}");
    }

    @Test
    public void reservingAFreeSpaceHoldsItForThePlate() throws Exception {
        // The plate given here is the one the appointment must be held for.
        loggedInUser("湘A46001");
        MainActivity main = mapTab();
        Marker space = space(main);
        AppointmentActivity appointment = reserveFromCard(main, space);
        assertEquals(View.GONE, main.findViewById(R.id.stop_item_include).getVisibility());
        assertEquals(text(main, R.id.stop_item_tv_address), ((TextView) appointment.findViewById(R.id.appointment_tv_address)).getText().toString());
        // The appointment's day rate is the card's text with 元 removed, e.g. 2.5元/小时(07:00-21:00)
        // becomes 2.5/小时(07:00-21:00).
        assertEquals(text(main, R.id.stop_item_tv_day).replace("元", ""), ((TextView) appointment.findViewById(R.id.appointment_tv_day)).getText().toString());
        assertTrue(((TextView) appointment.findViewById(R.id.appointment_tv_night)).getText().toString().endsWith("(21:00-07:00)"));
        click(appointment, R.id.appointment_tv_order);
        waitForToast(appointment.getString(R.string.appointment_success));
        assertTrue(appointment.isFinishing());
        // The server's own state for the space must read 2 after the order.
        assertTrue(state(code(space)).contains("\"state\":\"2\""));
    }

    @Test
    public void reservingNeedsAPlateAFreeSpaceAndALogin() throws Exception {
        // An empty plate must stop the order with the plate-needed toast and keep the screen open.
        loggedInUser("");
        MainActivity main = mapTab();
        Marker space = space(main);
        AppointmentActivity appointment = reserveFromCard(main, space);
        click(appointment, R.id.appointment_tv_order);
        waitForToast(appointment.getString(R.string.depot_help_carnum));
        assertFalse(appointment.isFinishing());

        loggedInUser("湘A46002");
        // Reserves the same space for another plate outside the app, so the app's own order must
        // be refused.
        post(SERVLET + "AppointmentParking", "{\"parking_code\":\"" + code(space) + "\",\"car_num\":\"湘A46003\",\"phone\":\"" + newPhone() + "\"}");
        appointment = reserveFromCard(main, space);
        click(appointment, R.id.appointment_tv_order);
        waitForToast(appointment.getString(R.string.appointment_error));
        assertFalse(appointment.isFinishing());
        networkDown();
        // Clears the earlier refusal toast so that waitForToast can only match the one caused by
        // the network being down.
        ShadowToast.reset();
        click(appointment, R.id.appointment_tv_order);
        waitForToast(appointment.getString(R.string.appointment_error));
        assertFalse(appointment.isFinishing());
        restoreServer();

        // With isLogin set to -1, the order button must start LoginActivity instead of
        // AppointmentActivity.
        PrefsUtils.putPreference(context(), "isLogin", -1);
        map(main).performMarkerClick(space);
        click(main, R.id.stop_item_tv_order);
        assertEquals(LoginActivity.class.getName(), waitForStarted(main).getComponent().getClassName());
    }
}
