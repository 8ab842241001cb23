/*
 * Checks the near screen together with the screens around it, all against the local API server:
 * relocation, choosing a place or city, keyword search and recommended shops. setUp restarts the
 * server, clears the location settings and the BDLocationUtils listener, and fixes the city to 合肥,
 * so each test starts from the same place. Rows are read by building every adapter view and
 * joining its texts, so assertions compare strings such as "徽府酒楼(四牌楼店) 271 米", and distances are
 * parsed back out of them to check nearest-first order. The text helpers are package-level static
 * methods, and ChannelListTest uses text as well.
 */
package com.mivotro.chinatelecom114;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.location.LocationSettings;
import com.baidu.mapapi.map.MapView;
import com.mivotro.chinatelecom114.entity.homepage.RecommendShopBean;
import com.mivotro.chinatelecom114.ui.ChinaNetApp;
import com.mivotro.chinatelecom114.ui.R;
import com.mivotro.chinatelecom114.ui.city.CitySelectActivity;
import com.mivotro.chinatelecom114.ui.homepage.HomePageActivity;
import com.mivotro.chinatelecom114.ui.location.SelectListActivity;
import com.mivotro.chinatelecom114.ui.location.SelectLocationActivity;
import com.mivotro.chinatelecom114.ui.near.NearActivity;
import com.mivotro.chinatelecom114.ui.near.SearchMainActivity;
import com.mivotro.chinatelecom114.ui.shop.ShopNameActivity;
import com.mivotro.chinatelecom114.ui.shop.ShopRecommendActivity;
import com.mivotro.chinatelecom114.utils.BDLocationUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.mivotro.chinatelecom114.Screens.click;
import static com.mivotro.chinatelecom114.Screens.open;
import static com.mivotro.chinatelecom114.Screens.type;
import static com.mivotro.chinatelecom114.Screens.waitFor;
import static com.mivotro.chinatelecom114.Screens.waitForStart;
import static com.mivotro.chinatelecom114.Screens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Near (list, filters, paging, map), position and city, search and recommended shops, from the home page. */
@RunWith(RobolectricTestRunner.class)
public class NearTest {

	@Before
	public void setUp() {
		Screens.startServer();
		LocationSettings.reset();
		BDLocationUtils.setLocationListener(null);// a listener of an earlier test's screen would get this test's fixes
		// With cityName already set, the home page keeps 合肥; the flower part of a later test
		// clears it to have the fix's city taken instead.
		ChinaNetApp.cityName = "合肥";
		ChinaNetApp.isFromLocation = false;
	}

	@After
	public void tearDown() {
		LocationSettings.reset();
	}

	/** The home page (which learns the fix 合肥 长江中路), its near button, and the near screen it starts. */
	private static ActivityController<NearActivity> nearFromHome() {
		HomePageActivity home = open(HomePageActivity.class, null);
		click(home, R.id.near_img);
		Intent next = waitForStart(home);
		// The home page's near button passes an empty shopType, so shops of every channel are
		// listed.
		assertEquals("", next.getStringExtra("shopType"));
		ActivityController<NearActivity> near = Robolectric.buildActivity(NearActivity.class,
				next.setClass(RuntimeEnvironment.getApplication(), NearActivity.class)).setup();
		// The first page must be in before the caller reads anything.
		waitFor(() -> rows(near.get()).size() > 0);
		return near;
	}

	/** The rows of a screen's list as shown: "name distance" for near, the texts of each row otherwise. */
	static List<String> rows(Activity screen) {
		// The search screen's list has the id listview and the others listView.
		ListView list = (ListView) screen.findViewById(screen instanceof SearchMainActivity ? R.id.listview : R.id.listView);
		// A list with no adapter yet reads as empty, so waits keep polling instead of failing.
		if (list.getAdapter() == null) return new ArrayList<String>();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Near rows read as "shop distance", for example "徽府酒楼(四牌楼店) 271 米"; other screens use
			// texts.
			rows.add(screen instanceof NearActivity ? text(row, R.id.shop_txt) + " " + text(row, R.id.distance_txt) : texts(row));
		}
		return rows;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	static String texts(View v) {
		// Texts are joined in tree order with each one followed by |, and empty ones still add |,
		// giving "1|巴蜀印象火锅城|||".
		if (v instanceof TextView) return ((TextView) v).getText() + "|";
		StringBuilder s = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
		return s.toString();
	}

