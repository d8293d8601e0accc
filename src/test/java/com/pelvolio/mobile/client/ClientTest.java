/*
 * Exercises the client helpers against the running app: the preference store and its object, list
 * and external-file helpers, the paged request driven through the API, and photo compression with
 * its progress indicator. The login tests pair writes with APP.release() and check which values
 * persist. Paging follows a TPageRequest from refresh through more() calls until an empty page
 * ends it. Compression is watched through log lines tagged APP, which compressLogs collects.
 */
package com.pelvolio.mobile.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.pelvolio.mobile.AppTestBase;
import com.pelvolio.mobile.R;
import com.pelvolio.mobile.model.ProductResult;
import com.pelvolio.mobile.model.UserResult;
import com.pelvolio.mobile.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import wrishband.rio.helper.json.G;

/**
 * Job 23: the client helpers as their callers use them. APP.release() stands for a new start of
 * the app: what survives it was stored, what doesn't lived in memory.
 */
public class ClientTest extends AppTestBase {

    @Test
    public void prefKeepsUserAndTokensAcrossStartsAndClearsThemOnLogout() {
        launch();
        UserResult.User user = new UserResult.User();
        user.tel = "13300000001";
        user.idcard = "110101199001011234";
        APP.getPref().setUser(user);
        APP.getPref().setSessionToken("token-1");
        // The device token is read before the restart, so the test can show it is kept and not
        // regenerated.
        String device = APP.getPref().getDeviceToken();
        APP.getPref().setSwitch("sound", true);
        assertTrue(APP.getPref().getSwitch("sound"));
        // A switch that was never set reads as false.
        assertFalse(APP.getPref().getSwitch("unknown"));

        APP.release();
        assertEquals("13300000001", APP.getPref().getUser().tel);
        assertEquals("110101199001011234", APP.getPref().getUser().idcard);
        assertTrue(T.isLogin());
        assertEquals("token-1", APP.getPref().getSessionToken());
        assertEquals(device, APP.getPref().getDeviceToken());
        // The device token is created on first read, so it is never empty even before
        // registration.
        assertNotEquals("", device);
        assertFalse("switches live in memory only", APP.getPref().getSwitch("sound"));
        // The version name and code come from the app's build, not from the stored preferences.
        assertEquals("1.0.0", APP.getPref().getVersionName());
        assertEquals(1, APP.getPref().getVersionCode());

        // Logging out is done by writing null to both the user and the session token.
        APP.getPref().setUser(null);
        APP.getPref().setSessionToken(null);
        APP.release();
        assertNull(APP.getPref().getUser());
        assertFalse(T.isLogin());
        // A cleared session token reads back as an empty string, not null.
        assertEquals("", APP.getPref().getSessionToken());
    }

    @Test
    public void preferenceObjectsAndExternalFilesRoundTrip() {
        launch();
        ProductResult.Product product = new ProductResult.Product();
        product.appname = "速享借";
        // An object is stored under its class, so reading and removing by that same class finds
        // it.
        I.setPreference(ProductResult.Product.class, product);
        assertEquals("速享借", I.getPreferenceObject(ProductResult.Product.class).appname);
        I.removePreference(ProductResult.Product.class);
        assertNull(I.getPreferenceObject(ProductResult.Product.class));

        // A list round-trips through the store when read back with its element class.
        I.setPreference("keys", new ArrayList<>(Arrays.asList("今日推荐", "精选贷款")));
        assertEquals(Arrays.asList("今日推荐", "精选贷款"), I.getPreferenceList("keys", String.class));

        // The write returns the written file, and reading a missing path gives null.
        assertTrue(I.writeToSDCard("notes/a.txt", "借款记录").isFile());
        assertEquals("借款记录", I.readFromSDCard("notes/a.txt"));
        assertNull(I.readFromSDCard("notes/missing.txt"));
        // Null content writes nothing and returns null.
        assertNull(I.writeToSDCard("notes/b.txt", null));
    }

    @Test
    public void pageRequestPagesOverGetUntilAnEmptyPage() {
        launch();
        List<String> got = new ArrayList<>();
        List<Integer> ends = new ArrayList<>();
        // Each getApi call reads getCurrentPage, so the page number sent to the API moves with
        // refresh and more().
        TPageRequest<ProductResult> request = new TPageRequest<ProductResult>() {
            @Override
            public TApi getApi() {
                TApi api = new TApi("product/list");
                api.setParam("key", "热门推荐");
                api.setParam("pageno", getCurrentPage());
                api.setParam("pagesize", 5);
                return api;
            }

            @Override
            public ProductResult doInBackground(String ret) {
                return G.toObject(ret, ProductResult.class);
            }

            @Override
            public void onSuccess(ProductResult data, int page) {
                // An empty page calls postEnd, which marks the request ended and leads to onEnd
                // being reported with that page.
                if (data.data.data.isEmpty()) {
                    postEnd();
                }
                for (ProductResult.Product product : data.data.data) {
                    got.add(page + ":" + product.id);
                }
            }

            @Override
            public void onEnd(int page) {
                ends.add(page);
            }
        };
        request.refresh();
        // A more() issued while page 1 is still loading is dropped, so page 2 is not requested
        // twice.
        request.more(); // still loading page 1: ignored
        waitFor("page 1", () -> got.size() == 5);
        assertEquals(1, request.getCurrentPage());
        for (int page = 2; page <= 4; page++) {
            request.more();
            final int expected = page;
            // A page counts as arrived once the current page matches and either the request has
            // ended or the item count exceeds the full pages before it. For page 3, 11 items pass
            // the check of more than 10.
            waitFor("page " + page, () -> request.getCurrentPage() == expected && (request.isEnd() || got.size() > 5 * (expected - 1)));
        }
        waitFor("end", request::isEnd);
        // With 11 products on pages of 5, pages 1 and 2 are full, page 3 holds one item and page 4
        // is empty, which ends the request.
        assertEquals(11, got.size());
        assertTrue(got.get(10).startsWith("3:"));
        assertEquals(Arrays.asList(4), ends);
        // After the end, more() sends no request and only reports onEnd again for page 4.
        request.more(); // past the end: no request, only onEnd
        assertEquals(Arrays.asList(4, 4), ends);
        assertEquals(4, request.getCurrentPage());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void compressPhotoEndsInSuccessForAnImageAndFailureForAMissingFile() throws IOException {
        launch();
        File image = new File(activity.getCacheDir(), "photo.png");
        // The 2400x1800 bitmap is saved as PNG, so the compressor has a real image file to decode.
        Bitmap bitmap = Bitmap.createBitmap(2400, 1800, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(image)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        Utils.compressPhoto(activity, image);
        // The progress indicator is shown synchronously, before compression finishes in the
        // background.
        assertTrue(TProgress.isShow);
        waitFor("compressed", () -> compressLogs().size() == 1);
        idle();
        assertEquals(Arrays.asList("压缩成功"), compressLogs());
        // Whether compression succeeds or fails, it ends with the progress view gone.
        assertFalse(isShown(R.id.text));

        Utils.compressPhoto(activity, new File(activity.getCacheDir(), "missing.png"));
        waitFor("failed", () -> compressLogs().size() == 2);
        idle();
        assertEquals("压缩失败", compressLogs().get(1));
        assertFalse(isShown(R.id.text));
    }

    /**
     * Gathers the success and failure log lines, both tagged APP and sharing one prefix, in the
     * order they were logged.
     */
    private static List<String> compressLogs() {
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("APP")) {
            if (item.msg.startsWith("压缩")) {
                logs.add(item.msg);
            }
        }
        return logs;
    }
}
