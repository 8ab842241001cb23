/*
 * Robolectric tests for the parts other test classes leave out: the drive tile's
 * download-then-launch flow, the usage log calls sent from the splash, the tiles and the exit, the
 * location fix on the main screen, a SOAP round trip against a local HTTP endpoint, a popup list,
 * the shortcut prompt, phone state, a loading ring and the map search screens. Each test first
 * starts the log server through Screens.startServer and sets the shared ChinaNetApp statics it
 * relies on. It then drives activities opened with Screens.open and waits with waitFor, which
 * keeps running the main looper because background work posts its results there. Log checks count
 * from the size of the server's log list taken before the action, so entries left by earlier tests
 * are skipped.
 */
package com.mivotro.chinatelecom114;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.LocationSettings;
import com.baidu.mapapi.search.MKPoiResult;
import com.mivotro.chinatelecom114.common.base.MKSearchBaseActivity;
import com.mivotro.chinatelecom114.ui.ChinaNetApp;
import com.mivotro.chinatelecom114.ui.MainActivity;
import com.mivotro.chinatelecom114.ui.R;
import com.mivotro.chinatelecom114.ui.SplashActivity;
import com.mivotro.chinatelecom114.ui.homepage.HomePageActivity;
import com.mivotro.chinatelecom114.ui.location.SelectListActivity;
import com.mivotro.chinatelecom114.utils.LogRecord;
import com.mivotro.chinatelecom114.view.MyDialog;
import com.mivotro.chinatelecom114.view.PopupView;
import com.mivotro.common.utils.PhoneState;
import com.mivotro.common.utils.VarietyDialogUtils;
import com.mivotro.common.utils.WebServiceUtil;
import com.mivotro.common.view.JLRingProgress;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.mivotro.chinatelecom114.Screens.click;
import static com.mivotro.chinatelecom114.Screens.open;
import static com.mivotro.chinatelecom114.Screens.waitFor;
import static com.mivotro.chinatelecom114.Screens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drive tile, the usage log, the location screen, the SOAP call and the library parts no screen uses. */
@RunWith(RobolectricTestRunner.class)
public class RemainingTest {

	@Before
	public void setUp() {
		// Starts the log server on the http.proxyPort system property, or 18114 if that is unset;
		// the app's HTTP calls are read back through stubserver.ApiServer.logs().
		Screens.startServer();
		// These statics belong to the app, not the test, so they survive between tests; each test
		// therefore resets the network flag and the city it expects.
		ChinaNetApp.Net_state = true;
		ChinaNetApp.cityName = "合肥";
	}

	/** The log server's calls received after the first `from`, waiting until there are `count`. */
	private static List<Map<String, String>> logsAfter(int from, int count) {
		// Blocks for at most waitFor's 10 seconds until at least from + count entries exist, then
		// returns everything from index from onward, which can be more than count: with from=4,
		// count=1 and 6 entries it returns 2.
		waitFor(() -> stubserver.ApiServer.logs().size() >= from + count);
		List<Map<String, String>> all = stubserver.ApiServer.logs();
		return all.subList(from, all.size());
	}

