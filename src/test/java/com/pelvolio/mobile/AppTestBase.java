package com.pelvolio.mobile;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvolio.mobile.client.APP;
import com.pelvolio.mobile.client.MainActivity;
import com.pelvolio.mobile.client.TApi;
import com.pelvolio.mobile.client.TProgress;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.greenrobot.event.EventBus;

import lendingapi.LendingServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import wrishband.rio.layout.utils.SimplePresenter;
import wrishband.rio.utils.DoubleClickHelper;

/**
 * Runs the app as it joins itself (APP, MainActivity, LayoutManager) against the stand-in lending
 * server, started once on a free local port and named to the app through TApi.HOST_PROPERTY.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** System property holding the server's console (a JDK object, shared by every sandbox). */
    private static final String SERVER_LOG = "lendingapi.log";

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    /**
     * A request still pending when the last test closed its app may have rebuilt APP's Pref on
     * that app's storage (TApi.getHeaderParams): each test starts without it, and without the
     * last test's back press on the last screen (DoubleClickHelper), as the clock starts again.
     * Nor are the last app's requests answered now (cancelled, Volley delivers no reply), nor
     * does its progress popup's state or an EventBus subscriber of it (e.g. a loan page built by a
     * late reply) stay.
     */
    @Before
    public void forgetLastAppsState() throws Exception {
        Method release = APP.class.getDeclaredMethod("release");
        release.setAccessible(true);
        release.invoke(null);
        setStatic(DoubleClickHelper.class, "sFirstClick", -1L);
        cancelRequests();
        TProgress.isShow = false;
        setStatic(TProgress.class, "forbidGoback", false);
        setStatic(TProgress.class, "mInstance", null);
        setStatic(EventBus.class, "defaultInstance", null);
    }

    /** Starts the server once per JVM, unless an API host was given (tools/start.sh). */
    @Before
    public void startServer() {
        synchronized (System.getProperties()) {
            if (System.getProperty(TApi.HOST_PROPERTY) == null) {
                final ByteArrayOutputStream log = new ByteArrayOutputStream();
                OutputStream tee = new OutputStream() {
                    @Override
                    public void write(int b) {
                        synchronized (log) {
                            log.write(b);
                        }
                        System.out.write(b);
                    }
                };
                LendingServer server = new LendingServer(new File("stubs/lendingapi/data.json"), new PrintStream(tee, true));
                server.start(0);
                System.getProperties().put(SERVER_LOG, log);
                System.setProperty(TApi.HOST_PROPERTY, server.baseUrl());
            }
        }
    }

    @After
    public void closeApp() {
        if (controller != null && !activity.isDestroyed()) {
            cancelRequests();
            controller.pause().stop().destroy();
        }
    }

    private static Object field(Class<?> type, Object owner, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Volley's queue of the app's requests (wrishband.rio.volley), or null before the first one. */
    private static RequestQueue queue() {
        try {
            return (RequestQueue) field(Class.forName("wrishband.rio.volley.EventRequest"), null, "sQueue");
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void cancelRequests() {
        RequestQueue queue = queue();
        if (queue != null) {
            queue.cancelAll((RequestQueue.RequestFilter) request -> true);
        }
    }

    /**
     * Lets the main thread run until no request of the app is left: none on its way from a
     * presenter (they hand it to Volley on worker threads, hence a quiet of a few rounds), none
     * unanswered or with its reply not yet run (cancelled ones aside: the reply of one of an
     * earlier test may have been dropped with that test's main looper, leaving it unfinished).
     */
    protected static void settle() {
        waitSteady("the app's replies", () -> presenters() + requests().size() == 0);
    }

    /** Waits until the condition holds for a few rounds in a row, as a presenter may be starting. */
    private static void waitSteady(String what, BooleanSupplier condition) {
        int[] quiet = {0};
        waitFor(what, () -> {
            quiet[0] = condition.getAsBoolean() ? quiet[0] + 1 : 0;
            return quiet[0] >= 3;
        });
    }

    /** Presenters of the app still on their way to Volley. */
    private static int presenters() {
        return ((ThreadPoolExecutor) field(SimplePresenter.class, null, "WORKERS")).getActiveCount();
    }

    /** The app's requests not yet cancelled nor finished (their replies run on the main thread). */
    @SuppressWarnings("unchecked")
    private static List<Request<?>> requests() {
        List<Request<?>> pending = new ArrayList<>();
        RequestQueue queue = queue();
        if (queue != null) {
            Set<Request<?>> current = (Set<Request<?>>) field(RequestQueue.class, queue, "mCurrentRequests");
            synchronized (current) {
                for (Request<?> request : current) {
                    if (!request.isCanceled()) {
                        pending.add(request);
                    }
                }
            }
        }
        return pending;
    }

    /**
     * Clicks the view and gives the request to the method that the click sends, as a URL whose
     * query holds its fields (a POST's form too). The main thread doesn't run meanwhile, so the
     * reply waits.
     */
    protected Uri clickFor(int id, String method) throws AuthFailureError {
        assertTrue(((View) shown(id)).performClick());
        List<Request<?>> sent = new ArrayList<>();
        poll("a request to " + method, () -> {
            requests().stream().filter(request -> request.getUrl().contains("/" + method)).findFirst().ifPresent(sent::add);
            return !sent.isEmpty();
        });
        byte[] form = sent.get(0).getBody();
        return Uri.parse(sent.get(0).getUrl() + (form == null ? "" : "?" + new String(form, StandardCharsets.UTF_8)));
    }

    /**
     * Runs the app's requests sent meanwhile to a local port that answers none: they wait, and
     * fail as with no network once it closes, when the server is the host again.
     */
    protected static void offline(Runnable meanwhile) {
        String host = System.getProperty(TApi.HOST_PROPERTY);
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            System.setProperty(TApi.HOST_PROPERTY,
                    "http://" + silent.getInetAddress().getHostAddress() + ":" + silent.getLocalPort() + "/");
            meanwhile.run();
            waitSteady("the requests sent", () -> presenters() == 0 && !requests().isEmpty());
        } catch (IOException e) {
            throw new AssertionError(e);
        } finally {
            System.setProperty(TApi.HOST_PROPERTY, host);
        }
        settle();
    }

    protected static String serverLog() {
        ByteArrayOutputStream log = (ByteArrayOutputStream) System.getProperties().get(SERVER_LOG);
        if (log == null) {
            return "";
        }
        synchronized (log) {
            return new String(log.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** Starts the app from its launcher and lets the first screens settle. */
    protected MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the main thread run until the condition holds (replies come from other threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        poll(what, () -> {
            idle();
            return condition.getAsBoolean();
        });
    }

    /** Checks the condition every 10 ms until it holds, for 10 s at most. */
    private static void poll(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The shown views of the activity's window with that id, top screen last. */
    protected List<View> allShown(int id) {
        List<View> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), id, found);
        return found;
    }

    private static void collect(View view, int id, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), id, found);
            }
        }
    }

    protected boolean isShown(int id) {
        return !allShown(id).isEmpty();
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V shown(int id) {
        List<View> found = allShown(id);
        assertNotNull("no shown view " + activity.getResources().getResourceEntryName(id), found.isEmpty() ? null : found);
        return (V) found.get(found.size() - 1);
    }

    protected String text(int id) {
        return ((TextView) shown(id)).getText().toString();
    }

    protected void type(int id, String text) {
        ((EditText) shown(id)).setText(text);
    }

    /** A click as a touch would give it: only on a shown, enabled view. */
    protected void click(int id) {
        click(shown(id));
    }

    protected static void click(View view) {
        if (!shadowOf(view).checkedPerformClick()) {
            fail("click not taken by " + view);
        }
        idle();
    }

    protected void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** Texts of the shown TextViews with that id, top screen last. */
    protected List<String> texts(int id) {
        List<String> texts = new ArrayList<>();
        for (View view : allShown(id)) {
            texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }

    /** Texts of the toasts on screen. */
    protected List<String> toasts() {
        return texts(R.id.toast);
    }

    protected boolean toastShown(String text) {
        return toasts().contains(text);
    }

    /** The codes the stand-in server "texted" to this phone, oldest first. */
    protected static List<String> codesFor(String phone) {
        Matcher matcher = Pattern.compile("SMS code for " + phone + ": (\\d{4})").matcher(serverLog());
        List<String> codes = new ArrayList<>();
        while (matcher.find()) {
            codes.add(matcher.group(1));
        }
        return codes;
    }

    /** Asks for a code on the login screen and waits until the server has texted it. */
    protected String sendCode(String phone) {
        int before = codesFor(phone).size();
        type(R.id.login_user, phone);
        click(R.id.send_code);
        waitFor("SMS code", () -> codesFor(phone).size() > before);
        return codesFor(phone).get(before);
    }

    /**
     * Logs in through the login screen as a user would, and waits for the main screen and the
     * replies to what it asked for (the loan tab's progress popup goes; no late member/get
     * stores its user over what the test does next).
     */
    protected void loginAs(String phone) {
        waitFor("login screen", () -> isShown(R.id.login_btn));
        type(R.id.code, sendCode(phone));
        click(R.id.login_btn);
        waitFor("main screen", () -> isShown(R.id.foot_view));
        settle();
    }

    /** The product names on the top screen, in list order. */
    protected List<String> names() {
        return texts(R.id.product_name);
    }

    /** The list row showing that product. */
    protected View row(String name) {
        for (View view : allShown(R.id.product_name)) {
            if (((TextView) view).getText().toString().equals(name)) {
                while (!(view.getParent() instanceof RecyclerView)) {
                    view = (View) view.getParent();
                }
                return view;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Calls the stand-in server directly, as the app does, to set up or read its state. */
    protected static JsonObject api(String method, String auth, String... fields) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i + 1 < fields.length; i += 2) {
                form.append(form.length() == 0 ? "" : "&").append(fields[i]).append('=')
                        .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty(TApi.HOST_PROPERTY) + method)
                    .openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            if (auth != null) {
                connection.setRequestProperty("auth", auth);
            }
            connection.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
            try (InputStream in = connection.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
