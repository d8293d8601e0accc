/*
 * Tests for the product list, the product detail and the web screen. Each test opens its screen by
 * adding a layout to LayoutManager and passing it a parameter, and then checks what is on view
 * against what the test server returns through api(). The pull helper drags the list with
 * synthetic touches and reads how far it followed, which tells whether pulling in that direction
 * is still enabled. The follow helper seeds the shadow WebView's history, and total reads a
 * product's application count live, because applying raises it on the server.
 */
package com.pelvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.pelvolio.mobile.client.TApi;
import com.pelvolio.mobile.layout.ProductDetailLayout;
import com.pelvolio.mobile.layout.ProductListLayout;
import com.pelvolio.mobile.layout.WebLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import wrishband.rio.layout.LayoutManager;

/**
 * Jobs 16 (product list), 17 (product detail) and 20 (web screen).
 */
@Config(qualifiers = "w360dp-h1280dp")
public class ProductTest extends AppTestBase {

    @Test
    public void productListRefreshesAndEndsItsData() {
        launch();
        loginAs("13400000011");
        openList("精选推荐");
        waitFor("the list", () -> !names().isEmpty());
        assertEquals("精选推荐", text(R.id.title));
        assertEquals(List.of("晨曦借", "和润分期", "远帆贷"), names());

        // pull-up past the end: page 2 is empty, so pull-up goes off (the list no longer follows)
        pull(-300, true);
        // The probe drags are cancelled, not released, so they measure how far the list follows
        // without starting a load; a drag down that still moves it shows the end-of-data state has
        // been reached.
        waitFor("end of data", () -> pull(300, false) > 0);
        // With a delta of 0, a drag up must not move the list at all, so pull-up is off.
        assertEquals(0, pull(-300, false), 0);
        assertEquals(3, names().size());

        // pull-down reloads page 1 in place of the rows, and turns pull-up back on
        pull(300, true);
        // A drag up that moves the list again (a negative translation) shows the refresh
        // re-enabled pull-up.
        waitFor("refresh", () -> pull(-300, false) < 0);
        assertEquals(List.of("晨曦借", "和润分期", "远帆贷"), names());

        // Kept before closing, since the view is checked after the screen has gone.
        View list = shown(R.id.pull_refresh_list);
        click(R.id.btn_left_black);
        assertFalse(list.isShown());
        assertTrue(isShown(R.id.foot_view));
    }

    @Test
    public void productListWithoutProductsSaysSo() {
        launch();
        openList("没有的列表");
        waitFor("empty view", () -> isShown(R.id.fail_view));
        assertFalse(isShown(R.id.pull_refresh_list));
    }

    @Test
    public void productDetailFromAListRow() {
        launch();
        loginAs("13400000012");
        openList("精选推荐");
        waitFor("the list", () -> !names().isEmpty());
        click(row("和润分期"));
        JsonObject product = api("product/detail", null, "id", "7").getAsJsonObject("data");
        assertEquals("和润分期", text(R.id.title_tv));
        assertEquals("1000~20000", text(R.id.interval));
        assertEquals("1.2%", text(R.id.interest));
        assertEquals("3~12", text(R.id.time));
        assertEquals("额度灵活", text(R.id.tag3));
        // Compared with the server's live value, not a fixed number, because each apply raises it.
        assertEquals(product.get("total").getAsString(), text(R.id.total_count));

        // each section folds and unfolds, its arrow turning
        int[][] sections = {
                {R.id.interest_title_layout, R.id.interest_content_layout, R.id.interest_right},
                {R.id.grade_title_layout, R.id.grade_content_layout, R.id.grade_right},
                {R.id.product_detail_title_layout, R.id.product_detail_content_layout, R.id.product_detail_right}};
        // Each section is {title to click, content it folds, arrow image}; the first click folds
        // and the second unfolds.
        for (int[] section : sections) {
            click(section[0]);
            assertFalse(isShown(section[1]));
            assertEquals(R.drawable.product_detail_icon_traggle, arrow(section[2]));
            click(section[0]);
            assertTrue(isShown(section[1]));
            assertEquals(R.drawable.product_detail_icon_traggle_rev, arrow(section[2]));
        }

        // interest = amount * term * rate / 100; each bar maps its progress onto min..max
        assertEquals("36", text(R.id.current_interset_amount));
        ((SeekBar) shown(R.id.amount_seekbar)).setProgress(50);
        // Progress 50 on the 1000~20000 bar gives 1000 + 19000 × 50 / 100 = 10500, and the
        // interest becomes 10500 × 3 × 1.2 / 100 = 378 (the starting 36 is 1000 × 3 × 1.2 / 100).
        assertEquals("10500", text(R.id.interset_amount));
        assertEquals("378", text(R.id.current_interset_amount));
        ((SeekBar) shown(R.id.time_seekbar)).setProgress(100);
        assertEquals("12", text(R.id.interset_time));
        // Progress 100 on the 3~12 term bar gives 12, so the interest is 10500 × 12 × 1.2 / 100 =
        // 1512.
        assertEquals("1512", text(R.id.current_interset_amount));

        // apply: the server counts it, and the product's page opens
        int total = product.get("total").getAsInt();
        click(R.id.apply_btn);
        // The apply is logged by a request whose reply comes later, so this polls the server until
        // the count rises by one.
        waitFor("apply logged", () -> total(7) == total + 1);
        assertEquals("和润分期", text(R.id.title));
        assertEquals(product.get("url").getAsString(), shadowOf((WebView) shown(R.id.webview)).getLastLoadedUrl());
        back();

        // The phone button asks first in a dialog; only its right button starts the dialer.
        click(R.id.srevice_tel);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("400-000-1007", ((TextView) dialog.findViewById(R.id.content_tv)).getText().toString());
        click(dialog.findViewById(R.id.right_btn));
        assertFalse(dialog.isShowing());
        // Takes the intent the activity started, from Robolectric's record.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-1007", dial.getDataString());
    }