	private static void pressBack(Activity screen) {
		// Sends only a key-down Back, then drains the main looper so the toast or finish it causes
		// is in place before the next check.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theDriveTileDownloadsThePartnerAppThenOpensItOnceInstalled() {
		HomePageActivity home = open(HomePageActivity.class, null);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);// no card: the download fails
		click(home, R.id.drive_layout);
		// Accepting the download prompt with no card shows a MyDialog that must close on its own
		// once the download fails, and no install intent may follow.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		MyDialog failed = (MyDialog) ShadowDialog.getLatestDialog();
		waitFor(() -> !failed.isShowing());
		assertNull(shadowOf(home).getNextStartedActivity());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With storage mounted, the same tap logs a section click with click_id 3 and asks again,
		// because the partner package is still absent.
		int logs = stubserver.ApiServer.logs().size();
		click(home, R.id.drive_layout);
		assertEquals("3", logsAfter(logs, 1).get(0).get("click_id"));
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还没有安装，是否下载安装?", shadowOf(prompt).getMessage().toString());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The progress dialog has to close by itself; when it does, its bar and label read full,
		// and its max equals the downloaded file's length, which ties the bar to the byte count.
		MyDialog progress = (MyDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		waitFor(() -> !progress.isShowing());
		assertEquals("100%", progress.getPercentTxtView().getText().toString());
		assertEquals(100, progress.getProcessBar().getProgress());
		Intent install = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(progress.getMax(), apk.length());
		assertTrue(apk.length() > 1024);

		// Once the package manager reports com.mivotro.daijia as installed, the tile starts that
		// package's MainActivity directly; ShadowDialog.reset clears the older dialogs so the
		// final assertNull proves no new prompt opened.
		PackageInfo partner = new PackageInfo();
		partner.packageName = "com.mivotro.daijia";
		partner.applicationInfo = new android.content.pm.ApplicationInfo();
		partner.applicationInfo.packageName = partner.packageName;
		shadowOf(home.getPackageManager()).installPackage(partner);
		ShadowDialog.reset();
		click(home, R.id.drive_layout);
		Intent app = shadowOf(home).getNextStartedActivity();
		assertEquals("com.mivotro.daijia.MainActivity", app.getComponent().getClassName());
		assertEquals("com.mivotro.daijia", app.getComponent().getPackageName());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void theUsageLogReachesTheServerFromTheSplashTheTilesAndTheExit() throws Exception {
		// logId is emptied first so the wait below passes only once the splash's login call has
		// stored a fresh id.
		ChinaNetApp.logId = "";
		int logs = stubserver.ApiServer.logs().size();
		Robolectric.buildActivity(SplashActivity.class).setup();
		// Two seconds of main-looper time let the splash's posted work run, including the
		// savelogin.jsp call.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Map<String, String> login = logsAfter(logs, 1).get(0);
		assertEquals("savelogin.jsp", login.get("call"));
		assertEquals("androidS", login.get("sys"));
		waitFor(() -> ChinaNetApp.logId.length() > 0);
		String logId = ChinaNetApp.logId;

		HomePageActivity home = open(HomePageActivity.class, null);
		click(home, R.id.ktv_layout);
		click(home, R.id.aunt_layout);
		// Of the three entries after the start, index 0 is the login and indexes 1 and 2 are the
		// two tile clicks; the click ids are compared as a set, so either arrival order passes.
		List<Map<String, String>> tiles = logsAfter(logs, 3);
		assertEquals(Arrays.asList("savesection.jsp", "savesection.jsp"),
				Arrays.asList(tiles.get(1).get("call"), tiles.get(2).get("call")));
		assertEquals(new java.util.HashSet<>(Arrays.asList("2", "5")),
				new java.util.HashSet<>(Arrays.asList(tiles.get(1).get("click_id"), tiles.get(2).get("click_id"))));

		// The first Back only shows the toast; only a second Back within the window finishes the
		// screen.
		pressBack(home);
		waitForToast("再按一次退出程序");
		Thread.sleep(2100);// the wall clock, as the code reads it
		pressBack(home);// too late: asks again
		assertTrue(!home.isFinishing());
		pressBack(home);
		assertTrue(home.isFinishing());
		// The exit call is the fourth entry and must carry the id stored at login; after it the
		// app empties logId again.
		Map<String, String> exit = logsAfter(logs, 4).get(3);
		assertEquals("saveexit.jsp", exit.get("call"));
		assertEquals(logId, exit.get("logid"));
		waitFor(() -> ChinaNetApp.logId.isEmpty());
	}

	@Test
	public void withoutTheLogServerTheLogIdIsCleared() throws Exception {
		// Opening and closing a server socket on port 0 yields a free port; pointing
		// http.proxyPort at it leaves nothing listening, so the log call fails.
		String port = System.getProperty("http.proxyPort");
		int closed;
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		// A non-empty logId before the call lets the wait show that the failure path clears it.
		ChinaNetApp.logId = "9";
		System.setProperty("http.proxyPort", String.valueOf(closed));// nothing answers
		try {
			new LogRecord().openClidnetLog("860000000000000", "");
			waitFor(() -> ChinaNetApp.logId.isEmpty());
		} finally {
			// Restores the proxy port so later tests reach the log server again.
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void mainActivityPrintsTheFixOfTheLocationDevice() {
		// LocationSettings hands this fix to the location library; opening MainActivity copies it
		// into ChinaNetApp.userLat and userLon and prints both, which the test captures by
		// swapping System.out.
		LocationSettings.setFix(31.33, 118.38, "中山路", "芜湖");
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			open(MainActivity.class, null);
		} finally {
			// Both System.out and the fix are global, so they are restored even if opening the
			// screen throws.
			System.setOut(out);
			LocationSettings.reset();
		}
		assertEquals(31.33, ChinaNetApp.userLat, 1e-9);
		assertEquals(118.38, ChinaNetApp.userLon, 1e-9);
		assertTrue(printed.toString().contains("userLat=31.33"));
		assertTrue(printed.toString().contains("userLon=118.38"));
	}

	@Test
	public void aSoapCallIsAnsweredByALocalEndpointAndAFaultGivesNull() throws Exception {
		// Port 0 lets the system choose a port; the handler records the SOAPAction header and the
		// body, answers 5 only when the body holds a=2 and b=3, and otherwise sends a SOAP fault
		// with status 500.
		HttpServer endpoint = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String[] request = new String[2];
		endpoint.createContext("/calc.asmx", ex -> {
			request[0] = ex.getRequestHeaders().getFirst("SOAPAction");
			request[1] = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			boolean sum = request[1].contains("<a>2</a>") && request[1].contains("<b>3</b>");
			String body = sum ? "<AddResponse xmlns=\"http://tempuri.org/\"><AddResult>5</AddResult></AddResponse>"
					: "<s:Fault><faultcode>s:Client</faultcode><faultstring>bad numbers</faultstring></s:Fault>";
			byte[] xml = ("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>" + body
					+ "</s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(sum ? 200 : 500, xml.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(xml);
			}
		});
		endpoint.start();
		String url = "http://127.0.0.1:" + endpoint.getAddress().getPort() + "/calc.asmx";
		try {
			HashMap<String, String> values = new HashMap<String, String>();
			values.put("a", "2");
			values.put("b", "3");
			SoapObject answer = WebServiceUtil.getObject("http://tempuri.org/", "Add", url, "http://tempuri.org/Add", values);
			assertEquals("5", answer.getProperty("AddResult"));
			assertEquals("http://tempuri.org/Add", request[0]);
			assertTrue(request[1].contains("<Add xmlns=\"http://tempuri.org/\">"));

			// b=x makes the endpoint return the fault, which getObject must turn into null.
			values.put("b", "x");
			assertNull(WebServiceUtil.getObject("http://tempuri.org/", "Add", url, "http://tempuri.org/Add", values));
		} finally {
			endpoint.stop(0);
		}
		// With the endpoint stopped and no values passed, getObject still returns null instead of
		// throwing.
		assertNull(WebServiceUtil.getObject("http://tempuri.org/", "Add", url, "http://tempuri.org/Add", null));
	}

	@Test
	public void aPopupListTheShortcutPromptAndThePhoneState() {
		HomePageActivity screen = open(HomePageActivity.class, null);
		// Single-element arrays let the lambda and the listener below record what they were called
		// with.
		int[] picked = { -1 };
		PopupView popup = new PopupView(screen, new ArrayList<Object>(Arrays.asList("全部", "500米", "1000米")),
				position -> picked[0] = position);
		popup.showPopupWindow(screen.findViewById(R.id.city_txt), 0);
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow window = popup.popup;
		assertTrue(window.isShowing());
		// Row 1 shows the second item, 500米; clicking row 2 must report position 2 to the callback
		// and close the window.
		ListView rows = (ListView) window.getContentView().findViewById(R.id.popup_listview);
		assertEquals("500米", ((TextView) rows.getChildAt(1).findViewById(R.id.jinge)).getText().toString());
		shadowOf(rows).performItemClick(2);
		assertEquals(2, picked[0]);
		assertTrue(!window.isShowing());

		String[] answered = { "" };
		VarietyDialogUtils.ShowShortCutListener listener = new VarietyDialogUtils.ShowShortCutListener() {
			public void positive() {
				answered[0] += "+";
			}

			public void negative() {
				answered[0] += "-";
			}
		};
		// The prompt is answered No and then Yes, so the record reads "-+"; after the Yes, the
		// last broadcast must carry the shortcut name.
		VarietyDialogUtils.showShortCutDialog(screen, listener);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否创建桌面快捷方式?", shadowOf(prompt).getMessage().toString());
		prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		VarietyDialogUtils.showShortCutDialog(screen, listener);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("-+", answered[0]);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent shortcut = sent.get(sent.size() - 1);
		assertEquals("114生活助手", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));

		// The first call makes PhoneState fill its static pManager, which the test then reads by
		// reflection to set the line number, device id and operator.
		PhoneState.getPhoneNumber(screen);
		TelephonyManager phone = ReflectionHelpers.getStaticField(PhoneState.class, "pManager");
		shadowOf(phone).setLine1Number("13900000000");
		shadowOf(phone).setDeviceId("860000000000001");
		shadowOf(phone).setNetworkOperator("46000");
		assertEquals("13900000000", PhoneState.getPhoneNumber(screen));
		assertEquals("860000000000001", PhoneState.getPhoneIMEI(screen));
		assertTrue(PhoneState.isChinaMobile(screen));
		shadowOf(phone).setNetworkOperator("46003");
		assertTrue(!PhoneState.isChinaMobile(screen));
	}

	/** A browser-style screen: the header and a loading ring. */
	public static class LoadingScreen extends com.mivotro.common.browser.BaseActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			LinearLayout page = new LinearLayout(this);
			page.setOrientation(LinearLayout.VERTICAL);
			// The header layout supplies the title and back button that initHeader fills; the ring
			// is added under R.id.jlRingProgress and starts hidden.
			getLayoutInflater().inflate(R.layout.layout_header, page);
			JLRingProgress ring = new JLRingProgress(this, null);
			ring.setId(R.id.jlRingProgress);
			ring.setVisibility(View.GONE);
			page.addView(ring, new LinearLayout.LayoutParams(96, 96));
			setContentView(page);
			// initProgress runs only after setContentView, so the ring is already in the view
			// tree.
			initProgress();
			initHeader("网页", false);
		}
	}

	/** A map search screen that keeps the result it gets. */
	public static class PoiScreen extends MKSearchBaseActivity {
		/**
		 * Set by the search callback; the test polls it for non-null, so it has to be cleared
		 * before another search.
		 */
		MKPoiResult result;

		@Override
		public void getPoiResult(MKPoiResult res) {
			result = res;
		}

		void search(String key) {
			// Always searches in 合肥 with the given key; the test reads the answer once
			// getPoiResult has stored it.
			mkSearchUtils.sendSearchPoiByKey("合肥", key);
		}
	}

	@Test
	public void aLoadingRingSpinsAndAMapSearchScreenGetsItsPlaces() {
		LoadingScreen browser = open(LoadingScreen.class, null);
		assertEquals("网页", ((TextView) browser.findViewById(R.id.appTitle_txt)).getText().toString());
		// openLoading must show the ring and start it turning, so 200 ms of looper time changes
		// startAngle; closeLoading must hide it and clear running.
		browser.openLoading();
		JLRingProgress ring = browser.jlRingProgress;
		assertEquals(View.VISIBLE, ring.getVisibility());
		int angle = ReflectionHelpers.getField(ring, "startAngle");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue((int) ReflectionHelpers.getField(ring, "startAngle") != angle);
		browser.closeLoading();
		assertEquals(View.GONE, ring.getVisibility());
		assertTrue(!(boolean) ReflectionHelpers.getField(ring, "running"));
		((Button) browser.findViewById(R.id.back_btn)).performClick();
		assertTrue(browser.isFinishing());

		PoiScreen map = open(PoiScreen.class, null);
		map.search("公园");
		waitFor(() -> map.result != null);
		assertTrue(map.result.getAllPoi().size() > 0);
		assertTrue(map.result.getPoi(0).name.contains("公园"));
		// Clears the earlier result; a key with no matches should produce the not-found toast
		// instead.
		map.result = null;
		map.search("不存在的地方");
		waitForToast("抱歉，未找到结果");
	}

	@Test
	public void theMapEngineRunsUnderWhicheverMapSearchScreenIsShown() {
		ActivityController<PoiScreen> poi = Robolectric.buildActivity(PoiScreen.class).setup();
		ActivityController<SelectListActivity> places = Robolectric.buildActivity(SelectListActivity.class,
				new Intent().putExtra("select_city", "合肥").putExtra("address", ""));
		// Follows Android's order when one screen opens another: the first pauses, the second is
		// created and resumed, then the first stops. The shared map manager must still be started
		// after the forward and the backward switch.
		poi.pause();// one opens the other, in Android's order
		places.setup();
		poi.stop();
		assertTrue((boolean) ReflectionHelpers.getField(ChinaNetApp.bmapManager, "started"));
		places.pause();// and back
		poi.restart().start().resume();
		places.stop().destroy();
		assertTrue((boolean) ReflectionHelpers.getField(ChinaNetApp.bmapManager, "started"));
	}
}
