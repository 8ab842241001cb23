/*
 * Exercises the personal centre against the server that Screens starts. centre logs in and reaches
 * the centre through the home page. starts clears earlier started intents before an action and
 * waits for the one that action starts. The order-list helpers read the titles of the rows laid
 * out in the list. Tests that change orders or the profile use a new user, whose flower orders
 * userWithOrders posts straight to the order endpoint; the other tests read a fixed seeded account
 * whose orders, nickname and signature the assertions expect.
 */
package com.mivotro.chinatelecom114;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivotro.chinatelecom114.ui.ChinaNetApp;
import com.mivotro.chinatelecom114.ui.GuideActivity;
import com.mivotro.chinatelecom114.ui.R;
import com.mivotro.chinatelecom114.ui.homepage.HomePageActivity;
import com.mivotro.chinatelecom114.ui.near.SearchMainActivity;
import com.mivotro.chinatelecom114.ui.personalinformation.FeedBackActivity;
import com.mivotro.chinatelecom114.ui.personalinformation.HelpActivity;
import com.mivotro.chinatelecom114.ui.personalinformation.IndentDerialsActivity2;
import com.mivotro.chinatelecom114.ui.personalinformation.MyIndentActivity;
import com.mivotro.chinatelecom114.ui.personalinformation.PersonInfoActivity2;
import com.mivotro.chinatelecom114.ui.personalinformation.PersonalInformationActivity;
import com.mivotro.chinatelecom114.ui.personalinformation.SearchRecordActivity;
import com.mivotro.chinatelecom114.ui.personalinformation.SharedFriendsActivity;
import com.mivotro.chinatelecom114.ui.personalinformation.VersionUpdateActivity;
import com.mivotro.chinatelecom114.ui.shop.CommentActivity;
import com.mivotro.common.utils.HttpConBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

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

