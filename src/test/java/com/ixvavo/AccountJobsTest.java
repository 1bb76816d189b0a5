/*
 * Robolectric tests that drive MainActivity's account tab, LoginActivity in password and SMS
 * modes, the two register screens and the Utils phone and password rules, against the backend
 * started by AppTestBase. The session lives in static fields of MyApplication and WebActivity,
 * which forgetSession clears around every test. Results from started screens are fed back with
 * receiveResult. Afterwards pass or waitUntil runs the main looper until the network answer has
 * been shown. The helpers started and toast wait for the next started screen or the latest toast
 * rather than checking once.
 */
package com.ixvavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.ixvavo.app.MyApplication;
import com.ixvavo.app.utils.Utils;
import com.ixvavo.mvp.ui.activity.AccountLogActivity;
import com.ixvavo.mvp.ui.activity.LoginActivity;
import com.ixvavo.mvp.ui.activity.MainActivity;
import com.ixvavo.mvp.ui.activity.Register2Activity;
import com.ixvavo.mvp.ui.activity.RegisterActivity;
import com.ixvavo.mvp.ui.activity.WebActivity;
import com.ixvavo.mvp.ui.fragment.MyFragment;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Account tab, log in, register, and the rules they rest on. */
public class AccountJobsTest extends AppTestBase {
    /**
     * Every web page the account screens open is this prefix plus a path.
     */
    private static final String SITE = "http://android.lender.example/";

    /**
     * Run both before and after, so no test starts with, or leaves behind, a logged-in session.
     */
    @Before
    @After
    public void forgetSession() {
        MyApplication.CookieValue = null;
        MyApplication.Login = false;
        WebActivity.login = false;
    }

    @Test
    public void accountTabLogsInShowsFiguresAndReloads() {
        MainActivity main = open(MainActivity.class, new Intent());
        CommonTabLayout tabs = main.findViewById(R.id.tablayout);
        // Index 3 is the account tab; with no session it sends the user to LoginActivity.
        tab(tabs, 3);
        Intent toLogin = started(main, LoginActivity.class);
        shadowOf(main).receiveResult(toLogin, 0, null); // backed out: home tab
        pass(10);
        // The account fragment is taken as the second fragment the manager holds.
        MyFragment my = (MyFragment) main.getSupportFragmentManager().getFragments().get(1);
        assertEquals(0, tabs.getCurrentTab());
        assertTrue(my.isHidden());

        tab(tabs, 3); // shown again: loads again, still no session
        toLogin = started(main, LoginActivity.class);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        fill(login, "13800138001", "abc12345");
        click(root(login), R.id.signin);
        // The login screen finishes once the backend accepts; its result code is then handed back
        // to main as if returning.
        waitUntil(login::isFinishing);
        shadowOf(main).receiveResult(toLogin, shadowOf(login).getResultCode(), null);
        pass(10);
        assertEquals(3, tabs.getCurrentTab());
        assertFalse(my.isHidden());
        // Leaving the tab and coming back triggers a load with the new session, so the figures are
        // waited for rather than read at once.
        tab(tabs, 0);
        tab(tabs, 3);
        View v = my.getView();
        waitUntil(() -> "52,680.50".equals(text(v, R.id.tv_useMoney)));
        // The middle four digits are masked: 13800138001 shows as 138****8001.
        assertEquals("138****8001", text(v, R.id.tv_securitymobileNum));

        // Each row is a button id and the path that must follow SITE in the WebActivity it starts.
        Object[][] pages = {{R.id.setting, "account/safeCenter"}, {R.id.myRecommend, "account/myRecommend"},
            {R.id.ordinaryUnCollectPage, "favorite/ordinaryUnCollectPage"}, {R.id.award, "lottery/award/1"},
            {R.id.ordinaryUnCollectPage2, "favorite/ordinaryUnCollectPage"}, {R.id.award2, "lottery/award/2"},
            {R.id.redAccount, "account/redAccount/redList"}, {R.id.bbin_list, "api/bbin/bbin_list"},
            {R.id.tv_withdrawCash, "favorite/withdrawCash"}, {R.id.recharge, "recharge"}};
        // After the loop this holds the recharge intent, whose result is returned below.
        Intent page = null;
        for (Object[] p : pages) {
            click(v, (Integer) p[0]);
            page = started(main, WebActivity.class);
            assertEquals(SITE + p[1], page.getStringExtra("url"));
        }
        click(v, R.id.accountlog);
        started(main, AccountLogActivity.class);

        logIn("13800138005"); // the session now belongs to another user
        shadowOf(main).receiveResult(page, 0, null); // recharge left undone: no reload
        // A reload, if one were started, would have a full second to land; the unchanged balance
        // shows that result 0 starts none.
        for (int i = 0; i < 10; i++) {
            pass(100); // time enough for an answer
        }
        assertEquals("52,680.50", text(v, R.id.tv_useMoney));
        click(v, R.id.tv_withdrawCash);
        // Result 1 from the withdraw page does reload, and now the second user's figures and phone
        // appear.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), 1, null); // withdrawn
        waitUntil(() -> "800.00".equals(text(v, R.id.tv_useMoney)));
        assertEquals("138****8005", text(v, R.id.tv_securitymobileNum));
        // The account index must not be among the paths the backend lists as cleartext.
        assertFalse(backend.cleartextPaths().contains("/account/appIndex.html"));
    }

