/*
 * Robolectric tests for the shop flows: opening a shop from the near list, its details, comments
 * and photo gallery, its goods list and goods page, the login check and quantity dialog before
 * ordering or booking, the share sheet for each platform, and the pages for unknown ids. setUp
 * starts the local server and fills the shared ChinaNetApp statics the screens read: city,
 * position, user and token. tearDown resets the share library's forced result code. follow chains
 * the screens by opening the activity whose start intent the previous screen issued, so each step
 * runs with the extras the app itself supplied.
 */
package com.mivotro.chinatelecom114;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivotro.chinatelecom114.entity.goods.GoodName;
import com.mivotro.chinatelecom114.entity.shop.ShopName;
import com.mivotro.chinatelecom114.ui.ChinaNetApp;
import com.mivotro.chinatelecom114.ui.LoginActivity;
import com.mivotro.chinatelecom114.ui.R;
import com.mivotro.chinatelecom114.ui.cake.CakeOrderActivity;
import com.mivotro.chinatelecom114.ui.goods.GoodsListActivity;
import com.mivotro.chinatelecom114.ui.goods.GoodsNameActivity;
import com.mivotro.chinatelecom114.ui.near.NearActivity;
import com.mivotro.chinatelecom114.ui.shop.ShopImageActivity;
import com.mivotro.chinatelecom114.ui.shop.ShopNameActivity;
import com.mivotro.chinatelecom114.ui.yanqing.YanqingDingdanActivity;
import com.mivotro.chinatelecom114.ui.yanqing.YanqingMainActivity;
import com.mivotro.chinatelecom114.utils.BDLocationUtils;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static com.mivotro.chinatelecom114.NearTest.rows;
import static com.mivotro.chinatelecom114.NearTest.started;
import static com.mivotro.chinatelecom114.NearTest.tapItem;
import static com.mivotro.chinatelecom114.NearTest.text;
import static com.mivotro.chinatelecom114.Screens.click;
import static com.mivotro.chinatelecom114.Screens.open;
import static com.mivotro.chinatelecom114.Screens.waitFor;
import static com.mivotro.chinatelecom114.Screens.waitForStart;
import static com.mivotro.chinatelecom114.Screens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop page, its photos, its goods list, the goods page, booking, ordering and sharing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)// the photo page shows downloaded files through ImageDecoder
public class ShopTest {

	@Before
	public void setUp() {
		Screens.startServer();
		// Clears any location listener left from another test and pins position, city and login;
		// tests change username or identifier only where they check the login gate.
		BDLocationUtils.setLocationListener(null);
		ChinaNetApp.cityName = "合肥";
		ChinaNetApp.userLat = 31.86658;
		ChinaNetApp.userLon = 117.28854;
		ChinaNetApp.username = "13900000000";
		ChinaNetApp.identifier = "token";
	}

	@After
	public void tearDown() {
		// Puts the share result code back to 200, so the failure code forced in
		// eachPlatformReportsItsShareResult does not carry into other tests.
		UMSocialService.setResultCodeForTest(200);
	}

	private static <T extends Activity> T follow(Activity from, Class<T> next) {
		// Passes the intent that from started for next, as NearTest.started returns it, to open,
		// so the new screen gets the extras the app put there.
		return open(next, started(from, next));
	}

	/** The cake shop 麦香园蛋糕坊, second on the near list of 长江中路. */
	private static ShopNameActivity cakeShop() {
		NearActivity near = open(NearActivity.class, new Intent().putExtra("shopType", ""));
		waitFor(() -> rows(near).size() > 0);
		// Item 1 of the near list is the cake shop; the shop is ready once its title appears.
		tapItem((ListView) near.findViewById(R.id.listView), 1);
		ShopNameActivity shop = follow(near, ShopNameActivity.class);
		waitFor(() -> text(shop, R.id.appTitle_txt).equals("麦香园蛋糕坊"));
		return shop;
	}

	@Test
	public void aShopShowsItsDetailsCommentsAndPhotos() {
		ShopNameActivity shop = cakeShop();
		assertTrue(text(shop, R.id.shop_detail_conten).contains("地址：庐阳区六安路31号"));
		ListView comments = (ListView) shop.findViewById(R.id.shop_comment_listview);
		assertTrue(comments.getAdapter().getCount() > 0);
		// Builds the adapter's first row on its own and checks that the shop page's comment
		// preview matches it.
		View newest = comments.getAdapter().getView(0, null, comments);
		assertEquals(text(shop, R.id.person_name), text(newest, R.id.person_name));
		assertEquals(text(shop, R.id.person_content), text(newest, R.id.person_content));

		click(shop, R.id.shop_img);
		ShopImageActivity photos = follow(shop, ShopImageActivity.class);
		waitFor(() -> text(photos, R.id.menu_name).length() > 0);
		assertEquals("麦香园蛋糕坊 蛋糕展示", text(photos, R.id.menu_name));// the gallery opens on its second photo
		// The switcher holds three child views; selecting gallery position 3 must move the caption
		// to the storefront photo.
		assertEquals(3, ((android.view.ViewGroup) photos.findViewById(R.id.switcher_layout)).getChildCount());
		AdapterView<?> gallery = (AdapterView<?>) photos.findViewById(R.id.shop_image_gallery);
		gallery.setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("麦香园蛋糕坊 店面", text(photos, R.id.menu_name));
	}

