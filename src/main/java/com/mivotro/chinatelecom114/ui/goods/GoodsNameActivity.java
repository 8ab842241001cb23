/*
 * Shows one product's detail page and leads the user from viewing it to placing an order. initView
 * reads the product and shop ids from the launching intent and wires the clicks and touches. It
 * then uses initType to map the app-wide category string to a type code and an order screen, and
 * starts goodNameTask, which posts id and type to the server and on success fills the title,
 * price, image, detail text, notes and comment list. The order button checks login and the loaded
 * product, then either dials the shop or opens MyDialog, where the user picks a quantity while the
 * dialog keeps the shared txnMount field at total times 100. goodname is the shared state: it is
 * null until the load succeeds, and the shop, order and dialog paths read it.
 */
package com.mivotro.chinatelecom114.ui.goods;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivotro.chinatelecom114.common.UmengSocialContent;
import com.mivotro.chinatelecom114.common.base.InitHeaderActivity;
import com.mivotro.chinatelecom114.entity.goods.Comment;
import com.mivotro.chinatelecom114.entity.goods.GoodName;
import com.mivotro.chinatelecom114.ui.ChinaNetApp;
import com.mivotro.chinatelecom114.ui.LoginActivity;
import com.mivotro.chinatelecom114.ui.R;
import com.mivotro.chinatelecom114.ui.cake.CakeOrderActivity;
import com.mivotro.chinatelecom114.ui.findaunt.FindAuntOrderActivity;
import com.mivotro.chinatelecom114.ui.flower.FlowerDingdanActivity;
import com.mivotro.chinatelecom114.ui.ktv.KTVOrderActivity;
import com.mivotro.chinatelecom114.ui.shop.ShopNameActivity;
import com.mivotro.chinatelecom114.ui.snack.SnackDingdanActivity;
import com.mivotro.chinatelecom114.ui.spring.SpringOrderActivity;
import com.mivotro.chinatelecom114.ui.yanqing.YanqingDingdanActivity;
import com.mivotro.chinatelecom114.view.SharePopupView;
import com.mivotro.common.utils.AndroidUtils;
import com.mivotro.common.utils.AsyncDownImage;
import com.mivotro.common.utils.CodeString;
import com.mivotro.common.utils.HttpConBase;
import com.mivotro.common.utils.ParseJsonCommon;
import com.mivotro.common.view.AsyncImageView;
import com.mivotro.common.view.CustomProgressDialog;
import com.mivotro.common.view.JLDialog;
import com.mivotro.common.view.MivoTroListView;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品名
 * 
 * @ClassName: GoodsNameActivity
 */
public class GoodsNameActivity extends InitHeaderActivity implements View.OnClickListener, View.OnTouchListener {
	/** 商品ID */
	private String id;
	/** 商户ID */
	private String sId;
	/** 是否可预订 */
	private String reservable;
	/** 包厢时间段 */
	private String timeSpace;

	private TextView personCommentTxt, goodsDetailTxt, purchaseNotesTxt, goodsConsumeNum;

	/**
	 * Header rows of the three foldout sections; a click on one toggles its content between GONE
	 * and VISIBLE and flips its arrow.
	 */
	private RelativeLayout commentLayout, goodsDetailLayout, purchaseNotes;
	private Button serve;
	private Button lookShop;

	private Button inorderBtn;
	private AsyncImageView goodImg;
	private AsyncDownImage asyncDownThread;
	/**
	 * Stays null until goodNameTask succeeds; the shop, order and dialog paths read it.
	 */
	private GoodName goodname;
	/**
	 * As onClick pairs them, listViewImg marks the comment list, commentImg the detail text and
	 * notesImg the purchase notes.
	 */
	private ImageView commentImg, notesImg, listViewImg;

	private List<Object> objList;
	private MivoTroListView listView;
	private ScrollView sv;
	private LinearLayout bigLayout;

	UMSocialService mController;

	/**
	 * Created on the first successful load with that load's comment list; later loads only call
	 * notifyDataSetChanged on it.
	 */
	private GoodNameAdpter adapter;
	/**
	 * Code chosen by initType from ChinaNetApp.typeStr ("2" ktv, "7" spring, "4" findaunt, "6"
	 * cake, "1" yanqing, "3" snack, "5" flower); sent to the server and used to branch ordering
	 * and sharing.
	 */
	private String type;
	/** 下单总价 */
	private String txnMount;
	/**
	 * Rebuilt by each initType call, so each confirmed order starts from a new intent aimed at the
	 * category's order screen.
	 */
	private Intent orderIntent;