    /** As HomeLayout opens app://detail?id=3: the id goes to the server, which sends the product. */
    @Test
    public void productDetailById() {
        launch();
        loginAs("13400000013");
        LayoutManager.getInstance().add(new ProductDetailLayout());
        // The parameter is passed after the add, the same order openList and openWeb use.
        LayoutManager.getInstance().setParam("3");
        waitFor("product 3", () -> "晨曦借".equals(text(R.id.title_tv)));
        assertEquals("500~2000", text(R.id.interval));
        assertEquals("7~14", text(R.id.time));
        assertEquals(String.valueOf(total(3)), text(R.id.total_count));

        // An id the server doesn't know leaves no product: 立即申请 does nothing, and nothing fails.
        LayoutManager.getInstance().add(new ProductDetailLayout());
        LayoutManager.getInstance().setParam("99");
        // Lets the reply for the unknown id arrive before the button is tried.
        settle();
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions are collected instead of killing the run, and the finally block restores the
        // previous handler for later tests.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            click(R.id.apply_btn);
            settle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // An empty List.of() equals the empty ArrayList, because List equality compares elements.
        assertEquals(List.of(), crashes);
        assertTrue(isShown(R.id.apply_btn));
    }

    @Test
    public void productListKeepsItsRowsWhenARefreshFails() {
        launch();
        openList("精选推荐");
        waitFor("the list", () -> !names().isEmpty());
        List<String> rows = names();
        // no network for the pull-down: the rows stay, and the next pull-up asks for page 2 (past
        // the end), adding none
        offline(() -> pull(300, true));
        assertEquals(rows, names());
        pull(-300, true);
        settle();
        assertEquals(rows, names());
    }

    @Test
    public void webScreenGoesBackThroughItsHistoryFirst() {
        launch();
        String page = System.getProperty(TApi.HOST_PROPERTY) + "static/activity.html";
        String link = System.getProperty(TApi.HOST_PROPERTY) + "static/apply.html?id=1";
        openWeb(page, "活动");
        WebView web = shown(R.id.webview);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertEquals("活动", text(R.id.title));

        // Gives back a previous page to return to before it closes the screen.
        follow(web, page, link);
        back();
        assertTrue(web.isShown());
        assertEquals(page, web.getOriginalUrl());
        back();
        assertFalse(isShown(R.id.webview));
        // No one logged in, so closing the web screen leaves the login screen.
        assertTrue(isShown(R.id.login_btn));

        openWeb(page, "活动");
        web = shown(R.id.webview);
        follow(web, page, link);
        // The title's back button is expected to walk the history just as the back key does.
        click(R.id.btn_left_black);
        assertTrue(web.isShown());
        assertEquals(page, web.getOriginalUrl());
        click(R.id.btn_left_black);
        assertFalse(isShown(R.id.webview));
    }

    private void openList(String key) {
        LayoutManager.getInstance().add(new ProductListLayout());
        LayoutManager.getInstance().setParam(key);
        idle();
    }

    private void openWeb(String url, String title) {
        LayoutManager.getInstance().add(new WebLayout());
        LayoutManager.getInstance().setParam(url, title);
        idle();
    }

    /** As the web engine records it: the page, then a link followed in it. */
    private static void follow(WebView web, String page, String link) {
        shadowOf(web).pushEntryToHistory(page);
        shadowOf(web).pushEntryToHistory(link);
    }

    private static int total(int id) {
        // A fresh server read each time, so it reflects applications made earlier in the test.
        return api("product/detail", null, "id", String.valueOf(id)).getAsJsonObject("data").get("total").getAsInt();
    }

    private int arrow(int id) {
        // The resource the arrow's drawable was created from, which tells the folded arrow from
        // the unfolded one.
        return shadowOf(((ImageView) shown(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Drags the product list by dy px (down when positive) and lets go, or cancels; returns how
     * far the list followed the finger.
     */
    private float pull(int dy, boolean release) {
        PullToRefreshRecyclerView list = shown(R.id.pull_refresh_list);
        // Starts from the list's middle in its own coordinates, since the events go straight to
        // the list.
        float x = list.getWidth() / 2f;
        float y = list.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger first moves a third of the way and then the full way; for example, dy 300
        // goes to y + 100 and then y + 300.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + dy / 3f, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        // Read while the finger is still down, before the up or cancel event ends the drag.
        float moved = list.getRefreshableView().getTranslationY();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, release ? MotionEvent.ACTION_UP : MotionEvent.ACTION_CANCEL,
                x, y + dy, 0));
        // Gives a released drag time to start its load before the caller checks rows.
        idleFor(300);
        return moved;
    }
}
