/*
 * Tests three custom views inside the launched activity: UpdateAlertDialog's button wiring,
 * back-key handling and button rules; ClearableEditText's XML attributes, length limit and clear
 * button; and RoundedImageView's circular clip and border. Each test builds its view in code, with
 * a Robolectric attribute set standing in for layout XML, then checks what the user would see. The
 * checks read either view state or, for the image, pixels drawn by a parent into a bitmap.
 */
package com.pelvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvolio.mobile.view.ClearableEditText;
import com.pelvolio.mobile.view.RoundedImageView;
import com.pelvolio.mobile.view.UpdateAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 22: the dialog and views that no screen uses yet, used in the app's activity.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest extends AppTestBase {

    @Test
    public void updateDialogButtonsAndBackKey() {
        // The activity must be running before any view is built, since each view takes it as its
        // context.
        launch();
        List<Integer> pressed = new ArrayList<>();
        // The positive listener only records the button id it receives, so the test can tell
        // whether clicking alone closes the dialog.
        UpdateAlertDialog dialog = new UpdateAlertDialog.Builder(activity).setMessage("发现新版本")
                .setNegativeButton("以后再说", null)
                .setPositiveButton(R.string.download_btn, (d, which) -> pressed.add(which))
                .setCancelable(false).build();
        dialog.show();
        idle();
        assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.content_tv)).getText().toString());
        assertEquals(activity.getString(R.string.download_btn), ((TextView) dialog.findViewById(R.id.right_btn)).getText().toString());
        click(dialog.findViewById(R.id.right_btn));
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE), pressed);
        // Clicking the positive button leaves the dialog open, so its listener has to dismiss the
        // dialog itself.
        assertTrue("a listener dismisses on its own", dialog.isShowing());
        // With setCancelable(false), the back key is reported as handled, yet the dialog stays
        // open.
        assertTrue(dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(dialog.isShowing());
        // The negative button has a null listener and still closes the dialog.
        click(dialog.findViewById(R.id.left_btn));
        assertFalse(dialog.isShowing());

        UpdateAlertDialog single = new UpdateAlertDialog.Builder(activity).setPositiveButton("好", null).build();
        single.show();
        idle();
        // With only a positive button, the left button is hidden rather than shown empty.
        assertEquals(View.GONE, single.findViewById(R.id.left_btn).getVisibility());
        try {
            // Building with a message but no button at all is rejected with
            // IllegalArgumentException.
            new UpdateAlertDialog.Builder(activity).setMessage("无按钮").build();
            fail("a dialog needs a button");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void clearableEditTextTakesItsAttributesAndClears() {
        launch();
        // Each attribute is given in its XML form: a literal colour, a colour resource, a pixel
        // size and a drawable resource. The view has to resolve each of these itself.
        ClearableEditText edit = new ClearableEditText(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.hintText, "请输入手机号")
                .addAttribute(R.attr.hintTextColor, "#ff00ff00")
                .addAttribute(R.attr.textColor, "@color/new_red")
                .addAttribute(R.attr.textSize, "20px")
                .addAttribute(R.attr.maxLength, "4")
                .addAttribute(R.attr.inputType, String.valueOf(InputType.TYPE_CLASS_NUMBER))
                .addAttribute(R.attr.clearDrawable, "@drawable/icon_product_right")
                .build());
        List<String> checked = new ArrayList<>();
        edit.setChecker(new ClearableEditText.EditInputChecker() {
            @Override
            public void check(android.widget.EditText editV, CharSequence s, int start, int before, int count) {
                checked.add(s.toString());
            }
        });
        assertEquals("请输入手机号", edit.getEditV().getHint().toString());
        // Color.GREEN is ARGB ff00ff00, the same value as the hint colour given as text above.
        assertEquals(Color.GREEN, edit.getEditV().getCurrentHintTextColor());
        assertEquals(activity.getColor(R.color.new_red), edit.getEditV().getCurrentTextColor());
        assertEquals(20f, edit.getEditV().getTextSize(), 0.01f);
        assertEquals(InputType.TYPE_CLASS_NUMBER, edit.getEditV().getInputType());
        // The clear button is read as the second child, and it starts hidden while the field is
        // empty.
        View clear = edit.getChildAt(1);
        assertEquals(View.GONE, clear.getVisibility());

        // The maxLength of 4 cuts " 123456" to " 123", which the checker receives untrimmed.
        // getText returns it trimmed to "123".
        edit.getEditV().setText(" 123456");
        assertEquals("123", edit.getText());
        assertEquals(View.VISIBLE, clear.getVisibility());
        // Losing focus hides the clear button even though text remains, and focus is restored
        // before the click that follows.
        edit.onFocusChange(edit.getEditV(), false);
        assertEquals(View.GONE, clear.getVisibility());
        edit.onFocusChange(edit.getEditV(), true);
        clear.performClick();
        assertEquals("", edit.getText());
        assertEquals(View.GONE, clear.getVisibility());
        // The checker ran once for each text change: once for the cut input and once for the
        // clear.
        assertEquals(List.of(" 123", ""), checked);
    }

    @Test
    public void roundedImageViewClipsToACircleWithItsBorder() {
        launch();
        // The border is 4px wide and opaque blue, Color.BLUE.
        RoundedImageView image = new RoundedImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.borderSize, "4px")
                .addAttribute(R.attr.borderColor, "#ff0000ff")
                .build());
        image.setImageDrawable(new ColorDrawable(Color.GREEN));
        image.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
        // drawn by a parent, as on screen
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(image, new FrameLayout.LayoutParams(100, 100));
        parent.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        parent.draw(new Canvas(bitmap));
        assertEquals(Color.GREEN, bitmap.getPixel(50, 50));
        // Pixel (50,1) lies 49 from the centre, inside the radius of 50 but beyond 46, so it falls
        // on the 4px border ring.
        assertEquals(Color.BLUE, bitmap.getPixel(50, 1));
        // Pixel (3,3) lies about 66.5 from the centre, outside the circle, so nothing is drawn
        // there.
        assertEquals("outside the circle", 0, Color.alpha(bitmap.getPixel(3, 3)));
    }
}
