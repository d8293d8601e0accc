/*
 * Static helpers that find a child view by id under a parent view through U.findViewById and then
 * change it: its image, background, text, text colour, visibility, click listener or enabled
 * state. Most of them do nothing when the lookup returns null, so a layout without that id is
 * tolerated. Each varargs form loops over its ids and calls the matching single-id form. Remote
 * images go through the shared ImageLoader with option sets from APP. The remaining helpers cover
 * tab binding, a list entrance animation, toasts, and checks on results and login state.
 */
package com.pelvolio.mobile.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import com.nostra13.universalimageloader.core.ImageLoader;
import wrishband.rio.core.BaseApplication;
import wrishband.rio.core.U;
import wrishband.rio.helper.BitmapHelper;
import wrishband.rio.utils.TabHelper;

/**
 * 工具包类
 * 
 */
public class T {

	public static void setImage(View view, int imageId, File file) {
		ImageView imageView = U.findViewById(view, imageId);
		if (U.notNull(imageView)) {
			// The bitmap is set only when BitmapHelper opened the file and holds a bitmap;
			// otherwise the view keeps its current image.
			BitmapHelper helper = BitmapHelper.open(file);
			if (U.notNull(helper) && !helper.isEmpty()) {
				imageView.setImageBitmap(helper.get());
			}
		}
	}

	public static void setBackground(View view, int bgId, int background) {
		View bmpView = U.findViewById(view, bgId);
		if (U.notNull(bmpView)) {
			bmpView.setBackgroundResource(background);
		}
	}

	public static void setTextColor(View view, int viewId, int resourceId) {
		TextView tv = U.findViewById(view, viewId);
		if (U.notNull(tv)) {
			// ResourcesCompat resolves the colour from the application resources with a null
			// theme, which also works on platform levels that lack a theme-aware getColor.
			tv.setTextColor(ResourcesCompat.getColor(BaseApplication.getRes(),
					resourceId, null));
		}
	}

	public static void setText(View view, int viewId, String text) {
		TextView tv = U.findViewById(view, viewId);
		if (U.notNull(tv)) {
			tv.setText(text);
		}
	}

	public static void setImage(View view, int imageId, String url) {
		// A null url leaves the image untouched. ImageLoader loads asynchronously, so the picture
		// appears after this method returns.
		if (U.notNull(url)) {
			ImageView image = U.findViewById(view, imageId);
			if (U.notNull(image)) {
				ImageLoader.getInstance().displayImage(url, image,
						APP.getImageOptions(), null, null);
			}
		}
	}

	public static void setImage(final ImageView imageView, String url) {
		if (U.notNull(imageView) && U.notNull(url)) {
			ImageLoader.getInstance().displayImage(url, imageView,
					APP.getImageOptions(), null, null);
		}
	}

	public static void setImageOnLine(final ImageView imageView, String url) {
		if (U.notNull(imageView) && U.notNull(url)) {
			// Same as setImage(ImageView, String), but with the option set from
			// APP.getImageOptionsByOnline().
			ImageLoader.getInstance().displayImage(url, imageView,
					APP.getImageOptionsByOnline(), null, null);
		}
	}

	public static void setImage(View view, int imageId, Bitmap bmp) {
		// Drawing a recycled bitmap throws, so a recycled bitmap is refused along with null.
		if (U.notNull(bmp) && !bmp.isRecycled()) {
			ImageView image = U.findViewById(view, imageId);
			if (U.notNull(image)) {
				image.setImageBitmap(bmp);
			}
		}
	}

	public static void setImage(View view, int imageId, int drawer) {
		ImageView image = U.findViewById(view, imageId);
		if (U.notNull(image)) {
			image.setImageResource(drawer);
		}
	}