	@Test
	public void theGoodsListOpensAGoodsPageThatLeadsToItsShopAndOrders() {
		ShopNameActivity shop = cakeShop();
		click(shop, R.id.shop_all_product_txt);
		GoodsListActivity goods = follow(shop, GoodsListActivity.class);
		// The cake shop has three goods. Each row flattens to pipe-separated texts, checked by
		// pattern: index, name, price, an empty field, size and description.
		waitFor(() -> rows(goods).size() == 3);
		String first = rows(goods).get(0);
		assertTrue(first, first.matches("1\\|.+\\|价格：\\d+元\\|\\|尺寸：.+\\|产品描述：.+\\|"));

		tapItem((ListView) goods.findViewById(R.id.listView), 0);
		GoodsNameActivity good = follow(goods, GoodsNameActivity.class);
		waitFor(() -> text(good, R.id.appTitle_txt).length() > 0);
		// The goods page title and price label must equal fields 1 and 2 of the list row.
		assertEquals(first.split("\\|")[1], text(good, R.id.appTitle_txt));
		assertEquals(first.split("\\|")[2], text(good, R.id.goods_consume_num));
		assertTrue(text(good, R.id.purchase_notes_txt).contains("蛋糕需提前四小时预订"));
		assertTrue(((ListView) good.findViewById(R.id.person_comment_listview)).getAdapter() != null);

		click(good, R.id.look_shop);
		assertEquals("26", waitForStart(good).getStringExtra("sId"));
		click(good, R.id.serve);
		assertEquals("tel:114", waitForStart(good).getDataString());

		// An empty identifier blocks ordering: the app shows a toast and starts LoginActivity
		// instead of the dialog.
		ChinaNetApp.identifier = "";
		click(good, R.id.inorder);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		started(good, LoginActivity.class);

		ChinaNetApp.identifier = "token";
		click(good, R.id.inorder);
		// One tap on add makes the quantity 2. The total shows twice the price with two decimals,
		// so a price of 68 gives 136.00, and txnMount is the total times 100 in Double's string
		// form, 13600.0.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.dialog_add).performClick();
		String price = first.replaceAll(".*价格：(\\d+)元.*", "$1");
		assertEquals(String.format("%.2f", 2 * Double.parseDouble(price)), text(dialog.getWindow().getDecorView(), R.id.dialog_total_price));
		dialog.findViewById(R.id.dialog_sure_input).performClick();
		Intent order = started(good, CakeOrderActivity.class);
		assertEquals("2", order.getStringExtra("num"));
		assertEquals(price, order.getStringExtra("price"));
		assertEquals(String.valueOf(2 * Double.parseDouble(price) * 100), order.getStringExtra("txnMount"));

		((GoodName) ReflectionHelpers.getField(good, "goodname")).setPrice("面议");// a price given as text
		// With a non-numeric price the dialog still opens, and add still raises the count to 2.
		click(good, R.id.inorder);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.dialog_add).performClick();
		assertEquals("2", text(dialog.getWindow().getDecorView(), R.id.dialog_buy_num));
	}

	@Test
	public void aDinnerShopSendsAVisitorToLoginThenBooksRooms() {
		YanqingMainActivity dinners = open(YanqingMainActivity.class, null);
		ListView list = (ListView) dinners.findViewById(com.umeng_social_sdk_res_lib.R.id.listView);
		waitFor(() -> list.getAdapter().getCount() > 0);
		tapItem(list, 0);
		ShopNameActivity shop = follow(dinners, ShopNameActivity.class);
		waitFor(() -> text(shop, R.id.appTitle_txt).equals("徽府酒楼(四牌楼店)"));
		assertEquals("人均消费：120元", text(shop, R.id.shop_consume_num));
		assertEquals("特色菜：臭鳜鱼、李鸿章杂烩、毛豆腐", text(shop, R.id.mainProduct_txt));
		// A dinner shop hides the all-products link.
		assertEquals(View.GONE, shop.findViewById(R.id.shop_all_product_txt).getVisibility());
		click(shop, R.id.call_phone_btn);
		assertEquals("tel:114", waitForStart(shop).getDataString());

		// Here the login check uses username, not identifier.
		ChinaNetApp.username = "";
		click(shop, R.id.order_btn);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		started(shop, LoginActivity.class);

		ChinaNetApp.username = "13900000000";
		click(shop, R.id.order_btn);
		// The booking dialog counts rooms; one add gives 2, so txnMount is 2 × 120 × 100 =
		// 24000.0.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("包  厢  数：", text(dialog.getWindow().getDecorView(), R.id.num_name_txt));
		dialog.findViewById(R.id.dialog_add).performClick();
		dialog.findViewById(R.id.dialog_sure_input).performClick();
		Intent booking = started(shop, YanqingDingdanActivity.class);
		assertEquals("1", booking.getStringExtra("id"));
		assertEquals("2", booking.getStringExtra("num"));
		assertEquals("120", booking.getStringExtra("price"));
		assertEquals("24000.0", booking.getStringExtra("txnMount"));
		assertEquals("徽府酒楼(四牌楼店)", booking.getStringExtra("productName"));

		((ShopName) ReflectionHelpers.getField(shop, "shopNameBean")).setConsume("面议");// an average given as text
		click(shop, R.id.order_btn);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.dialog_add).performClick();
		assertEquals("2", text(dialog.getWindow().getDecorView(), R.id.dialog_buy_num));
	}

	@Test
	public void eachPlatformReportsItsShareResult() {
		ShopNameActivity shop = cakeShop();
		int[] platforms = { R.id.share_wechat_layout, R.id.share_wxcircle_layout, R.id.share_sina_layout,
				R.id.share_qzone_layout, R.id.share_yixin_layout, R.id.share_tx_layout, R.id.share_sms_layout,
				R.id.share_douban_layout };
		// Tries each platform in turn: the toast is reset so the wait sees only this share's
		// toast, the sheet is opened from search_txt, and after a success the sheet must be
		// closed.
		for (int platform : platforms) {
			ShadowToast.reset();
			click(shop, R.id.search_txt);
			PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(sheet.isShowing());
			sheet.getContentView().findViewById(platform).performClick();
			waitForToast("分享成功.");
			assertTrue(!sheet.isShowing());
		}

		// Forcing -103 makes the next share fail, and the failure toast carries that code.
		UMSocialService.setResultCodeForTest(-103);
		click(shop, R.id.search_txt);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.share_sms_layout).performClick();
		waitForToast("分享失败[-103] 服务器没响应");
	}

	@Test
	public void unknownShopsGoodsAndChannelsGetNoPage() {
		ChinaNetApp.typeStr = "cake";
		// sId 999 finds no shop, so the page reports a failed receive and refuses to open the
		// goods list.
		ShopNameActivity shop = open(ShopNameActivity.class, new Intent().putExtra("sId", "999"));
		waitForToast("接受数据失败");
		click(shop, R.id.shop_all_product_txt);
		assertEquals("没有获取到商家数据...", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(shop).getNextStartedActivity());

		ShadowToast.reset();
		GoodsNameActivity missing = open(GoodsNameActivity.class, new Intent().putExtra("sId", "26").putExtra("gId", "9999"));
		waitForToast("接受数据失败");
		// With no goods details loaded, ordering only shows a toast.
		click(missing, R.id.inorder);
		assertEquals("没有获取到产品详情", ShadowToast.getTextOfLatestToast());

		ChinaNetApp.typeStr = "ktv";// a box to be booked by phone
		ShadowToast.reset();
		missing = open(GoodsNameActivity.class, new Intent().putExtra("gId", "9999").putExtra("reservable", "0"));
		waitForToast("接受数据失败");
		click(missing, R.id.inorder);
		assertEquals("没有获取到产品详情", ShadowToast.getTextOfLatestToast());

		ShopImageActivity photos = open(ShopImageActivity.class, new Intent().putExtra("sId", "999"));// no photos
		// Nothing marks the end of loading when there are no photos, so the test waits a fixed two
		// seconds before checking that no adapter was set.
		long end = System.currentTimeMillis() + 2000;
		waitFor(() -> System.currentTimeMillis() > end);// the answer and what follows it have come
		assertEquals(null, ((AdapterView<?>) photos.findViewById(R.id.shop_image_gallery)).getAdapter());

		ChinaNetApp.typeStr = "";// a shop or a good of no channel: the server looks it up in none
		ShadowToast.reset();
		open(ShopNameActivity.class, new Intent().putExtra("sId", "26"));
		waitForToast("接受数据失败");
		ShadowToast.reset();
		GoodsNameActivity good = open(GoodsNameActivity.class, new Intent().putExtra("sId", "26").putExtra("gId", "1066"));
		waitForToast("接受数据失败");
		// When the lookup fails, the goods title stays empty.
		assertEquals("", text(good, R.id.appTitle_txt));
	}
}
