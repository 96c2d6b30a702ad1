/*
 * Exercises paying parking fees on the street and in lots, finding a car in a lot, and the Alipay
 * and WeChat result paths, all against a live backend. Tests park a fresh plate from newPlate()
 * through the backend, open PayActivity and wait for the server's answers to fill the screen, then
 * quote a fee, pay through a dialog fragment and confirm the record with history() and
 * streetCode(). Payment SDK results are set before each tap by assigning PayTask.answer or
 * WXAPIFactory.answer. Backend state persists between tests, so most tests use unused plates and
 * several end by sending carLeave or parkLotLeave for the plate they parked.
 */
package com.sytero.xsdcarmanage.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.sytero.xsdcarmanage.AppTest;
import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.activity.mineactivity.DepotMapActivity;
import com.sytero.xsdcarmanage.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Y1 street fee, Y2 lot fee, Y3 find the car in a lot, Y4 Alipay and Y5 WeChat results, Y8 PayActivity1 and DemoActivity. */
public class PaymentTest extends AppTest {

    /**
     * Base URLs that endpoint names are appended to; REST serves street spaces, LOT serves parking
     * lots.
     */
    public static final String REST = "http://carpark-api.example/parkingServ/rest/parkingPay/";
    public static final String LOT = "http://carpark-api.example/parkingServ/parkinglotmanage/parkingLotPay/";
    /**
     * Static counter shared by all tests in the JVM, so every plate handed out stays unused on the
     * backend within one run.
     */
    private static int plates;

    /**
     * Each later PayTask call answers with this status in Alipay's resultStatus={…} form; the
     * lambda keeps the status it was given until the next call to this method.
     */
    public static void alipayAnswers(String status) {
        PayTask.answer = order -> "resultStatus={" + status + "};memo={};result={}";
    }

    public static synchronized String newPlate() {
        // Pre-increment means the first plate is 湘Y00001; %05d pads to five digits and only widens
        // past 99999.
        return String.format("湘Y%05d", ++plates);
    }

