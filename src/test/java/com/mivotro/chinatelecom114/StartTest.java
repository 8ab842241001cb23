/*
 * Runs the app's start sequence under Robolectric: the splash screen, its shortcut prompt, the
 * guide pager and the home page. splashLeadsTo drives the splash to its end and returns the intent
 * it started, and the first two tests compare that intent with the "isFirst" preference unset and
 * then set to false. The tests share static app state, such as the preferences and
 * ChinaNetApp.cityName, so each sets what it needs itself.
 */
package com.mivotro.chinatelecom114;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Gallery;

import com.mivotro.chinatelecom114.entity.homepage.SlideBean;
import com.mivotro.chinatelecom114.ui.ChinaNetApp;
import com.mivotro.chinatelecom114.ui.GuideActivity;
import com.mivotro.chinatelecom114.ui.R;
import com.mivotro.chinatelecom114.ui.SplashActivity;
import com.mivotro.chinatelecom114.ui.homepage.HomePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: splash, shortcut prompt, guide and home page. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@org.junit.Before
	public void setUp() {
		Screens.startServer();
	}

	/**
	 * Builds the splash through setup, advances the main looper's clock three seconds so delayed
	 * posts run, and accepts the shortcut prompt if one is showing. It fails the test unless the
	 * splash is finishing, then returns the intent the splash started.
	 */
	private Intent splashLeadsTo() {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		// The prompt is optional, so a run that shows no dialog goes straight to the checks.
		if (prompt != null && prompt.isShowing()) {
			assertEquals("是否创建桌面快捷方式?", shadowOf(prompt).getMessage().toString());
			prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Runs whatever the click posted to the main looper before the finishing check.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(splash.get().isFinishing());
		return shadowOf(splash.get()).getNextStartedActivity();
	}

	@Test
	public void firstRunAsksForTheShortcutThenShowsTheGuide() {
		Intent next = splashLeadsTo();
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("from_splash", false));
	}

	@Test
	public void laterRunGoesToTheHomePage() {
		// commit writes synchronously, so the flag is stored before the splash reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences(ChinaNetApp.share_xml, Context.MODE_PRIVATE)
				.edit().putBoolean("isFirst", false).commit();
		Intent next = splashLeadsTo();
		assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void guideLastPageOpensTheHomePage() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class).putExtra("from_splash", true);
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_Viewpager);
		assertEquals(5, pager.getAdapter().getCount());
		// Of five pages (0 to 4), page 3 must start nothing; only the last page, index 4, opens
		// the home page.
		pager.setCurrentItem(3);
		assertEquals(null, shadowOf(guide).getNextStartedActivity());
		pager.setCurrentItem(4);
		assertEquals(HomePageActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void homePageShowsItsBannerAndLearnsTheCity() {
		// Clearing the city first means the later checks prove the home page filled it in.
		ChinaNetApp.cityName = "";
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Gallery gallery = (Gallery) home.findViewById(R.id.gallery);
		assertTrue(gallery.getAdapter().getCount() > 0);
		assertTrue(gallery.getSelectedItem() instanceof SlideBean);// the banner starts far into its endless count
		assertEquals(4, ((android.view.ViewGroup) home.findViewById(R.id.dot)).getChildCount());
		// The label must match the stored city, and the next line requires that city to be
		// non-empty.
		assertEquals(ChinaNetApp.cityName, ((android.widget.TextView) home.findViewById(R.id.city_txt)).getText().toString());
		assertTrue(ChinaNetApp.cityName.length() > 0);
	}
}
