package com.pelvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelvolio.mobile.client.APP;
import com.pelvolio.mobile.layout.ValidateCodeLayout;
import com.pelvolio.mobile.model.UserResult;

import org.junit.Test;

import wrishband.rio.helper.json.G;
import wrishband.rio.layout.LayoutManager;

/**
 * Splash, login screen, document links and the code-entry screen, against the stand-in server.
 */
public class LoginTest extends AppTestBase {

    private static final String WRONG_CODE = "验证码错误或已失效";

    /** Job 2: a stored token is refreshed by login/auth, and the main screen follows after 3 s. */
    @Test
    public void splashRefreshesStoredSessionThenOpensMainScreen() {
        String phone = "13700000001";
        int before = codesFor(phone).size();
        api("login/sendsms", null, "tel", phone);
        JsonObject login = api("login/login", null, "tel", phone, "code", codesFor(phone).get(before));
        String oldToken = login.getAsJsonObject("data").get("auth").getAsString();
        APP.getPref().setUser(G.toObject(login.get("data").toString(), UserResult.User.class));
        APP.getPref().setSessionToken(oldToken);

        launch();
        waitFor("refreshed token", () -> !oldToken.equals(APP.getPref().getSessionToken()));
        String token = APP.getPref().getSessionToken();
        JsonObject member = api("member/get", token).getAsJsonObject("data");
        assertEquals(phone, member.get("tel").getAsString());
        assertEquals(token, member.get("auth").getAsString());
        assertFalse(api("member/get", oldToken).get("success").getAsBoolean());
        assertEquals(token, APP.getPref().getUser().auth);
        assertEquals(phone, APP.getPref().getUser().tel);

        idleFor(2999);
        assertTrue(textShown(activity.getString(R.string.app_name)));
        assertFalse(isShown(R.id.login_btn));
        assertFalse(isShown(R.id.foot_view));
        idleFor(1);
        assertTrue(isShown(R.id.foot_view));
    }

    /** Job 3: a valid phone gets a code texted, and send_code counts down for 60 s. */
    @Test
    public void sendCodeTextsCodeAndCountsDown() {
        launch();
        waitFor("login screen", () -> isShown(R.id.login_btn));
        String phone = "13700000002";
        int before = codesFor(phone).size();
        sendCode(phone);
        TextView send = shown(R.id.send_code);
        assertFalse(send.isEnabled());
        assertEquals("60秒后重发", send.getText().toString());
        idleFor(59000);
        assertFalse(send.isEnabled());
        assertEquals("1秒后重发", send.getText().toString());
        idleFor(1000);
        assertTrue(send.isEnabled());
        assertEquals("重新获取", send.getText().toString());
        // Sending again is offered: another code is texted and the countdown starts over.
        sendCode(phone);
        assertEquals(before + 2, codesFor(phone).size());
        assertEquals("60秒后重发", send.getText().toString());
    }

    /** Job 3's rule: an empty or invalid phone gets its toast, and no code is asked for. */
    @Test
    public void sendCodeRejectsEmptyAndInvalidPhones() {
        launch();
        waitFor("login screen", () -> isShown(R.id.login_btn));
        int codes = countCodes();
        click(R.id.send_code);
        assertTrue(toastShown(activity.getString(R.string.login_phone_null)));
        type(R.id.login_user, "1370000000");
        click(R.id.send_code);
        assertTrue(toastShown(activity.getString(R.string.login_phone_error)));
        // No request went out: the countdown has not started and the server texted nothing.
        TextView send = shown(R.id.send_code);
        assertTrue(send.isEnabled());
        assertEquals("获取验证码", send.getText().toString());
        assertEquals(codes, countCodes());
    }

    /** Job 4: the code the server texted logs in; user and token are stored and the server knows them. */
    @Test
    public void loginWithTextedCodeStoresUserAndOpensMainScreen() {
        launch();
        String phone = "13700000003";
        loginAs(phone);
        String token = APP.getPref().getSessionToken();
        JsonObject member = api("member/get", token).getAsJsonObject("data");
        assertEquals(phone, member.get("tel").getAsString());
        assertEquals(member.get("id").getAsString(), APP.getPref().getUser().id);
        assertEquals(token, APP.getPref().getUser().auth);
        assertFalse(isShown(R.id.login_btn));
    }

