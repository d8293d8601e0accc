/*
 * Drives the account tab through the real app against the shared local server, each test logging
 * in with its own phone number. The tests read screens by view id, wait for server replies by
 * polling, and check server-side effects through the server's console log or its API. They cover
 * the featured list and the screens it opens, a user change made on the server after relaunch, the
 * logout confirmation in both answers, and feedback storage with and without a phone.
 */
package com.pelvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.pelvolio.mobile.client.APP;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 14 (account screen), 15 (logout) and 19 (feedback), from the footer's account tab.
 */
@Config(qualifiers = "w360dp-h1280dp")
public class AccountTest extends AppTestBase {

    @Test
    public void accountShowsUserFeaturedProductsAndOpensScreens() {
        launch();
        loginAs("13400000001");
        click(R.id.layout3);
        assertEquals("手机号：13400000001", text(R.id.phone_tv));
        assertTrue("no ID card yet: the row asks for it", isShown(R.id.idcard_layout));
        // Products come from a server reply, so the test waits for all three before checking their
        // order.
        waitFor("featured products", () -> names().size() == 3);
        assertEquals(List.of("晨曦借", "和润分期", "远帆贷"), names());

        // row climbs from the name text to the list row, so the click reaches the row's own
        // listener.
        click(row("和润分期"));
        assertEquals("和润分期", text(R.id.title_tv));
        click(R.id.go_back);
        click(R.id.more);
        assertEquals("精选推荐", text(R.id.title));
        waitFor("the full list", () -> names().size() == 3);
        click(R.id.btn_left_black);
        click(R.id.feedback_layout);
        assertEquals("意见反馈", text(R.id.title));
        assertTrue(isShown(R.id.content_et));
    }

    /** Issue #6: an ID card stored on the server before the main screen opens hides the row. */
    @Test
    public void accountRefreshesTheUserFromTheServer() {
        launch();
        loginAs("13400000002");
        // The token from the first login is kept so its renewal on relaunch can be detected.
        String token = APP.getPref().getSessionToken();
        closeApp();
        launch();
        // the relaunch renews the token (login/auth); the server's user changes after that
        waitFor("login/auth", () -> !token.equals(APP.getPref().getSessionToken()));
        // The server's user is changed only with the renewed token, and the call must report
        // success.
        assertTrue(api("member/update", APP.getPref().getSessionToken(), "name", "张三",
                "idcard", "110101199001011234").get("success").getAsBoolean());
        // Runs main-thread work due within the next three seconds of looper time.
        idleFor(3000);
        click(R.id.layout3);
        // The refreshed user arrives asynchronously, so the hidden row is polled for.
        waitFor("ID-card row hidden", () -> !isShown(R.id.idcard_layout));
        assertEquals("110101199001011234", APP.getPref().getUser().idcard);
        assertEquals("手机号：13400000002", text(R.id.phone_tv));
    }

    @Test
    public void logoutAsksFirst() {
        launch();
        loginAs("13400000003");
        click(R.id.layout3);
        click(R.id.logout_tv);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出登录吗？", ((TextView) dialog.findViewById(R.id.content_tv)).getText().toString());
        assertEquals("取消", ((TextView) dialog.findViewById(R.id.left_btn)).getText().toString());
        // The left button cancels: the dialog closes and both the stored user and the session
        // token remain.
        click(dialog.findViewById(R.id.left_btn));
        assertFalse(dialog.isShowing());
        assertTrue(isShown(R.id.logout_tv));
        assertEquals("13400000003", APP.getPref().getUser().tel);
        assertFalse(APP.getPref().getSessionToken().isEmpty());

        click(R.id.logout_tv);
        dialog = ShadowDialog.getLatestDialog();
        // The right button confirms: the user and token are cleared and the login screen replaces
        // the footer.
        click(dialog.findViewById(R.id.right_btn));
        assertFalse(dialog.isShowing());
        assertNull(APP.getPref().getUser());
        assertEquals("", APP.getPref().getSessionToken());
        assertTrue(isShown(R.id.login_btn));
        assertFalse(isShown(R.id.foot_view));
    }

    @Test
    public void feedbackIsStoredWithOrWithoutAPhone() {
        launch();
        loginAs("13400000004");
        click(R.id.layout3);
        click(R.id.feedback_layout);
        int before = feedbackLines();
        // Text of only spaces counts as empty.
        type(R.id.content_et, "   ");
        click(R.id.submit);
        // no request: neither a progress popup nor a reply's toast
        assertEquals(List.of("请输入反馈内容"), toasts());
        assertFalse(isShown(R.id.text));
        assertEquals(before, feedbackLines());
        assertTrue(isShown(R.id.content_et));

        type(R.id.content_et, "额度能再高些吗");
        // With a phone given the log names it; the next entry, without one, is logged as
        // anonymous.
        type(R.id.tel_tv, "13400000004");
        click(R.id.submit);
        waitFor("feedback closed", () -> !isShown(R.id.content_et));
        assertTrue(serverLog().contains("Feedback from 13400000004: 额度能再高些吗\n"));
        assertTrue(toastShown("提交成功"));
        assertTrue(isShown(R.id.logout_tv));

        click(R.id.feedback_layout);
        type(R.id.content_et, "希望多些产品");
        click(R.id.submit);
        waitFor("feedback closed", () -> !isShown(R.id.content_et));
        assertTrue(serverLog().contains("Feedback from anonymous: 希望多些产品\n"));
        // Two lines, not three: the blank submission added none.
        assertEquals(before + 2, feedbackLines());
    }

    private static int feedbackLines() {
        // A limit of -1 keeps trailing empty pieces, so the count is pieces minus one: an empty
        // log gives 1 piece and 0 lines.
        return serverLog().split("Feedback from ", -1).length - 1;
    }
}