    @Test
    public void logInSwitchesModesAndLogsInWithSmsCode() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        View v = root(login);
        TextView user = v.findViewById(R.id.username);
        // An empty form is refused before any request, first for the user name, then for the
        // password.
        click(v, R.id.signin);
        toast(R.string.login_no_username);
        user.setText("13800138001");
        click(v, R.id.signin);
        toast(R.string.login_no_password);
        click(v, R.id.forget_password);
        Intent find = started(login, WebActivity.class);
        assertTrue(find.getBooleanExtra("find_pwd", false));
        assertEquals(SITE + "find/pwd", find.getStringExtra("url"));

        // SMS mode clears the user name, swaps the hint, shows both code buttons and hides
        // forget-password.
        click(v, R.id.login_message);
        assertEquals("", user.getText().toString());
        assertEquals(login.getString(R.string.login_hint_mess_phone), user.getHint().toString());
        assertEquals(View.VISIBLE, v.findViewById(R.id.tv_get_message).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.voice_password).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.forget_password).getVisibility());
        click(v, R.id.signin);
        toast(R.string.login_no_mess_username);
        fill(login, "13800138005", "");
        click(v, R.id.signin);
        toast(R.string.login_no_mess_password);
        // Ten digits starting with 2 fail the phone check locally.
        user.setText("2380013800");
        click(v, R.id.tv_get_message);
        toast(R.string.register_is_phone);

        user.setText("13800138005");
        click(v, R.id.tv_get_message);
        // Once a code is sent the button turns into a countdown ending in 秒.
        waitUntil(() -> text(v, R.id.tv_get_message).endsWith("秒"));
        toast(R.string.login_get);
        int toasts = ShadowToast.shownToastCount();
        click(v, R.id.voice_password); // still counting down: no second code
        pass(1000);
        assertEquals(toasts, ShadowToast.shownToastCount());
        // After the 60 s countdown the label is restored and the voice button can send again.
        pass(60000);
        assertEquals("获取验证码", text(v, R.id.tv_get_message));
        click(v, R.id.voice_password);
        waitUntil(() -> text(v, R.id.tv_get_message).endsWith("秒"));

        // smsCode is the code the backend issued, typed into the same password field.
        fill(login, "13800138005", backend.smsCode());
        click(v, R.id.signin);
        waitUntil(login::isFinishing);
        // A successful SMS login finishes with result 2 and stores a JSESSIONID cookie of at least
        // eight word characters.
        assertEquals(2, shadowOf(login).getResultCode());
        assertTrue(MyApplication.CookieValue, MyApplication.CookieValue.matches("JSESSIONID=\\w{8,}"));

        LoginActivity again = open(LoginActivity.class, new Intent());
        // Register closes the login screen and opens RegisterActivity.
        click(root(again), R.id.register);
        assertTrue(again.isFinishing());
        started(again, RegisterActivity.class);
    }

    @Test
    public void passwordIsRememberedOnlyWhenTicked() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        // Logs in by password with the box ticked, which saves the name and password.
        fill(login, "13800138001", "abc12345");
        ((CheckBox) login.findViewById(R.id.remember_password)).setChecked(true);
        click(root(login), R.id.signin);
        waitUntil(login::isFinishing);
        LoginActivity sms = open(LoginActivity.class, new Intent()); // box ticked, hidden in SMS mode
        View s = root(sms);
        // The second login is by SMS while the box is still ticked; the stored password must stay
        // abc12345 and not become the SMS code.
        click(s, R.id.login_message);
        fill(sms, "13800138001", "");
        click(s, R.id.tv_get_message);
        waitUntil(() -> text(s, R.id.tv_get_message).endsWith("秒"));
        fill(sms, "13800138001", backend.smsCode());
        click(s, R.id.signin);
        waitUntil(sms::isFinishing);
        // Neither login request may travel as cleartext.
        assertFalse(backend.cleartextPaths().contains("/login/appSave"));
        assertFalse(backend.cleartextPaths().contains("/login/app/smslogin"));

        LoginActivity again = open(LoginActivity.class, new Intent());
        View v = root(again);
        assertEquals("13800138001", text(v, R.id.username));
        assertEquals("abc12345", text(v, R.id.password)); // not the SMS code
        click(v, R.id.login_message);
        click(v, R.id.login_password); // back to password mode: filled in again
        assertEquals("abc12345", text(v, R.id.password));
        CheckBox remember = v.findViewById(R.id.remember_password);
        assertTrue(remember.isChecked());
        // Unticking and logging in again keeps the user name but drops the saved password and the
        // tick.
        remember.setChecked(false);
        click(v, R.id.signin);
        waitUntil(again::isFinishing);

        View third = root(open(LoginActivity.class, new Intent()));
        assertEquals("13800138001", text(third, R.id.username));
        assertEquals("", text(third, R.id.password));
        assertFalse(((CheckBox) third.findViewById(R.id.remember_password)).isChecked());
    }

    /**
     * Backend refusals are toasted word for word, and the screen stays open.
     */
    @Test
    public void refusalsToastTheBackendsMessage() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        fill(login, "13800138001", "abc99999");
        click(root(login), R.id.signin);
        toast("用户名或密码错误");
        click(root(login), R.id.login_message);
        fill(login, "13900139000", "");
        click(root(login), R.id.tv_get_message); // nobody has this phone
        toast("该手机号未注册");
        // A refused code request leaves the button's label unchanged, with no countdown.
        assertEquals("获取验证码", text(root(login), R.id.tv_get_message));
        fill(login, "13800138005", "000000");
        click(root(login), R.id.signin); // no code sent yet
        toast("请先获取短信验证码");
        assertFalse(login.isFinishing());

        RegisterActivity register = open(RegisterActivity.class, new Intent());
        ((TextView) register.findViewById(R.id.et_phone)).setText("13800138001");
        click(root(register), R.id.next);
        toast("该手机号已注册");
        assertFalse(register.isFinishing());
        // The second register screen is opened directly, so no code was ever sent for this phone;
        // the NaN balance below means the backend holds no account for it.
        Register2Activity second = open(Register2Activity.class, new Intent().putExtra("phone", "13700137000"));
        ((TextView) second.findViewById(R.id.et_code)).setText("654321");
        ((TextView) second.findViewById(R.id.et_password)).setText("pass2024");
        click(root(second), R.id.getin);
        toast("请先获取短信验证码");
        assertFalse(second.isFinishing());
        assertTrue(Double.isNaN(backend.balance("13700137000")));
    }

    /**
     * Walks registration: phone check, sending on arrival, resend, agreement link, then each field
     * check in the order the app applies them.
     */
    @Test
    public void registerChecksPhoneCodeAndPassword() {
        RegisterActivity register = open(RegisterActivity.class, new Intent());
        TextView phone = register.findViewById(R.id.et_phone);
        phone.setText("1390013900");
        click(root(register), R.id.next);
        toast(R.string.register_is_phone);
        phone.setText("13900139000");
        click(root(register), R.id.next);
        waitUntil(register::isFinishing);
        // The intent RegisterActivity started carries the phone to the second screen, which masks
        // it and starts counting at once.
        Register2Activity second = open(Register2Activity.class, started(register, Register2Activity.class));
        View v = root(second);
        assertEquals("139****9000", text(v, R.id.phone));
        assertTrue(text(v, R.id.tv_get_message).endsWith("秒"));
        // 61 s let the countdown run out, after which the label reads 重发.
        pass(61000);
        assertEquals("重发", text(v, R.id.tv_get_message));
        click(v, R.id.voice_password);
        waitUntil(() -> text(v, R.id.tv_get_message).endsWith("秒"));
        toast(R.string.login_get);
        click(v, R.id.agree);
        assertEquals("http://android.app.example/regist/xieYiRegist",
                started(second, WebActivity.class).getStringExtra("url"));

        // Empty code, empty password, letters-only password and a wrong code are refused in turn;
        // only the backend's code succeeds.
        click(v, R.id.getin);
        toast(R.string.login_no_mess_password);
        ((TextView) v.findViewById(R.id.et_code)).setText("000000");
        click(v, R.id.getin);
        toast(R.string.login_no_password);
        TextView password = v.findViewById(R.id.et_password);
        password.setText("abcdefgh");
        click(v, R.id.getin);
        toast(R.string.register_edit4);
        password.setText("abc12345");
        click(v, R.id.getin);
        toast("短信验证码错误");
        ((TextView) v.findViewById(R.id.et_code)).setText(backend.smsCode());
        click(v, R.id.getin);
        waitUntil(second::isFinishing);
        assertFalse(backend.cleartextPaths().contains("/regist/appSMSSave"));
        // Success opens the friend/success page, and the backend then holds a new account with
        // balance 0.
        assertEquals("http://android.app.example/friend/success",
                started(second, WebActivity.class).getStringExtra("url"));
        assertEquals(0.0, backend.balance("13900139000"), 0.001);
    }

    /**
     * The cases pin the rules. A phone is 11 digits; starts of 13, 15 and 19 pass, while 12 and 23
     * fail, as do spaces and letters. A password is 6 to 16 characters mixing letters and digits,
     * with no spaces.
     */
    @Test
    public void phoneAndPasswordRules() {
        for (String ok : new String[] {"13800138001", "15912345678", "19900000000"}) {
            assertTrue(ok, Utils.isMobile(ok));
        }
        for (String bad : new String[] {"12800138001", "1380013800", "138001380011", "23800138001",
            "1380013800a", " 13800138001", ""}) {
            assertFalse(bad, Utils.isMobile(bad));
        }
        for (String ok : new String[] {"abc123", "1a2b3c4d5e6f7g8h", "Pass2024"}) {
            assertTrue(ok, Utils.isPassword(ok));
        }
        for (String bad : new String[] {"abc12", "1a2b3c4d5e6f7g8h9", "abcdefgh", "12345678", "abc 123", ""}) {
            assertFalse(bad, Utils.isPassword(bad));
        }
    }

    /**
     * The tab strip's first child holds one view per tab; clicking it by index switches tabs, and
     * 10 ms of looper time lets the switch run.
     */
    private static void tab(CommonTabLayout tabs, int i) {
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(i).performClick();
        pass(10);
    }

    /**
     * Waits because a screen may be started only after a network answer; getNextStartedActivity
     * consumes the intent, so each call sees the next one.
     */
    private static Intent started(Activity from, Class<?> type) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Both login modes use these two fields; in SMS mode the password field takes the code.
     */
    private static void fill(Activity login, String phone, String password) {
        ((TextView) login.findViewById(R.id.username)).setText(phone);
        ((TextView) login.findViewById(R.id.password)).setText(password);
    }




    /**
     * Resolves the string resource so messages can be matched by id.
     */
    private static void toast(int id) {
        toast(RuntimeEnvironment.getApplication().getString(id));
    }

    /**
     * Waits until the latest toast has this text; earlier toasts are not looked at.
     */
    private static void toast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
