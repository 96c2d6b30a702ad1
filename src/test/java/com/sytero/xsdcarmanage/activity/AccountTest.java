/*
 * Drives the login, register, forgotten-password and agreement screens through Robolectric against
 * the in-process backend from AppTest. Each test builds an activity, types into its fields and
 * clicks its buttons, then follows the intent it started by building the next activity from that
 * intent. It then checks toasts, the started screen, the backend's Store and the app's prefs. SMS
 * codes are read from server.store.smsCodes once the request has reached the backend, so no test
 * has to know a code in advance. Phones come from newPhone, so accounts never clash with those of
 * other tests sharing the static server.
 */
package com.sytero.xsdcarmanage.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sytero.xsdcarmanage.AppTest;
import com.sytero.xsdcarmanage.R;
import com.sytero.xsdcarmanage.h.LoginUtils;
import com.sytero.xsdcarmanage.h.PrefsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S2 register, S3 log in, S4 forgotten password, S5 agreement pages, and the checks they rest on. */
public class AccountTest extends AppTest {

    /**
     * setup() runs the activity through create, start and resume, so its views exist and clicks on
     * them take effect.
     */
    private LoginActivity login() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Clicking the register link only records the intent; the register screen is then built from
     * that captured intent, as the system would launch it.
     */
    private RegisterActivity openRegister() throws Exception {
        LoginActivity login = login();
        click(login, R.id.login_to_register);
        return Robolectric.buildActivity(RegisterActivity.class, waitForStarted(login)).setup().get();
    }

    /**
     * Returns only after the backend holds a code for this phone, meaning the request made on
     * OkHttp's thread has arrived; the returned code is the one the server will accept.
     */
    private String requestCode(RegisterActivity register, String phone) throws Exception {
        type(register, R.id.register_phone_numble, phone);
        click(register, R.id.count_down);
        waitFor(() -> server.store.smsCodes.containsKey(phone));
        return server.store.smsCodes.get(phone);
    }

    /**
     * Every call overwrites all four fields and ticks the agreement box, but leaves the phone
     * field alone, so tests can change the phone separately and reuse one code across cases.
     */
    private void fillRegister(RegisterActivity register, String plate, String password, String again, String code) {
        type(register, R.id.register_phone_carnum, plate);
        type(register, R.id.register_car_numble, password);
        type(register, R.id.register_car_twonumble, again);
        type(register, R.id.regisrer_edit_verify, code);
        ((CheckBox) register.findViewById(R.id.register_checkbox)).setChecked(true);
    }

    @Test
    public void registerCreatesTheAccountAndOpensMain() throws Exception {
        RegisterActivity register = openRegister();
        String phone = newPhone();
        String code = requestCode(register, phone);
        // The count-down button shows its seconds text only once the countdown has started after
        // the code request.
        waitFor(() -> ((TextView) register.findViewById(R.id.count_down)).getText().toString().contains("秒"));
        fillRegister(register, "湘a20001", "abc123", "abc123", code);
        click(register, R.id.register_upok);
        Intent next = waitForStarted(register);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Store.User user = server.store.user(phone);
        assertEquals("abc123", user.password);
        // The plate was typed with a lowercase letter; both the backend and the saved prefs must
        // hold it upper-cased.
        assertEquals("湘A20001", user.car);
        assertTrue(LoginUtils.isLoggedIn());
        assertEquals("湘A20001", PrefsUtils.getPreference(context(), "savecarNum", ""));
    }

    @Test
    public void registerChecksPlatePasswordsAndCode() throws Exception {
        RegisterActivity register = openRegister();
        String phone = newPhone();
        String code = requestCode(register, phone);
        // Each case breaks one rule at a time and waits for that rule's own toast: a plate too
        // short, a password too short, two passwords that differ, then a wrong code.
        fillRegister(register, "湘A2", "abc123", "abc123", code);
        click(register, R.id.register_upok);
        waitForToast(register.getString(R.string.car_num_nocar));
        fillRegister(register, "湘A20002", "abc", "abc", code);
        click(register, R.id.register_upok);
        waitForToast(register.getString(R.string.pswlength_error));
        fillRegister(register, "湘A20002", "abc123", "abc124", code);
        click(register, R.id.register_upok);
        waitForToast(register.getString(R.string.pswtwo_error));
        // Picks a six-digit code sure to differ from the real one: if the real code is 000000, it
        // sends 111111.
        fillRegister(register, "湘A20002", "abc123", "abc123", code.equals("000000") ? "111111" : "000000");
        click(register, R.id.register_upok);
        waitForToast(register.getString(R.string.ver_error));
        // the server takes the code only with the phone it was sent to
        String other = newPhone();
        type(register, R.id.register_phone_numble, other);
        fillRegister(register, "湘A20002", "abc123", "abc123", code);
        // Clears the toasts recorded so far, so the wait below passes only on a wrong-code toast
        // produced by this click.
        ShadowToast.reset();
        click(register, R.id.register_upok);
        waitForToast(register.getString(R.string.ver_error));
        // After all the refusals, neither phone has an account, no screen was started and no
        // loading fragment is left showing.
        assertNull(server.store.user(other));
        assertNull(server.store.user(phone));
        assertNull(shadowOf(register).getNextStartedActivity());
        assertTrue(register.getSupportFragmentManager().findFragmentByTag("LoadingFragment") == null);
    }