	private static void assertNearestFirst(List<String> rows) {
		for (int i = 1; i < rows.size(); i++) {
			// Equal neighbours pass, and the whole list is the failure message.
			assertTrue(rows.toString(), metres(rows.get(i - 1)) <= metres(rows.get(i)));
		}
	}

	private static int metres(String row) {
		// The greedy .* leaves the digits before the final " 米", so "徽府酒楼(四牌楼店) 271 米" gives 271;
		// a row without that ending stays whole and parseInt throws.
		return Integer.parseInt(row.replaceAll(".* (\\d+) 米$", "$1"));
	}

	/** Picks an entry of the filter popup that a bottom button opened. */
	static void choose(String entry) {
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Entries are the direct TextView children of the popup's first child, matched on their
		// exact text; nothing matching ends in AssertionError.
		ViewGroup entries = (ViewGroup) ((ViewGroup) content).getChildAt(0);
		for (int i = 0; i < entries.getChildCount(); i++) {
			if (entries.getChildAt(i) instanceof TextView && entry.equals(((TextView) entries.getChildAt(i)).getText().toString())) {
				entries.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no entry " + entry);
	}

	private static float rating(ListView list, int row) {
		return ((RatingBar) list.getAdapter().getView(row, null, list).findViewById(R.id.rating_bar)).getRating();
	}

	static void tapItem(AdapterView<?> list, int position) {
		shadowOf(list).performItemClick(position);
		// Idling runs the work the click handler posted before the caller checks for results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The intent the screen started, which must be for next. */
	static Intent started(Activity from, Class<?> next) {
		Intent intent = waitForStart(from);
		assertEquals(next.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void nearListsTheShopsAroundTheFixNearestFirstAndOpensOne() {
		NearActivity near = nearFromHome().get();
		assertEquals("长江中路", text(near, R.id.street_txt));
		List<String> rows = rows(near);
		assertEquals(10, rows.size());
		// The nearest shop of 合肥 to the home page's fix comes first.
		assertEquals("徽府酒楼(四牌楼店) 271 米", rows.get(0));
		assertNearestFirst(rows);

		tapItem((ListView) near.findViewById(R.id.listView), 1);
		Intent shop = started(near, ShopNameActivity.class);
		// The second row opens its shop and sets typeStr from that shop's channel.
		assertEquals("26", shop.getStringExtra("sId"));// 麦香园蛋糕坊
		assertEquals("cake", ChinaNetApp.typeStr);
	}

	@Test
	public void theFiltersReloadTheListFromItsFirstPage() {
		NearActivity near = nearFromHome().get();
		click(near, R.id.order2_txt);
		choose("500米");
		waitFor(() -> rows(near).size() == 4);// 271, 294, 306 and 404 米
		assertTrue(rows(near).stream().allMatch(r -> metres(r) <= 500));

		click(near, R.id.order1_txt);
		choose("评价最高");
		waitFor(() -> rows(near).size() == 4 && !rows(near).get(0).startsWith("徽府酒楼"));// rated 4.5
		ListView list = (ListView) near.findViewById(R.id.listView);
		for (int i = 1; i < 4; i++) {
			// Each rating is at least the next one; ties pass.
			assertTrue(rating(list, i - 1) >= rating(list, i));
		}

		// a dinner channel's near screen opens on the map and filters by cuisine
		NearActivity dinner = open(NearActivity.class, new Intent().putExtra("shopType", "1"));
		waitFor(() -> rows(dinner).size() == 8);
		click(dinner, R.id.order1_txt);
		choose("火锅");
		waitFor(() -> rows(dinner).size() == 2);
		assertEquals("渝味老灶火锅 2301 米", rows(dinner).get(0));
		// One marker per listed shop: two hotpot rows, two markers.
		assertEquals(2, markers(dinner).size());
	}

	@Test
	public void theNearListPagesUntilItsLastPage() {
		NearActivity near = nearFromHome().get();
		ListView list = (ListView) near.findViewById(R.id.listView);
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		for (int expected : new int[] { 20, 30, 31, 31 }) {// 31 shops in 合肥, ten a page
			// Selection, then an idle pass to lay the last row out, then the idle scroll event
			// that asks for the next page; from 10 rows each pass should give 20, 30 and 31, and
			// the fourth adds nothing.
			list.setSelection(list.getCount() - 1);
			shadowOf(Looper.getMainLooper()).idle();
			scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			waitFor(() -> rows(near).size() == expected);
		}
		waitForToast("暂无更多数据");
		assertEquals(31, rows(near).size());
		assertNearestFirst(rows(near));
	}

	private static List<View> markers(NearActivity near) {
		MapView map = (MapView) near.findViewById(R.id.bmapsView);
		List<View> markers = new ArrayList<View>();
		for (int i = 0; i < map.getChildCount(); i++) {
			// Every ImageView child of the map counts as a marker; other children are popups.
			if (map.getChildAt(i) instanceof ImageView) markers.add(map.getChildAt(i));
		}
		return markers;
	}

	private static View shownPopup(NearActivity near) {
		MapView map = (MapView) near.findViewById(R.id.bmapsView);
		for (int i = 0; i < map.getChildCount(); i++) {
			// The popup is the first visible child that is not a marker.
			if (!(map.getChildAt(i) instanceof ImageView) && map.getChildAt(i).getVisibility() == View.VISIBLE) return map.getChildAt(i);
		}
		throw new AssertionError("no popup shown");
	}

	@Test
	public void theMapShowsOneMarkerPerShopAndATapOpensItsShop() {
		NearActivity near = nearFromHome().get();
		List<String> shown = rows(near);
		click(near, R.id.near_txt);
		waitFor(() -> rows(near).size() == 10 && markers(near).size() == 10);
		// In map mode the toggle reads 商家, the way back to the list.
		assertEquals("商家", text(near, R.id.near_txt));
		assertEquals(shown, rows(near));// the map reloads the same shops instead of adding them again

		// The third marker's popup names its shop, and its more link opens it.
		markers(near).get(2).performClick();
		View popup = shownPopup(near);
		assertEquals("李记牛肉面馆", text(popup, R.id.title_txt));
		assertEquals("人均消费：16", text(popup, R.id.fee_txt));
		popup.findViewById(R.id.more_txt).performClick();
		Intent shop = started(near, ShopNameActivity.class);
		assertEquals("16", shop.getStringExtra("sId"));
		assertEquals("snack", ChinaNetApp.typeStr);
	}

	@Test
	public void theMapAndTheListEachStartAgainWithTheWholeCity() {
		NearActivity near = nearFromHome().get();
		click(near, R.id.order2_txt);
		choose("1000米");
		waitFor(() -> rows(near).size() == 7);
		click(near, R.id.near_txt);
		waitFor(() -> rows(near).size() == 10 && markers(near).size() == 10);
		// Switching to the map drops the 1000米 filter and goes back to 全市范围.
		assertEquals("全市范围", text(near, R.id.order2_txt));

		click(near, R.id.order2_txt);
		choose("500米");
		waitFor(() -> rows(near).size() == 4);
		click(near, R.id.near_txt);
		waitFor(() -> rows(near).size() == 10);
		// Switching back to the list resets the 500米 filter the same way.
		assertEquals("全市范围", text(near, R.id.order2_txt));

		// a flower channel's near screen filters its list by the areas that the home page loaded
		ChinaNetApp.cityName = "";// a new install, which takes the fix's city and loads its areas
		ChinaNetApp.areaList = null;
		open(HomePageActivity.class, null);
		waitFor(() -> ChinaNetApp.areaList != null);
		NearActivity flowers = open(NearActivity.class, new Intent().putExtra("shopType", "5"));
		waitFor(() -> rows(flowers).size() == 3);
		click(flowers, R.id.order2_txt);
		choose("庐阳区");
		waitFor(() -> rows(flowers).size() == 1);
		click(flowers, R.id.near_txt);
		// The map shows all three flower shops even though the list was narrowed to one area.
		waitFor(() -> markers(flowers).size() == 3);
		click(flowers, R.id.near_txt);
		waitFor(() -> rows(flowers).size() == 3);
		assertEquals("全市范围", text(flowers, R.id.order2_txt));
	}

	@Test
	public void relocationTakesOnlyAFixWithAStreet() {
		NearActivity near = nearFromHome().get();
		click(near, R.id.location_layout);
		LocationSettings.setFix(31.8205, 117.2952, "徽州大道", "合肥");// where 皖南之旅旅行社 is
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.relocation_txt).performClick();
		waitForToast("定位成功");
		// The new fix is at the first shop itself, so the first row reads 0 米.
		waitFor(() -> rows(near).size() == 10 && rows(near).get(0).equals("皖南之旅旅行社 0 米"));
		assertEquals("徽州大道", text(near, R.id.street_txt));
		assertNearestFirst(rows(near));

		List<String> before = rows(near);
		click(near, R.id.location_layout);
		LocationSettings.setFix(31.9, 117.3, null, "合肥");
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.relocation_txt).performClick();
		waitForToast("定位失败");
		waitFor(() -> rows(near).size() == 10);
		assertEquals(before, rows(near));
		assertEquals("徽州大道", text(near, R.id.street_txt));
		// The failed fix leaves tempLat at the earlier fix, not at 31.9.
		assertEquals(31.8205, ChinaNetApp.tempLat, 1e-9);
	}

	@Test
	public void aPlaceChosenInAnotherCityBecomesThePosition() {
		ActivityController<NearActivity> controller = nearFromHome();
		NearActivity near = controller.get();
		click(near, R.id.location_layout);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.define_txt).performClick();
		// The place screen is started for a result; the near screen is paused while it is open, as
		// it would be behind it.
		ShadowActivity.IntentForResult select = shadowOf(near).getNextStartedActivityForResult();
		controller.pause();

		SelectLocationActivity location = open(SelectLocationActivity.class, select.intent);
		assertEquals("合肥", text(location, R.id.location_city_txt));
		click(location, R.id.location_city_txt);
		ShadowActivity.IntentForResult city = shadowOf(location).getNextStartedActivityForResult();
		CitySelectActivity cities = open(CitySelectActivity.class, city.intent);
		tapItem((ListView) cities.findViewById(R.id.listview), 1);
		// Results are handed back by hand with the code and intent the city screen set.
		shadowOf(location).receiveResult(city.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		assertEquals("芜湖", text(location, R.id.location_city_txt));
		assertEquals("合肥", ChinaNetApp.cityName);// the home page's city stays

		click(location, R.id.location_address_txt);
		ShadowActivity.IntentForResult place = shadowOf(location).getNextStartedActivityForResult();
		SelectListActivity places = open(SelectListActivity.class, place.intent);
		type(places, R.id.location_search_edt, "公园");
		click(places, R.id.location_search_btn);
		waitFor(() -> rows(places).size() > 0);
		assertEquals(Arrays.asList("镜湖公园|镜湖区镜湖路|", "赭山公园|镜湖区赭山西路|"), rows(places));
		tapItem((ListView) places.findViewById(R.id.listView), 0);
		// Tapping a place finishes the place list at once.
		assertTrue(places.isFinishing());
		shadowOf(location).receiveResult(place.intent, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
		assertEquals("镜湖公园", text(location, R.id.location_address_txt));

		click(location, R.id.locaton_submit_btn);
		waitFor(location::isFinishing);
		// Submitting stores the place's area in tempAreaArray, which the near screen reads when it
		// resumes.
		assertEquals("镜湖区", ChinaNetApp.tempAreaArray[1]);
		controller.resume();
		waitFor(() -> rows(near).size() == 4);// the four shops of 芜湖
		assertEquals("江城虾籽面馆 739 米", rows(near).get(0));
		assertNearestFirst(rows(near));
		// The street label shows the chosen place's address.
		assertEquals("镜湖区镜湖路", text(near, R.id.street_txt));
	}

	@Test
	public void thePlaceSearchNeedsAKeywordAndSaysWhenNothingMatches() {
		SelectListActivity places = open(SelectListActivity.class, new Intent().putExtra("select_city", "合肥").putExtra("address", ""));
		click(places, R.id.location_search_btn);
		// An empty keyword gets a toast and no request.
		assertEquals("搜索关键词不能为空!", ShadowToast.getTextOfLatestToast());
		type(places, R.id.location_search_edt, "镜湖公园");// a place of 芜湖
		click(places, R.id.location_search_btn);
		waitForToast("抱歉，未找到结果");
		assertEquals(0, rows(places).size());
		// The place list stays open when nothing matches.
		assertFalse(places.isFinishing());
	}

	@Test
	public void theCityChosenOnTheHomePageIsShownAndUsed() {
		// The controller lets the home page be paused and resumed as if returning from the city
		// list.
		ActivityController<HomePageActivity> controller = Robolectric.buildActivity(HomePageActivity.class).setup();
		HomePageActivity home = controller.get();
		click(home, R.id.city_img);
		CitySelectActivity cities = open(CitySelectActivity.class, started(home, CitySelectActivity.class));
		ListView list = (ListView) cities.findViewById(R.id.listview);
		tapItem(list, 7);// 淮北
		assertEquals("该地区暂未开放", ShadowToast.getTextOfLatestToast());
		assertFalse(cities.isFinishing());
		// Row 1 is 芜湖, which closes the list.
		tapItem(list, 1);
		assertTrue(cities.isFinishing());

		// The chosen city is only shown after the home page resumes.
		controller.pause().resume();
		assertEquals("芜湖", text(home, R.id.city_txt));
		assertEquals("芜湖", ChinaNetApp.cityName);
		// The areas load in the background; index 0 is always the whole city.
		waitFor(() -> "镜湖区".equals(ChinaNetApp.areaArray[1]));
		assertEquals("全市范围", ChinaNetApp.areaArray[0]);

		click(home, R.id.shop_txt);
		ShopRecommendActivity shops = open(ShopRecommendActivity.class, started(home, ShopRecommendActivity.class));
		AdapterView<?> grid = (AdapterView<?>) shops.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter().getCount() == 4);// the four shops of 芜湖
	}

	@Test
	public void aSearchFromTheHomePageShowsItsResultsAndOpensAShop() {
		HomePageActivity home = open(HomePageActivity.class, null);
		type(home, R.id.search_edt, "火锅");
		click(home, R.id.search_btn);
		SearchMainActivity search = open(SearchMainActivity.class, started(home, SearchMainActivity.class));
		waitFor(() -> rows(search).size() > 0);
		assertEquals(Arrays.asList("1|巴蜀印象火锅城|||", "2|渝味老灶火锅|||"), rows(search));

		tapItem((ListView) search.findViewById(R.id.listview), 0);
		Intent shop = started(search, ShopNameActivity.class);
		// The first row's shop has sId 2, not the 1 its row shows.
		assertEquals("2", shop.getStringExtra("sId"));
		assertEquals("yanqing", ChinaNetApp.typeStr);
	}

	@Test
	public void anEmptyKeywordShowsTheHotSearchesAndAnUnknownOneNothing() {
		// Opened directly with a key extra, as the home page's search would start it.
		SearchMainActivity search = open(SearchMainActivity.class, new Intent().putExtra("key", "火锅"));
		waitFor(() -> rows(search).size() == 2);
		// A keyword of blanks is treated as empty and shows the hot list.
		type(search, R.id.search_edt, "  ");
		click(search, R.id.search_btn);
		waitFor(() -> rows(search).size() == 10);// the ten most popular shops of 合肥

		type(search, R.id.search_edt, "潜水");
		click(search, R.id.search_btn);
		waitForToast("无信息");
		// No match leaves the list empty after the 无信息 toast.
		assertEquals(0, rows(search).size());
	}

	@Test
	public void recommendedShopsFromTheHomePageOpenTheirShop() {
		HomePageActivity home = open(HomePageActivity.class, null);
		click(home, R.id.head_shop_img);
		ShopRecommendActivity shops = open(ShopRecommendActivity.class, started(home, ShopRecommendActivity.class));
		AdapterView<?> grid = (AdapterView<?>) shops.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter().getCount() == 9);// the nine best rated of 合肥
		tapItem(grid, 3);
		Intent shop = started(shops, ShopNameActivity.class);
		// The tapped item's bean is read from the screen's private list field to learn its id and
		// type.
		RecommendShopBean tapped = ReflectionHelpers.<List<RecommendShopBean>>getField(shops, "list").get(3);
		assertEquals(tapped.getId(), shop.getStringExtra("sId"));
		// Type 1 to 7 picks the channel word by position: type 3 gives snack.
		assertEquals("yanqing ktv snack findaunt flower cake spring".split(" ")[Integer.parseInt(tapped.getType()) - 1], ChinaNetApp.typeStr);
	}
}
