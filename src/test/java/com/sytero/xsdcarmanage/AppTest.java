package com.sytero.xsdcarmanage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.sytero.xsdcarmanage.h.PrefsUtils;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import server.BackendServer;
import server.Store;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the backend stand-in in-process, reached through the proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static BackendServer server;
    private static int users;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = BackendServer.start(0);
        }
        server.useAsProxy();
    }

    private final PayTask.Answer alipay = PayTask.answer;
    private final WXAPIFactory.Answer wechat = WXAPIFactory.answer;

    /** A test may set the billing stand-ins to paid: each test ends with their own unpaid answers. */
    @After
    public void restoreBilling() {
        PayTask.answer = alipay;
        WXAPIFactory.answer = wechat;
    }

    /** Alipay answers paid (a test's own setting), and then the device has no network. */
    protected static void alipayPaidThenNetworkDown() {
        PayTask.answer = order -> {
            networkDown();
            return "resultStatus={9000};memo={};result={" + order + "}";
        };
    }

    /** EventBus keeps its subscribers in a static instance: each test starts with a new one. */
    @After
    public void resetEventBus() throws Exception {
        Field field = EventBus.class.getDeclaredField("defaultInstance");
        field.setAccessible(true);
        field.set(null, null);
    }

    private final java.util.Map<String, BackendServer.Handler> replaced = new java.util.HashMap<>();
    private Thread.UncaughtExceptionHandler uncaught;
    /** Exceptions that no code caught on the app's other threads (OkHttp's): on a device the app crashes. */
    protected final java.util.List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();

    @Before
    public void recordCrashes() {
        uncaught = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            e.printStackTrace();
            crashes.add(e);
        });
    }

    @After
    public void stopRecordingCrashes() {
        Thread.setDefaultUncaughtExceptionHandler(uncaught);
    }

    /** Once a test ends, or when it calls this: the routes it made slow or failing answer as before, the network is back. */
    @After
    public void restoreServer() {
        for (java.util.Map.Entry<String, BackendServer.Handler> e : replaced.entrySet()) server.route(e.getKey(), e.getValue());
        replaced.clear();
        server.useAsProxy();
    }

    /** Until the test ends (or restores the server) the backend answers this route late, or (millis < 0) with its error page, status 500. */
    protected void slowRoute(String route, long millis) {
        BackendServer.Handler real = replaced.containsKey(route) ? replaced.get(route) : server.route(route, null);
        replaced.put(route, real);
        server.route(route, r -> {
            if (millis < 0) throw new IllegalStateException("服务器内部错误");
            Thread.sleep(millis);
            return real.handle(r);
        });
    }

    /** From now until the test ends (or restores the server) the device has no network: the app's requests fail. */
    protected static void networkDown() {
        System.setProperty("http.proxyPort", "1");
        com.squareup.okhttp.ConnectionPool.getDefault().evictAll(); // kept-alive connections go too
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive on OkHttp's threads). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    protected void waitForToast(String text) throws Exception {
        waitFor(() -> ShadowToast.showedToast(text) || shownToasts().contains(text));
    }

    /** The texts of the toasts shown with the app's own toast view (ToastUtils). */
    protected static java.util.List<String> shownToasts() {
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (android.widget.Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            View view = toast.getView();
            if (view != null) texts.add(((android.widget.TextView) view.findViewById(R.id.toast_content)).getText().toString());
        }
        return texts;
    }

    protected Intent waitForStarted(Activity from) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

    /** A new phone number not used by any other test. */
    protected static synchronized String newPhone() {
        return String.format("1390000%04d", ++users);
    }

    /** A user known to the server and logged in on the device, as login leaves the prefs. */
    protected Store.User loggedInUser(String car) {
        Store.User user = server.store.addUser(newPhone(), "123456", car);
        PrefsUtils.putPreference(context(), "isLogin", 0);
        PrefsUtils.putPreference(context(), "Loginphone", user.phone);
        PrefsUtils.putPreference(context(), "password", user.password);
        PrefsUtils.putPreference(context(), "username", user.name);
        PrefsUtils.putPreference(context(), "savecarNum", car);
        return user;
    }
}