    @Test
    public void codeForATakenPhoneIsRefused() throws Exception {
        // Requesting a code for a phone that already has an account must be refused with a toast.
        Store.User user = server.store.addUser(newPhone(), "123456", "");
        RegisterActivity register = openRegister();
        type(register, R.id.register_phone_numble, user.phone);
        click(register, R.id.count_down);
        waitForToast("该号码已经被注册!");
    }

    @Test
    public void loginFillsThePrefsAndOpensMain() throws Exception {
        Store.User user = server.store.addUser(newPhone(), "pass88", "湘A20003");
        LoginActivity login = login();
        type(login, R.id.login_carnumble, user.phone);
        type(login, R.id.login_password, "pass88");
        ((CheckBox) login.findViewById(R.id.loging_checkbox)).setChecked(true);
        click(login, R.id.login_upok);
        Intent next = waitForStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(LoginUtils.isLoggedIn());
        assertEquals(user.phone, PrefsUtils.getPreference(context(), "Loginphone", ""));
        assertEquals("湘A20003", PrefsUtils.getPreference(context(), "savecarNum", ""));
    }

    @Test
    public void loginChecksTheFieldsAndTheServerAnswer() throws Exception {
        Store.User user = server.store.addUser(newPhone(), "pass88", "");
        LoginActivity login = login();
        // Five digits are not accepted as a phone number, so the app stops before any request.
        type(login, R.id.login_carnumble, "12345");
        click(login, R.id.login_upok);
        waitForToast(login.getString(R.string.phone_num_error));
        type(login, R.id.login_carnumble, user.phone);
        type(login, R.id.login_password, "wrong99");
        click(login, R.id.login_upok);
        // With the agreement box unticked, the app stops with this toast even though the phone is
        // valid, and it leaves no loading fragment behind.
        waitForToast(login.getString(R.string.service_list_null));
        assertTrue(login.getSupportFragmentManager().findFragmentByTag("LoadingFragment") == null);
        ((CheckBox) login.findViewById(R.id.loging_checkbox)).setChecked(true);
        click(login, R.id.login_upok);
        // Once the box is ticked, the request goes out and the backend's refusal text is shown as
        // the toast.
        waitForToast("手机号或密码错误");
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordIsChanged() throws Exception {
        Store.User user = server.store.addUser(newPhone(), "old123", "");
        // The second account checks that a code sent to one phone cannot change another phone's
        // password.
        Store.User other = server.store.addUser(newPhone(), "old789", "");
        LoginActivity login = login();
        click(login, R.id.login_no_password);
        PasswordForgetActivity forget = Robolectric.buildActivity(PasswordForgetActivity.class, waitForStarted(login)).setup().get();
        type(forget, R.id.forget_phone_numble, user.phone);
        click(forget, R.id.forget_count_down);
        waitFor(() -> server.store.smsCodes.containsKey(user.phone));
        type(forget, R.id.forget_password_new, "new456");
        type(forget, R.id.forget_password_two, "new456");
        type(forget, R.id.forget_edit_verify, server.store.smsCodes.get(user.phone));
        // the server takes the code only with the phone it was sent to
        type(forget, R.id.forget_phone_numble, other.phone);
        // the code reaches the screen on OkHttp's thread: until then it says the code is wrong
        String wrong = forget.getString(R.string.ver_error);
        // Each round clears the toasts, clicks submit and stops as soon as a click no longer
        // yields the wrong-code toast, meaning the code has reached the screen.
        waitFor(() -> {
            ShadowToast.reset();
            click(forget, R.id.forget_upok);
            return !shownToasts().contains(wrong);
        });
        // Submitted with the other phone, the change is refused and that account keeps its old
        // password.
        waitForToast(forget.getString(R.string.password_alter_error));
        assertEquals("old789", other.password);
        // Switched back to the phone the code was sent to, the change goes through and the app
        // returns to the login screen.
        type(forget, R.id.forget_phone_numble, user.phone);
        click(forget, R.id.forget_upok);
        Intent next = waitForStarted(forget);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("new456", user.password);
    }

    @Test
    public void agreementPageIsShown() throws Exception {
        LoginActivity login = login();
        click(login, R.id.login_tv_servers);
        // The agreement screen must load its fixed page URL and show the agreement title in its
        // custom action bar.
        TermsOfService terms = Robolectric.buildActivity(TermsOfService.class, waitForStarted(login)).setup().get();
        WebView web = (WebView) terms.findViewById(R.id.terms_web);
        assertEquals("http://carpark.example/company/appxieyi.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("停车助手APP软件许可及服务协议",
                ((TextView) terms.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_title)).getText().toString());
    }
}
