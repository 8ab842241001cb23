/*
 * Walks the activity screens and the city-fan articles through the screens and the server that
 * Screens starts. Helpers open the home page, follow its buttons, wait for lists to fill, and
 * simulate a user scrolling to the last row to trigger paging. The tests then check snapping up
 * until the stock runs out, reloading on return, countdowns that tick and stop with their screen,
 * paging to the end, an empty city, and opening and sharing an article.
 */
package com.mivotro.chinatelecom114;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivotro.chinatelecom114.ui.ChinaNetApp;
import com.mivotro.chinatelecom114.ui.R;
import com.mivotro.chinatelecom114.ui.activities.AllActivity;
import com.mivotro.chinatelecom114.ui.activities.DetailActivity;
import com.mivotro.chinatelecom114.ui.activities.OneDetailActivity;
import com.mivotro.chinatelecom114.ui.cityfan.CityFanActivityInfo;
import com.mivotro.chinatelecom114.ui.cityfan.CityFanMainActivity;
import com.mivotro.chinatelecom114.ui.homepage.HomePageActivity;
import com.mivotro.common.view.JLDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static com.mivotro.chinatelecom114.Screens.click;
import static com.mivotro.chinatelecom114.Screens.open;
import static com.mivotro.chinatelecom114.Screens.waitFor;
import static com.mivotro.chinatelecom114.Screens.waitForStart;
import static com.mivotro.chinatelecom114.Screens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Activities (promotions) with their snap-up, and the city fan articles, through the screens. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

	@Before
	public void setUp() {
		Screens.startServer();
		// Every test starts in the same city, because the server's lists depend on it; a test that
		// needs other data sets another city after this.
		ChinaNetApp.cityName = "合肥";
	}

	private static ListView loaded(Activity screen, int id) {
		ListView list = (ListView) screen.findViewById(id);
		// Waits for the screen to set an adapter and for its first page to arrive, since the rows
		// come from a server round trip.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	/** The user scrolls the list to its last row and lets go. */
	private static void scrollToEnd(ListView list) {
		// Selecting the last row and idling the main looper lays the list out there. The screen's
		// paging then runs when its scroll listener, read from AbsListView's private
		// mOnScrollListener, is told the scroll went idle.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static boolean shown(Activity screen, int id) {
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Opens AllActivity from the home page's activities button and waits for its first page. */
	private static AllActivity allActivities() {
		HomePageActivity home = open(HomePageActivity.class, null);
		click(home, R.id.activity_img);
		AllActivity all = open(AllActivity.class, waitForStart(home));
		loaded(all, R.id.listview);
		return all;
	}

	/** Clicks a row of the list and opens the screen it starts. */
	private static <T extends Activity> T openRow(Activity screen, ListView list, int row, Class<T> next) {
		// performItemClick goes through the list's item-click listener, which starts the next
		// screen; the test checks that intent and then opens it.
		shadowOf(list).performItemClick(row);
		Intent intent = waitForStart(screen);
		assertEquals(next.getName(), intent.getComponent().getClassName());
		return open(next, intent);
	}

	/** Opens the featured slot's activity and its first item's detail. */
	private static DetailActivity slotItemDetail(AllActivity all, int slot, int[] buttonsShown) {
		click(all, slot);
		OneDetailActivity one = open(OneDetailActivity.class, waitForStart(all));
		ListView items = loaded(one, R.id.listview);
		View row = items.getChildAt(0);
		// buttonsShown holds the expected visibility of the first row's qianggou_btn and
		// wanla_btn, in that order.
		assertEquals(buttonsShown[0], row.findViewById(R.id.qianggou_btn).getVisibility());
		assertEquals(buttonsShown[1], row.findViewById(R.id.wanla_btn).getVisibility());
		DetailActivity detail = openRow(one, items, 0, DetailActivity.class);
		// The detail is ready once btn has been inflated and content_txt holds text.
		waitFor(() -> detail.findViewById(R.id.btn) != null && text(detail, R.id.content_txt).length() > 0);
		return detail;
	}

	@Test
	public void theActivitiesListOpensAnActivityThenItsItemThenSnapsItUpUntilTheStockIsGone() {
		AllActivity all = allActivities();
		assertEquals("徽府酒楼包厢限时秒杀", text(all, R.id.txt));
		assertTrue(shown(all, R.id.crazy1_txt));
		ListView list = (ListView) all.findViewById(R.id.listview);
		// The first page holds four rows; paging adds more later.
		assertEquals(4, list.getCount());
		OneDetailActivity flowers = openRow(all, list, 0, OneDetailActivity.class);
		assertEquals("商品名称：11枝红玫瑰花束", ((TextView) loaded(flowers, R.id.listview).getChildAt(0)
				.findViewById(R.id.mingcheng_txt)).getText().toString());

		click(all, R.id.jishi1_relative);
		OneDetailActivity one = open(OneDetailActivity.class, waitForStart(all));
		ListView items = loaded(one, R.id.listview);
		// A row with no stock left shows wanla_btn.
		assertEquals("剩余：0件", ((TextView) items.getChildAt(1).findViewById(R.id.shengyu_txt)).getText().toString());
		assertEquals(View.VISIBLE, items.getChildAt(1).findViewById(R.id.wanla_btn).getVisibility());
		String left = ((TextView) items.getChildAt(0).findViewById(R.id.shengyu_txt)).getText().toString();
		// Keeps only the label's digits, so a label with 3 in it gives 3; the detail text must
		// name the same stock.
		int stock = Integer.parseInt(left.replaceAll("\\D", ""));
		assertTrue(stock > 0);
		DetailActivity detail = openRow(one, items, 0, DetailActivity.class);
		waitFor(() -> detail.findViewById(R.id.btn) != null && shown(detail, R.id.btn));
		assertTrue(shown(detail, R.id.crazy_txt));
		assertTrue(text(detail, R.id.content_txt).contains("剩余" + stock + "件"));

		// Each click buys one unit and opens a JLDialog. Resetting ShadowDialog first makes the
		// wait see this click's dialog, not the previous one.
		for (int i = 0; i < stock; i++) {
			ShadowDialog.reset();
			click(detail, R.id.btn);
			waitFor(() -> ShadowDialog.getLatestDialog() instanceof JLDialog);
		}
		// The last dialog's pay option only toasts and closes the dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.zhifu_txt).performClick();
		waitForToast("功能开发中");
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());

		ShadowDialog.reset();
		// With the stock used up, the server refuses the next snap-up, so the test expects a
		// failure toast and no new JLDialog.
		click(detail, R.id.btn);
		waitForToast("抢购失败");
		assertTrue(!(ShadowDialog.getLatestDialog() instanceof JLDialog));
	}

	@Test
	public void comingBackToAnActivitysItemsLoadsThemAgainFromTheFirstPage() {
		AllActivity all = allActivities();
		click(all, R.id.jishi1_relative);
		// Built through a controller so the test can drive the screen's lifecycle by hand.
		ActivityController<OneDetailActivity> controller = Robolectric.buildActivity(OneDetailActivity.class,
				waitForStart(all)).setup();
		ListView items = loaded(controller.get(), R.id.listview);
		scrollToEnd(items);
		waitForToast("没有更多活动了");
		ShadowToast.reset();
		// Going through restart, start and resume must drop the paged rows and load page one
		// again, 3 rows, without repeating the end-of-list toast.
		controller.pause().stop().restart().start().resume();// back from an item's detail
		waitFor(() -> items.getAdapter().getCount() == 3);
		assertNull(ShadowToast.getLatestToast());
		openRow(controller.get(), items, 2, DetailActivity.class);
	}

	@Test
	public void aComingActivityCountsDownAndAnEndedOneCannotBeSnappedUp() {
		AllActivity all = allActivities();
		assertTrue(shown(all, R.id.jishiqi2_layout));
		assertTrue(shown(all, R.id.huodong_end_txt3));

		// An item of a coming activity hides both row buttons, hides btn and shows a countdown.
		DetailActivity coming = slotItemDetail(all, R.id.jishi2_relative, new int[] { View.GONE, View.GONE });
		assertTrue(shown(coming, R.id.jishidetail_layout));
		assertTrue(!shown(coming, R.id.btn));
		int[] shownTime = new int[1];
		// The array lets the lambda keep the reading it waited for; the later reading must be
		// smaller, and the first must be no more than two hours.
		waitFor(() -> (shownTime[0] = seconds(coming, CLOCK)) > 0);
		waitFor(() -> seconds(coming, CLOCK) != shownTime[0]);
		assertTrue(seconds(coming, CLOCK) < shownTime[0]);
		assertTrue(shownTime[0] <= 2 * 3600);

		// An item of an ended activity shows wanla_btn on its row and huodong_stop_btn on the
		// detail.
		DetailActivity ended = slotItemDetail(all, R.id.jishi3_relative, new int[] { View.GONE, View.VISIBLE });
		assertTrue(shown(ended, R.id.huodong_stop_btn));
		assertTrue(!shown(ended, R.id.btn));
		// performClick runs the click handler even though btn is hidden, so the server's answer
		// decides, and it must refuse.
		click(ended, R.id.btn);// the server refuses it too
		waitForToast("抢购失败");
	}

	/** The six digits of the detail's countdown (and of the first featured slot's). */
	private static final int[] CLOCK = { R.id.huodong_shi1_txt, R.id.huodong_shi2_txt, R.id.huodong_fen1_txt,
			R.id.huodong_fen2_txt, R.id.huodong_miao1_txt, R.id.huodong_miao2_txt };
	private static final int[] CLOCK2 = { R.id.huodong_shi1_txt2, R.id.huodong_shi2_txt2, R.id.huodong_fen1_txt2,
			R.id.huodong_fen2_txt2, R.id.huodong_miao1_txt2, R.id.huodong_miao2_txt2 };

	/** A countdown's six digits, as seconds. */
	private static int seconds(Activity screen, int[] ids) {
		// Weights for the HH:MM:SS digits; for example, 0,1,3,0,4,5 gives 3600 + 1800 + 40 + 5 =
		// 5445 seconds.
		int[] unit = { 36000, 3600, 600, 60, 10, 1 };
		int s = 0;
		for (int i = 0; i < ids.length; i++) {
			s += Integer.parseInt(text(screen, ids[i])) * unit[i];
		}
		return s;
	}

	/**
	 * Uses waitFor with a clock condition, so time passes the same way it does in the other waits.
	 */
	private static void idleFor(long millis) {
		long end = System.currentTimeMillis() + millis;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** Once its screen is closed, a countdown keeps the time it showed. */
	private static void assertStopped(Activity screen, int[] clock) {
		// The 200 ms let a tick already queued land; over the next 1500 ms, a countdown still
		// running would change its seconds digits.
		idleFor(200);// a tick already under way
		int shown = seconds(screen, clock);
		idleFor(1500);
		assertEquals(shown, seconds(screen, clock));
	}

	@Test
	public void aComingItemsCountdownStopsWithItsScreenAndOpensTheSnapUpAtZero() {
		AllActivity all = allActivities();
		click(all, R.id.jishi2_relative);
		OneDetailActivity one = open(OneDetailActivity.class, waitForStart(all));
		shadowOf(loaded(one, R.id.listview)).performItemClick(0);
		Intent coming = waitForStart(one);
		// A controller lets the test destroy this instance while its countdown runs, then open a
		// fresh one with the same intent.
		ActivityController<DetailActivity> left = Robolectric.buildActivity(DetailActivity.class, coming).setup();
		waitFor(() -> text(left.get(), R.id.content_txt).length() > 0 && seconds(left.get(), CLOCK) > 0);
		left.pause().stop().destroy();// the user leaves while it counts down
		assertStopped(left.get(), CLOCK);

		DetailActivity detail = open(DetailActivity.class, coming);
		waitFor(() -> text(detail, R.id.content_txt).length() > 0 && seconds(detail, CLOCK) > 0);
		assertTrue(!shown(detail, R.id.btn));
		// Changing the private shijianCha field moves the countdown past zero; btn and crazy_txt
		// then show and the countdown layout hides.
		ReflectionHelpers.setField(detail, "shijianCha", 2L);// two hours on
		waitFor(() -> shown(detail, R.id.btn));
		assertTrue(shown(detail, R.id.crazy_txt));
		assertTrue(!shown(detail, R.id.jishidetail_layout));
	}

	@Test
	public void aSlotFilledByALaterPageCountsDownAndTheCountdownsStopWithTheScreen() {
		ChinaNetApp.cityName = "黄山";// a coming featured activity on each of two pages
		ActivityController<AllActivity> controller = Robolectric.buildActivity(AllActivity.class).setup();
		AllActivity all = controller.get();
		ListView list = loaded(all, R.id.listview);
		// The first featured slot comes from page one and is already counting.
		waitFor(() -> seconds(all, CLOCK) > 0);
		// The second slot stays hidden until page two brings its activity.
		assertTrue(!shown(all, R.id.jishi2_relative));
		scrollToEnd(list);
		waitFor(() -> shown(all, R.id.jishi2_relative));
		assertEquals("黄山一日游限时秒杀", text(all, R.id.txt2));
		int[] shownTime = new int[1];
		// Same array trick as before: CLOCK2 must hold a value and then change, so the slot filled
		// later is ticking too.
		waitFor(() -> (shownTime[0] = seconds(all, CLOCK2)) > 0);
		waitFor(() -> seconds(all, CLOCK2) != shownTime[0]);

		// Destroying the screen must stop both countdowns, including the one a later page started.
		controller.pause().stop().destroy();
		assertStopped(all, CLOCK);
		assertStopped(all, CLOCK2);
	}

	@Test
	public void theActivitiesListPagesToItsEndAndACityWithoutActivitiesSaysSo() {
		AllActivity all = allActivities();
		ListView list = (ListView) all.findViewById(R.id.listview);
		scrollToEnd(list);
		// Page two adds one row, giving five. The next scroll finds no more rows and toasts, and a
		// further scroll must not toast again.
		waitFor(() -> list.getCount() == 5);
		ShadowToast.reset();
		scrollToEnd(list);
		waitForToast("没有更多活动了");
		ShadowToast.reset();
		scrollToEnd(list);// no more requests
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getLatestToast());

		// A city with no activities toasts, leaves the list empty and hides the first featured
		// slot.
		ChinaNetApp.cityName = "南京";
		AllActivity none = open(AllActivity.class, null);
		waitForToast("当前没有活动");
		assertEquals(0, ((ListView) none.findViewById(R.id.listview)).getCount());
		assertTrue(!shown(none, R.id.jishi1_relative));
	}

	@Test
	@Config(qualifiers = "h360dp")// a small phone, whose lists scroll to show their third row
	public void theBannerOpensTheCityFanListWhichPagesAndOpensAnArticleToShare() {
		HomePageActivity home = open(HomePageActivity.class, null);
		Gallery banner = (Gallery) home.findViewById(R.id.gallery);
		// Clicking the banner's selected item opens the city-fan list.
		shadowOf(banner).performItemClick(banner.getSelectedItemPosition());
		CityFanMainActivity fans = open(CityFanMainActivity.class, waitForStart(home));
		ListView list = loaded(fans, R.id.listView);
		// Three rows per page. Scrolling to the end loads a second page for six rows, and
		// scrolling again at six rows toasts.
		assertEquals(3, list.getCount());
		scrollToEnd(list);
		waitFor(() -> list.getAdapter().getCount() == 6);
		assertEquals(1, list.getFirstVisiblePosition());// the next page comes in below the rows in view
		scrollToEnd(list);
		waitForToast("暂时没有更多数据....");

		ListView longer = loaded(openRow(fans, list, 0, CityFanActivityInfo.class), R.id.listView);// 4 paragraphs
		scrollToEnd(longer);
		waitFor(() -> longer.getAdapter().getCount() == 4);
		assertEquals(1, longer.getFirstVisiblePosition());

		// Row 4 comes from the second page.
		CityFanActivityInfo article = openRow(fans, (ListView) fans.findViewById(R.id.listView), 4, CityFanActivityInfo.class);
		ListView paras = loaded(article, R.id.listView);
		assertEquals("淮河路步行街是合肥历史最悠久的商业街之一。",
				((TextView) paras.getChildAt(0).findViewById(R.id.cityfan_txt)).getText().toString());
		// The second paragraph's cityfan_img is hidden.
		assertEquals(View.GONE, paras.getChildAt(1).findViewById(R.id.cityfan_img).getVisibility());
		click(article, R.id.share_btn);
		// share_btn shows a PopupWindow; cancel_btn then finishes the article screen.
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(share.isShowing());
		click(article, R.id.cancel_btn);
		assertTrue(article.isFinishing());
	}
}