    /** A JSON POST (or a GET when json is null) to the backend, as a test's own client. */
    public static String call(String url, Map<String, String> json) throws IOException {
        // With json null the builder keeps its default GET method, which is how
        // lotPageShowsWhereTheCarIs fetches a page.
        Request.Builder request = new Request.Builder().url(url);
        // Gson turns the map into a flat JSON object whose values are all strings.
        if (json != null) request.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(json)));
        return new OkHttpClient().newCall(request.build()).execute().body().string();
    }

    public static Map<String, String> params(String... kv) {
        Map<String, String> map = new HashMap<>();
        // Reads keys and values in pairs, so params("car_num", "湘Y00001") gives one entry; an odd
        // count throws on kv[i + 1], and a repeated key keeps its last value.
        for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        return map;
    }

    /** Parks the plate at a free street space (the camera's autoPay call) and returns the space. */
    static String parkOnStreet(String plate) throws IOException {
        // Tries A00001 through A00006 in order and keeps the first space whose reply has "code":1;
        // once all six are taken the test fails with an AssertionError.
        for (int i = 1; i <= 6; i++) {
            String code = "A0000" + i;
            if (call(REST + "autoPay", params("car_num", plate, "parking_code", code, "photo", "p.jpg")).contains("\"code\":1")) return code;
        }
        throw new AssertionError("no free space");
    }

    static String history(String plate) throws IOException {
        return call("http://carpark-api.example/parkingServ/servlet/QueryHisParkingAction", params("car_num", plate));
    }

    static String streetCode(String plate) throws IOException {
        return call("http://api.example/clsd/rest/com/getParkingCode", params("carNo", plate));
    }

    private PayActivity openPay() {
        return Robolectric.buildActivity(PayActivity.class).setup().get();
    }

    /** Taps the row below the wheel's current item, times times. */
    private static void turn(Activity activity, int wheel, int times) {
        // Child 2 of the wheel is the row just below the selected one, so each click moves the
        // wheel one step; the calls in this class read one hour step as one hour and one minute
        // step as 30 minutes.
        for (int i = 0; i < times; i++) ((ViewGroup) activity.findViewById(wheel)).getChildAt(2).performClick();
    }

    private DialogFragment payDialog(Activity activity, String tag) throws Exception {
        // Waits for the fragment to exist and for its dialog to be showing; the lambda cannot
        // return the fragment, so it is looked up again after the wait.
        waitFor(() -> {
            DialogFragment f = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
            return f != null && f.getDialog() != null && f.getDialog().isShowing();
        });
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    /** Switches PayActivity to the lot tab and waits for its view. */
    private void lotTab(PayActivity pay) throws Exception {
        click(pay, R.id.paytwo_rb2);
        // The lot tab's view is built after the radio button switches, so its text view is null
        // until then.
        waitFor(() -> pay.findViewById(R.id.depot_tv_text) != null);
    }

    public static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.getDialog().findViewById(id)).getText().toString();
    }

    public static void click(DialogFragment dialog, int id) {
        dialog.getDialog().findViewById(id).performClick();
    }

    /** The street fee quoted for 1 h 30 min, and its pay dialog. */
    private DialogFragment quote(PayActivity pay) throws Exception {
        // One hour step and one minute step give the 90 minutes that
        // streetFeeIsQuotedAndPaidByAlipay later expects to see in the history.
        turn(pay, R.id.pay_hour_fragment, 1);
        turn(pay, R.id.pay_minute_fragment, 1);
        click(pay, R.id.pay_payment);
        return payDialog(pay, "PayDialogFragment");
    }

    /**
     * The one-element array returns the space code alongside the activity, and also lets the wait
     * lambda read it as an effectively final variable.
     */
    private PayActivity parkedAndOpened(String plate, String[] code) throws Exception {
        loggedInUser(plate);
        code[0] = parkOnStreet(plate);
        PayActivity pay = openPay();
        EditText field = (EditText) pay.findViewById(R.id.edittext_pay);
        // The screen asks the backend for the plate's space code; waiting until the field holds
        // the code from parkOnStreet proves that answer has arrived.
        waitFor(() -> code[0].equals(field.getText().toString()));
        return pay;
    }

    @Test
    public void streetFeeIsQuotedAndPaidByAlipay() throws Exception {
        String plate = newPlate();
        String[] code = new String[1];
        PayActivity pay = parkedAndOpened(plate, code);
        DialogFragment dialog = quote(pay);
        // The dialog shows the fee as "¥ " followed by a number; stripping the prefix leaves a
        // parseable float.
        String money = text(dialog, R.id.dialog_pay_tv_money).replace("¥ ", "");
        assertTrue(Float.parseFloat(money) > 0);
        alipayAnswers("9000");
        click(dialog, R.id.dialog_pay_tv_uppay);
        waitForToast("支付成功");
        // The record is polled because it is written after the success toast; a fee of 5.0 would
        // appear as "5.00" here.
        waitFor(() -> history(plate).contains(String.format("%.2f", Float.parseFloat(money))));
        assertTrue(history(plate).contains("\"parking_time\":\"90分钟\""));
        // pay_way 2 marks this Alipay payment, against the 3 that the WeChat tests expect.
        assertTrue(history(plate).contains("\"pay_way\":2"));
        // A reply code of 0 from getParkingCode means the plate no longer holds a street space
        // once the fee is paid.
        assertTrue(streetCode(plate).contains("\"code\":0"));
    }

    @Test
    public void streetFeeChecksPlateCodeAndTime() throws Exception {
        // Each check below is reached only after the one before it passes: no plate, no space
        // code, a code that is too short, no time, then a well-formed but unknown code.
        loggedInUser("");
        openPay();
        waitForToast(context().getString(R.string.depot_help_carnum));
        loggedInUser(newPlate());
        PayActivity pay = openPay();
        click(pay, R.id.pay_payment);
        waitForToast(pay.getString(R.string.parking_num_null));
        type(pay, R.id.edittext_pay, "A0000");
        click(pay, R.id.pay_payment);
        waitForToast(pay.getString(R.string.parking_num_error));
        type(pay, R.id.edittext_pay, "A00001");
        click(pay, R.id.pay_payment);
        waitForToast(pay.getString(R.string.parking_time_null));
        type(pay, R.id.edittext_pay, "Z99999");
        turn(pay, R.id.pay_hour_fragment, 1);
        click(pay, R.id.pay_payment);
        // Z99999 passes every local check, so this message comes back from the backend.
        waitForToast("车位编号不存在");
    }

    /** A user whose car entered lot tcc00001 opens the lot tab, which shows the fee. */
    private PayActivity parkedInLotAndShown(String plate) throws Exception {
        loggedInUser(plate);
        // The entry into lot tcc00001 is recorded before the screen opens, so the lot tab shows
        // the fee for a car just entered.
        call(LOT + "parkLotIn", params("park_lot_code", "tcc00001", "car_num", plate, "photo", "c.jpg"));
        PayActivity pay = openPay();
        lotTab(pay);
        TextView message = (TextView) pay.findViewById(R.id.depot_tv_text);
        waitFor(() -> message.getText().toString().contains("应缴5.00元"));
        return pay;
    }

    @Test
    public void lotFeeIsShownAndPaidByWechat() throws Exception {
        String plate = newPlate();
        PayActivity pay = parkedInLotAndShown(plate);
        // The lot code fills in from the server's data, not from typing.
        assertEquals("tcc00001", ((EditText) pay.findViewById(R.id.edittext2)).getText().toString());
        click(pay, R.id.depot_payment);
        DialogFragment dialog = payDialog(pay, "PayDialogFragment");
        // The dialog prints the fee as a float ("5.0"), while the lot message and the history use
        // two decimals ("5.00").
        assertEquals("¥ 5.0", text(dialog, R.id.dialog_pay_tv_money));
        // A WeChat request answered with 0 is launched, and the app then starts WXPayEntryActivity
        // with the result.
        WXAPIFactory.answer = req -> 0;
        click(dialog, R.id.dialog_pay_iv_wx_tokenrl);
        click(dialog, R.id.dialog_pay_tv_uppay);
        Intent result = waitForStarted(pay);
        assertEquals(WXPayEntryActivity.class.getName(), result.getComponent().getClassName());
        // Running the entry screen is what delivers the WeChat result; after it, showPayInfo
        // replies FAIL because the car is no longer held in the lot.
        Robolectric.buildActivity(WXPayEntryActivity.class, result).setup();
        waitFor(() -> call(LOT + "showPayInfo", params("car_num", plate)).contains("FAIL"));
        assertTrue(history(plate).contains("\"cost_money\":\"5.00\""));
        assertTrue(history(plate).contains("\"pay_way\":3"));
    }

    @Test
    public void lotFeePaidByAlipayTellsWhenTheLotDidNotRecordIt() throws Exception {
        String plate = newPlate();
        PayActivity pay = parkedInLotAndShown(plate);
        click(pay, R.id.depot_payment);
        DialogFragment dialog = payDialog(pay, "PayDialogFragment");
        // Alipay reports success, but the app's following call to the backend fails, so both a
        // success toast and a network-error toast are expected.
        alipayPaidThenNetworkDown();
        click(dialog, R.id.dialog_pay_tv_uppay);
        waitForToast("支付成功");
        waitForToast(pay.getString(R.string.net_error));
        server.useAsProxy();
        // showPayInfo still replies OK because the lot never recorded the payment; parkLotLeave
        // then frees the plate from the lot.
        assertTrue(call(LOT + "showPayInfo", params("car_num", plate)).contains("OK"));
        call(LOT + "parkLotLeave", params("car_num", plate));
    }

    @Test
    public void lotTabWithAFailingServerOffersNoPayment() throws Exception {
        loggedInUser(newPlate());
        // -1 makes this route fail, and the tab is opened against that failure.
        slowRoute("parkingLotPay/showPayInfo", -1);
        PayActivity pay = openPay();
        lotTab(pay);
        // The sleep lets the error reply reach the tab before the tap, so the test covers a screen
        // that has its failure, not one still loading.
        Thread.sleep(500); // the server's error page has come
        click(pay, R.id.depot_payment);
        waitForToast("没有获取到停车场信息");
        assertTrue(crashes.isEmpty());
    }

    @Test
    public void payScreenLeftBeforeItsAnswersStaysUp() throws Exception {
        String plate = newPlate();
        loggedInUser(plate);
        parkOnStreet(plate);
        // Both replies are held back by 500 ms, longer than the steps that follow take, so they
        // arrive after the screen is gone.
        slowRoute("getParkingCode", 500);
        slowRoute("parkingLotPay/showPayInfo", 500);
        ActivityController<PayActivity> screen = Robolectric.buildActivity(PayActivity.class).setup();
        click(screen.get(), R.id.paytwo_rb2); // the street tab is left before its space code comes
        screen.pause().stop().destroy();     // and the screen before the lot's answer
        // 800 ms covers the 500 ms delays; idling the looper then runs any callbacks those late
        // replies posted onto the destroyed screen.
        Thread.sleep(800);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(crashes.isEmpty());
        // Frees the street space so later parkOnStreet calls can use it.
        call(REST + "carLeave", params("car_num", plate));
    }

    @Test
    public void lotPageShowsWhereTheCarIs() throws Exception {
        // Each pair is a lot code and the lot name that its map page must show.
        String[][] lots = {{"tcc00001", "五一广场地下停车场"}, {"tcc00002", "黄兴广场停车场"}};
        for (String[] lot : lots) {
            String plate = newPlate();
            loggedInUser(plate);
            call(LOT + "parkLotIn", params("park_lot_code", lot[0], "car_num", plate, "photo", "c.jpg"));
            PayActivity pay = openPay();
            lotTab(pay);
            EditText code = (EditText) pay.findViewById(R.id.edittext2);
            waitFor(() -> lot[0].equals(code.getText().toString()));
            click(pay, R.id.depot_find_car);
            DepotMapActivity map = Robolectric.buildActivity(DepotMapActivity.class, waitForStarted(pay)).setup().get();
            // The page the WebView loaded is fetched again with a plain GET, so its HTML can be
            // searched as text.
            String page = call(shadowOf((WebView) map.findViewById(R.id.depot_webview)).getLastLoadedUrl(), null);
            // The car leaves before the assertion, so a failing check does not leave the plate
            // parked in the lot.
            call(LOT + "parkLotLeave", params("car_num", plate));
            assertTrue(page, page.contains(lot[1]) && page.contains(plate + " 停在"));
        }
    }

    @Test
    public void alipayStatusesOtherThan9000ShowTheirMessageAndRecordNothing() throws Exception {
        String plate = newPlate();
        String[] code = new String[1];
        PayActivity pay = parkedAndOpened(plate, code);
        // A null status leaves PayTask.answer as it stood, and that case expects "取消支付0"; the
        // other three statuses each have their own message.
        String[][] answers = {{null, "取消支付0"}, {"8000", "支付结果确认中"}, {"4000", "请下载支付宝后再支付"}, {"6002", "支付失败"}};
        for (String[] answer : answers) {
            if (answer[0] != null) alipayAnswers(answer[0]);
            // Clearing earlier toasts makes each wait match only the message from this round.
            ShadowToast.reset();
            // A fresh quote and dialog are made each round, since each payment attempt works
            // through its own dialog.
            click(quote(pay), R.id.dialog_pay_tv_uppay);
            waitForToast(answer[1]);
        }
        // None of these answers frees the space or writes a record: the plate still holds its code
        // and the history's source list is empty.
        assertTrue(streetCode(plate).contains(code[0]));
        assertTrue(history(plate).contains("\"source\":[]"));
        call(REST + "carLeave", params("car_num", plate));
    }

    @Test
    public void wechatResultRecordsAStreetPaymentOnlyWhenPaid() throws Exception {
        String plate = newPlate();
        String[] code = new String[1];
        PayActivity pay = parkedAndOpened(plate, code);
        DialogFragment dialog = quote(pay);
        click(dialog, R.id.dialog_pay_iv_wx_tokenrl);
        click(dialog, R.id.dialog_pay_iv_wx_tokenrl); // a second tap keeps WeChat chosen
        click(dialog, R.id.dialog_pay_tv_uppay);
        Robolectric.buildActivity(WXPayEntryActivity.class, waitForStarted(pay)).setup();
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // With WXAPIFactory.answer not set here, the entry screen reports result code -2, and the
        // wait below checks that nothing was recorded.
        assertEquals("支付结果码：-2", shadowOf(shown).getMessage().toString());
        Thread.sleep(500);
        assertTrue(streetCode(plate).contains(code[0]));

        String[] order = new String[1];
        // The callback keeps the prepay id without its first two characters, which the history
        // must show as the order's out_trade_no.
        WXAPIFactory.answer = req -> {
            order[0] = req.prepayId.substring(2);
            return 0;
        };
        dialog = quote(pay);
        String money = text(dialog, R.id.dialog_pay_tv_money).replace("¥ ", "");
        click(dialog, R.id.dialog_pay_iv_wx_tokenrl);
        click(dialog, R.id.dialog_pay_tv_uppay);
        Robolectric.buildActivity(WXPayEntryActivity.class, waitForStarted(pay)).setup();
        assertEquals("支付结果码：0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        waitFor(() -> streetCode(plate).contains("\"code\":0"));
        // The history JSON puts cost_money right before leave_time, so the fee is matched with
        // that following key to pin it to this record.
        assertTrue(history(plate).contains("\"cost_money\":\"" + String.format("%.2f", Float.parseFloat(money)) + "\",\"leave_time\""));
        assertTrue(history(plate).contains("\"out_trade_no\":\"" + order[0] + "\",\"pay_way\":3"));
    }

    @Test
    public void olderStreetPayScreenQuotesAndRecords() throws Exception {
        String plate = newPlate();
        loggedInUser(plate);
        String code = parkOnStreet(plate);
        // PayActivity1 does not fill the space code in itself, so it is typed; two hour steps give
        // the 120 minutes checked at the end.
        PayActivity1 pay = Robolectric.buildActivity(PayActivity1.class).setup().get();
        type(pay, R.id.edittext_pay, code);
        turn(pay, R.id.pay_hour_fragment, 2);
        // The fee request fails first; after restoreServer the same button must quote normally,
        // showing that a network error leaves the screen usable.
        slowRoute("GetPayMoney", -1);
        click(pay, R.id.pay_payment);
        waitForToast(pay.getString(R.string.net_error));
        restoreServer();
        click(pay, R.id.pay_payment);
        DialogFragment dialog = payDialog(pay, "PayDialogFragment");
        assertTrue(Float.parseFloat(text(dialog, R.id.dialog_pay_tv_money).replace("¥ ", "")) > 0);
        alipayAnswers("9000");
        click(dialog, R.id.dialog_pay_tv_uppay);
        waitForToast("支付成功");
        waitFor(() -> streetCode(plate).contains("\"code\":0"));
        assertTrue(history(plate).contains("\"parking_time\":\"120分钟\""));
    }

    @Test
    public void demoConsoleSendsParkingEventsAndDrawsTheQrOrder() throws Exception {
        // DemoActivity's buttons send events for the fixed plate 湘B637XX; each wait below checks
        // that its event reached the backend before the next tap.
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        click(demo, R.id.user_stop);
        waitFor(() -> streetCode("湘B637XX").contains("A00001"));
        click(demo, R.id.car_leave);
        waitFor(() -> streetCode("湘B637XX").contains("\"code\":0"));
        click(demo, R.id.depot_comin);
        waitFor(() -> call(LOT + "showPayInfo", params("car_num", "湘B637XX")).contains("OK"));
        // Parking and leaving in turn on the street and in the lot leaves the plate unparked in
        // both when the test ends.
        click(demo, R.id.depot_exit);
        waitFor(() -> call(LOT + "showPayInfo", params("car_num", "湘B637XX")).contains("FAIL"));
        click(demo, R.id.qrcode_dencode);
        ImageView qr = (ImageView) demo.findViewById(R.id.qrcode_img);
        // The QR image is drawn asynchronously, so the drawable is polled for.
        waitFor(() -> qr.getDrawable() != null);
    }
}
