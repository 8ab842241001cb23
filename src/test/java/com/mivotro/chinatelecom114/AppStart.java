/*
 * Walks the app screen by screen the way a watching person would, starting from a start line and
 * going on for at most eight screens. start builds each activity from the intent that the previous
 * one started. show prints the texts that collect gathers and saves the rendered window as a PNG,
 * numbered by shot. follow clicks through dialogs, pages a ViewPager forward and otherwise
 * advances the main looper until a new activity is started or thirty rounds pass.
 */
package com.mivotro.chinatelecom114;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivotro.chinatelecom114.ui.ChinaNetApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: plays the host's part only. It starts the server stand-in, launches
 * the app (SplashActivity, or the activity and extras given in -Dapp.start as `am start` takes
 * them), follows each screen that opens, prints each with its visible texts and saves a PNG of
 * each under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	/**
	 * Shared by every show call and incremented before each save, so files are numbered 01, 02, …
	 * in the order the screens were seen.
	 */
	private int shot;

	@Test
	public void start() throws Exception {
		// Integer.getInteger falls back to 18114 when the property is absent or not a number.
		stubserver.ApiServer.start(Integer.getInteger("http.proxyPort", 18114));
		// the native graphics runtime sets itself up on the first decode: do it here, on the main thread
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		android.graphics.BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size());
		// With -Dapp.start="ui.homepage.HomePageActivity --es key 火锅", args[0] is the class and
		// the rest are flag, key, value triples.
		String[] args = System.getProperty("app.start", "ui.SplashActivity").trim().split("\\s+");
		// A name starting with com. is used as given; otherwise the package is put in front, so
		// ui.SplashActivity becomes com.mivotro.chinatelecom114.ui.SplashActivity.
		String name = args[0].startsWith("com.") ? args[0] : "com.mivotro.chinatelecom114." + args[0];
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), Class.forName(name));
		for (int i = 1; i + 2 < args.length + 1; i += 3) {
			// --ez parses the value as a boolean and --ei as an int; any other flag, such as --es,
			// stores it as a string.
			if (args[i].equals("--ez")) intent.putExtra(args[i + 1], Boolean.parseBoolean(args[i + 2]));
			else if (args[i].equals("--ei")) intent.putExtra(args[i + 1], Integer.parseInt(args[i + 2]));
			else intent.putExtra(args[i + 1], args[i + 2]);
		}
		// The walk stops early when follow returns null, that is, when a screen started nothing
		// within its thirty rounds.
		for (int screens = 0; intent != null && screens < 8; screens++) {
			// setup takes the new activity through create, start and resume; asSubclass fails with
			// ClassCastException if the named class is not an Activity.
			Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
			show(activity);
			intent = follow(activity);
		}
		System.out.println("city: " + ChinaNetApp.cityName + ", position: " + ChinaNetApp.userLat + "," + ChinaNetApp.userLon);
	}

	/** Lets the screen run as a person watching it would, and returns the next screen it opens. */
	private Intent follow(Activity activity) throws Exception {
		for (int i = 0; i < 30; i++) {
			// The started activity is checked first, so a screen that has already moved on is left
			// even while a dialog is still open.
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) return next;
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				show(dialog.getWindow().getDecorView(), "dialog");
				if (dialog instanceof AlertDialog) {
					((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				} else {
					dialog.dismiss();
				}
				// Clearing the latest dialog keeps the next round from handling the same dialog
				// again.
				ShadowDialog.reset();
				continue;
			}
			ViewPager pager = find(activity.getWindow().getDecorView(), ViewPager.class);
			// Pages forward only while a next page exists: a three-page adapter at item 0 gets two
			// steps, and each step is saved as its own screen.
			if (pager != null && pager.getCurrentItem() + 1 < pager.getAdapter().getCount()) {
				pager.setCurrentItem(pager.getCurrentItem() + 1, false);
				shadowOf(android.os.Looper.getMainLooper()).idle();
				show(activity);
				continue;
			}
			// With nothing to act on, 500 ms of looper time passes, so delayed posts such as a
			// splash timer can fire; thirty such rounds come to 15 seconds.
			shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		return null;
	}

	private void show(Activity activity) throws Exception {
		// Fifteen rounds of 100 ms looper time plus a real 100 ms sleep give worker threads time
		// to post their results, about 1.5 s in all.
		for (int i = 0; i < 15; i++) {// lets the screen's background loading finish
			shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		show(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
	}

	private void show(View root, String title) throws Exception {
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("== " + title + ":" + texts);
		// The width is exact and the height is at most 1280, so taller content is cut off and
		// shorter content gives a shorter image; Math.max keeps the bitmap at least one pixel
		// high, because a zero height is rejected.
		int w = 720, h = 1280;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
		root.layout(0, 0, w, Math.max(1, root.getMeasuredHeight()));
		Bitmap bitmap = Bitmap.createBitmap(w, Math.max(1, root.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
		// The white fill keeps transparent areas of the window from being saved as transparent.
		bitmap.eraseColor(0xffffffff);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// The third shot of a dialog, for example, is saved as 03-dialog.png.
		File file = new File(dir, String.format("%02d-%s.png", ++shot, title));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   saved " + file);
	}

	private static void collect(View view, StringBuilder texts) {
		// isShown is false when the view or any of its ancestors is hidden, so a hidden subtree
		// adds nothing.
		if (!view.isShown()) return;
		// Empty texts are skipped; the others are appended in tree order, giving for example "
		// [合肥] [搜索]".
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
		}
	}

	/**
	 * Searches depth first with the root itself tested first and returns the first match; unlike
	 * collect, it also looks inside hidden views.
	 */
	private static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view)) return type.cast(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}
}
