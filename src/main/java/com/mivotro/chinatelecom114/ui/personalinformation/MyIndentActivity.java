/*
 * Shows the signed-in user's orders for one state tab (awaiting payment, awaiting shipment,
 * awaiting receipt, completed) and lets the user select rows, cancel them, pay a single one, phone
 * the merchant or open an order's details. OrderStateAsytask posts the current ddstate to the
 * server and parses the reply into MyOrderBean rows. The first non-empty load builds jlAdapter
 * through initAdapter; later loads refill the adapter's list and point paydata at it. Row
 * selections are kept as positions into that list, in qxlist/checkedlist or, on the
 * awaiting-receipt tab, orderqx_list/ydCheckList, and allmount is re-summed from them on each
 * change. delete turns selected positions into comma-joined id and type strings for DeleteAsyTask,
 * and pay hands an OrderBean to BestPayLiteCheck, whose result comes back through
 * onActivityResult.
 */
package com.mivotro.chinatelecom114.ui.personalinformation;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.chinatelecom.bestpaylite.BestPayLiteCheck;
import com.mivotro.chinatelecom114.adapter.MivoTroAdapter;
import com.mivotro.chinatelecom114.common.base.InitHeaderActivity;
import com.mivotro.chinatelecom114.entity.OrderBean;
import com.mivotro.chinatelecom114.entity.personal.MyOrderBean;
import com.mivotro.chinatelecom114.ui.ChinaNetApp;
import com.mivotro.chinatelecom114.ui.R;
import com.mivotro.common.utils.AndroidUtils;
import com.mivotro.common.utils.AsyncDownImage;
import com.mivotro.common.utils.HttpConBase;
import com.mivotro.common.utils.ParseJsonCommon;
import com.mivotro.common.view.AsyncImageView;
import com.mivotro.common.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*****************************************************
 * 我的订单界面！
 * 
 * ***************************************************/