	/**
	 * Built on the first share click and reused afterward; onActivityResult reads its controller.
	 */
	private SharePopupView sharePopup = null;
	/**
	 * Set by initPopuptWindow; the toggle and touch paths dismiss it and reset it to null.
	 */
	private PopupWindow popWindow = null;

	/**
	 * Lets MyDialog hand the chosen quantity back to the activity, with the count as a string.
	 */
	public interface CallBackDialog {
		public void calBackDialog(Object obj, String num);
	}

	/**
	 * The layout must be set before initView, whose findViewById calls look up views in it; the
	 * header starts empty and is retitled after the load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_goods_name);
		initHeader("");
		initView();
	}

	private void initView() {
		// gId is the product and sId the shop; reservable and timeSpace steer ordering later.
		id = getIntent().getStringExtra("gId");
		sId = getIntent().getStringExtra("sId");
		reservable = getIntent().getStringExtra("reservable");
		timeSpace = getIntent().getStringExtra("timeSpace");
		// Passes the processor count and a 120 by 94 size scaled by the density ratio, e.g. 240 by
		// 188 at a ratio of 2.0.
		int maxPool = Runtime.getRuntime().availableProcessors();
		asyncDownThread = new AsyncDownImage(maxPool, false, (int) (120.0F * ChinaNetApp.screenDensityDpiRadio),
				(int) (94.0F * ChinaNetApp.screenDensityDpiRadio));

		goodImg = (AsyncImageView) findViewById(R.id.goods_img);

		// Full width, with a height of 200 scaled by the density ratio (400 px at 2.0).
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				(int) (200.0F * ChinaNetApp.screenDensityDpiRadio));
		goodImg.setLayoutParams(params);

		goodsConsumeNum = (TextView) findViewById(R.id.goods_consume_num);
		inorderBtn = (Button) findViewById(R.id.inorder);
		lookShop = (Button) findViewById(R.id.look_shop);
		serve = (Button) findViewById(R.id.serve);

		// rightTxt is not declared here; it comes from the base class and becomes the share
		// button.
		rightTxt = (TextView) findViewById(R.id.search_txt);
		personCommentTxt = (TextView) findViewById(R.id.person_comment_txt);
		goodsDetailTxt = (TextView) findViewById(R.id.goods_detail_txt);
		purchaseNotesTxt = (TextView) findViewById(R.id.purchase_notes_txt);
		listView = (MivoTroListView) findViewById(R.id.person_comment_listview);

		commentLayout = (RelativeLayout) findViewById(R.id.commentlayout);
		goodsDetailLayout = (RelativeLayout) findViewById(R.id.goods_detail_layout);
		purchaseNotes = (RelativeLayout) findViewById(R.id.purchase_notes);
		bigLayout = (LinearLayout) findViewById(R.id.biglayout);
		sv = (ScrollView) findViewById(R.id.scrView);

		listViewImg = (ImageView) findViewById(R.id.tri_img);
		commentImg = (ImageView) findViewById(R.id.comment_img);
		notesImg = (ImageView) findViewById(R.id.notes_img);

		rightTxt.setVisibility(View.VISIBLE);
		rightTxt.setText("分享");
		rightTxt.setTextSize(18);
		rightTxt.setTextColor(getResources().getColor(R.color.white));

		rightTxt.setOnClickListener(this);

		lookShop.setOnClickListener(this);
		serve.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
		goodsDetailLayout.setOnClickListener(this);
		purchaseNotes.setOnClickListener(this);
		inorderBtn.setOnClickListener(this);
		// Touches on the page body or the scroll view dismiss the popup through onTouch.
		bigLayout.setOnTouchListener(this);
		sv.setOnTouchListener(this);

		// Must run before the task starts, because doInBackground sends type; snack ("3") shows no
		// detail section, so its row and divider are hidden.
		initType();
		if ("3".equals(type)) {
			goodsDetailLayout.setVisibility(View.GONE);
			ImageView line1Img = (ImageView) findViewById(R.id.line_1);
			line1Img.setVisibility(View.GONE);
		}
		goodNameTask task = new goodNameTask();
		task.execute();
	}

	/**
	 * Maps ChinaNetApp.typeStr to the type code and the order screen class. If no branch matches,
	 * type keeps its earlier value and orderIntent has no target class.
	 */
	private void initType() {
		orderIntent = new Intent();
		if ("ktv".equals(ChinaNetApp.typeStr)) {
			type = "2";
			orderIntent.setClass(this, KTVOrderActivity.class);
		} else if ("spring".equals(ChinaNetApp.typeStr)) {
			type = "7";
			orderIntent.setClass(this, SpringOrderActivity.class);
		} else if ("findaunt".equals(ChinaNetApp.typeStr)) {
			type = "4";
			orderIntent.setClass(this, FindAuntOrderActivity.class);
		} else if ("cake".equals(ChinaNetApp.typeStr)) {
			type = "6";
			orderIntent.setClass(this, CakeOrderActivity.class);
		} else if ("yanqing".equals(ChinaNetApp.typeStr)) {
			type = "1";
			orderIntent.setClass(this, YanqingDingdanActivity.class);
		} else if ("snack".equals(ChinaNetApp.typeStr)) {
			type = "3";
			// On the first call, from initView, the product isn't loaded yet, so the price extra
			// is added only when the reserve callback calls this again.
			if (goodname != null) {
				orderIntent.putExtra("price", goodname.getPrice());
			}
			orderIntent.setClass(this, SnackDingdanActivity.class);
		} else if ("flower".equals(ChinaNetApp.typeStr)) {
			type = "5";
			orderIntent.setClass(this, FlowerDingdanActivity.class);

		}
	}

