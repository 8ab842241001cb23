/*
 * Base activity for paged list screens that have a location bar, two drop-down menus and condition
 * labels. A subclass calls initMainView with its adapter and DoAchieve callback. Each new query
 * sets pageNum to 1 and hasNext to true, then calls doAchieve: a first- or second-menu choice
 * clears the adapter and passes the chosen string, while the location dialog and a return from the
 * location screen pass "reset". Scrolling to the bottom advances pageNum and calls doAchieve("").
 * initMainView must run before onResume sees ChinaNetApp.isFromLocation set, since that reload
 * uses the adapter and views it stores.
 */
package com.mivotro.chinatelecom114.common.base;

import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivotro.chinatelecom114.ui.ChinaNetApp;
import com.mivotro.chinatelecom114.ui.R;
import com.mivotro.chinatelecom114.view.BottomPopWindow;
import com.mivotro.chinatelecom114.view.LocationDialog;
import com.mivotro.common.utils.DataAdapter;

/**
 * 公共的有顶部、地点、筛选菜单、ListView的类
 * 
 */
public class InitHeaderListActivity extends InitHeaderActivity implements View.OnClickListener {

	protected LinearLayout locationLayout;
	protected TextView order1Txt;
	protected TextView order2Txt;
	protected TextView streetTxt;
	protected LinearLayout topLayout;
	protected TextView condition1Txt;
	protected TextView condition2Txt;
	protected TextView condition3Txt;
	protected TextView line1_txt;
	protected TextView line2_txt;

	// 下拉选择的列表
	protected String[] order1Strs;
	/**
	 * order1Strs and order2Strs fill the two menu popups, and their first entries are the initial
	 * labels. topStrs[i] fills the sub-list opened from classify index i, and indexes 0 to 2 also
	 * update condition1Txt to condition3Txt.
	 */
	protected String[] order2Strs;
	protected String[][] topStrs;

	protected BottomPopWindow popupWindow;
	protected ListView listView;
	protected DoAchieve doAchieve;
	protected boolean hasNext = true; // 是否存在下一页
	/**
	 * Every new query sets this back to 1; only the scroll listener advances it.
	 */
	protected int pageNum = 1;
	protected DataAdapter adapter;
	/**
	 * Set to 0 after a first-menu choice and to 1 after a second-menu or sub-list choice.
	 */
	protected int selectType =0; //当前的选择类型
	

	/**
	 * Created on the first tap of the location bar and reused after that.
	 */
	protected LocationDialog dialog;

	/**
	 * 初始化定位
	 */
	protected void initLocationPosition() {
		// These are plain assignments, so for reference-typed fields the temp field and the source
		// point to the same object.
		ChinaNetApp.tempAreaArray = ChinaNetApp.areaArray; // 区域
		ChinaNetApp.tempLat = ChinaNetApp.userLat; // 纬度
		ChinaNetApp.tempLon = ChinaNetApp.userLon; // 经度
		ChinaNetApp.tempAreaList = ChinaNetApp.areaList; // 街道
		ChinaNetApp.tempCityName = ChinaNetApp.cityName; // 城市
	}

