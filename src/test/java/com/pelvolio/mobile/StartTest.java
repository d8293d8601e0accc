/*
 * Launches the app, checks that the push registration was answered, waits for the login screen,
 * and then prints the visible texts and saves a screenshot. It runs as a JUnit test, or as a
 * program through main, which sets a system property so that the same test then loops over
 * commands from standard input. After each command it pumps the main looper for about a second and
 * shows the screen again.
 */
package com.pelvolio.mobile;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.internal.TextListener;
import org.junit.runner.JUnitCore;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Job 1, and the README's start (tools/start.sh runs main): APP starts, its push registration is
 * answered, and the launcher opens LoadingLayout, which leaves the login screen on view. The texts
 * on view are printed and a screenshot goes to target/screen.png. Started from main, it then
 * reads commands from standard input: "type <id> <text>", "click <id>", "back", "wait <seconds>".
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest extends AppTestBase {

    private static final String INTERACTIVE = "start.interactive";

    public static void main(String[] args) {
        // Set before JUnit runs, so Boolean.getBoolean in the test sees true and enters the
        // command loop.
        System.setProperty(INTERACTIVE, "true");
        JUnitCore junit = new JUnitCore();
        junit.addListener(new TextListener(System.out));
        // The exit status is 0 only if the test passed, so a calling script can tell.
        System.exit(junit.run(StartTest.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void startsOnTheLoginScreen() throws Exception {
        launch();
        // An APP log starting with 注册失败 shows that the push registration got its answer.
        assertTrue(ShadowLog.getLogsForTag("APP").stream().anyMatch(log -> log.msg.startsWith("注册失败")));
        // Without a stored token LoadingLayout hands over to the login screen.
        waitFor("login screen", () -> isShown(R.id.login_btn));
        show();
        if (Boolean.getBoolean(INTERACTIVE)) {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                // The split limit of 3 keeps any spaces inside the typed text, as in "type phone a
                // b" → [type, phone, a b].
                run(line.trim().split("\\s+", 3));
                show();
            }
        }
    }

    private void run(String[] command) throws InterruptedException {
        switch (command[0]) {
            case "type":
                // A type command without text types an empty string.
                type(id(command[1]), command.length > 2 ? command[2] : "");
                break;
            case "click":
                click(id(command[1]));
                break;
            case "back":
                back();
                break;
            case "wait":
                idleFor(Long.parseLong(command[1]) * 1000);
                break;
            default:
                System.out.println("commands: type <id> <text> | click <id> | back | wait <seconds>");
        }
        // replies from the server arrive on other threads
        for (int i = 0; i < 40; i++) {
            idle();
            Thread.sleep(25);
        }
    }

    private int id(String name) {
        // Resolves a layout id name such as login_btn; an unknown name yields 0.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private String texts() {
        StringBuilder texts = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.append("[dialog]\n");
            collectTexts(dialog.getWindow().getDecorView(), texts);
        }
        return texts.toString();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A hidden view is skipped along with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String text = textView.getText().toString();
            // An empty EditText shows its hint in parentheses, so an empty field is still listed.
            if (text.isEmpty() && view instanceof EditText && textView.getHint() != null) {
                text = "(" + textView.getHint() + ")";
            }
            if (!text.isEmpty()) {
                // Views with an id get a prefix such as "login_btn: "; getId() > 0 leaves out
                // views that have no id.
                String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) + ": " : "";
                texts.append(id).append(text).append('\n');
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private void show() throws Exception {
        System.out.println("---- on view ----\n" + texts() + "-----------------");
        View root = activity.getWindow().getDecorView();
        // The bitmap is sized to the decor view, and NATIVE graphics mode makes the draw produce
        // real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory, and overwritten on every show.
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
