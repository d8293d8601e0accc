package com.pelvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.pelvolio.mobile.adapter.HomeAdapter;
import com.pelvolio.mobile.client.APP;
import com.pelvolio.mobile.client.TProgress;
import com.pelvolio.mobile.layout.SuggestLayout;
import com.pelvolio.mobile.layout.WebLayout;
import com.pelvolio.mobile.model.ProductResult;
import com.pelvolio.mobile.utils.VersionUpdateManager;
import com.pelvolio.mobile.view.ViewFlow;
import com.pelvolio.mobile.view.ViewHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import wrishband.rio.layout.LayoutManager;

/**
 * Jobs 7-10 and 21: the main screen's tabs, version check, home carousel and list, and the back
 * key.
 */
public class MainScreenTest extends AppTestBase {

    private static final String PHONE = "13600000001";
    private static final String APP_ID = "com.pelvolio.mobile";

    /**
     * Logs in (or, with a stored token, waits out the splash) with the app at that version, and
     * waits for the replies to what the main screen asked for (the version check among them; no
     * progress popup left to take a touch or the back key).
     */
    private void openMain(String version) {
        closeApp();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(APP_ID)
                .versionName = version;
        launch();
        if (APP.getPref().getSessionToken().isEmpty()) {
            loginAs(PHONE);
        } else {
            idleFor(3000);
            waitFor("main screen", () -> isShown(R.id.foot_view));
            settle();
        }
    }

    private ListView homeList() {
        return ((PullToRefreshListView) shown(R.id.pull_refresh_list)).getRefreshableView();
    }

    /** Home list row at that adapter position (0 is the carousel), scrolled into view. */
    private View row(int position) {
        ListView list = homeList();
        waitFor("home list", () -> list.getCount() == 20);
        list.setSelection(position);
        idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A finger put down in the middle of the view, moved by (dx, dy) and lifted. */
    private void drag(View view, float dx, float dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            touch(down, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10);
        }
        touch(down, MotionEvent.ACTION_UP, x + dx, y + dy);
        idle();
    }