	/**
	 * @param _order1Strs 一级菜单
	 * @param _order2Strs 二级菜单
	 * @param _topStrs 顶部筛选菜单 
	 */
	protected void initMainView(String _title,DataAdapter _adapter, DoAchieve _doAchieve,
			String[] _order1Strs, String[] _order2Strs, String[][] _topStrs) {
		// initHeader must come first, because it looks up nearTxt, which is used a few lines
		// below.
		initHeader(_title);
		order1Strs = _order1Strs;
		order2Strs = _order2Strs;
		topStrs = _topStrs;
		adapter = _adapter;
		doAchieve = _doAchieve;
		nearTxt.setBackgroundResource(R.drawable.ic_header_tonear);
		nearTxt.setText("商家");
		nearTxt.setVisibility(View.VISIBLE);
		locationLayout = (LinearLayout) findViewById(R.id.location_layout);
		locationLayout.setOnClickListener(this);

		listView = (ListView) findViewById(com.umeng_social_sdk_res_lib.R.id.listView);
		order1Txt = (TextView) findViewById(R.id.order1_txt);
		order2Txt = (TextView) findViewById(R.id.order2_txt);
		// Both menu arrays need at least one entry: an empty array throws
		// ArrayIndexOutOfBoundsException and a null one throws NullPointerException.
		order1Txt.setText(_order1Strs[0]);
		order2Txt.setText(_order2Strs[0]);
		order1Txt.setPadding(10,10, 10,10);
		order2Txt.setPadding(10,10, 10,10);
		order1Txt.setOnClickListener(this);
		order2Txt.setOnClickListener(this);

		streetTxt = (TextView) findViewById(R.id.street_txt);

		topLayout = (LinearLayout) findViewById(R.id.condition_layout);
		condition1Txt = (TextView) findViewById(R.id.condition1_txt);
		condition2Txt = (TextView) findViewById(R.id.condition2_txt);
		condition3Txt = (TextView) findViewById(R.id.condition3_txt);
		line1_txt = (TextView) findViewById(R.id.shotline_1);
		line2_txt = (TextView) findViewById(R.id.shotline_2);

		listView.setAdapter(_adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				doAchieve.doItemClick(parent, view, position, id);
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// The check runs only when scrolling stops. With 20 rows, the bottom is
					// reached when the last visible position is 19. Each stop at the bottom while
					// hasNext is true requests one more page.
					if (listView.getLastVisiblePosition() == (listView.getCount() - 1)) {
						if (hasNext) {
							pageNum++;
							// An empty string marks a next-page request, as opposed to a menu
							// string or "reset".
							doAchieve.doAchieve("");
							System.out.println("loading next page...");
						} else {
							// hasNext is set false by the data loader. It is reset to true when a
							// menu choice, a classify choice or a new position starts a new query.
							Toast.makeText(InitHeaderListActivity.this, "暂无更多数据",
									Toast.LENGTH_SHORT).show();
						}
					}
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		// An empty address is replaced by a placeholder message.
		streetTxt.setText("".equals(ChinaNetApp.userAddress)?"没有获取到位置...":ChinaNetApp.userAddress);

	}

	// 选择二级菜单，子类可覆盖

	@Override
	public void onClick(View v) {
		// Clicks are routed by comparing the view with the stored fields.
		if (v == order1Txt) {
			// Highlights the first menu and resets the second menu's look, so only the open menu
			// appears selected.
			order1Txt.setBackgroundResource(R.drawable.bg_bottom_button);
			order1Txt.setTextColor(getResources().getColor(com.mivotro.common.R.color.white));
			order1Txt.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.bottom_tri_white_down), null);
			
			
			order2Txt.setBackgroundResource(com.mivotro.common.R.color.transparent);
			order2Txt.setTextColor(getResources().getColor(com.mivotro.common.R.color.black));
			order2Txt.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.bottom_tri_up_black), null);

			
			order1Txt.setPadding(10, 10, 10, 10);

			// Choosing an item clears the list and starts a new query with the chosen string.
			popupWindow = new BottomPopWindow(this, order1Strs,
					new BottomPopWindow.DoPopInterface() {
						@Override
						public void doPop(String _str) {
							order1Txt.setText(_str);
							pageNum = 1;
							adapter.clearList();
							adapter.notifyDataSetChanged();
							selectType = 0; //切换
							hasNext = true;
							doAchieve.doAchieve(_str);
						}

						@Override
						public void doPopClassify(int _index) {
						}
					});

			// makePopupWindow returns the window that is shown. For example, a 1080 screen width
			// gives a width of 540, and a density ratio of 1.5 gives a height of 190 * 1.5 = 285.
			popupWindow = popupWindow.makePopupWindow(ChinaNetApp.screenWidth / 2,(int) (ChinaNetApp.screenDensityDpiRadio * 190), false);
			int[] xy = new int[2];
			order1Txt.getLocationOnScreen(xy);
			System.out.println("popupWindow.height="+ popupWindow.getHeight());
			// This places the popup just above the button. For example, with the button top at y =
			// 1700 and a height of 285, the popup spans 1410 to 1695, which leaves 5 pixels of
			// gap.
			popupWindow.showAtLocation(order1Txt,Gravity.LEFT | Gravity.TOP, -xy[0] / 2, xy[1]- popupWindow.getHeight() - 5);
		}

		else if (v == order2Txt) {

			order1Txt.setBackgroundResource(com.mivotro.common.R.color.transparent);
			order1Txt.setTextColor(getResources().getColor(com.mivotro.common.R.color.black));
			

			

			order2Txt.setBackgroundResource(R.drawable.bg_bottom_button);
			order2Txt.setTextColor(getResources().getColor(com.mivotro.common.R.color.white));
			
			order2Txt.setPadding(10, 10, 10, 10);

			// This popup handles both a direct choice (doPop) and a classify index (doPopClassify)
			// that opens a nested sub-list.
			popupWindow = new BottomPopWindow(this, order2Strs, new BottomPopWindow.DoPopInterface() {

				@Override
				public void doPop(final String _str) {
					System.out.println("do pop-----------father");
					order2Txt.setText(_str);
					pageNum = 1;
					// For the flower and snack types, the choice is also shown in the first
					// condition label.
					if ("flower".equals(ChinaNetApp.typeStr) ||"snack".equals(ChinaNetApp.typeStr)) {
						condition1Txt.setText(_str);
					}
					adapter.clearList();
					adapter.notifyDataSetChanged();
					selectType = 1; //切换
					hasNext = true;
					doAchieve.doAchieve(_str);
				}

				@Override
				public void doPopClassify(final int _index) {
					System.out.println("do classify-------father-----index=\t"+ _index);
					// The sub-list comes from topStrs[_index], so an index past the end of topStrs
					// throws.
					BottomPopWindow popupWindow2 = new BottomPopWindow(InitHeaderListActivity.this, topStrs[_index], new BottomPopWindow.DoPopInterface() {
						 @Override
						 public void doPop(String _str) {
						 	System.out.println("do pop-----------child");
						 	order2Txt.setText(_str);
						 	pageNum = 1;
						 	adapter.clearList();
						 	adapter.notifyDataSetChanged();
						 	selectType = 1; //切换
						 	// Indexes 0 to 2 map to the three condition labels; any other index
						 	// updates no label.
						 	switch (_index) {
						 	case 0:
						 		condition1Txt.setText(_str);
						 		break;
						 	case 1:
						 		condition2Txt.setText(_str);
						 		break;
						 	case 2:
						 		condition3Txt.setText(_str);
						 		break;
						 	}
						 	hasNext = true;
						 	doAchieve.doAchieve(_str);
						 	// This closes the popup held in the popupWindow field, which is the
						 	// second-menu popup assigned at the end of the click handler.
						 	popupWindow.dismiss();
						 }
						 
						 @Override
						 public void doPopClassify(final int _index) {
						 	System.out.println("do classify-------child");

						 }
					 });

					// The sub-list is taller than its parent popup. For example, with a ratio of
					// 1.5 and a parent height of 180: 180 + 180 - 10 = 350.
					popupWindow2 = popupWindow2.makePopupWindow(ChinaNetApp.screenWidth / 2,	(int) (ChinaNetApp.screenDensityDpiRadio *120)+popupWindow.getHeight()-10,	false);

					int[] xy = new int[2];
					order1Txt.getLocationOnScreen(xy);
					System.out.println("popupWindow.height="+ popupWindow.getHeight());
					// The sub-list is anchored to order1Txt, like the parent, and lifted by twice
					// the parent's height.
					popupWindow2.showAtLocation(order1Txt,Gravity.LEFT | Gravity.TOP, -xy[0] / 2,	xy[1] - popupWindow.getHeight()*2 );
				}
			});

			// These three types differ from the others only in the last makePopupWindow argument.
			if (("flower".equals(ChinaNetApp.typeStr))|| ("snack".equals(ChinaNetApp.typeStr))|| ("spring".equals(ChinaNetApp.typeStr))) {
				System.out.println("鲜花或者快餐");
				popupWindow = popupWindow.makePopupWindow(ChinaNetApp.screenWidth / 2,	(int) (ChinaNetApp.screenDensityDpiRadio * 120),	false);
			}else {
				popupWindow = popupWindow.makePopupWindow(ChinaNetApp.screenWidth / 2,	(int) (ChinaNetApp.screenDensityDpiRadio * 120)	,true);
			}
			
			int[] xy = new int[2];
			order1Txt.getLocationOnScreen(xy);
			// With RIGHT gravity, the x offset is measured from the right edge.
			popupWindow.showAtLocation(order1Txt,Gravity.RIGHT | Gravity.TOP, -xy[0] / 2,	xy[1] - popupWindow.getHeight() - 5);
	
			
		}

		else if (v == locationLayout) {
			showLocationDialog();
		}
	}

	private void showLocationDialog() {
		// The listener refreshes the street label and starts a "reset" query from page 1.
		if (dialog == null) {
			dialog = new LocationDialog(this, new LocationDialog.LocationDialogListener() {

				@Override
				public void reloadData() {
						streetTxt.setText("".equals(ChinaNetApp.userAddress)?"没有获取到位置...":ChinaNetApp.userAddress);
						pageNum = 1;
						hasNext = true;
						doAchieve.doAchieve("reset");
				}
			});
		}
		dialog.open();
	}

	/**
	 * doAchieve receives a menu string, "" for the next page, or "reset" after a location change.
	 * doItemClick receives list item clicks unchanged.
	 */
	public interface DoAchieve {

		void doAchieve(String str);

		void doTopAchieve(String _str);

		void doItemClick(AdapterView<?> parent, View view, int position, long id);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared first, so a return from the location screen triggers exactly one
		// reload.
		if (ChinaNetApp.isFromLocation) {
			ChinaNetApp.isFromLocation = false;
			System.out.println("重置定位");
			pageNum = 1;
			hasNext = true;
			adapter.clearList();
			adapter.notifyDataSetChanged();
			streetTxt.setText(ChinaNetApp.userAddress);
			doAchieve.doAchieve("reset");
		}
	}

}
