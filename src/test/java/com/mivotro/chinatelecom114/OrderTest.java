/*
 * Drives each ordering channel end to end against the server that Screens starts. book opens the
 * shop page (dinners) or the goods page for a channel, steps through the quantity dialog and
 * returns the intent that page starts. The test opens that order screen, fills it through the
 * shared helpers and submits through placed, which checks the toast, the jump to the user's orders
 * and the newest waiting order read back from the server. The refusal tests build order screens
 * directly from intents shaped like the goods page's, and refused checks that nothing is sent or
 * started. Each test runs as a newly registered user, so the server's waiting list starts empty
 * for it.
 */
package com.mivotro.chinatelecom114;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mivotro.chinatelecom114.entity.personal.MyOrderBean;
import com.mivotro.chinatelecom114.ui.ChinaNetApp;
import com.mivotro.chinatelecom114.ui.R;
import com.mivotro.chinatelecom114.ui.cake.CakeOrderActivity;
import com.mivotro.chinatelecom114.ui.findaunt.FindAuntOrderActivity;
import com.mivotro.chinatelecom114.ui.flower.FlowerDingdanActivity;
import com.mivotro.chinatelecom114.ui.goods.GoodsNameActivity;
import com.mivotro.chinatelecom114.ui.ktv.KTVOrderActivity;
import com.mivotro.chinatelecom114.ui.personalinformation.MyIndentActivity;
import com.mivotro.chinatelecom114.ui.shop.ShopNameActivity;
import com.mivotro.chinatelecom114.ui.snack.SnackDingdanActivity;
import com.mivotro.chinatelecom114.ui.spring.SpringOrderActivity;
import com.mivotro.chinatelecom114.ui.yanqing.YanqingDingdanActivity;
import com.mivotro.chinatelecom114.widget.wheel.WheelView;
import com.mivotro.common.utils.HttpConBase;
import com.mivotro.common.utils.ParseJsonCommon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.mivotro.chinatelecom114.Screens.click;
import static com.mivotro.chinatelecom114.Screens.open;
import static com.mivotro.chinatelecom114.Screens.type;
import static com.mivotro.chinatelecom114.Screens.waitFor;
import static com.mivotro.chinatelecom114.Screens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ordering in each channel, from the goods page (or the dinner shop page) to the user's orders. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	/**
	 * Runs before every test: the server comes up and a new phone is registered and logged in, so
	 * orders from other tests never appear in waitingForPayment and the refusal tests can expect a
	 * count of 0.
	 */
	@Before
	public void setUp() {
		Screens.startServer();
		String phone = AccountTest.newPhone();
		AccountTest.register(phone, "secret1");
		AccountTest.login(phone, "secret1", "登陆成功，欢迎回来~");
	}

	/**
	 * On the page that a list opened (the shop for dinners, else the goods): the order button, the
	 * quantity dialog's + (count - 1) times, then confirm.
	 */
	private static Intent book(String channel, Intent fromList, int count) {
		// The channel is stored in the app-wide static before the page opens. Dinner ("yanqing")
		// opens the shop page and every other channel opens the goods page, and the two pages use
		// different order-button ids.
		ChinaNetApp.typeStr = channel;
		boolean dinner = channel.equals("yanqing");
		Activity page = dinner ? open(ShopNameActivity.class, fromList) : open(GoodsNameActivity.class, fromList);
		TextView title = (TextView) page.findViewById(R.id.appTitle_txt);
		// The title fills only once the page's data has arrived, so clicking before then would act
		// on an empty page.
		waitFor(() -> title.getText().length() > 0);
		click(page, dinner ? R.id.order_btn : R.id.inorder);
		Dialog quantity = ShadowDialog.getLatestDialog();
		// The dialog counts from one, so count - 1 taps on + reach count; a count of 1 taps
		// nothing.
		for (int i = 1; i < count; i++) quantity.findViewById(R.id.dialog_add).performClick();
		quantity.findViewById(R.id.dialog_sure_input).performClick();
		// The page starts the order screen; its txnMount extra is the total in fen, e.g. 2 dinners
		// at 120 元 give "24000.0".
		return shadowOf(page).getNextStartedActivity();
	}

	private static Intent goods(String gId) {
		return new Intent().putExtra("gId", gId);
	}

	/** Picks a time in the screen's date-time picker, this many hours from now. */
	private static void pick(Activity screen, int id, int hours) {
		click(screen, id);
		Dialog d = ShadowDialog.getLatestDialog();
		// at starts as a copy of now, so adding the hours can roll over the day, month or year and
		// the fields read below still agree.
		Calendar now = Calendar.getInstance(), at = (Calendar) now.clone();
		// The wheels are set by index: the year as its offset from this year, the month 0-based as
		// Calendar gives it, the day minus one, and the hour as is. For example, 10:00 on 31
		// December plus 28 hours gives year 1, month 0, day 0, hour 14. No minute wheel is set.
		at.add(Calendar.HOUR_OF_DAY, hours);
		((WheelView) d.findViewById(R.id.year)).setCurrentItem(at.get(Calendar.YEAR) - now.get(Calendar.YEAR));
		((WheelView) d.findViewById(R.id.month)).setCurrentItem(at.get(Calendar.MONTH));
		((WheelView) d.findViewById(R.id.day)).setCurrentItem(at.get(Calendar.DAY_OF_MONTH) - 1);
		((WheelView) d.findViewById(R.id.hour)).setCurrentItem(at.get(Calendar.HOUR_OF_DAY));
		d.findViewById(R.id.btn_datetime_sure).performClick();
	}

	/** Hours from now to tomorrow at this hour. */
	/** The contact fields that the cake, housekeeping and trip screens share. */
	private static void contact(Activity screen) {
		// The same three values go on every screen; the phone has 11 digits, whereas the 10-digit
		// one tried on the snack screen is refused.
		type(screen, R.id.user_edt, "张三");
		type(screen, R.id.phone_edt, "13912345678");
		type(screen, R.id.address_edt, "长江中路98号");
	}

	private static int tomorrowAt(int hour) {
		// At 10:00, tomorrowAt(14) is 24 - 10 + 14 = 28 hours, which is tomorrow at 14:00; pick
		// takes the result as hours from now.
		return 24 - Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + hour;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The user's orders waiting for payment, asked for as the orders screen does (newest first). */
	private static List<Object> waitingForPayment() {
		Map<String, String> map = new HashMap<String, String>();
		// These are the same fields the orders screen sends; ddstate "0" asks for the orders
		// waiting for payment.
		map.put("user_account", ChinaNetApp.username);
		map.put("identifier", ChinaNetApp.identifier);
		map.put("ddstate", "0");
		try {
			return ParseJsonCommon.parseJson(HttpConBase.getJsonByPost(
					"http://203.0.113.14/114Manage/api/act_Consumer_myOrder.do", map, "utf-8"), MyOrderBean.class);
		} catch (Exception e) {
			// A network or parse failure fails the test instead of yielding an empty list that
			// would pass the zero-count checks.
			throw new AssertionError(e);
		}
	}

	/** Submits, then expects the toast, the user's orders opened, and the order listed for the user. */
	private static void placed(Activity screen, int submit, String toast, String ddtype, String title, String amount) {
		click(screen, submit);
		waitForToast(toast);
		// A successful submit must go straight to the user's orders; if nothing was started,
		// getNextStartedActivity is null and this line throws.
		assertEquals(MyIndentActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// Index 0 is the newest order, so it is the one just placed; its amount is in 元, e.g.
		// "240" for the 24000.0 fen booked.
		MyOrderBean order = (MyOrderBean) waitingForPayment().get(0);
		assertEquals(ddtype, order.getDdtype());
		assertEquals(title, order.getTitle());
		assertEquals(amount, order.getMount());
	}

	private static void dinnerDate(Activity a, int days) {
		// The date field is opened by a touch-down rather than a click; the event sits at (0, 0)
		// with zero times.
		a.findViewById(R.id.jiucan_data).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		Calendar c = Calendar.getInstance();
		// days may be negative: -1 gives yesterday, which the past-time test uses.
		c.add(Calendar.DAY_OF_MONTH, days);
		((DatePicker) d.findViewById(R.id.date_picker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);// the dialog's button answers through the main looper
		// The time field is opened by the same kind of touch, and the latest dialog is read again
		// because the time dialog is a new one; it is then set to 18:30.
		a.findViewById(R.id.jiucan_time).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		d = ShadowAlertDialog.getLatestAlertDialog();
		((TimePicker) d.findViewById(R.id.time_picker)).setHour(18);
		((TimePicker) d.findViewById(R.id.time_picker)).setMinute(30);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
	}

	@Test
	public void dinnerRoomsAreBookedFromTheShopPage() {
		// Two dinners from shop 1, goods 1; these ids are the extras a list passes to the shop
		// page.
		Intent next = book("yanqing", new Intent().putExtra("sId", "1").putExtra("gId", "1"), 2);
		// 24000.0 fen is the 240 元 that the server lists later on.
		assertEquals("24000.0", next.getStringExtra("txnMount"));
		YanqingDingdanActivity a = open(YanqingDingdanActivity.class, next);
		dinnerDate(a, 1);
		assertEquals("18:30", text(a, R.id.jiucan_time));
		type(a, R.id.jiucan_renshu, "12");
		type(a, R.id.jiucan_lianxiren, "王");
		type(a, R.id.jiucan_phone, "13912345678");
		click(a, R.id.xiaojie);
		placed(a, R.id.feedback_submit_btn1, "包厢预订成功，请按时到店", "1", "徽府酒楼(四牌楼店) 包厢预订", "240");
	}

	@Test
	public void ktvIsBookedForAnHourInItsTimeSpace() {
		// The KTV goods carries its bookable flag and its 12:00--18:00 span; tomorrow at 14:00
		// falls inside that span.
		Intent next = book("ktv", goods("1015").putExtra("reservable", "1").putExtra("timeSpace", "12:00--18:00"), 2);
		KTVOrderActivity a = open(KTVOrderActivity.class, next);
		// 2 × 68 元 gives 136, shown in 元 on this screen.
		assertEquals("136.0元", text(a, R.id.total_price_txt));
		type(a, R.id.phone_edt, "13912345678");
		pick(a, R.id.book_time_txt, tomorrowAt(14));
		placed(a, R.id.submit_btn, "下单成功，商家会尽快与您联系", "2", "小包 下午场(2-4人)", "136");
	}

	@Test
	public void snackIsOrderedWithTheCountChangedOnTheOrderScreen() {
		SnackDingdanActivity a = open(SnackDingdanActivity.class, book("snack", goods("1030").putExtra("reservable", "1"), 1));
		// book brings a count of 1; two taps make 3, and 3 × 18 元 = 54.0.
		click(a, R.id.increase_num_txt);
		click(a, R.id.increase_num_txt);
		assertEquals("54.0", text(a, R.id.snack_sum_price));
		type(a, R.id.snack_linkman_edt, "张三");
		type(a, R.id.snack_phone_edt, "13912345678");
		type(a, R.id.snack_address_edt, "长江中路98号");
		placed(a, R.id.snack_submit_btn1, "订餐成功，请保持电话畅通", "3", "红烧肉套餐", "54");
	}

	@Test
	public void housekeepingIsOrderedForAServiceTime() {
		// Two units at 380 元 each give the 760 listed.
		FindAuntOrderActivity a = open(FindAuntOrderActivity.class, book("findaunt", goods("1046"), 2));
		contact(a);
		pick(a, R.id.time_txt, tomorrowAt(9));
		placed(a, R.id.submit_btn, "下单成功，商家会尽快与您联系", "4", "新房开荒保洁(100平米内)", "760");
	}

	@Test
	public void flowersAreOrderedWithTheCountChangedOnTheOrderScreen() {
		FlowerDingdanActivity a = open(FlowerDingdanActivity.class, book("flower", goods("1058"), 1));
		// One tap raises the count from 1 to 2: 2 × 388 = 776.0.
		click(a, R.id.flower_increase_num_txt);
		assertEquals("776.0", text(a, R.id.flower_sum_price));
		type(a, R.id.flower_linkman_edt, "张三");
		type(a, R.id.flower_phone_edt, "13912345678");
		type(a, R.id.flower_peisongdizhi, "长江中路98号");
		pick(a, R.id.flower_peisongtime, 3);
		placed(a, R.id.flower_submit_btn1, "下单成功，商家会尽快与您联系", "5", "开业大吉花篮", "776");
	}

	@Test
	public void cakeIsOrderedWithTheCountChangedOnTheOrderScreen() {
		CakeOrderActivity a = open(CakeOrderActivity.class, book("cake", goods("1067"), 1));
		// Two taps raise the count from 1 to 3: 3 × 228 = 684.0.
		click(a, R.id.num_plus_img);
		click(a, R.id.num_plus_img);
		assertEquals("684.0", text(a, R.id.total_txt));
		contact(a);
		pick(a, R.id.time_txt, 5);
		placed(a, R.id.submit_btn, "下单成功，商家会尽快与您联系", "6", "福寿双全寿桃蛋糕", "684");
	}

	@Test
	public void tripIsOrderedAndSmallGroupsPayTheFee() {
		SpringOrderActivity a = open(SpringOrderActivity.class, book("spring", goods("1076"), 2));
		assertEquals("190.0", text(a, R.id.price_txt));
		assertEquals("385.0", text(a, R.id.total_price_txt));// 2 × 190 + 5 for fewer than 3
		// Three people pay 3 × 190 = 570 with no fee.
		click(a, R.id.num_plus_img);
		assertEquals("570.0", text(a, R.id.total_price_txt));
		click(a, R.id.num_minus_img);
		click(a, R.id.num_minus_img);
		click(a, R.id.num_minus_img);// never below 1
		assertEquals("1", text(a, R.id.num_count_txt));
		// One person pays 190 + 5 = 195.
		assertEquals("195.0", text(a, R.id.total_price_txt));
		contact(a);
		placed(a, R.id.submit_btn, "下单成功，商家会尽快与您联系", "7", "黄山风景区门票", "195");
	}

	@Test
	public void aPriceWithCentsIsChargedInWholeFen() {
		assertEquals("6560.0", book("cake", goods("1070"), 2).getStringExtra("txnMount"));// 2 × 32.8 元

		// a total with a zero right after the point, as 1.1 元 × 100 comes out in doubles
		FindAuntOrderActivity a = open(FindAuntOrderActivity.class,
				new Intent().putExtra("id", "1046").putExtra("num", "1").putExtra("txnMount", "110.00000000000001"));
		contact(a);
		pick(a, R.id.time_txt, tomorrowAt(9));
		placed(a, R.id.submit_btn, "下单成功，商家会尽快与您联系", "4", "新房开荒保洁(100平米内)", "1.1");
	}

	/** An order screen as the goods page opens it. */
	private static <T extends Activity> T screen(Class<T> type, String gId, String price) {
		// txnMount is made by appending "00.0" to the price, so "120" becomes "12000.0", the fen
		// value of one unit; this holds only for whole-yuan prices.
		return open(type, new Intent().putExtra("id", gId).putExtra("num", "1").putExtra("price", price)
				.putExtra("txnMount", price + "00.0").putExtra("productName", "商品").putExtra("ktv_type", "12:00--18:00"));
	}

	private static void refused(Activity a, int submit, String toast) {
		// The toasts are cleared first so that a toast with the same text from an earlier refusal
		// cannot satisfy the check.
		ShadowToast.reset();
		click(a, submit);
		assertTrue(toast, ShadowToast.showedToast(toast));
		// A refusal must leave the screen open and start nothing.
		assertFalse(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void anEmptyRequiredFieldStopsTheOrder() {
		YanqingDingdanActivity dinner = screen(YanqingDingdanActivity.class, "1", "120");
		dinnerDate(dinner, 1);
		type(dinner, R.id.jiucan_lianxiren, "王");
		type(dinner, R.id.jiucan_phone, "13912345678");
		// Date, contact and phone are all set, so only the head count is missing.
		refused(dinner, R.id.feedback_submit_btn1, "请输入就餐人数");
		type(dinner, R.id.jiucan_renshu, "1000");
		// 1000 guests are refused as out of range, while 12 and 8 are accepted in the other tests.
		refused(dinner, R.id.feedback_submit_btn1, "请输入正确的就餐人数");

		SnackDingdanActivity snack = screen(SnackDingdanActivity.class, "1030", "18");
		type(snack, R.id.snack_linkman_edt, "张三");
		type(snack, R.id.snack_phone_edt, "1391234567");
		// The phone error appears while the address is still empty, so the phone is checked before
		// the address.
		refused(snack, R.id.snack_submit_btn1, "请输入正确的手机号码....");
		type(snack, R.id.snack_phone_edt, "13912345678");
		refused(snack, R.id.snack_submit_btn1, "请输入配送地址....");

		FlowerDingdanActivity flower = screen(FlowerDingdanActivity.class, "1058", "388");
		type(flower, R.id.flower_linkman_edt, "张三");
		type(flower, R.id.flower_phone_edt, "13912345678");
		type(flower, R.id.flower_peisongdizhi, "长江中路98号");
		// Everything except the delivery time is filled in.
		refused(flower, R.id.flower_submit_btn1, "请输入配送时间....");

		refused(screen(KTVOrderActivity.class, "1015", "68"), R.id.submit_btn, "请输入完整信息");// no phone
		KTVOrderActivity ktv = screen(KTVOrderActivity.class, "1015", "68");
		type(ktv, R.id.phone_edt, "13912345678");
		refused(ktv, R.id.submit_btn, "请输入完整信息");// no time
		// Empty cake, housekeeping and trip screens are refused with the same message.
		refused(screen(CakeOrderActivity.class, "1067", "228"), R.id.submit_btn, "请输入完整信息");
		refused(screen(FindAuntOrderActivity.class, "1046", "380"), R.id.submit_btn, "请输入完整信息");
		refused(screen(SpringOrderActivity.class, "1076", "190"), R.id.submit_btn, "请输入完整信息");
		// None of the refused orders reached the server.
		assertEquals(0, waitingForPayment().size());
	}

	@Test
	public void aTimeThatHasPassedOrIsOutOfHoursIsRefused() {
		YanqingDingdanActivity dinner = screen(YanqingDingdanActivity.class, "1", "120");
		// Yesterday, at the 18:30 that dinnerDate sets.
		dinnerDate(dinner, -1);
		type(dinner, R.id.jiucan_renshu, "8");
		type(dinner, R.id.jiucan_lianxiren, "王");
		type(dinner, R.id.jiucan_phone, "13912345678");
		refused(dinner, R.id.feedback_submit_btn1, "请选择有效的时间");

		KTVOrderActivity ktv = screen(KTVOrderActivity.class, "1015", "68");
		type(ktv, R.id.phone_edt, "13912345678");
		pick(ktv, R.id.book_time_txt, tomorrowAt(20));// the box is let from 12:00 to 18:00
		refused(ktv, R.id.submit_btn, "您所预定时间不在服务时间内");
		assertEquals(0, waitingForPayment().size());
	}

	@Test
	public void theServerRefusingTheOrderIsShown() {
		// The real identifier is kept so it can be put back for the snack case.
		String identifier = ChinaNetApp.identifier;
		ChinaNetApp.identifier = "expired";// signed in elsewhere since
		YanqingDingdanActivity dinner = screen(YanqingDingdanActivity.class, "1", "120");
		dinnerDate(dinner, 1);
		type(dinner, R.id.jiucan_renshu, "8");
		type(dinner, R.id.jiucan_lianxiren, "王");
		type(dinner, R.id.jiucan_phone, "13912345678");
		click(dinner, R.id.feedback_submit_btn1);
		waitForToast("请先登录");// the server's own message

		SpringOrderActivity trip = screen(SpringOrderActivity.class, "1076", "190");
		contact(trip);
		click(trip, R.id.submit_btn);
		// With the expired identifier, the trip shows the generic failure instead of the server's
		// text.
		waitForToast("服务器异常，提交数据失败");

		FindAuntOrderActivity aunt = screen(FindAuntOrderActivity.class, "1046", "380");
		contact(aunt);
		pick(aunt, R.id.time_txt, tomorrowAt(9));
		// The trip just showed the same toast, so it is cleared and the wait below can only be
		// answered by this submit.
		ShadowToast.reset();
		click(aunt, R.id.submit_btn);
		waitForToast("服务器异常，提交数据失败");

		// With the real identifier back, the goods id is the only reason left for the snack order
		// to be refused.
		ChinaNetApp.identifier = identifier;
		SnackDingdanActivity snack = screen(SnackDingdanActivity.class, "1046", "380");// not a snack
		type(snack, R.id.snack_linkman_edt, "张三");
		type(snack, R.id.snack_phone_edt, "13912345678");
		type(snack, R.id.snack_address_edt, "长江中路98号");
		click(snack, R.id.snack_submit_btn1);
		waitForToast("提交订单失败....");
		for (Activity a : new Activity[] { dinner, trip, aunt, snack }) {
			assertFalse(a.isFinishing());// each screen stays for another try
			assertNull(shadowOf(a).getNextStartedActivity());
		}
		// None of the four refused orders reached the waiting list.
		assertEquals(0, waitingForPayment().size());
	}
}