public class MyIndentActivity extends InitHeaderActivity implements
		View.OnClickListener {

	private TextView waitpay_txt;// 待付款
	private TextView yding_txt;// 待收货
	private TextView pay_txt;// 待发货
	private TextView buyover_txt;// 交易完成
	private ListView listView;// 显示订单的listview
	/**
	 * Created once, by the first load that returns rows; later loads reuse it and swap its list
	 * contents.
	 */
	private MivoTroAdapter jlAdapter;// 全部的适配器
	private MivoTroAdapter yddapter;
	private LayoutInflater inflater;// 找到控件中的布局文件！
	private Button allCount_txt_btn;// 结算的控件
	private String auth_code;
	/**
	 * Passed to BestPayLiteCheck and compared in onActivityResult, so both sides must use this
	 * same value.
	 */
	private int requestCode = 200;// 进行支付的请求吗！
	private int pageNum = 1;// 当前页码
	/**
	 * Built by delete as "id,id,"; DeleteAsyTask strips the trailing comma before sending, and
	 * both outcomes reset it to "".
	 */
	private String ddId = "";// 要取消的订单id，以逗号分隔
	private TextView ddNum_txt;// 订单的数目
	private TextView allCount_txt;// 合计
	/**
	 * Rows of the current tab. After the adapter exists it is the adapter's own list (set in
	 * OrderStateAsytask), so positions stored in the selection lists index the rows on screen.
	 */
	private List<Object> paydata = new ArrayList<Object>();
	/**
	 * Selected row positions on every tab except awaiting receipt; checkedlist holds one true per
	 * entry at the same index, and both are cleared or trimmed together.
	 */
	private List<Integer> qxlist = new ArrayList<Integer>();
	private List<Integer> listqx;
	private List<Boolean> checkedlist = new ArrayList<Boolean>();
	/**
	 * Selected row positions on the awaiting-receipt tab, kept in step with ydCheckList the same
	 * way qxlist is kept with checkedlist.
	 */
	private List<Integer> orderqx_list = new ArrayList<Integer>();
	private List<Boolean> ydCheckList = new ArrayList<Boolean>();
	private LinearLayout countLayout;
	/**
	 * Each selected order's ddtype, appended in the same order as ddId, so the server gets
	 * matching id and type lists.
	 */
	private String type = "";
	private AsyncDownImage asyncDownImage = null;
	/**
	 * Scratch total; each refresh sets it to zero and re-sums the selected rows' getMount values
	 * before writing allCount_txt.
	 */
	private double allmount = 0.0;// 合计的钱
	private boolean hasNext = true;
	private RelativeLayout rel;
	/**
	 * While true, every row bind rebuilds the selection to cover all rows; a row tap or a
	 * successful delete sets it back to false.
	 */
	private boolean _flag = false;// 用户判断全选的是否被点击了，用来改变金额的数目
	private final int pageSize = 10;// 每次请求列表数据的条数
	private Button qx_btn;

	private boolean flag = true;// 全选按钮是否选下或取消---true表示没有选下，false表示已被选中
	private boolean _flagone = true;

	private String ddstate = "0";// 0等待付款1等待发货2等待收货3交易完成
	/**
	 * Text label that row binding and onClick branch on; set() always changes it together with
	 * ddstate so the two stay matched.
	 */
	private String ddstring = "待付款";
	private String statyUrl = "act_order_myordertoo.do";

	/**
	 * Holds the bean objects to drop after a successful cancel, so removal is by object and not by
	 * shifting positions.
	 */
	private List<Object> removeList = new ArrayList<Object>();
	private String specialType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before initview, because initview looks up every view by id.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mydingdan);
		initHeader("我的订单");
		initview();
	}

	// 初始化控件
	protected void initview() {
		// Image download threads match the core count, e.g. 4 threads on a four-core device.
		int threads = Runtime.getRuntime().availableProcessors();// 最大线程数
		asyncDownImage = new AsyncDownImage(threads, false);
		listView = (ListView) findViewById(R.id.indent_list);
		waitpay_txt = (TextView) findViewById(R.id.waitpay_txt);// 待付款
		yding_txt = (TextView) findViewById(R.id.orderover_txt);// 待收货
		pay_txt = (TextView) findViewById(R.id.yifukuan_txt);// 待发货
		buyover_txt = (TextView) findViewById(R.id.buyover_txt);// 交易完成
		allCount_txt_btn = (Button) findViewById(R.id.allCount_btn);// 确认支付功能
		// The awaiting-payment tab starts highlighted to match the initial ddstate "0".
		waitpay_txt.setTextColor(getResources().getColor(R.color.white));
		inflater = LayoutInflater.from(this);
		ddNum_txt = (TextView) findViewById(R.id.indent_num_txt);
		allCount_txt = (TextView) findViewById(R.id.allCount);
		countLayout = (LinearLayout) findViewById(R.id.layout_yding_layout);
		// The header text view works as the select-all toggle on this screen.
		searchTxt.setText("全选");
		searchTxt.setVisibility(View.VISIBLE);
		qx_btn = (Button) findViewById(R.id.qxbutton);

		searchTxt.setOnClickListener(this);
		qx_btn.setOnClickListener(this);
		pay_txt.setOnClickListener(this);
		yding_txt.setOnClickListener(this);
		waitpay_txt.setOnClickListener(this);
		buyover_txt.setOnClickListener(this);
		allCount_txt_btn.setOnClickListener(this);

		String ddstateStr = getIntent().getStringExtra("ddstate");
		// An incoming ddstate of "3" opens the completed tab; set() starts that load itself, so
		// only the other path needs its own task.
		if (ddstateStr != null && ddstateStr.trim().equals("3")) {
			set(buyover_txt);
		} else {
			new OrderStateAsytask().execute();
		}

	}

	// 处理全选，批量删除和确认支付
	@Override
	public void onClick(final View v) {
		// 处理全选功能！
		if (v == searchTxt) {
			// flag true means select-all is not active. Clearing the current tab's lists first
			// lets the rebind under _flag refill them without duplicate positions.
			if (flag) {
				if (ddstring.trim().equals("待收货")) {
					orderqx_list.clear();
					ydCheckList.clear();
				} else {
					qxlist.clear();
					checkedlist.clear();
				}

				_flag = true;
				flag = false;
				searchTxt.setTextColor(getResources().getColor(R.color.red));
				if (jlAdapter != null) {
					// The refresh makes each visible row run initViewData again, which performs
					// the actual select-all.
					jlAdapter.notifyDataSetChanged();// 刷新适配器
				}
			} else {
				System.out.println("全选按钮被取消点击了");
				_flag = false;
				flag = true;
				searchTxt.setTextColor(getResources().getColor(R.color.black));
				// Turning select-all off empties the selection and the total; the rebind then
				// shows the rows unchecked.
				if (ddstring.equals("待收货")) {
					orderqx_list.clear();
					ydCheckList.clear();
					allmount = 0.0;
				} else {
					checkedlist.clear();
					qxlist.clear();
					allmount = 0.0;
				}

				if (jlAdapter != null) {
					jlAdapter.notifyDataSetChanged();// 刷新适配器
				}

			}

			// 批量操作的功能
		} else if (v == qx_btn) {
			System.out.println("点击取消订单按钮时触发该事件");
			// ddstate decides the cancel path: completed orders are refused, awaiting-receipt rows
			// use orderqx_list, all others use qxlist.
			delete(ddstate);

		} else if (v == yding_txt || v == pay_txt || v == waitpay_txt
				|| v == buyover_txt) {
			System.out.println("进入订单操作页面");
			// Switching tabs drops select-all and the running total before set() loads the new
			// rows.
			allmount = 0.0;
			_flag = false;
			flag = true;
			_flagone = true;
			set(v);
		} else if (v == allCount_txt_btn) {
			// Payment works on exactly one selected order. More than one is refused, and with none
			// selected nothing happens.
			if (qxlist.size() > 1) {
				Toast.makeText(this, "为了您的账户安全，请对单个订单进行结算...", Toast.LENGTH_SHORT)
						.show();
			} else {
				// Orders whose ddtype is "1" or "3" are paid offline, so only a toast is shown for
				// them.
				if (qxlist.size() > 0
						&& ("1".equals(((MyOrderBean) paydata
								.get(qxlist.get(0))).getDdtype()) || "3"
								.equals(((MyOrderBean) paydata
										.get(qxlist.get(0))).getDdtype()))) {
					Toast.makeText(this, R.string.pay_offline,
							Toast.LENGTH_SHORT).show();
				} else if (qxlist.size() > 0) {
					// The bean is read through the adapter at the selected position, which holds
					// the same list as paydata.
					Object object = (Object) jlAdapter.getItem(qxlist.get(0));
					OrderBean orderBean = ((MyOrderBean) object).getOrderBean();
					System.out.println("object" + object);
					System.out.println("myorderBean"
							+ ((MyOrderBean) object).getTitle());
					System.out.println("orderBean=" + orderBean);
					if (orderBean != null) {
						pay(orderBean);
					} else {
						Toast.makeText(this, "暂时无法支付，请稍后再试",
								Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	private void delete(String str) {
		String id = null;
		String specialstype = null;
		int index = 0;
		// The argument is a ddstate code; "3" (completed) cannot be cancelled.
		if (str.equals("3")) {
			Toast.makeText(this, "交易完成的订单不能取消...", Toast.LENGTH_SHORT).show();
		} else if (str.equals("2")) {// 处理待收货的订单
			System.out.println("orderqx_list" + orderqx_list);
			if (orderqx_list.size() > 0) {// 如果选中了订单
				// Walks the selected positions from last to first and finds the matching paydata
				// row for each. For example, qxlist [2,0] yields ddId "id0,id2," with type built
				// in the same order.
				for (int i = orderqx_list.size() - 1; i >= 0; i--) {
					for (int j = 0; j < paydata.size(); j++) {
						if (j == orderqx_list.get(i)) {
							MyOrderBean o = (MyOrderBean) paydata.get(j);
							id = o.getId();
							specialstype = o.getDdtype();
							System.out.println("index===" + index);
						}
					}

					ddId += id + ",";
					type += specialstype + ",";
					System.out.println("id---------->>>>" + ddId
							+ "    type" + type.toString());
				}
				// On this tab the gathered ids are followed by a list reload with
				// OrderStateAsytask.
				new OrderStateAsytask().execute();
			} else {
				Toast.makeText(this, "请选择你要取消的订单...", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			if (qxlist.size() > 0) {// 如果选中了要删除的订单
				System.out.println("qxlist.size()" + qxlist.size());
				// Same gathering as above but from qxlist; the strings are then sent by
				// DeleteAsyTask.
				for (int i = qxlist.size() - 1; i >= 0; i--) {
					for (int j = 0; j < paydata.size(); j++) {
						if (j == qxlist.get(i)) {
							MyOrderBean o = (MyOrderBean) paydata.get(j);
							id = o.getId();
							specialstype = o.getDdtype();
							System.out.println("index===" + index);
						}
					}

					ddId += id + ",";
					type += specialstype + ",";
					System.out.println("id---------->>>>" + ddId
							+ "    type" + type.toString());
				}

				new DeleteAsyTask().execute();
				searchTxt.setTextColor(getResources().getColor(R.color.black));

			} else {
				Toast.makeText(this, "请选择你要取消的订单...", Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

	private void set(View v) {
		// Each tab branch sets the ddstate/ddstring pair, shows or hides the bulk controls,
		// highlights its tab, clears that tab's selection lists and reloads. Only awaiting payment
		// shows the total bar, cancel button and select-all.
		if (v == yding_txt) {
			System.out.println("进入待收货订单操作页面");
			searchTxt.setTextColor(getResources().getColor(R.color.black));
			ddstate = "2";
			ddstring = "待收货";
			countLayout.setVisibility(View.GONE);
			searchTxt.setVisibility(View.GONE);
			allCount_txt_btn.setVisibility(View.GONE);
			qx_btn.setVisibility(View.GONE);
			yding_txt.setTextColor(getResources().getColor(R.color.white));
			pay_txt.setTextColor(getResources().getColor(R.color.gray));
			waitpay_txt.setTextColor(getResources().getColor(R.color.gray));
			buyover_txt.setTextColor(getResources().getColor(R.color.gray));
			ydCheckList.clear();
			orderqx_list.clear();
			new OrderStateAsytask().execute();
		} else if (v == pay_txt) {
			System.out.println("进入已付款订单操作页面");
			searchTxt.setTextColor(getResources().getColor(R.color.black));
			ddstate = "1";
			ddstring = "待发货";
			countLayout.setVisibility(View.GONE);
			searchTxt.setVisibility(View.GONE);
			allCount_txt_btn.setVisibility(View.GONE);
			qx_btn.setVisibility(View.GONE);
			waitpay_txt.setTextColor(getResources().getColor(R.color.gray));
			pay_txt.setTextColor(getResources().getColor(R.color.white));
			yding_txt.setTextColor(getResources().getColor(R.color.gray));
			buyover_txt.setTextColor(getResources().getColor(R.color.gray));
			checkedlist.clear();
			qxlist.clear();
			new OrderStateAsytask().execute();
		} else if (v == waitpay_txt) {
			searchTxt.setTextColor(getResources().getColor(R.color.black));
			ddstate = "0";
			ddstring = "待付款";
			countLayout.setVisibility(View.VISIBLE);
			qx_btn.setVisibility(View.VISIBLE);
			searchTxt.setVisibility(View.VISIBLE);
			waitpay_txt.setTextColor(getResources().getColor(R.color.white));
			pay_txt.setTextColor(getResources().getColor(R.color.gray));
			yding_txt.setTextColor(getResources().getColor(R.color.gray));
			buyover_txt.setTextColor(getResources().getColor(R.color.gray));
			checkedlist.clear();
			qxlist.clear();
			new OrderStateAsytask().execute();
		} else if (v == buyover_txt) {
			searchTxt.setTextColor(getResources().getColor(R.color.black));
			ddstate = "3";
			ddstring = "交易完成";
			countLayout.setVisibility(View.GONE);
			qx_btn.setVisibility(View.GONE);
			searchTxt.setVisibility(View.GONE);
			allCount_txt_btn.setVisibility(View.GONE);
			waitpay_txt.setTextColor(getResources().getColor(R.color.gray));
			pay_txt.setTextColor(getResources().getColor(R.color.gray));
			yding_txt.setTextColor(getResources().getColor(R.color.gray));
			buyover_txt.setTextColor(getResources().getColor(R.color.white));
			checkedlist.clear();
			qxlist.clear();
			new OrderStateAsytask().execute();
		} else if (v == allCount_txt_btn) {
			if (qxlist.size() > 1) {
				Toast.makeText(this, "为了您的账户安全，请对单个订单进行结算...",
						Toast.LENGTH_SHORT).show();
			} else {
				// Assumes exactly one selected row here; the position is read from qxlist.get(0).
				Object object = (Object) jlAdapter.getItem(qxlist.get(0));
				OrderBean orderBean = ((MyOrderBean) object).getOrderBean();
				pay(orderBean);

			}
		}
		// Re-registers the cancel listener after each tab switch.
		qx_btn.setOnClickListener(this);// 取消订单
	}

	/**
	 * 
	 * 调用支付插件进行支付！
	 * **/
	private void pay(OrderBean orderBean) {
		// The partner id fills several argument slots. Passing this and requestCode ties the
		// payment result to this activity's onActivityResult.
		BestPayLiteCheck check = new BestPayLiteCheck(
				orderBean.getPartnerId(),
				orderBean.getPartnerName(),
				orderBean.getPartnerId(),
				orderBean.getPartnerId(),
				orderBean.getPartnerId(),
				"",
				orderBean.getProductno(),
				orderBean.getPartnerOrderId(),
				orderBean.getOrderId(),
				orderBean.getTxnamount(),
				orderBean.getRating(),
				orderBean.getGoodsName(),
				orderBean.getGoodsCount(),
				orderBean.getSig(),
				this,
				requestCode,
				1);
		System.out.println(
				"orderBean.getPartnerId()="+orderBean.getPartnerId()
				+"\norderBean.getPartnerName()="+orderBean.getPartnerName()
				+"\norderBean.getPartnerId()="+orderBean.getPartnerId()
				+"\norderBean.getProductno()="+orderBean.getProductno()
				+"\norderBean.getPartnerOrderId()="+orderBean.getPartnerOrderId()
				+"\norderBean.getOrderId()="+orderBean.getOrderId()
				+"\norderBean.getTxnamount()"+orderBean.getTxnamount()
				+"\norderBean.getRating()="+orderBean.getRating()
				+"\norderBean.getGoodsName()="+orderBean.getGoodsName()
				+"\norderBean.getGoodsCount()="+orderBean.getGoodsCount()
				+"\norderBean.getSig()="+orderBean.getSig());
		// The payment flow is begun here; the outcome is handled when the result arrives under
		// requestCode.
		check.checkVersion();
	}

	/***************************************************************************************
	 * 自定义的數據列表數據加載的adapter類------->>>>>
	 * **************************************************************************
	 * *************
	 */
	private void initAdapter(final List<Object> result) {
		// MivoTroAdapter calls initViewData once per bound row with the row view, the list and the
		// position; all per-row display and selection logic lives in this callback.
		jlAdapter = new MivoTroAdapter(MyIndentActivity.this, result,
				R.layout.layout_indent_list_item, new MivoTroAdapter.InitViewData() {
					@Override
					public void initViewData(final View _convertView,
							final List<Object> _objList, final int _position) {

						final ToggleButton togbtn = (ToggleButton) _convertView
								.findViewById(R.id.checkbox_button);

						final AsyncImageView itemImg = (AsyncImageView) _convertView
								.findViewById(R.id.shop_img);

						TextView title = (TextView) _convertView
								.findViewById(R.id.title_txt);
						TextView time = (TextView) _convertView
								.findViewById(R.id.data_txt);
						TextView mount_txt = (TextView) _convertView
								.findViewById(R.id.mount_txt);
						TextView request = (TextView) _convertView
								.findViewById(R.id.request_txt);
						TextView ddState = (TextView) _convertView
								.findViewById(R.id.ddtate_txt);
						Button submitBtn = (Button) _convertView
								.findViewById(R.id.allCount_btn);

						// Default status text; the awaiting-payment branch may replace it for
						// offline orders.
						ddState.setText("订单状态:" + ddstring);
						final MyOrderBean mot = (MyOrderBean) _objList
								.get(_position);

						// 判断订单状态是等待付款还是其它------>>>>>
						if ("待付款".equals(ddstring)) {
							togbtn.setVisibility(View.VISIBLE);
							// Offline types "1" and "3" show as awaiting confirmation and get no
							// pay button, but the row can still be selected.
							if ("1".equals(mot.getDdtype())
									|| "3".equals(mot.getDdtype())) {
								if ("待付款".equals(ddstring)) {
									ddState.setText("订单状态:待确认");
									submitBtn.setVisibility(View.GONE);
								}
							} else {
								submitBtn.setVisibility(View.VISIBLE);
							}
							submitBtn.setText("结算");
							submitBtn
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// The type is checked again on click so offline orders
											// never reach pay().
											if ("1".equals(mot.getDdtype())
													|| "3".equals(mot
															.getDdtype())) {
												Toast
														.makeText(
																MyIndentActivity.this,
																R.string.pay_offline,
																Toast.LENGTH_SHORT)
														.show();
											} else {
												OrderBean orderBean = mot
														.getOrderBean();
												System.out.println("myorderBean"
														+ mot.getTitle());
												System.out
														.println("orderBean="
																+ orderBean);
												if (orderBean != null) {
													pay(orderBean);
												} else {
													Toast
															.makeText(
																	MyIndentActivity.this,
																	"暂时无法支付，请稍后再试",
																	Toast.LENGTH_LONG)
															.show();
												}
											}
										}
									});
						} else if ("待发货".equals(ddstring)) {
							togbtn.setVisibility(View.GONE);
							submitBtn.setVisibility(View.VISIBLE);
							submitBtn.setText("电话催单");
							submitBtn
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// "".equals accepts null without throwing, and the
											// null test after it catches a missing number, so both
											// show the toast.
											if ("".equals(mot.getPhoneNum())
													|| mot.getPhoneNum() == null) {
												Toast.makeText(
														MyIndentActivity.this,
														"没有获取到商家号码...",
														Toast.LENGTH_SHORT)
														.show();
											} else {
												AndroidUtils.goPhoneDial(
														MyIndentActivity.this,
														mot.getPhoneNum());
											}
										}
									});
						} else {
							togbtn.setVisibility(View.GONE);
							submitBtn.setVisibility(View.GONE);

						}

						String id = mot.getId();
						// A blank or missing title falls back to the goods name, or to empty text
						// when there is no OrderBean.
						if (mot.getTitle() != null
								&& !mot.getTitle().trim().equals("")) {
							title.setText(mot.getTitle());
						} else {
							title.setText(mot.getOrderBean() == null ? "" : mot.getOrderBean().getGoodsName());
						}
						time.setText("下单时间：" + mot.getOrderTime());
						mount_txt.setText(mot.getMount());
						request.setText("备注信息：" + mot.getBeizhu());

						// 加载商家图片
						String imgUrl = "http://203.0.113.14/114Manage"
								+ mot.getImgUrl();
						// The thumbnail is 80 scaled by the density ratio, e.g. ratio 1.5 gives
						// 120 px on each side.
						itemImg.getLayoutParams().width = (int) (80 * ChinaNetApp.screenDensityDpiRadio);
						itemImg.getLayoutParams().height = (int) (80 * ChinaNetApp.screenDensityDpiRadio);
						if (imgUrl != null && imgUrl.trim().length() > 0) {
							// Downloads are cached under the app cache directory's img folder.
							asyncDownImage
									.loadDrawable(
											imgUrl,
											ChinaNetApp.cacheFileDir + "/img",
											itemImg);
						} else {
							itemImg
									.setImageResource(R.drawable.default_middle);
						}

						// With select-all on, binding any row rebuilds the full selection:
						// positions 0..n-1, one true each, and the summed total. For example,
						// amounts "12.5" and "7.5" show "20.0元" and "2个". getMount must parse as a
						// number.
						if (_flag) {// 为true时执行全选
							allmount = 0.00;
							if (!ddstring.trim().equals("待收货")) {
								qxlist.clear();// 先清除数据记录，避免添加两份数据
								checkedlist.clear();
								for (int i = 0; i < _objList.size(); i++) {
									togbtn.setChecked(true);
									qxlist.add(i);
									checkedlist.add(true);
									MyOrderBean o = (MyOrderBean) _objList
											.get(i);
									double jiner = Double.parseDouble(o
											.getMount().trim());
									allmount += jiner;
									System.out
											.println("allmount += jiner===" + allmount);
								}
								allCount_txt.setText(allmount + "元");
								System.out.println("zongjiner9"+allCount_txt.getText().toString());
								ddNum_txt.setText(_objList.size() + "个");
							} else {
								// On the awaiting-receipt tab the rebuild runs only when this
								// row's getTrueorfalse is "true"; a "false" row just shows
								// unchecked.
								if (mot.getTrueorfalse().equals("true")) {
									ydCheckList.clear();
									orderqx_list.clear();
									for (int i = 0; i < _objList.size(); i++) {
										togbtn.setChecked(true);
										ydCheckList.add(true);
										orderqx_list.add(i);

										MyOrderBean o = (MyOrderBean) _objList
												.get(i);
										double jiner = Double.parseDouble(o
												.getMount().trim());
										allmount += jiner;
									}
									allCount_txt.setText(allmount + "元");
									System.out.println("zongjiner10"+allCount_txt.getText().toString());
									ddNum_txt.setText(_objList.size() + "个");
								} else if (mot.getTrueorfalse().equals("false")) {
									togbtn.setChecked(false);
								}

							}

						} else {
							// Without select-all the row starts unchecked with zero totals; the
							// selection check below re-checks it and restores the totals if its
							// position is stored.
							togbtn.setChecked(false);
							allCount_txt.setText("0" + "元");
							ddNum_txt.setText("0" + "个");
						}
						// isChecked already holds the state after the tap, so true means the user
						// just selected this row.
						togbtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								allmount = 0.0;
								if (togbtn.isChecked()) {
									System.out.println("1111111111111111111111");
									System.out.println("_position------->>>"
											+ _position);
									// An awaiting-receipt row is selectable only when
									// getTrueorfalse is "true"; its position goes into
									// orderqx_list and the total is re-summed over all stored
									// positions.
									if (ddstring.trim().equals("待收货")
											&& mot.getTrueorfalse().equals(
													"true")) {
										if (mot.getTrueorfalse().equals("true")) {
											togbtn.setChecked(true);
											orderqx_list.add(_position);
											ydCheckList.add(true);
											MyOrderBean o;
											double m = 0.00;
											for (int i = 0; i < orderqx_list
													.size(); i++) {
												System.out
														.println("orderqx_list:"
																+ orderqx_list);

												o = (MyOrderBean) result
														.get(orderqx_list
																.get(i));
												m = Double.parseDouble(o
														.getMount().trim());
												allmount += m;
											}
											allCount_txt.setText(allmount
													+ "元");
											System.out.println("zongjiner7"+allCount_txt.getText().toString());
											ddNum_txt.setText(orderqx_list
													.size()
													+ "个");

										}
									} else if (ddstring.trim().equals("待收货")
											&& mot.getTrueorfalse().equals(
													"true")) {
										togbtn.setChecked(false);
									} else {
										// Other tabs: adds the position and re-sums. For example,
										// qxlist [0,2] with amounts 10 and 5.5 shows "15.5元" and
										// "2个".
										togbtn.setChecked(true);
										qxlist.add(_position);
										specialType = mot.getDdtype();
										System.out.println("specialType="+specialType);
										
										checkedlist.add(true);
										MyOrderBean o;
										double m = 0.00;
										for (int i = 0; i < qxlist.size(); i++) {
											o = (MyOrderBean) result.get(qxlist
													.get(i));
											m = Double.parseDouble(o.getMount()
													.trim());
											allmount += m;
										}
										allCount_txt.setText(allmount + "元");
										System.out.println("zongjiner6"+allCount_txt.getText().toString());
										ddNum_txt.setText(qxlist.size() + "个");
									}
									allmount = 0.0;
								} else {
									// Deselecting removes this position and its parallel boolean
									// at the same index, then re-sums what is left.
									if (ddstring.trim().equals("待收货")) {
										double m = 0.00;
										if (orderqx_list.size() > 0) {
											for (int i = 0; i < orderqx_list
													.size(); i++) {
												if (orderqx_list.get(i) == _position) {
													togbtn.setChecked(false);
													orderqx_list.remove(i);
													ydCheckList.remove(i);
												}
											}
											MyOrderBean o;
											for (int i = 0; i < orderqx_list
													.size(); i++) {
												o = (MyOrderBean) result
														.get(orderqx_list
																.get(i));
												m = Double.parseDouble(o
														.getMount().trim());
												allmount += m;
											}
											allCount_txt.setText(allmount + "元");
											System.out.println("zongjiner5"+allCount_txt.getText().toString());
											ddNum_txt
													.setText(orderqx_list.size()
															+ "个");
										}

									} else {
										double m = 0.00;
										if (qxlist.size() > 0) {
											for (int i = 0; i < qxlist.size(); i++) {
												int key = qxlist.get(i);
												if (key == _position) {
													togbtn.setChecked(false);
													qxlist.remove(i);
													checkedlist.remove(i);
												}
											}
											MyOrderBean o;
											for (int i = 0; i < qxlist.size(); i++) {
												o = (MyOrderBean) result
														.get(qxlist.get(i));
												m = Double.parseDouble(o
														.getMount().trim());
												allmount += m;
											}
											allCount_txt.setText(allmount + "元");
											System.out.println("zongjiner4"+allCount_txt.getText().toString());
											ddNum_txt.setText(qxlist.size()
													+ "个");
											System.out.println("qxlist---------"
													+ qxlist.toString());
										}
									}
									// Any deselection also ends select-all, so the header toggle
									// returns to its off state.
									searchTxt.setTextColor(getResources()
											.getColor(R.color.black));
									_flag = false;
									flag = true;
									allmount = 0.0;

								}

							}
						});

						// Runs on every bind: re-checks this row if its position is stored and
						// refreshes the total. The awaiting-receipt list is consulted before
						// qxlist.
						if (orderqx_list.size() > 0) {// 如果已经选中了要付款的钱
							allmount = 0.00;
							for (int i = 0; i < orderqx_list.size(); i++) {
								if (orderqx_list.get(i) == _position) {
									togbtn.setChecked(true);
								}
								MyOrderBean o = (MyOrderBean) result
										.get(orderqx_list.get(i));
								double m = Double.parseDouble(o.getMount()
										.trim());
								allmount += m;
							}
							allCount_txt.setText(allmount + "元");
							System.out.println("zongjiner3"+allCount_txt.getText().toString());
							ddNum_txt.setText(orderqx_list.size() + "个");
						} else if (qxlist.size() > 0) {
							allmount = 0.00;
							for (int i = 0; i < qxlist.size(); i++) {
								if (qxlist.get(i) == _position) {
									togbtn.setChecked(true);
								}
								MyOrderBean o = (MyOrderBean) result.get(qxlist
										.get(i));
								double m = Double.parseDouble(o.getMount()
										.trim());
								allmount += m;
							}
							allCount_txt.setText(allmount + "元");
							System.out.println("zongjiner2"+allCount_txt.getText().toString());
							ddNum_txt.setText(qxlist.size() + "个");
							System.out.println("qxlist---------"
									+ qxlist.toString());
						}
						rel = (RelativeLayout) _convertView
								.findViewById(R.id.xiang_rel);

						rel.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Opens the details screen with the order id, its ddtype and the
								// current tab label.
								Intent intent = new Intent(
										MyIndentActivity.this,
										IndentDerialsActivity2.class);
								intent.putExtra("id", mot.getId());
								System.out.println("mot.getDdtype()="+mot.getDdtype());
								intent.putExtra("type", mot.getDdtype());
								intent.putExtra("ddstate", ddstring);
								System.out.println("id----------" + mot.getId());
								startActivity(intent);
							}
						});
					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results for the payment request are handled. Codes 0, 1 and 2 each clear the
		// selection and reload; any other code is ignored.
		if (requestCode == this.requestCode) {
			switch (resultCode) {
			case 0: // 支付成功
				Toast.makeText(this, "支付成功！", Toast.LENGTH_SHORT).show();
				qxlist.clear();
				checkedlist.clear();
				new OrderStateAsytask().execute();
				break;
			case 1: // 获取支付结果失败
				Toast.makeText(this, "获取支付结果失败，请稍后重试", Toast.LENGTH_SHORT)
						.show();
				qxlist.clear();
				checkedlist.clear();
				new OrderStateAsytask().execute();
				break;
			case 2: // 支付失败
				Toast.makeText(this, "支付失败...", Toast.LENGTH_SHORT).show();
				qxlist.clear();
				checkedlist.clear();
				new OrderStateAsytask().execute();
				break;
			default:
				break;
			}
		}

	}

	private class DeleteAsyTask extends AsyncTask<Void, Integer, String> {
		private String content;

		@Override
		protected void onPreExecute() {
			// The dialog stays up until onPostExecute stops it, whether or not the request fails.
			CustomProgressDialog.createDialog(MyIndentActivity.this, "正在取消订单...");
		}

		@Override
		protected String doInBackground(Void... arg0) {
			String url = "http://203.0.113.14/114Manage/api/act_Consumer_delOrder.do";
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("user_account", ChinaNetApp.username);
			maps.put("identifier", ChinaNetApp.identifier);
			// Strips the trailing comma, e.g. "1,3," becomes "1,3"; ddId below is trimmed the same
			// way.
			if (type.endsWith(",")) {
				type = type.substring(0, type.lastIndexOf(","));
			}
			maps.put("type", type);
			if (ddId.endsWith(",")) {
				ddId = ddId.substring(0, ddId.lastIndexOf(","));
			}
			maps.put("id", ddId);
			try {
				// Any exception leaves content null, which onPostExecute treats as a failed
				// cancel.
				String jsonData = HttpConBase.getJsonByPost(url, maps,
						"utf-8");
				content = ParseJsonCommon.parseJsonToString(jsonData);
				System.out.println("jsonData=" + jsonData);
			} catch (Exception e) {
				content = null;
			}
			return content;
		}

		protected void onPostExecute(String result) {
			CustomProgressDialog.stopProgressDialog();

			removeList.clear();
			// A non-empty parsed message counts as success and is shown as the toast.
			if (result != null && !result.toString().equals("")) {
				Toast.makeText(MyIndentActivity.this, result.toString(),
						Toast.LENGTH_SHORT).show();
				searchTxt.setTextColor(getResources().getColor(R.color.black));
				if (ddstring.trim().equals("待收货")) {
					// Beans are collected by position before the positions are cleared; removeAll
					// then deletes them by object from the shared list.
					for (int i = 0; i < orderqx_list.size(); i++) {
						removeList.add(paydata.get(orderqx_list.get(i)));
					}
					ydCheckList.clear();
					orderqx_list.clear();
				} else {
					for (int i = 0; i < qxlist.size(); i++) {
						removeList.add(paydata.get(qxlist.get(i)));
						System.out.println("position---------------->"+qxlist.get(i));
					}
					checkedlist.clear();
					qxlist.clear();
				}
				_flag = false;
				flag = true;
				ddId = "";
				type = "";
				allmount = 0.0;
				paydata.removeAll(removeList);
				allCount_txt.setText("0元");
				ddNum_txt.setText("0个");
				// The adapter shares paydata's list, so this refresh drops the cancelled rows from
				// the screen.
				jlAdapter.notifyDataSetChanged();// 刷新适配器
			} else {
				Toast.makeText(MyIndentActivity.this, "订单取消失败",
						Toast.LENGTH_SHORT).show();
				// On failure the header colour follows whether select-all is still on, and the id
				// and type strings are reset so the next cancel starts fresh.
				if (_flag) {
					searchTxt.setTextColor(getResources()
							.getColor(R.color.red));
				} else {
					searchTxt.setTextColor(getResources().getColor(
							R.color.black));
				}
				flag = false;
				ddId = "";
				type = "";
			}
		}
	}

	/**
	 * 刷新页面的订单状态操作
	 * */
	private class OrderStateAsytask extends
			AsyncTask<Void, Integer, List<Object>> {

		@Override
		protected void onPreExecute() {
			CustomProgressDialog.createDialog(MyIndentActivity.this, "正在加载数据...");
		}

		@Override
		protected List<Object> doInBackground(Void... params) {
			// ddstate is read when the task runs, so set() must change it before calling execute.
			String url = "http://203.0.113.14/114Manage/api/act_Consumer_myOrder.do";
			HashMap<String, String> payMap = new HashMap<String, String>();
			payMap.put("user_account", ChinaNetApp.username);
			payMap.put("identifier", ChinaNetApp.identifier);
			payMap.put("ddstate", ddstate);

			try {
				String payJsonData = HttpConBase.getJsonByPost(url, payMap,
						"utf-8");
				System.out.println("我的订单payJsonData:-->>>>>>" + payJsonData);
				// A parse or network exception leaves paydata null, and null is passed on to
				// onPostExecute.
				paydata = ParseJsonCommon.parseJson(payJsonData,
						MyOrderBean.class);
			} catch (Exception e) {
				paydata = null;
			}
			return paydata;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			CustomProgressDialog.stopProgressDialog();
			// Until the adapter exists, an empty result, or one whose first item prints as "失败",
			// shows the empty-orders toast instead; the next load tries again.
			if (jlAdapter == null) {
				if (result != null && result.size() > 0
						&& !result.get(0).toString().equals("失败")) {
					initAdapter(result);
					listView.setAdapter(jlAdapter);
				} else {
					Toast.makeText(MyIndentActivity.this, "您的订单数量位空~",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				// Later loads empty and refill the adapter's list in place; a null result leaves
				// it empty.
				jlAdapter.getlist().clear();
				if (result != null) {
					jlAdapter.getlist().addAll(result);
				}
				// paydata is pointed at the adapter's list so stored positions and deletes refer
				// to the rows on screen.
				paydata = jlAdapter.getlist();
				jlAdapter.notifyDataSetChanged();
			}
		}
	}

}