    /** Job 4's rules: empty phone, invalid phone, empty code and a wrong code keep the login screen. */
    @Test
    public void loginRejectsBadInputAndWrongCode() {
        launch();
        waitFor("login screen", () -> isShown(R.id.login_btn));
        click(R.id.login_btn);
        assertTrue(toastShown(activity.getString(R.string.login_phone_null)));
        type(R.id.login_user, "12700000003");
        click(R.id.login_btn);
        assertTrue(toastShown(activity.getString(R.string.login_phone_error)));
        type(R.id.login_user, "13700000003");
        click(R.id.login_btn);
        assertTrue(toastShown("请输入验证码"));

        type(R.id.code, otherCode(sendCode("13700000003")));
        click(R.id.login_btn);
        waitFor("server's message", () -> toastShown(WRONG_CODE));
        assertTrue(isShown(R.id.login_btn));
        assertFalse(isShown(R.id.foot_view));
        assertEquals("", APP.getPref().getSessionToken());
    }

    /** Job 5: the agreement and privacy links open WebLayout on their page with their title. */
    @Test
    public void documentLinksOpenWebPages() {
        launch();
        waitFor("login screen", () -> isShown(R.id.login_btn));
        click(R.id.login1);
        assertEquals("用户协议", text(R.id.title));
        assertEquals("http://p.example/doc/agreement.html", shadowOf((WebView) shown(R.id.webview)).getLastLoadedUrl());
        back();
        click(R.id.login2);
        assertEquals("隐私声明", text(R.id.title));
        assertEquals("http://p.example/doc/privacy.htm", shadowOf((WebView) shown(R.id.webview)).getLastLoadedUrl());
    }

    /**
     * Job 6: the code-entry screen texts a code at once and counts down, sends again after the
     * countdown, fails with the server's message on a wrong code and logs in with the right one.
     */
    @Test
    public void codeEntryScreenSendsResendsAndLogsIn() {
        launch();
        waitFor("login screen", () -> isShown(R.id.login_btn));
        String phone = "13700000004";
        int before = codesFor(phone).size();
        LayoutManager.getInstance().add(new ValidateCodeLayout());
        LayoutManager.getInstance().setParam(phone);
        idle();
        assertTrue(text(R.id.tips).contains(phone));
        waitFor("first code", () -> codesFor(phone).size() == before + 1);
        TextView status = shown(R.id.send_status);
        assertFalse(status.isEnabled());
        assertEquals("60秒后重发", status.getText().toString());
        idleFor(60000);
        assertEquals("重新获取", status.getText().toString());
        click(status);
        waitFor("second code", () -> codesFor(phone).size() == before + 2);
        assertFalse(status.isEnabled());
        assertEquals("60秒后重发", status.getText().toString());

        String code = codesFor(phone).get(before + 1);
        EditText input = (EditText) ((ViewGroup) shown(R.id.code)).getChildAt(0);
        input.setText(otherCode(code));
        waitFor("server's message", () -> toastShown(WRONG_CODE));
        assertTrue(isShown(R.id.send_status));
        assertEquals("", APP.getPref().getSessionToken());

        input.setText(code);
        waitFor("main screen", () -> isShown(R.id.foot_view));
        String token = APP.getPref().getSessionToken();
        assertEquals(phone, api("member/get", token).getAsJsonObject("data").get("tel").getAsString());
        assertEquals(token, APP.getPref().getUser().auth);
    }

    private static String otherCode(String code) {
        return String.format("%04d", (Integer.parseInt(code) + 1) % 10000);
    }

    private static int countCodes() {
        return serverLog().split("SMS code for ", -1).length;
    }

    private boolean textShown(String text) {
        return textShown(activity.getWindow().getDecorView(), text);
    }

    private static boolean textShown(View view, String text) {
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (textShown(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