/** The personal centre: profile, my orders, order details and comments, search history, feedback, version. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {
	private static final String WAITING = "一心一意·11枝红玫瑰"; // flower goods 1057, 168 元

	@Before
	public void setUp() {
		Screens.startServer();
		// The city is set for every test before any screen opens.
		ChinaNetApp.cityName = "合肥";
	}

	/** Runs the action and returns the activity it starts (earlier started intents are dropped first). */
	private static Intent starts(Activity from, Runnable action) {
		// The loop body is empty on purpose: each call pops one intent, so the loop empties the
		// queue and the intent returned can only come from the action.
		while (shadowOf(from).getNextStartedActivity() != null) {
		}
		action.run();
		return Screens.waitForStart(from);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Logs in, then opens the personal centre from the home page's personal entry. */
	private static PersonalInformationActivity centre(String phone, String pwd) {
		AccountTest.login(phone, pwd, "登陆成功，欢迎回来~");
		HomePageActivity home = open(HomePageActivity.class, null);
		// per_layout is the home page's personal entry.
		Intent next = starts(home, () -> click(home, R.id.per_layout));
		assertEquals(PersonalInformationActivity.class.getName(), next.getComponent().getClassName());
		PersonalInformationActivity per = open(PersonalInformationActivity.class, next);
		// The name appears only after the profile loads, so this wait keeps tests from reading a
		// centre that is not yet filled.
		waitFor(() -> text(per, R.id.per_name_txt).length() > 0);
		return per;
	}

	/** A new user with flower orders placed as the order screen posts them; returns the phone. */
	private static String userWithOrders(int orders) throws Exception {
		String phone = AccountTest.newPhone();
		AccountTest.register(phone, "secret1");
		AccountTest.login(phone, "secret1", "登陆成功，欢迎回来~");
		// Keys and values share one flat array: each even slot holds a key and the slot after it
		// holds that key's value, e.g. i = 0 maps identifier to the logged-in identifier. Type "5"
		// matches the ddtype "5" that flower orders carry in the order tests.
		String[] form = { "identifier", ChinaNetApp.identifier, "userName", phone, "num", "1", "linkman", "李女士",
				"phone", phone, "address", "合肥市蜀山区", "id", "1057", "type", "5" };
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < form.length; i += 2) {
			map.put(form[i], form[i + 1]);
		}
		for (int i = 0; i < orders; i++) {
			// Each post places one order of goods 1057, so orders = 2 yields two identical waiting
			// rows.
			String answer = HttpConBase.getJsonByPost("http://203.0.113.10/114Manage/api/act_Order_flowersOrder.do", map, "utf-8");
			// The answer is passed as the assertion message, so a failed order shows what the
			// server said.
			assertTrue(answer, answer.contains("\"200\""));
		}
		return phone;
	}

	private static MyIndentActivity myOrders(PersonalInformationActivity per) {
		// Waiting for rows keeps the tests from reading the list before its first load.
		MyIndentActivity my = open(MyIndentActivity.class, starts(per, () -> click(per, R.id.mydd_layout)));
		waitFor(() -> rows(my).size() > 0);
		return my;
	}

	/** Titles of the order rows on screen. */
	private static List<String> rows(Activity my) {
		List<String> titles = new ArrayList<String>();
		ListView lv = (ListView) my.findViewById(R.id.indent_list);
		// Only the children currently laid out are read, so rows scrolled off the screen are not
		// counted.
		for (int i = 0; i < lv.getChildCount(); i++) {
			titles.add(((TextView) lv.getChildAt(i).findViewById(R.id.title_txt)).getText().toString());
		}
		return titles;
	}

	private static void tab(MyIndentActivity my, int id, String... titles) {
		click(my, id);
		// With no titles given, the wait is for an empty list, as the cancel test uses on the paid
		// tab.
		waitFor(() -> rows(my).equals(Arrays.asList(titles)));
	}

	private static void clickRow(Activity my, int row, int id) {
		// performClick returns true only if a click listener ran, so a row view without a handler
		// fails here; idling the main looper then runs whatever the click posted.
		assertTrue(((ListView) my.findViewById(R.id.indent_list)).getChildAt(row).findViewById(id).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the AsyncTasks already queued have finished and posted their results. */
	private static void queuedTasksDone() {
		boolean[] done = { false };
		// The serial executor runs tasks one at a time in order, so this marker runs only after
		// every task queued before it; idling the main looper then delivers their results.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done[0] = true);
		waitFor(() -> done[0]);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void personalCentreShowsTheProfileAndItsRowsOpenTheirScreens() {
		PersonalInformationActivity per = centre("13900000000", "123456");
		assertEquals("合肥小吃货", text(per, R.id.per_name_txt));
		assertEquals("喜欢：美食KTV旅游", text(per, R.id.userSign));
		// Each row id is paired by index with the screen it must start; the help row opens
		// GuideActivity.
		int[] rows = { R.id.mydd_layout, R.id.search_layout, R.id.help_layout, R.id.yjfk_layout };
		Class<?>[] screens = { MyIndentActivity.class, SearchRecordActivity.class, GuideActivity.class, FeedBackActivity.class };
		for (int i = 0; i < rows.length; i++) {
			int row = rows[i];
			Intent next = starts(per, () -> click(per, row));
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
		}
		// The share row shows a popup rather than starting a screen.
		click(per, R.id.fxhy_layout);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void theProfileEditorSavesTheNicknameAndAvatarBackToTheCentre() throws Exception {
		// A new user is used so that renaming does not change the fixed account the other tests
		// read.
		String phone = AccountTest.newPhone();
		AccountTest.register(phone, "secret1");
		PersonalInformationActivity per = centre(phone, "secret1");
		click(per, R.id.gr_layout);
		// The editor is started for a result, which is later handed back to the centre.
		ShadowActivity.IntentForResult edit = shadowOf(per).getNextStartedActivityForResult();
		PersonInfoActivity2 editor = open(PersonInfoActivity2.class, edit.intent);
		assertEquals(phone, text(editor, R.id.num_edit));
		assertNull(editor.findViewById(R.id.rg));// no sex or birthday: nothing reads or saves them
		assertNull(editor.findViewById(R.id.shengr_edit));

		click(editor, R.id.myphoto_img);
		// Tapping the avatar asks the system to pick an image.
		Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File photo = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A 40×40 PNG is written to a temp file and returned as the picked image.
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		type(editor, R.id.name_edit, "小李");
		click(editor, R.id.zhuce_btn);
		// Saving waits on the server, and the editor finishes only after it.
		waitFor(editor::isFinishing);
		Intent back = shadowOf(editor).getResultIntent();
		assertEquals("avatar_" + phone + ".png", back.getStringExtra("icon_Update"));
		assertTrue(new File(edit.intent.getStringExtra("userIcon_path")).isFile());
		// The editor's result is delivered to the centre as the system would, and the centre must
		// then show the new name.
		shadowOf(per).receiveResult(edit.intent, shadowOf(editor).getResultCode(), back);
		assertEquals("小李", text(per, R.id.per_name_txt));

		// the server keeps it: the centre opened again shows the new nickname
		assertEquals("小李", text(centre(phone, "secret1"), R.id.per_name_txt));
	}

	@Test
	public void myOrdersShowEachStateTabAndAShopCanBeCalled() {
		MyIndentActivity my = myOrders(centre("13900000000", "123456"));
		tab(my, R.id.yifukuan_txt, "水果奶油生日蛋糕");
		// The call button on a paid row dials the shop.
		Intent dial = starts(my, () -> clickRow(my, 0, R.id.allCount_btn));
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0551-62644433", dial.getDataString());
		tab(my, R.id.orderover_txt, "中包 黄金场(5-8人)", "黄山风景区门票");
		tab(my, R.id.buyover_txt, "红烧肉套餐", "新房开荒保洁(100平米内)");
		// Finished orders cannot be cancelled, so the cancel button is hidden on this tab.
		assertEquals(View.GONE, my.findViewById(R.id.qxbutton).getVisibility());
	}

	@Test
	public void payingAWaitingOrderIsAnsweredUnpaidAndTheOrderStaysWaiting() throws Exception {
		MyIndentActivity my = myOrders(centre(userWithOrders(2), "secret1"));
		assertEquals(Arrays.asList(WAITING, WAITING), rows(my));

		clickRow(my, 0, R.id.checkbox_button);
		clickRow(my, 1, R.id.checkbox_button);
		// With both rows selected, the total is 2 × 168 元 = 336.0.
		assertEquals("336.0元", text(my, R.id.allCount));
		((View) my.findViewById(R.id.qxbutton).getParent()).findViewById(R.id.allCount_btn).performClick(); // the bar's 结算
		waitForToast("为了您的账户安全，请对单个订单进行结算...");

		// The row's own button pays for just that order; the payment fails and the list reloads
		// with nothing selected, and both orders stay waiting.
		clickRow(my, 0, R.id.allCount_btn);
		waitForToast("支付失败...");
		waitFor(() -> text(my, R.id.indent_num_txt).equals("0个")); // reloaded, nothing selected
		assertEquals(Arrays.asList(WAITING, WAITING), rows(my));
	}

	@Test
	public void cancellingSelectedOrdersRemovesThemHereAndOnTheServer() throws Exception {
		String phone = userWithOrders(3);
		MyIndentActivity my = myOrders(centre(phone, "secret1"));
		click(my, R.id.qxbutton);
		// Cancel with nothing selected is refused.
		waitForToast("请选择你要取消的订单...");

		clickRow(my, 0, R.id.checkbox_button);
		click(my, R.id.qxbutton);
		waitForToast("已成功取消1个订单");
		// One of the three orders is cancelled, leaving 2 rows.
		waitFor(() -> rows(my).size() == 2);

		// after the list is loaded again (another tab and back), a cancel still removes its row;
		// all selected, then the first taken back: rows bound again keep it out of the cancel
		tab(my, R.id.yifukuan_txt);
		tab(my, R.id.waitpay_txt, WAITING, WAITING);
		click(my, R.id.search_txt);
		// Idling for a while lets delayed main-looper work run before the next tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		clickRow(my, 0, R.id.checkbox_button);
		((BaseAdapter) ((ListView) my.findViewById(R.id.indent_list)).getAdapter()).notifyDataSetChanged();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		click(my, R.id.qxbutton);
		waitForToast("已成功取消1个订单");
		waitFor(() -> rows(my).size() == 1);

		// A fresh centre and order list, loaded from the server, show only the one order left.
		assertEquals(Arrays.asList(WAITING), rows(myOrders(centre(phone, "secret1"))));
	}

	@Test
	public void aFinishedOrderOpensItsDetailsAndIsCommented() {
		MyIndentActivity my = myOrders(centre("13900000000", "123456"));
		tab(my, R.id.buyover_txt, "红烧肉套餐", "新房开荒保洁(100平米内)");
		// Row 0 of the finished tab is the 红烧肉套餐 order.
		IndentDerialsActivity2 details = open(IndentDerialsActivity2.class, starts(my, () -> clickRow(my, 0, R.id.xiang_rel)));
		waitFor(() -> text(details, R.id.goodsCount).length() > 0);
		assertEquals("36元", text(details, R.id.goodsCount));
		assertEquals("联系人:王先生", text(details, R.id.contact_txt));
		ListView trades = (ListView) details.findViewById(R.id.indent_details2_list);
		View trade = trades.getAdapter().getView(0, null, trades); // the host's small screen leaves the list no height
		assertEquals("红烧肉套餐", ((TextView) trade.findViewById(R.id.pscpName)).getText().toString());

		// The comment button passes the user's nickname to the comment screen.
		Intent next = starts(details, () -> click(details, R.id.search_txt));
		assertEquals("合肥小吃货", next.getStringExtra("nickName"));
		CommentActivity comment = open(CommentActivity.class, next);
		type(comment, R.id.pinglun_edt, "分量足，味道好");
		click(comment, R.id.sure_pinglun);
		waitForToast("评论成功");
		// A successful comment closes the screen.
		assertTrue(comment.isFinishing());
	}

	@Test
	public void onlyAFinishedOrderCanBeCommentedAndOnlyWithText() {
		MyIndentActivity my = myOrders(centre("13900000000", "123456"));
		tab(my, R.id.orderover_txt, "中包 黄金场(5-8人)", "黄山风景区门票");
		IndentDerialsActivity2 receiving = open(IndentDerialsActivity2.class, starts(my, () -> clickRow(my, 0, R.id.xiang_rel)));
		// An order still being received offers no comment button.
		assertEquals(View.GONE, receiving.findViewById(R.id.search_txt).getVisibility());

		tab(my, R.id.buyover_txt, "红烧肉套餐", "新房开荒保洁(100平米内)");
		// Row 1 of the finished tab is the housekeeping order.
		IndentDerialsActivity2 finished = open(IndentDerialsActivity2.class, starts(my, () -> clickRow(my, 1, R.id.xiang_rel)));
		CommentActivity comment = open(CommentActivity.class, starts(finished, () -> click(finished, R.id.search_txt)));
		// The comment text is left empty.
		click(comment, R.id.sure_pinglun);
		waitForToast("评论失败");
		assertFalse(comment.isFinishing());// the screen stays for the text
	}

	@Test
	public void searchHistoryListsTheSearchesByCountAndATagSearchesAgain() {
		PersonalInformationActivity per = centre("13900000000", "123456");
		SearchMainActivity search = open(SearchMainActivity.class, null);
		String[] keys = { "鲜花", "火锅", "KTV", "火锅" };
		// Passes 0 to 3 take the keys and passes 4 and 5 repeat 鲜花, so 鲜花 is searched 3 times, 火锅
		// 2 and KTV 1.
		for (int i = 0; i < 6; i++) {
			type(search, R.id.search_edt, i < keys.length ? keys[i] : "鲜花");
			click(search, R.id.search_btn);
		}
		// The searches are recorded by queued tasks, so the history opens only after those tasks
		// finish.
		queuedTasksDone();

		SearchRecordActivity history = open(SearchRecordActivity.class, starts(per, () -> click(per, R.id.search_layout)));
		ViewGroup tags = (ViewGroup) history.findViewById(R.id.line_feed_layout);
		// Three tags, one for each distinct key.
		waitFor(() -> tags.getChildCount() == 3);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < tags.getChildCount(); i++) {
			shown.add(((TextView) tags.getChildAt(i)).getText().toString());
		}
		assertEquals(Arrays.asList("KTV", "火锅", "鲜花"), shown); // searched 1, 2 and 3 times

		// Tag 1 is 火锅; tapping it reopens search with that key filled in, and its results must
		// load.
		Intent again = starts(history, () -> tags.getChildAt(1).performClick());
		SearchMainActivity found = open(SearchMainActivity.class, again);
		assertEquals("火锅", text(found, R.id.search_edt));
		ListView results = (ListView) found.findViewById(R.id.listview);
		waitFor(() -> results.getAdapter().getCount() > 0);
	}

	@Test
	public void feedbackIsSentAndAnEmptyOneIsRefused() {
		PersonalInformationActivity per = centre("13900000000", "123456");
		FeedBackActivity feedback = open(FeedBackActivity.class, starts(per, () -> click(per, R.id.yjfk_layout)));
		// Text of spaces only counts as empty.
		type(feedback, R.id.fankui_edit, "   ");
		click(feedback, R.id.combit_btn);
		waitForToast("意见为空，请提出您的宝贵意见...");
		assertTrue(!feedback.isFinishing());

		type(feedback, R.id.fankui_edit, "希望增加更多城市");
		click(feedback, R.id.combit_btn);
		waitForToast("感谢您的反馈，我们会尽快处理~");
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void theVersionCheckOffersTheNewerPackageAndDownloadsIt() throws Exception {
		PersonalInformationActivity per = centre("13900000000", "123456");
		// The download needs mounted external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's SD card
		click(per, R.id.bbgx_layout);
		// The version check answers asynchronously.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件下载", shadowOf(offer).getTitle().toString());

		// The positive button downloads the package and then starts the installer.
		Intent install = starts(per, () -> offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer's data is the downloaded file; reading its about.txt entry as a zip shows
		// it is the newer package offered.
		try (ZipFile apk = new ZipFile(install.getData().getPath())) {
			String about = new String(apk.getInputStream(apk.getEntry("assets/about.txt")).readAllBytes(), "UTF-8");
			assertTrue(about, about.contains("chinanet114_1.1.apk"));
		}
	}

	@Test
	public void helpVersionAndShareScreensOpenWithTheirTitles() {
		// Each screen opens without an intent and must still show its title.
		assertEquals("使用帮助", text(open(HelpActivity.class, null), R.id.appTitle_txt));
		assertEquals("版本更新", text(open(VersionUpdateActivity.class, null), R.id.appTitle_txt));
		assertEquals("分享好友", text(open(SharedFriendsActivity.class, null), R.id.appTitle_txt));
	}
}