	/**
	 * listView 动态效果
	 */
	public static void setLayoutAnimation(ListView listView) {
		if (U.notNull(listView)) {
			AnimationSet set = new AnimationSet(false);

			Animation alpha = new AlphaAnimation(0, 1);
			alpha.setDuration(500);
			set.addAnimation(alpha);

			// Moves each row from an offset of 1,10 pixels to 13,50 pixels.
			Animation lastAnimation = new TranslateAnimation(1, 13, 10, 50);
			lastAnimation.setDuration(300);
			set.addAnimation(lastAnimation);

			// Turns from 30 to 10 degrees around the row's top-left corner, which is the default
			// pivot.
			Animation rotate = new RotateAnimation(30f, 10f);
			rotate.setDuration(300);
			set.addAnimation(rotate);

			// Scales from 5 times the width and 2 times the height down to zero, also about the
			// top-left corner.
			Animation scale = new ScaleAnimation(5, 0f, 2, 0f);
			scale.setDuration(300);
			set.addAnimation(scale);

			// A delay of 1 starts each row one full animation length after the row before it, so
			// the rows enter one by one.
			LayoutAnimationController controller = new LayoutAnimationController(
					set, 1);
			listView.setLayoutAnimation(controller);
		}
	}

	/**
	 * 设置View的监听事件
	 * 
	 * @param view
	 * @param l
	 *            点击监听事件
	 * @param id 资源ID
	 */
	public static void setOnClickListener(View view, View.OnClickListener l,
			int id) {
		View child = U.findViewById(view, id);
		if (U.notNull(child)) {
			child.setOnClickListener(l);
		}
	}

	public static void setOnClickListener(View view, View.OnClickListener l,
			int... ids) {
		// A null ids array is ignored, and an empty one runs the loop zero times.
		if (U.notNull(ids)) {
			for (int id : ids) {
				setOnClickListener(view, l, id);
			}
		}
	}

	public static void setEnabled(View view, boolean enabled, int... ids) {
		if (U.notNull(ids)) {
			for (int id : ids) {
				View child = U.findViewById(view, id);
				child.setEnabled(enabled);
			}
		}
	}

	/**
	 * 管理界面Tab切换
	 * 
	 * @param ids 最好依顺序传入
	 */
	public static TabHelper<View> bindTab(View view, final int defaultCheckId,
			TabHelper.OnTabChangeListener<View> listener, int... ids) {
		// The ids are handed over in the order given, as the javadoc asks. defaultCheckId is then
		// checked with false as the second argument, and the helper is returned so the caller can
		// switch tabs later.
		TabHelper<View> helper = new TabHelper<View>(view, ids, listener);
		helper.setCheckedItem(defaultCheckId, false);
		return helper;
	}

	public static void gone(View view, int id) {
		View child = U.findViewById(view, id);
		if (U.notNull(child)) {
			// GONE also gives up the view's layout space, unlike hide(), which uses INVISIBLE and
			// keeps that space.
			child.setVisibility(View.GONE);
		}
	}

	public static void gone(View view, int... ids) {
		if (U.notNull(ids)) {
			for (int id : ids) {
				gone(view, id);
			}
		}
	}

	public static void hide(View view, int id) {
		View child = U.findViewById(view, id);
		if (U.notNull(child)) {
			child.setVisibility(View.INVISIBLE);
		}
	}

	public static void hide(View view, int... ids) {
		if (U.notNull(ids)) {
			for (int id : ids) {
				hide(view, id);
			}
		}
	}

	public static void show(View view, int id) {
		View child = U.findViewById(view, id);
		if (U.notNull(child)) {
			child.setVisibility(View.VISIBLE);
		}
	}

	public static void show(View view, int... ids) {
		if (U.notNull(ids)) {
			for (int id : ids) {
				show(view, id);
			}
		}
	}

	public static void showToast(Context context, String msg) {
		// Delegates to TToast.show(String), which drops a null message.
		TToast.show(msg);
	}

	public static boolean isSuccess(TResult result) {
		// A null result counts as failure, so callers need no separate null check.
		return U.notNull(result) && result.success;
	}

	public static boolean isLogin() {
		// Login here means only that the preferences hold a non-null user; no token is checked.
		if (U.notNull(APP.getPref().getUser())) {
			return true;
		}
		return false;
	}
}