	/**
	 * Toggles: an existing popup is dismissed and dropped, otherwise a new one is built.
	 */
	private void getPopupWindow() {
		if (popWindow != null) {
			popWindow.dismiss();
			popWindow = null;
		} else {
			initPopuptWindow();
		}
	}

	/**
	 * Only builds the popup and wires its three share rows to this activity's onClick; this method
	 * does not show it.
	 */
	private void initPopuptWindow() {
		// 获取自定义布局文件的视图
		View popupWindow_view = getLayoutInflater().inflate(R.layout.layout_popwindow, null, false);
		// 创建PopupWindow实例，宽高自适应
		popWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置动画效果,这里的R.style.AnimationFade是自己定义的style
		popWindow.setAnimationStyle(R.style.AnimationFade);
		// 点击其他地方消失
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popWindow != null && popWindow.isShowing()) {
					popWindow.dismiss();
					popWindow = null;
				}
				// Returning false leaves the touch unconsumed, so other handlers still see it.
				return false;
			}
		});
		RelativeLayout vsinsLayout = (RelativeLayout) popupWindow_view.findViewById(R.id.vsins_layout);
		RelativeLayout sinaLayout = (RelativeLayout) popupWindow_view.findViewById(R.id.sina_layout);
		RelativeLayout txunLayout = (RelativeLayout) popupWindow_view.findViewById(R.id.txun_layout);

		vsinsLayout.setOnClickListener(this);
		sinaLayout.setOnClickListener(this);
		txunLayout.setOnClickListener(this);

	}

	/**
	 * Tests the local time against two inclusive windows in minutes since midnight: 570 to 690 is
	 * 9:30 to 11:30, and 960 to 1260 is 16:00 to 21:00. For example, 11:31 gives 691 and returns
	 * false.
	 */
	private boolean checkOrderTime() {
		boolean isOrderTime;
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int totalMinute = hour * 60 + minute;
		isOrderTime = ((totalMinute >= 570 && totalMinute <= 690) || (totalMinute >= 960 && totalMinute <= 1260));

		return isOrderTime;
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the identity of the clicked view.
		if (v == commentLayout) {
			if (listView.getVisibility() == View.GONE) {
				listViewImg.setImageResource(R.drawable.arrows_up);
				listView.setVisibility(View.VISIBLE);
			} else {
				listViewImg.setImageResource(R.drawable.arrows_down);
				listView.setVisibility(View.GONE);
			}
		} else if (v == goodsDetailLayout) {
			if (goodsDetailTxt.getVisibility() == View.GONE) {
				commentImg.setImageResource(R.drawable.arrows_up);
				goodsDetailTxt.setVisibility(View.VISIBLE);
			} else {
				commentImg.setImageResource(R.drawable.arrows_down);
				goodsDetailTxt.setVisibility(View.GONE);
			}
		} else if (v == purchaseNotes) {
			if (purchaseNotesTxt.getVisibility() == View.GONE) {
				notesImg.setImageResource(R.drawable.arrows_up);
				purchaseNotesTxt.setVisibility(View.VISIBLE);
			} else {
				notesImg.setImageResource(R.drawable.arrows_down);
				purchaseNotesTxt.setVisibility(View.GONE);
			}
		} else if (v == lookShop) {
			// The shop id comes from the loaded product, so before loading this click does
			// nothing.
			if (goodname != null) {
				Intent intent = new Intent(this, ShopNameActivity.class);
				intent.putExtra("sId", goodname.getsId());
				startActivity(intent);
			}
		} else if (v == serve) {
			// ACTION_VIEW with a tel: URI opens the dialer with 114 filled in rather than placing
			// the call.
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri data = Uri.parse("tel:114");
			intent.setData(data);
			startActivity(intent);
		} else if (v == rightTxt) {
			if (sharePopup == null) {
				// The shared content is chosen by type, which initType set earlier.
				sharePopup = new SharePopupView(this, UmengSocialContent.getSocialContentByType(type), null);
			}
			sharePopup.showPopupWindow(rightTxt);
		} else if (v == bigLayout) {
			if (popWindow != null) {
				popWindow.dismiss();
			}
		} else if (v == inorderBtn) {
			// Login is required for every type. Both login branches behave identically, and only
			// logged-in users reach the reserve or dial logic, once the detail has loaded.
			if (("2".equals(type) || "3".equals(type)) && ("".equals(ChinaNetApp.username) || "".equals(ChinaNetApp.identifier))) {

				Toast.makeText(this, R.string.need_login, Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);

			} else if ("".equals(ChinaNetApp.username) || "".equals(ChinaNetApp.identifier)) {

				Toast.makeText(this, R.string.need_login, Toast.LENGTH_SHORT).show();

				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);

			} else if (goodname == null) {
				Toast.makeText(this, "没有获取到产品详情", Toast.LENGTH_SHORT).show();
			} else if ("2".equals(type) || "3".equals(type)) {
				// For types 2 and 3, reservable "0" swaps the reservation for dialing the shop
				// phone, matching the button text set in onPostExecute; an empty phone only shows
				// a toast.
				if ("0".equals(reservable)) {
					if (!"".equals(goodname.getShopPhone())) {
						AndroidUtils.goPhoneDial(this, goodname.getShopPhone());
					} else {
						Toast.makeText(this, "暂无商家号码", Toast.LENGTH_SHORT).show();
					}
				} else {
					showReserveDialog();
				}

			} else {
				// Every other type, once the user is logged in and the product has loaded, goes
				// straight to the quantity dialog.
				showReserveDialog();
			}
		}

	}

	/**
	 * Opens the quantity dialog starting at a count of 1; the new Object() is only handed back to
	 * the callback, which ignores it. On confirm, the callback fills orderIntent with the dialog's
	 * count and the txnMount it computed, then starts the order screen.
	 */
	private void showReserveDialog() {
		MyDialog dialog = new MyDialog(GoodsNameActivity.this, new Object(), 1, new CallBackDialog() {

			@Override
			public void calBackDialog(Object obj, String num) {
				// A new intent drops extras from any earlier confirm, and for snack adds the price
				// now that goodname is set.
				initType();
				orderIntent.putExtra("id", id);
				orderIntent.putExtra("num", num);
				orderIntent.putExtra("price", goodname.getPrice());
				orderIntent.putExtra("txnMount", txnMount);
				// The header title was set to the product name in onPostExecute.
				String productName = appTitleTxt.getText().toString();
				orderIntent.putExtra("productName", productName);
				if ("ktv".equals(ChinaNetApp.typeStr)) {
					orderIntent.putExtra("ktv_type", timeSpace);
				}

				System.out.println("总价--------->" + txnMount);
				startActivity(orderIntent);
			}

		});
		dialog.open();
	}

	/**
	 * Quantity picker over layout_goods_name_dialog; num holds the count, and each change rewrites
	 * the outer txnMount.
	 */
	private class MyDialog extends JLDialog {
		private Object obj;
		private int num;

		public CallBackDialog callBackDialog;

		public MyDialog(Context context) {
			super(context);
			layoutId = R.layout.layout_goods_name_dialog;
		}

		@Override
		public void open() {
			super.open();
			setView(getLayoutInflater().inflate(layoutId, null));
			show();
			setCanceledOnTouchOutside(false);
			Window window = getWindow();
			window.setContentView(layoutId);
			initSetting(window);
			window.setWindowAnimations(R.style.dialogStyle);
			WindowManager.LayoutParams lp = window.getAttributes();
			window.setGravity(Gravity.CENTER);
			lp.height = (int) (ChinaNetApp.screenHeight * 0.5);
			lp.width = (int) (ChinaNetApp.screenWidth * 0.8);
			window.setAttributes(lp);
		}

		/**
		 * Chains to the one-argument constructor, so layoutId is set before open.
		 */
		public MyDialog(Context context, Object _obj, int _num, CallBackDialog _callBackDialog) {
			this(context);
			this.obj = _obj;
			this.callBackDialog = _callBackDialog;
			this.num = _num;
		}

		/**
		 * Expects goodname to be set, which onClick checks before it calls showReserveDialog.
		 */
		@Override
		public void initSetting(Window window) {

			TextView shopName = (TextView) window.findViewById(R.id.dialog_shop_name);
			TextView nuitPrice = (TextView) window.findViewById(R.id.dialog_unit_price);
			final TextView buyNum = (TextView) window.findViewById(R.id.dialog_buy_num);
			final TextView totalPrice = (TextView) window.findViewById(R.id.dialog_total_price);
			TextView numNameTxt = (TextView) window.findViewById(R.id.num_name_txt);
			// For yanqing only the quantity label changes; the pricing is the same.
			if ("yanqing".equals(ChinaNetApp.typeStr)) {
				numNameTxt.setText("桌        数：");
			}
			shopName.setText(CodeString.getGBKString(goodname.getName()));

			String price = goodname.getPrice();

			try {
				nuitPrice.setText(price);
				buyNum.setText(String.valueOf(num));
				DecimalFormat df = new DecimalFormat("0.00");
				// The count starts at 1, so the total shown is the unit price text as received.
				totalPrice.setText(price);
				// txnMount is the total multiplied by 100, rounded to whole fen and turned into a
				// string. For example, price "32.8" gives "3280.0" (the product alone is
				// 3279.9999999999995). If the price is not numeric, the exception is caught and
				// txnMount keeps its previous value.
				txnMount = String.valueOf((double) Math.round(Double.parseDouble(totalPrice.getText().toString().trim()) * 100));
			} catch (Exception e) {
				e.printStackTrace();
			}

			ImageView dialogAdd = (ImageView) window.findViewById(R.id.dialog_add);
			ImageView dialogLess = (ImageView) window.findViewById(R.id.dialog_less);

			Button sureInput = (Button) window.findViewById(R.id.dialog_sure_input);

			dialogAdd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					changNum(buyNum, totalPrice, true);
				}
			});

			dialogLess.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					changNum(buyNum, totalPrice, false);
				}
			});

			sureInput.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (callBackDialog != null) {
						// Hands back the current count, then closes; txnMount was already updated
						// by the last count change.
						callBackDialog.calBackDialog(obj, String.valueOf(num));
					}
					close();
				}
			});

		}

		/**
		 * Adds or removes one, never going below 1, then recomputes the total with two decimals.
		 * For example, price "12.5" at a count of 3 shows "37.50" and sets txnMount to "3750.0".
		 */
		public void changNum(TextView buynNum, TextView totalPrice, boolean flag) {
			if (flag) {
				num++;
			} else {
				--num;
				// Decrementing from 1 gives 0, which snaps back to 1.
				if (num < 1) {
					num = 1;
				}
			}
			buynNum.setText(String.valueOf(num));
			DecimalFormat df = new DecimalFormat("0.00");
			// As in initSetting, a price text that is not numeric leaves the total and txnMount as
			// they were.
			try {
				totalPrice.setText(df.format(Double.parseDouble(goodname.getPrice()) * num));
				txnMount = String.valueOf((double) Math.round(Double.parseDouble(totalPrice.getText().toString().trim()) * 100));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Any touch on the body or the scroll view closes an open popup; returning false lets
	 * scrolling still handle the gesture.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (popWindow != null) {
			popWindow.dismiss();
			popWindow = null;
		}

		return false;
	}

	/**
	 * Fetches the product: it shows a progress dialog, posts id and type in the background, then
	 * fills the page on the UI thread.
	 */
	private class goodNameTask extends AsyncTask<Void, Void, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CustomProgressDialog.createDialog(GoodsNameActivity.this, R.string.string_loading);
		}

		@Override
		protected Object doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			String address = "http://203.0.113.10/114Manage/api/act_Tail_cpxq.do";
			map.put("id", id);
			map.put("type", type);
			System.out.println("type===" + type);
			System.out.println(ChinaNetApp.typeStr + "--->typeStr");
			String jsondata;
			Object object = null;
			try {
				// Any network or parse failure is caught and leaves object null, which
				// onPostExecute reports with a toast.
				jsondata = HttpConBase.getJsonByPost(address, map, "utf-8");
				System.out.println("jsondata-->" + jsondata);
				object = ParseJsonCommon.parseJsonDataToObject(jsondata, GoodName.class);
				System.out.println("object--->" + object);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return object;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			CustomProgressDialog.stopProgressDialog();
			if (result == null) {
				Toast.makeText(GoodsNameActivity.this, "接受数据失败", Toast.LENGTH_SHORT).show();
			} else {
				// From here on, the order and shop buttons can act on the product.
				goodname = (GoodName) result;
				initHeader(CodeString.getGBKString(goodname.getName()));
				// The same condition as the dial branch in onClick, so the label matches what the
				// button does.
				if (("2".equals(type) || "3".equals(type)) && "0".equals(reservable)) {
					inorderBtn.setText("一键拨号");
				}
				// The image path is appended to the server base address, and the image is cached
				// under the app cache directory's img folder.
				asyncDownThread.loadDrawable("http://203.0.113.10/114Manage" + goodname.getImgUrl(), ChinaNetApp.cacheFileDir + "/img",
						goodImg);
				goodsConsumeNum.setText("价格：" + goodname.getPrice() + "元");
				goodsDetailTxt.setText("  " + CodeString.getGBKString(goodname.getProductDetails()));
				purchaseNotesTxt.setText("  " + CodeString.getGBKString(goodname.getPurchaseNotes()));
				if (adapter == null) {
					adapter = new GoodNameAdpter(GoodsNameActivity.this, goodname.getComment());
					listView.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
			}

		}

	}

	/**
	 * Passes SSO authorization results back to the share popup's Umeng controller, through the
	 * handler registered for requestCode.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/** SSO授权回调 */
		super.onActivityResult(requestCode, resultCode, data);
		if (sharePopup.mController != null) {
			UMSsoHandler ssoHandler = sharePopup.mController.getConfig().getSsoHandler(requestCode);
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * Lists the product's comments; a null list shows as empty.
	 */
	private class GoodNameAdpter extends BaseAdapter {

		private Context context;
		private ArrayList<Comment> comments;
		/** 填充器 */
		private LayoutInflater inflater;

		public GoodNameAdpter(Context context, ArrayList<Comment> comments) {
			this.inflater = LayoutInflater.from(context);
			this.context = context;
			this.comments = comments;
		}

		@Override
		public int getCount() {
			return comments == null ? 0 : comments.size();
		}

		@Override
		public Object getItem(int position) {
			return comments == null ? 0 : comments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycled rows reuse the holder stored in the view tag, so findViewById runs only when a
		 * row is first inflated.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Comment comment = comments.get(position);
			GoodNameHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.layout_shop_comment_list_item, null);
				holder = new GoodNameHolder();
				holder.personName = (TextView) convertView.findViewById(R.id.person_name);
				holder.commentDate = (TextView) convertView.findViewById(R.id.comment_date);
				holder.personContent = (TextView) convertView.findViewById(R.id.person_content);
				holder.shopStar = (RatingBar) convertView.findViewById(R.id.layout_shop_star);
				holder.goodsStar = (RatingBar) convertView.findViewById(R.id.layout_goods_star);
				convertView.setTag(holder);
			} else {

				holder = (GoodNameHolder) convertView.getTag();
			}
			holder.personName.setText(CodeString.getGBKString(comment.getPersonName()));
			holder.commentDate.setText(CodeString.getGBKString(comment.getDate()));
			holder.personContent.setText(comment.getContent());
			holder.shopStar.setRating(Float.parseFloat(comment.getShopStar()));
			// Star values arrive as strings; an empty goods star counts as 3, so "" gives 3.0 and
			// "4.5" gives 4.5. The shop star has no such default.
			holder.goodsStar.setRating(Float.parseFloat("".equals(comment.getGoodsStar()) ? "3" : comment.getGoodsStar()));
			return convertView;
		}
	}

	/**
	 * 评论的item
	 * 
	 * @ClassName: GoodNameHolder
	 */
	private class GoodNameHolder {
		/**
		 * Views of one comment row, cached once by getView and reused through the row's tag.
		 */
		private TextView personName;
		private TextView commentDate;
		private TextView personContent;
		private RatingBar shopStar;
		private RatingBar goodsStar;
	}

}