    private void touch(long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    private void waitForDetail(String name) {
        waitFor("detail of " + name, () -> isShown(R.id.product_name) && name.equals(text(R.id.product_name)));
    }

    private void backToMain() {
        back();
        assertTrue(isShown(R.id.foot_view));
    }

    @Test
    public void footerTabsSwitchViewsAndMarks() {
        openMain("1.0.0");
        int[] tabs = {R.id.layout0, R.id.layout1, R.id.layout2, R.id.layout3};
        int[] views = {R.id.indicator, R.id.filter_btn, R.id.submit, R.id.quota_layout};
        int[] icons = {R.drawable.ic_huanzhe_p, R.drawable.icon_home_s, R.drawable.icon_service_s, R.drawable.icon_my_s};
        int[] grayIcons = {R.drawable.ic_huanzhe_n, R.drawable.icon_home_n, R.drawable.icon_service_n, R.drawable.icon_my_n};
        row(0);
        assertTabChecked(tabs, views, icons, grayIcons, 0);
        for (int tab : new int[] {1, 2, 3, 0}) {
            click(tabs[tab]);
            assertTabChecked(tabs, views, icons, grayIcons, tab);
        }
        click(R.id.layout3);
        click(R.id.quota_layout);
        assertTabChecked(tabs, views, icons, grayIcons, 2);
    }

    private void assertTabChecked(int[] tabs, int[] views, int[] icons, int[] grayIcons, int checked) {
        for (int i = 0; i < tabs.length; i++) {
            ViewGroup tab = shown(tabs[i]);
            assertEquals(activity.getColor(i == checked ? R.color.new_red : R.color.new_gray),
                    ((TextView) tab.getChildAt(1)).getCurrentTextColor());
            assertEquals((i == checked ? icons : grayIcons)[i],
                    shadowOf(((ImageView) tab.getChildAt(0)).getDrawable()).getCreatedFromResId());
            assertEquals("view of tab " + i + " with tab " + checked, i == checked, isShown(views[i]));
        }
    }

    @Test
    public void olderAppIsOfferedTheUpdateAndDownloadsIt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        openMain("0.9.5");
        waitFor("update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        JsonObject version = api("app/check", null).getAsJsonObject("data");
        assertEquals(version.get("content").getAsString(),
                ((TextView) dialog.findViewById(R.id.content_tv)).getText().toString());
        click(dialog.findViewById(R.id.right_btn));
        assertFalse(dialog.isShowing());
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(version.get("downloadurl").getAsString(), shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        // A check whose activity has gone before the reply shows nothing.
        new VersionUpdateManager().checkUpdate(new WeakReference<Activity>(null));
        settle();
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void updateDialogFollowsTheServersState() {
        // As shipped: no dialog, once the check's reply has come in.
        openMain("1.0.0");
        assertNull(ShadowDialog.getLatestDialog());
        // "1": can be cancelled, or dismissed with back.
        for (boolean byBack : new boolean[] {false, true}) {
            openMain("0.9.5");
            Dialog dialog = waitForNewDialog(null);
            if (byBack) {
                pressBack(dialog);
            } else {
                click(dialog.findViewById(R.id.left_btn));
            }
            assertFalse(dialog.isShowing());
        }
        // "2": no cancel button, back keeps it.
        Dialog last = ShadowDialog.getLatestDialog();
        openMain("0.8.9");
        Dialog dialog = waitForNewDialog(last);
        assertFalse(dialog.findViewById(R.id.left_btn).isShown());
        assertTrue(dialog.findViewById(R.id.right_btn).isShown());
        pressBack(dialog);
        assertTrue(dialog.isShowing());
    }

    private Dialog waitForNewDialog(Dialog old) {
        waitFor("update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != old
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static void pressBack(Dialog dialog) {
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void carouselTurnsWithItsIndicatorAndOpensAds() {
        openMain("1.0.0");
        ViewFlow flow = (ViewFlow) row(0).findViewById(R.id.adViewPager);
        RadioGroup indicator = shown(R.id.indicator);
        assertEquals(3, indicator.getChildCount());
        assertEquals(0, indicator.getCheckedRadioButtonId());
        idleFor(4000);
        assertEquals(1, indicator.getCheckedRadioButtonId());
        // The second ad is a web page.
        drag(flow.getChildAt(0), 0, 0);
        assertEquals("推荐", text(R.id.title));
        WebView web = shown(R.id.webview);
        assertEquals(System.getProperty("pelvolio.api.host") + "static/activity.html", web.getUrl());
        backToMain();
        drag(flow, -150, 0);
        assertEquals(2, indicator.getCheckedRadioButtonId());
        // The third ad opens product 9, fetched by id.
        drag(flow.getChildAt(0), 0, 0);
        waitForDetail("远帆贷");
        backToMain();
        drag(flow, 150, 0);
        drag(flow, 150, 0);
        assertEquals(0, indicator.getCheckedRadioButtonId());
        drag(flow.getChildAt(0), 0, 0);
        waitForDetail("速享借");
        // Rebuilt for one ad the dots hide, and for more they show again.
        ViewHelper.setIndicatorIcon(indicator, 1, activity);
        assertEquals(View.INVISIBLE, indicator.getVisibility());
        ViewHelper.setIndicatorIcon(indicator, 3, activity);
        assertEquals(View.VISIBLE, indicator.getVisibility());
    }

    @Test
    public void homeListOpensItsRowsAndReloadsOnPull() {
        openMain("1.0.0");
        String[] keys = {"小额急用", "大额分期", "低息贷款"};
        String[] firsts = {"速享借", "稳稳贷", "新芽贷"};
        int[] counts = {4, 5, 4};
        int[] locals = {R.id.local1, R.id.local2, R.id.local3};
        for (int i = 0; i < 3; i++) {
            click(row(1).findViewById(locals[i]));
            waitFor("list of " + keys[i], () -> isShown(R.id.product_name));
            assertEquals(keys[i], text(R.id.title));
            assertEquals(firsts[i], ((TextView) allShown(R.id.product_name).get(0)).getText().toString());
            RecyclerView products = ((PullToRefreshRecyclerView) shown(R.id.pull_refresh_list)).getRefreshableView();
            assertEquals(counts[i], products.getAdapter().getItemCount());
            backToMain();
        }
        // Today's picks (速享借, 云朵借, 和润分期, 青禾贷) and selected loans (9 from 速享借 to 月光分).
        assertEquals("今日推荐", rowText(row(2), R.id.topic_tv));
        click(row(5));
        waitForDetail("和润分期");
        backToMain();
        assertEquals("精选贷款", rowText(row(7), R.id.topic_tv));
        assertEquals("月光分", rowText(row(16), R.id.product_name));
        click(row(11));
        waitForDetail("星河花");
        backToMain();
        // Topics: products 7 and 4, and a web page.
        assertEquals("人气专题", rowText(row(17), R.id.topic_tv));
        click(row(18).findViewById(R.id.topic1));
        waitForDetail("和润分期");
        backToMain();
        click(row(18).findViewById(R.id.topic2));
        assertEquals("推荐", text(R.id.title));
        backToMain();
        click(row(18).findViewById(R.id.topic3));
        waitForDetail("新芽贷");
        backToMain();
        assertEquals("没有更多了", rowText(row(19), R.id.bottom_tv));
        // A pull down at the top reloads the list: a new application shows on 速享借's row.
        String applied = rowText(row(3), R.id.apply_count);
        api("log/add", null, "productid", "1");
        homeList().setSelection(0);
        idle();
        drag(shown(R.id.pull_refresh_list), 0, 200);
        String expected = (Integer.parseInt(applied.replace("人已申请", "")) + 1) + "人已申请";
        // the rows change while they reload: a row may be missing for a moment
        waitFor("reload", () -> {
            View row = row(3);
            return row != null && expected.equals(rowText(row, R.id.apply_count));
        });
        settle(); // the ads come back apart from the list
        assertEquals(1, homeList().getHeaderViewsCount());
        row(19);
        // A reload without the ads and the banners (no network then) lists the rest once.
        homeList().setSelection(0);
        idle();
        offline(() -> drag(shown(R.id.pull_refresh_list), 0, 200));
        assertEquals(0, homeList().getHeaderViewsCount());
        assertEquals(18, homeList().getCount());

        // A row bound again to a product without tags shows none, nor the last one's badge.
        Gson gson = new Gson();
        JsonObject product = api("product/detail", null, "id", "7").getAsJsonObject("data");
        ProductResult.Product tagged = gson.fromJson(product, ProductResult.Product.class);
        product.remove("tag");
        ProductResult.Product untagged = gson.fromJson(product, ProductResult.Product.class);
        HomeAdapter adapter = new HomeAdapter(activity);
        adapter.setData(new ArrayList<>(List.of(new HomeAdapter.HomeItemBean(HomeAdapter.ITEM_PRODUCT_VIEW_TYPE, tagged),
                new HomeAdapter.HomeItemBean(HomeAdapter.ITEM_PRODUCT_VIEW_TYPE, untagged))));
        View row = adapter.getView(0, null, homeList());
        assertEquals(View.VISIBLE, row.findViewById(R.id.degree).getVisibility());
        adapter.getView(1, row, homeList());
        for (int id : new int[] {R.id.tag1, R.id.tag2, R.id.degree}) {
            assertFalse(row.findViewById(id).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void backKeyGoesToProgressThenScreenThenHome() {
        // A progress popup takes the key: back closes it, or is swallowed when forbidden. On the
        // login screen no request of the app shows or hides a progress meanwhile.
        launch();
        waitFor("login screen", () -> isShown(R.id.login_btn));
        TProgress.show();
        idle();
        assertTrue(isShown(R.id.text));
        back();
        assertFalse(isShown(R.id.text));
        assertTrue(isShown(R.id.login_btn));
        TProgress.hide();
        TProgress.show();
        TProgress.setForbidGoback();
        idle();
        back();
        assertTrue(isShown(R.id.text));
        TProgress.hide();
        idle();
        assertFalse(isShown(R.id.text));
        // A screen that opens closes a progress still shown, before a late hide() of it.
        TProgress.show();
        idle();
        LayoutManager.getInstance().add(new SuggestLayout());
        TProgress.hide();
        idle();
        assertFalse(isShown(R.id.text));
        back();
        openMain("1.0.0");
        String toast = activity.getString(R.string.toast_on_back_home);
        // The loan tab's progress (for its tabs) has gone with the replies.
        assertFalse(isShown(R.id.text));
        assertTrue(isShown(R.id.foot_view) && toasts().isEmpty());
        // IDCardLayout swallows back; it is left by its title's back button.
        click(R.id.layout3);
        click(R.id.idcard_layout);
        back();
        assertTrue(isShown(R.id.id_card));
        click(R.id.btn_left_black);
        // Any other screen is closed.
        click(R.id.feedback_layout);
        backToMain();
        // WebLayout steps back through its page history first.
        String base = System.getProperty("pelvolio.api.host") + "static/";
        LayoutManager.getInstance().add(new WebLayout());
        LayoutManager.getInstance().setParam(base + "activity.html", "推荐");
        idle();
        WebView web = shown(R.id.webview);
        // The page loaded, then a link in it was followed.
        shadowOf(web).pushEntryToHistory(web.getUrl());
        shadowOf(web).pushEntryToHistory(base + "apply.html?id=1");
        back();
        assertEquals(base + "activity.html", web.getUrl());
        assertTrue(isShown(R.id.webview) && !isShown(R.id.foot_view));
        backToMain();
        // On the main screen: a toast first, leaving only on a second press within 1.5 s.
        back();
        assertEquals(1, toasts().size());
        assertTrue(toastShown(toast));
        idleFor(1600);
        back();
        assertEquals(2, toasts().size());
        assertFalse(activity.isFinishing());
        idleFor(1000);
        back();
        assertTrue(activity.isFinishing());
    }
}
