package com.pelvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.pelvolio.mobile.client.APP;
import com.pelvolio.mobile.layout.ProductListView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Jobs 11 (loan tab), 12 (loan filter), 13 (borrow) and 18 (ID card). */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoanTest extends AppTestBase {

    /** Job 11: a page per tab key, titled and marked in the strip; each page lists its key's products. */
    @Test
    public void loanTabShowsAPagePerTab() {
        launch();
        loginAs("13500000001");
        click(R.id.layout1);
        JsonArray tabs = api("product/tab", null).getAsJsonArray("data");
        ViewGroup strip = (ViewGroup) ((ViewGroup) shown(R.id.tabs)).getChildAt(0);
        ViewPager pager = shown(R.id.fragment_viewpager);
        waitFor("loan pages", () -> {
            for (int i = 0; i < tabs.size(); i++) {
                RecyclerView list = list(pager, tabs.get(i).getAsString());
                if (list == null || list.getAdapter().getItemCount() == 0) {
                    return false;
                }
            }
            return true;
        });
        idleFor(100);
        assertEquals(tabs.size(), strip.getChildCount());
        for (int i = 0; i < tabs.size(); i++) {
            String key = tabs.get(i).getAsString();
            assertEquals(key, ((TextView) strip.getChildAt(i)).getText().toString());
            String[] figure = i == 1 ? new String[] {"最快放款时：", "givemoneytime", "分钟"}
                    : i == 2 ? new String[] {"审批通过率：", "weekpass", "%"} : new String[] {"合作机构：", "organ", ""};
            assertRows(list(pager, key), listed(key), figure[0], figure[1], figure[2]);
        }
        assertMarked(strip, 0);

        // A tap on a tab selects its page; a swipe moves page and mark on.
        click(strip.getChildAt(2));
        frames(700);
        assertEquals(2, pager.getCurrentItem());
        assertMarked(strip, 2);
        drag(pager, pager.getWidth() * 0.9f, pager.getHeight() / 2f, pager.getWidth() * 0.1f, pager.getHeight() / 2f, null);
        frames(700);
        assertEquals(3, pager.getCurrentItem());
        assertMarked(strip, 3);

        // Dragged up to its end, the list pulls up: page 2 is past the end, so no rows come and
        // pull-up turns off.
        String key = tabs.get(3).getAsString();
        PullToRefreshRecyclerView refresh = (PullToRefreshRecyclerView) list(pager, key).getParent();
        waitFor("pull-up", () -> pull(refresh, -400) < 0);
        waitFor("page 2", () -> !isShown(R.id.text));
        assertEquals(0, pull(refresh, -400), 0);
        assertEquals(listed(key).size(), list(pager, key).getAdapter().getItemCount());
        // Pull-down reloads page 1, which turns pull-up back on.
        waitFor("pull-down", () -> pull(refresh, 400) > 0);
        waitFor("pull-up on", () -> pull(refresh, -400) < 0);
        assertEquals(listed(key).size(), list(pager, key).getAdapter().getItemCount());
    }

    /** Job 12: the filter replaces the current tab's list with the server's search, or shows the fail view for none; 取消 searches nothing. */
    @Test
    public void filterSearchesTheCurrentTab() throws Exception {
        launch();
        loginAs("13500000001");
        click(R.id.layout1);
        ViewGroup strip = (ViewGroup) ((ViewGroup) shown(R.id.tabs)).getChildAt(0);
        ViewPager pager = shown(R.id.fragment_viewpager);
        JsonArray tabs = api("product/tab", null).getAsJsonArray("data");
        String first = tabs.get(0).getAsString();
        String key = tabs.get(1).getAsString();
        waitFor("loan pages", () -> list(pager, key) != null && list(pager, key).getAdapter().getItemCount() > 0
                && list(pager, first).getAdapter().getItemCount() > 0);
        click(strip.getChildAt(1));
        frames(700);
        RecyclerView list = list(pager, key);
        int all = listed(key).size();

        // 5000~10000, by month, then 取消: the panel closes and the list stays.
        click(R.id.filter_btn);
        pick(2, 1);
        click(R.id.fitlter_cancel);
        assertFalse(isShown(R.id.filter_layout));
        settle(); // a search, if one went out, is back
        assertEquals(all, list.getAdapter().getItemCount());

        click(R.id.filter_btn);
        click(R.id.fitlter_ok);
        assertFalse(isShown(R.id.filter_layout));
        JsonArray found = api("product/search", null, "type", "1", "min", "5000", "max", "10000", "key", key,
                "pageno", "1", "pagesize", "50").getAsJsonObject("data").getAsJsonArray("data");
        assertTrue(found.size() > 0 && found.size() < all);
        waitFor("search result", () -> list.getAdapter().getItemCount() == found.size());
        idleFor(100);
        assertRows(list, found, "最快放款时：", "givemoneytime", "分钟");
        // Only the current tab's list is replaced (a search for another would be back too).
        settle();
        assertEquals(listed(first).size(), list(pager, first).getAdapter().getItemCount());

        // Pull-down reloads the whole list.
        pull((PullToRefreshRecyclerView) list.getParent(), 400);
        waitFor("reloaded list", () -> list.getAdapter().getItemCount() == all);

        // 10000以上 by day (from 10000 up) finds nothing here: the fail view replaces the list.
        click(R.id.filter_btn);
        pick(3, 0);
        Uri search = clickFor(R.id.fitlter_ok, "product/search");
        assertEquals(Arrays.asList("10000", "0"), Arrays.asList(search.getQueryParameter("min"), search.getQueryParameter("max")));
        View page = (View) list.getParent().getParent();
        waitFor("fail view", () -> page.findViewById(R.id.fail_view).isShown());
        assertFalse(list.isShown());
        assertEquals(0, api("product/search", null, "type", "0", "min", "10000", "max", "0", "key", key)
                .getAsJsonObject("data").get("recordsTotal").getAsInt());

        // The next filter with matches brings the list back with exactly those rows.
        click(R.id.filter_btn);
        pick(2, 1);
        click(R.id.fitlter_ok);
        waitFor("search result after none", () -> list.getAdapter().getItemCount() == found.size());
        settle();
        assertFalse(page.findViewById(R.id.fail_view).isShown());
        assertTrue(list.isShown());
        idleFor(100);
        assertRows(list, found, "最快放款时：", "givemoneytime", "分钟");
    }

    /** Job 13: the wheels pick amount and term, the match shows, and after 2 s its detail opens. */
    @Test
    public void borrowMatchesAProduct() throws Exception {
        launch();
        loginAs("13500000002");
        String token = APP.getPref().getSessionToken();
        assertTrue(api("member/update", token, "name", "李四", "idcard", "110101199001010022").get("success").getAsBoolean());
        // The app comes back with its stored session and reads the user anew.
        closeApp();
        launch();
        waitFor("stored idcard", () -> APP.getPref().getUser() != null && APP.getPref().getUser().idcard != null);
        idleFor(3000);
        waitFor("main screen", () -> isShown(R.id.foot_view));
        settle(); // then only the borrow request below shows and hides the progress popup
        click(R.id.layout2);
        assertEquals("1千元以下", text(R.id.money_tv));
        assertEquals("3～6个月", text(R.id.time_tv));
        // The defaults ask for up to 1000 yuan over 3 to 6 months.
        assertEquals(Arrays.asList(null, "1000", "3", "6"), bounds(clickFor(R.id.submit, "product/Borrow")));
        waitFor("match", () -> isShown(R.id.query_tv));
        idleFor(2000);
        back();

        wheel(R.id.money_layout, 5);
        wheel(R.id.time_layout, 3);
        assertEquals("1万元~2万元", text(R.id.money_tv));
        assertEquals("2～3年", text(R.id.time_tv));
        String name = api("product/Borrow", null, "minmoney", "10000", "maxmoney", "20000", "minmonth", "24",
                "maxmonth", "36").getAsJsonObject("data").get("appname").getAsString();
        View form = (View) shown(R.id.money_layout).getParent();
        click(R.id.submit);
        waitFor("match", () -> isShown(R.id.query_tv));
        assertEquals("已为您匹配到" + name, text(R.id.query_tv));
        assertFalse(form.isShown());
        idleFor(2000);
        assertEquals(name, text(R.id.product_name));
        assertFalse(isShown(R.id.foot_view));

        // 10万元以上 for 10年以上 matches nothing: the form stays as it was.
        back();
        wheel(R.id.money_layout, 9);
        wheel(R.id.time_layout, 6);
        assertEquals(Arrays.asList("100000", null, "120", null), bounds(clickFor(R.id.submit, "product/Borrow")));
        waitFor("reply", () -> !isShown(R.id.text));
        idleFor(2000);
        assertEquals("10万元以上", text(R.id.money_tv));
        assertEquals("10年以上", text(R.id.time_tv));
        assertTrue(form.isShown());
        assertFalse(isShown(R.id.query_tv));
        assertTrue(isShown(R.id.foot_view));
    }

    /** Jobs 13 and 18: without an ID card, borrowing asks for one; saved, the server and the account hold it. */
    @Test
    public void idCardIsAskedAndSaved() {
        launch();
        loginAs("13500000003");
        String token = APP.getPref().getSessionToken();
        click(R.id.layout3);
        assertTrue(isShown(R.id.idcard_layout));
        click(R.id.layout2);
        click(R.id.submit);
        assertTrue(isShown(R.id.id_card));
        assertFalse(isShown(R.id.foot_view));
        back();
        assertTrue(isShown(R.id.id_card));

        // Both fields are required; a missing one asks for it and sends nothing.
        type(R.id.id_card, "110101199001010033");
        click(R.id.login_btn);
        assertEquals(Arrays.asList("请填写姓名"), toasts());
        type(R.id.login_user, "王五");
        type(R.id.id_card, " ");
        click(R.id.login_btn);
        assertEquals(Arrays.asList("请填写姓名", "请填写身份证号码"), toasts());

        type(R.id.id_card, "110101199001010033");
        click(R.id.login_btn);
        waitFor("screen closed", () -> !isShown(R.id.id_card));
        // No request went out before: the server turned none down.
        assertEquals(Arrays.asList("请填写姓名", "请填写身份证号码", "提交成功"), toasts());
        JsonObject user = api("member/get", token).getAsJsonObject("data");
        assertEquals("王五", user.get("name").getAsString());
        assertEquals("110101199001010033", user.get("idcard").getAsString());
        assertEquals("110101199001010033", APP.getPref().getUser().idcard);
        click(R.id.layout3);
        assertFalse(isShown(R.id.idcard_layout));
    }

    // ---- helpers ----

    private static JsonArray listed(String key) {
        return api("product/list", null, "key", key, "pageno", "1", "pagesize", "20").getAsJsonObject("data")
                .getAsJsonArray("data");
    }

    /** The product list of the pager's page for that key. */
    private static RecyclerView list(ViewPager pager, String key) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page instanceof ProductListView && key.equals(((ProductListView) page).key)) {
                return ((PullToRefreshRecyclerView) page.findViewById(R.id.pull_refresh_list)).getRefreshableView();
            }
        }
        return null;
    }

    /** The list holds the expected products; each row on view shows its product, with label and field + unit. */
    private static void assertRows(RecyclerView list, JsonArray expected, String label, String field, String unit) {
        assertEquals(expected.size(), list.getAdapter().getItemCount());
        assertTrue(list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            JsonObject product = expected.get(list.getChildAdapterPosition(row)).getAsJsonObject();
            assertEquals(product.get("appname").getAsString(), ((TextView) row.findViewById(R.id.product_name)).getText().toString());
            assertEquals(label, ((TextView) row.findViewById(R.id.hezho)).getText().toString());
            assertEquals(product.get(field).getAsString() + unit, ((TextView) row.findViewById(R.id.agencies_tv)).getText().toString());
        }
    }

    private void assertMarked(ViewGroup strip, int selected) {
        int red = ContextCompat.getColor(activity, R.color.new_red);
        for (int i = 0; i < strip.getChildCount(); i++) {
            assertEquals("tab " + i, i == selected, ((TextView) strip.getChildAt(i)).getCurrentTextColor() == red);
        }
    }

    /** A borrow request's amount and term bounds, each null when not sent. */
    private static List<String> bounds(Uri borrow) {
        return Arrays.asList(borrow.getQueryParameter("minmoney"), borrow.getQueryParameter("maxmoney"),
                borrow.getQueryParameter("minmonth"), borrow.getQueryParameter("maxmonth"));
    }

    /** Taps an amount row and a day/month row of the open filter panel. */
    private void pick(int amount, int time) {
        idleFor(100);
        click(((RecyclerView) shown(R.id.amount_recyclerview)).getChildAt(amount));
        click(((RecyclerView) shown(R.id.time_recyclerview)).getChildAt(time));
    }

    /** Opens a wheel popup, drags the wheel down to the row and presses 完成. */
    private void wheel(int layout, int row) {
        click(layout);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View wheel = popup.getContentView().findViewById(R.id.wheel_wv);
        float rowHeight = 40 * activity.getResources().getDisplayMetrics().density;
        // Back to the first row, then up by the rows wanted.
        float x = wheel.getWidth() / 2f;
        drag(wheel, x, 10, x, 10 + rowHeight * 12, null);
        drag(wheel, x, wheel.getHeight() - 10f, x, wheel.getHeight() - 10f - rowHeight * row, null);
        idleFor(300);
        click(popup.getContentView().findViewById(R.id.btn_complete));
        assertFalse(popup.isShowing());
    }

    /**
     * Drags the list vertically by dy px (negative: up) and lets go; returns how far the list
     * followed the finger just before letting go.
     */
    private static float pull(PullToRefreshRecyclerView refresh, float dy) {
        float x = refresh.getWidth() / 2f;
        float y = dy < 0 ? refresh.getHeight() - 20f : 20f;
        float followed = drag(refresh, x, y, x, y + dy, refresh.getRefreshableView());
        idleFor(300);
        return followed;
    }

    /** Lets time pass frame by frame, drawing the screen as a device does (a pager scrolls while drawn). */
    private void frames(int millis) {
        View root = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int t = 0; t < millis; t += 50) {
            idleFor(50);
            root.draw(canvas);
        }
    }

    /** A finger drag over the view; returns the watched view's vertical shift just before letting go. */
    private static float drag(View view, float x0, float y0, float x1, float y1, View watched) {
        long t = SystemClock.uptimeMillis();
        float shift = 0;
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float f = Math.min(i, 5) / 5f;
            if (i == 6 && watched != null) {
                shift = watched.getTranslationY();
            }
            MotionEvent event = MotionEvent.obtain(t, t + i * 20, action, x0 + (x1 - x0) * f, y0 + (y1 - y0) * f, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
        return shift;
    }
}
