package com.mivotro.chinatelecom114;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationSettings;
import com.mivotro.chinatelecom114.ui.ChinaNetApp;
import com.mivotro.chinatelecom114.ui.R;
import com.mivotro.chinatelecom114.ui.goods.GoodsNameActivity;
import com.mivotro.chinatelecom114.ui.homepage.HomePageActivity;
import com.mivotro.chinatelecom114.ui.ktv.KtvListActivity;
import com.mivotro.chinatelecom114.ui.near.NearActivity;
import com.mivotro.chinatelecom114.ui.shop.ShopNameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.mivotro.chinatelecom114.NearTest.text;
import static com.mivotro.chinatelecom114.Screens.click;
import static com.mivotro.chinatelecom114.Screens.open;
import static com.mivotro.chinatelecom114.Screens.waitFor;
import static com.mivotro.chinatelecom114.Screens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The seven channel lists, each opened from its home-page tile, with the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChannelListTest {
	private HomePageActivity home;

	@Before
	public void setUp() {
		Screens.startServer();
		LocationSettings.reset();
		ChinaNetApp.userLat = ChinaNetApp.latCenter;
		ChinaNetApp.userLon = ChinaNetApp.lonCenter;
		ChinaNetApp.tempLat = ChinaNetApp.tempLon = 0;// as installed: no list has taken the user's place yet
		ChinaNetApp.userAddress = "";
		ChinaNetApp.cityName = "";
		ChinaNetApp.areaList = null;
		ChinaNetApp.typeStr = "";
		ChinaNetApp.tempAreaArray = new String[] { "", "", "", "", "", "" };// no list screen has taken the city's areas yet
		ChinaNetApp.tempAreaList = null;
		home = open(HomePageActivity.class, null);
		waitFor(() -> ChinaNetApp.areaList != null);// the city's areas, for the area menus
	}

	@After
	public void tearDown() {
		LocationSettings.reset();
	}

	/** Taps the home page's tile and opens the list it starts, with its first page loaded. */
	private Activity channel(int tile, Class<? extends Activity> type) {
		click(home, tile);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		Activity list = open(type, intent);
		waitFor(() -> count(list) > 0);
		return list;
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(com.umeng_social_sdk_res_lib.R.id.listView);
	}

	private static int count(Activity a) {
		return list(a).getAdapter().getCount();
	}

	/** The text each row shows in the view with this id. */
	private static List<String> rows(Activity a, int id) {
		ListView lv = list(a);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			texts.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString());
		}
		return texts;
	}

	private static TextView find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView t = find(((ViewGroup) v).getChildAt(i), text);
			if (t != null) return t;
		}
		return null;
	}

	/** Opens a menu and taps its entries in turn (a kind, then the choice), then waits for the reload. */
	private static void choose(Activity a, int menu, String... labels) {
		click(a, menu);
		ShadowToast.reset();
		for (String label : labels) {
			View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
			assertNotNull(label, find(pop, label));
			find(pop, label).performClick();
		}
		waitFor(() -> count(a) > 0 || ShadowToast.getTextOfLatestToast() != null);
	}

	/** Scrolls to the last row and stops there, as the user does to see the next page. */
	private static void scrollToEnd(Activity a) {
		ListView lv = list(a);
		lv.setSelection(lv.getCount() - 1);
		waitFor(() -> lv.getLastVisiblePosition() == lv.getCount() - 1);
		ShadowToast.reset();
		int before = count(a);
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(lv, "mOnScrollListener");
		l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> count(a) != before || ShadowToast.getTextOfLatestToast() != null);
	}

	private static Intent tapRow(Activity a, int position) {
		shadowOf(list(a)).performItemClick(position);
		return shadowOf(a).getNextStartedActivity();
	}

	private static void nearOpens(Activity a, String shopType) {
		click(a, R.id.near_txt);
		Intent near = shadowOf(a).getNextStartedActivity();
		assertEquals(NearActivity.class.getName(), near.getComponent().getClassName());
		assertEquals(shopType, near.getStringExtra("shopType"));
	}

	/** Opens the goods or shop page that a row started, and returns the title it loads. */
	private static String titleOf(Intent next) {
		Activity page = next.getComponent().getClassName().equals(ShopNameActivity.class.getName())
				? open(ShopNameActivity.class, next) : open(GoodsNameActivity.class, next);
		TextView title = (TextView) page.findViewById(R.id.appTitle_txt);
		waitFor(() -> title.getText().length() > 0);
		return title.getText().toString();
	}

	@Test
	public void dinnerListFiltersByTheCitysAreaAndOpensTheShop() {
		Activity a = channel(R.id.shop_layout, com.mivotro.chinatelecom114.ui.yanqing.YanqingMainActivity.class);
		assertEquals(8, count(a));
		choose(a, R.id.order2_txt, "按区域分类", "庐阳区");
		assertEquals(Arrays.asList("徽府酒楼(四牌楼店)", "粤海轩茶餐厅"), rows(a, R.id.name_txt));
		assertEquals("庐阳区", ((TextView) a.findViewById(R.id.condition2_txt)).getText().toString());
		Intent shop = tapRow(a, 0);
		assertEquals("yanqing", ChinaNetApp.typeStr);
		assertEquals("1", shop.getStringExtra("gId"));
		assertEquals("1", shop.getStringExtra("sId"));
		assertEquals("臭鳜鱼、李鸿章杂烩、毛豆腐", shop.getStringExtra("mainProduct"));
		assertEquals("徽府酒楼(四牌楼店)", titleOf(shop));
		nearOpens(a, "1");
	}

	@Test
	public void ktvListFiltersByBoxAndOpensTheGoods() {
		Activity a = channel(R.id.ktv_layout, com.mivotro.chinatelecom114.ui.ktv.KtvListActivity.class);
		choose(a, R.id.order2_txt, "按包厢分类", "豪华包");
		List<String> names = rows(a, R.id.name_txt);
		assertEquals(3, names.size());
		for (String n : names) assertTrue(n, n.contains(" 豪华包 "));
		assertEquals("全部时段|豪华包|全市范围", text(a, R.id.condition1_txt) + "|" + text(a, R.id.condition2_txt) + "|" + text(a, R.id.condition3_txt));
		Intent goods = tapRow(a, 0);
		assertEquals("ktv", ChinaNetApp.typeStr);
		assertEquals("1", goods.getStringExtra("reservable"));
		assertTrue(goods.getStringExtra("timeSpace").matches("\\d\\d:\\d\\d--\\d\\d:\\d\\d"));
		assertTrue(names.get(0).endsWith(titleOf(goods)));
		choose(a, R.id.order2_txt, "按区域分类", "蜀山区");// the city's areas, opened first after the app starts
		assertEquals(Arrays.asList("金色年华KTV 豪华包 夜场(12-20人)"), rows(a, R.id.name_txt));
		nearOpens(a, "2");
	}

	@Test
	public void snackListFiltersByKindAndOpensTheGoods() {
		Activity a = channel(R.id.snack_layout, com.mivotro.chinatelecom114.ui.snack.SnackMainActivity.class);
		assertEquals("红烧牛肉面 306米", rows(a, R.id.name_txt).get(0) + " " + rows(a, R.id.distance_txt).get(0));// nearest first
		choose(a, R.id.order2_txt, "煲仔饭");
		assertEquals(Arrays.asList("腊味煲仔饭", "滑鸡煲仔饭"), rows(a, R.id.name_txt));
		assertEquals("煲仔饭", ((TextView) a.findViewById(R.id.condition1_txt)).getText().toString());
		Intent goods = tapRow(a, 1);
		assertEquals("snack", ChinaNetApp.typeStr);
		assertEquals("15", goods.getStringExtra("sId"));
		assertEquals("1", goods.getStringExtra("reservable"));
		assertEquals("滑鸡煲仔饭", titleOf(goods));
		nearOpens(a, "3");
	}

	@Test
	public void auntListFiltersByAreaAndOpensTheGoods() {
		Activity a = channel(R.id.aunt_layout, com.mivotro.chinatelecom114.ui.findaunt.FindAuntListActivity.class);
		choose(a, R.id.order2_txt, "按服务区域分类", "蜀山区");
		assertEquals(3, count(a));
		assertTrue(rows(a, R.id.name_txt).contains("新房开荒保洁(100平米内)"));
		Intent goods = tapRow(a, 0);
		assertEquals("findaunt", ChinaNetApp.typeStr);
		assertEquals(rows(a, R.id.name_txt).get(0), titleOf(goods));
		nearOpens(a, "4");
	}

	@Test
	public void flowerListFiltersByUseAndOpensTheGoods() {
		Activity a = channel(R.id.flower_layout, com.mivotro.chinatelecom114.ui.flower.FlowerMainActivity.class);
		choose(a, R.id.order2_txt, "浪漫爱情");
		List<String> names = rows(a, R.id.name_txt);
		assertEquals(3, names.size());
		for (String n : names) assertTrue(n, n.contains("玫瑰"));
		Intent goods = tapRow(a, 0);
		assertEquals("flower", ChinaNetApp.typeStr);
		assertNotNull(goods.getStringExtra("sId"));
		assertEquals(names.get(0), "产品名称：" + titleOf(goods));
		nearOpens(a, "5");
	}

	@Test
	public void cakeListFiltersByDistanceAndOpensTheGoods() {
		Activity a = channel(R.id.cake_layout, com.mivotro.chinatelecom114.ui.cake.CakeListActivity.class);
		assertEquals(9, count(a));
		choose(a, R.id.order2_txt, "按距离分类", "500米");
		assertEquals(Arrays.asList("麦香园蛋糕坊", "麦香园蛋糕坊", "麦香园蛋糕坊"), rows(a, R.id.name_txt));
		Intent goods = tapRow(a, 2);
		assertEquals("cake", ChinaNetApp.typeStr);
		assertEquals("主要产品：" + titleOf(goods), rows(a, R.id.summary_txt).get(2));
		nearOpens(a, "6");
	}

	@Test
	public void tripListFiltersByKindAndOpensTheGoods() {
		Activity a = channel(R.id.spring_layout, com.mivotro.chinatelecom114.ui.spring.SpringListActivity.class);
		assertEquals(View.GONE, a.findViewById(R.id.near_txt).getVisibility());
		choose(a, R.id.order2_txt, "自由行");
		assertEquals(Arrays.asList("婺源油菜花自由行(两日)", "千岛湖自由行(三日)"), rows(a, R.id.name_txt));
		Intent goods = tapRow(a, 1);
		assertEquals("spring", ChinaNetApp.typeStr);
		assertEquals("千岛湖自由行(三日)", titleOf(goods));
	}

	/** Searches a keyword from the list's search bar and waits for the reload. */
	private static void search(Activity a, String keyWord) {
		click(a, R.id.search_txt);
		Screens.type(a, R.id.search_edt, keyWord);
		ShadowToast.reset();
		click(a, R.id.search_btn);
		waitFor(() -> count(a) > 0 || ShadowToast.getTextOfLatestToast() != null);
	}

	@Test
	public void aKeywordSearchDropsTheMenuChoiceAsItsLabelsSay() {
		Activity dinner = channel(R.id.shop_layout, com.mivotro.chinatelecom114.ui.yanqing.YanqingMainActivity.class);
		choose(dinner, R.id.order2_txt, "按菜系分类", "徽菜");
		search(dinner, "火锅");
		assertEquals("全部菜系", text(dinner, R.id.condition1_txt));
		assertEquals(Arrays.asList("渝味老灶火锅", "巴蜀印象火锅城"), rows(dinner, R.id.name_txt));

		Activity snack = channel(R.id.snack_layout, com.mivotro.chinatelecom114.ui.snack.SnackMainActivity.class);
		choose(snack, R.id.order2_txt, "砂锅粉丝");
		search(snack, "牛肉");
		assertEquals(6, count(snack));
	}

	@Test
	public void theHomePagesCityAndItsAreasChooseTheShopsWhereverTheDeviceIs() {
		ChinaNetApp.citySelectFlag = true;// 黄山 chosen from the home page's city list; the fix is in 合肥
		ChinaNetApp.selectCity = "黄山";
		ChinaNetApp.areaList = null;
		home = open(HomePageActivity.class, null);
		waitFor(() -> ChinaNetApp.areaList != null);
		Activity a = channel(R.id.shop_layout, com.mivotro.chinatelecom114.ui.yanqing.YanqingMainActivity.class);
		assertEquals(Arrays.asList("老街徽菜馆"), rows(a, R.id.name_txt));
		choose(a, R.id.order2_txt, "按区域分类", "屯溪区");
		assertEquals(Arrays.asList("老街徽菜馆"), rows(a, R.id.name_txt));
		choose(a, R.id.order2_txt, "按区域分类", "黟县");
		assertEquals(0, count(a));
	}

	@Test
	public void pagingStopsWithItsMessageAfterTheLastPage() {
		Activity a = channel(R.id.ktv_layout, com.mivotro.chinatelecom114.ui.ktv.KtvListActivity.class);
		assertEquals(10, count(a));
		scrollToEnd(a);
		assertEquals(15, count(a));
		scrollToEnd(a);// the server has no third page
		assertEquals("暂无更多数据", ShadowToast.getTextOfLatestToast());
		assertEquals(15, count(a));
		scrollToEnd(a);// no more requests: the list says so at once
		assertEquals("暂无更多数据", ShadowToast.getTextOfLatestToast());
		assertEquals(15, count(a));
	}

	@Test
	public void aMenuChoiceStartsAgainFromPageOne() {
		Activity a = channel(R.id.snack_layout, com.mivotro.chinatelecom114.ui.snack.SnackMainActivity.class);
		scrollToEnd(a);
		scrollToEnd(a);
		assertEquals(15, count(a));
		choose(a, R.id.order1_txt, "价格最低");
		assertEquals(10, count(a));
		assertEquals("油酥烧饼", rows(a, R.id.name_txt).get(0));
		scrollToEnd(a);// paging goes on after the choice
		assertEquals(15, count(a));
		choose(a, R.id.order2_txt, "面食");
		assertEquals(Arrays.asList("红烧牛肉面", "牛肉炒面"), rows(a, R.id.name_txt));
	}

	@Test
	public void relocationReloadsTheList() {
		Activity a = channel(R.id.ktv_layout, com.mivotro.chinatelecom114.ui.ktv.KtvListActivity.class);
		scrollToEnd(a);
		scrollToEnd(a);
		LocationSettings.setFix(31.7905, 117.2286, "锦绣大道", "合肥");// where 麦霸时光KTV is
		click(a, R.id.location_layout);
		tap(ReflectionHelpers.getField(a, "dialog"), R.id.relocation_txt);
		waitForToast("定位成功");
		waitFor(() -> count(a) > 0);
		assertEquals(10, count(a));// page 1 again
		assertEquals("麦霸时光KTV 小包 下午场(2-4人)", rows(a, R.id.name_txt).get(0));
		assertEquals("锦绣大道", text(a, R.id.street_txt));

		LocationSettings.setFix(31.7905, 117.2286, null, "合肥");// a fix without an address fails
		click(a, R.id.location_layout);
		tap(ReflectionHelpers.getField(a, "dialog"), R.id.relocation_txt);
		waitForToast("定位失败");
		waitFor(() -> count(a) > 0);
		assertEquals("麦霸时光KTV 小包 下午场(2-4人)", rows(a, R.id.name_txt).get(0));
		assertEquals("锦绣大道", text(a, R.id.street_txt));
	}

	@Test
	public void aPlaceChosenAfterTheLastPageStartsAgainFromPageOne() {
		click(home, R.id.ktv_layout);
		ActivityController<KtvListActivity> controller = Robolectric.buildActivity(KtvListActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		Activity a = controller.get();
		waitFor(() -> count(a) > 0);
		scrollToEnd(a);
		scrollToEnd(a);// the last page
		controller.pause().stop();
		ChinaNetApp.isFromLocation = true;// a place chosen on the location screens
		controller.restart().start().resume();
		waitFor(() -> count(a) == 10);
		scrollToEnd(a);
		assertEquals(15, count(a));
	}

	private static void tap(android.app.Dialog d, int id) {
		assertTrue(d.findViewById(id).performClick());
		waitFor(() -> true);
	}
}
