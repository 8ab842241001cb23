/*
 * Shows one order's details. initView reads the order id, category and state from the launching
 * intent, colours the progress labels and the rate button by state, then starts IndentAsyTask.
 * That task posts the account, identifier, id and category to the order-detail API in the
 * background, parses the reply into one IndentOrderOne and appends it to payData. onPostExecute
 * fills the text views from that object and turns its trades into the rows of payListView. The sId
 * and gId taken from the reply are what the rate button forwards, so a tap before the first load
 * completes sends a null sId and an empty gId.
 */
package com.mivotro.chinatelecom114.ui.personalinformation;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivotro.chinatelecom114.adapter.MivoTroAdapter;
import com.mivotro.chinatelecom114.common.base.InitHeaderActivity;
import com.mivotro.chinatelecom114.entity.personal.GoodIndent;
import com.mivotro.chinatelecom114.entity.personal.IndentOrderOne;
import com.mivotro.chinatelecom114.ui.ChinaNetApp;
import com.mivotro.chinatelecom114.ui.R;
import com.mivotro.chinatelecom114.ui.shop.CommentActivity;
import com.mivotro.common.utils.HttpConBase;
import com.mivotro.common.utils.ParseJsonCommon;
import com.mivotro.common.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***
 * 订单详情
 *
 */
public class IndentDerialsActivity2 extends InitHeaderActivity {
	private ListView payListView;
	private MivoTroAdapter jlAdapter; // 列表数据适配器
	
	private List<Object> payList = new ArrayList<Object>(); // 显示支付详细列表
	
	/**
	 * Shared by every IndentAsyTask run: each successful background call appends one parsed order,
	 * and a failure replaces the list with null, which onPostExecute treats as a failed load.
	 */
	private List<Object> payData; // 后台获取支付数据
	/**
	 * Checked by the scroll listener together with reaching the last row; while it stays true,
	 * each idle stop at the bottom starts another load.
	 */
	private boolean hasNext = true ; // 下一页数据
	/**
	 * Incremented by the scroll listener before each follow-up load.
	 */
	private int pageNum = 1; // 第几页
	private final int pageSize = 5; // 显示个数

	
    private TextView goodsCount,tel_phone,ps_time,ps_address,yanzhengma_txt,contact_txt,liuyan_txt;
    private TextView yifukuan_txt,daifukuan_txt;
	private TextView repasdate_txt,repasttime_txt,repastnum_txt;
	private TextView over_txt;
	private TextView ydfinish;
	private TextView roomtype_txt;
	 private String id;//订单id
	 private String type;//当前订单的分类
	private String ddstate;//当前订单的状态
	private String sId;//店家id
	/**
	 * Starts empty rather than null so the rate button has a string before the first reply
	 * arrives; onPostExecute overwrites it with the reply's goods id.
	 */
	private String gId = "";//商品id
	/**
	 * Read by every row's binder, so it must be set before the adapter first draws; onPostExecute
	 * assigns it before creating the adapter.
	 */
	private String orderNo = "";//订单编号
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gr_dingdan_details2);
		initHeader("订单详情");
		initView();
	}

	/**
	 * Binds views, reads the intent extras and turns the header's search text into a rate button,
	 * then starts the first load; the extras must be read first because doInBackground sends id
	 * and type.
	 */
	@SuppressLint("ResourceAsColor")
	private void initView(){
		goodsCount = (TextView) findViewById(R.id.goodsCount);
		tel_phone = (TextView) findViewById(R.id.tel_phone);
		ps_time = (TextView) findViewById(R.id.ps_time);
		ps_address = (TextView) findViewById(R.id.ps_address);
		yanzhengma_txt = (TextView) findViewById(R.id.yanzhengma_txt);
		contact_txt = (TextView) findViewById(R.id.contact_txt);
		liuyan_txt = (TextView) findViewById(R.id.liuyan_txt);	
		roomtype_txt = (TextView) findViewById(R.id.roomtype_txt);	
		repasdate_txt=(TextView) findViewById(R.id.repasdate_txt);
		repasttime_txt=(TextView) findViewById(R.id.repasttime_txt);
		repastnum_txt=(TextView) findViewById(R.id.repastnum_txt);
		
		daifukuan_txt = (TextView) findViewById(R.id.daifukuan_txt);	
		yifukuan_txt = (TextView) findViewById(R.id.yifukuan_txt);	
		over_txt = (TextView) findViewById(R.id.over_txt);	
		
		ydfinish = (TextView) findViewById(R.id.yudingfinish_txt);	
		
		// id, type and ddstate all come from the caller; ddstate is trimmed and compared below, so
		// the intent must carry it.
		id = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		ddstate = getIntent().getStringExtra("ddstate");
		
		// searchTxt is inherited from InitHeaderActivity and is reused here as the rate button,
		// with white text on the bottom-button background.
		searchTxt.setText("评价");
		searchTxt.setVisibility(View.VISIBLE);
		searchTxt.setGravity(Gravity.CENTER);
		searchTxt.setBackgroundResource(R.drawable.bg_bottom_button);
		searchTxt.setTextColor(getResources().getColor(R.color.white));
		// The order state picks which progress label turns white: 待付款 lights the unpaid label, 待收货
		// and 待发货 both light the paid label, and 交易完成 lights the finished label. Rating is hidden
		// in the first three states, and any other state leaves the button visible with no label
		// highlighted.
		if (ddstate.trim().equals("待付款")) {
			daifukuan_txt.setTextColor(getResources().getColor(R.color.white));
			searchTxt.setVisibility(View.GONE);
		}else if (ddstate.trim().equals("待收货")) {
			yifukuan_txt.setTextColor(getResources().getColor(R.color.white));
			searchTxt.setVisibility(View.GONE);
		}else if (ddstate.trim().equals("待发货")) {
			searchTxt.setVisibility(View.GONE);
			yifukuan_txt.setTextColor(getResources().getColor(R.color.white));
		}else if (ddstate.trim().equals("交易完成")) {
			over_txt.setTextColor(getResources().getColor(R.color.white));
		}
		
		
		payListView = (ListView) findViewById(R.id.indent_details2_list); // 消费列表
		payData = new ArrayList<Object>(); // 初始显示数据 - 消费
		
		// The click listener below is attached right after the task starts, so a tap can arrive
		// before sId and gId are filled.
		new IndentAsyTask().execute(); // 启动异步加载线程获取订单详情
		searchTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// CommentActivity gets the nickname last stored in ChinaNetApp, plus this order's
				// category and the shop and goods ids taken from the detail reply.
				Intent intent = new Intent(IndentDerialsActivity2.this,CommentActivity.class);
				intent.putExtra("nickName", ChinaNetApp.nickName);
				intent.putExtra("type", type);
				intent.putExtra("gId", gId);
				intent.putExtra("sId", sId);
				startActivity(intent);
			}
		});
	}
	/*** 异步加载线程获取 **/
	private class IndentAsyTask extends AsyncTask<Void, Integer, List<Object>> {
		
		@Override
		protected void onPreExecute() {
			// Shown on the UI thread before the request; onPostExecute stops it on every outcome
			// before checking the result.
			CustomProgressDialog.createDialog(IndentDerialsActivity2.this, "正在加载数据");
			super.onPreExecute();
		}
		
		@Override
		protected List<Object> doInBackground(Void... arg0) {
			System.out.println("=============================");
			String url = "http://203.0.113.10/114Manage/api/act_Consumer_detailOrder.do";
			HashMap<String, String> map = new HashMap<String, String>();
			// The request carries the logged-in account and identifier from ChinaNetApp together
			// with this order's id and category.
			map.put("user_account", ChinaNetApp.username);
			map.put("identifier", ChinaNetApp.identifier);
			map.put("id", id);
			System.out.println("id:  "+id);
			map.put("type", type);
		
			// Any exception from the network call or from parsing lands in the catch, which nulls
			// payData so onPostExecute shows the failure toast.
			try {
				String jsonData = HttpConBase.getJsonByPost(url, map, "utf-8");//从网络获取数据
				System.out.println("订单详情："+jsonData);
				payData.add(ParseJsonCommon.parseJsonDataToObject(jsonData, IndentOrderOne.class));
				System.out.println("解析的数据：   "+String.valueOf(payData));
			} catch (Exception e) {
				payData = null;
			}
			return payData;
		}
		@Override
		protected void onPostExecute(List<Object> result) {
			CustomProgressDialog.stopProgressDialog(); // 关闭加载信息弹出框
			// Two failure cases share the same toast: a null or empty list, and a null first
			// element produced by the parser.
			if (result != null && result.size() > 0 ) {// 是否成功加载数据
				if (result.get(0) != null) {
					IndentOrderOne ido = (IndentOrderOne)result.get(0);
					 sId = ido.getsId();
					 gId = ido.getgId();
					tel_phone.setText("手机号码："+ido.getPhone());
					contact_txt.setText("联系人:"+ido.getContact());
					// A total ending in ".0" has every ".0" removed and is shown bare, so "12.0"
					// becomes "12". Any other total gets "元" appended, so "12.5" becomes "12.5元".
					goodsCount.setText(ido.getOrderAmount().endsWith(".0") ? ido.getOrderAmount().replace(".0", "") : ido.getOrderAmount() +"元");
					orderNo = ido.getOrderNo();
					// Dining date, time and party size apply only to category "1"; for other
					// categories they stay hidden even if the checks below fill their text.
					if (!"1".equals(type)) {
						repasdate_txt.setVisibility(View.GONE);
						repasttime_txt.setVisibility(View.GONE);
						repastnum_txt.setVisibility(View.GONE);
					}
				
					
					// Each optional field is shown with its label only when non-null and
					// non-empty, otherwise its view is hidden; the message is the exception and
					// falls back to "无".
					if(ido.getAuthCode()!=null&&!ido.getAuthCode().equals(""))
					{
						yanzhengma_txt.setText("验证码:"+ido.getAuthCode());
					}
					else{
						System.out.println("-------------------------验证码");
						yanzhengma_txt.setVisibility(View.GONE);
					}
					if(ido.getDate()!=null&&!ido.getDate().equals(""))
					{
						ps_time.setText("配送日期:"+ido.getDate());
					}else{
						ps_time.setVisibility(View.GONE);
					}
					if(ido.getAddress()!=null&&!ido.getAddress().equals(""))
					{
						ps_address.setText("配送地址:"+ido.getAddress());
					}else{
						ps_address.setVisibility(View.GONE);
					}
					if(ido.getMessage()!=null&&!ido.getMessage().equals(""))
					{
						liuyan_txt.setText("留言信息:"+ido.getMessage());
					}
					else{
						liuyan_txt.setText("留言信息: 无");
					}
					// Room type also treats the literal text "null" as absent, and clears the view
					// before hiding it.
					if(!(ido.getRoomtype() == null || "null".equals(ido.getRoomtype())) && !ido.getRoomtype().equals("")){//包厢类型
						roomtype_txt.setText("包厢类型:"+ido.getRoomtype());
					}else{
						roomtype_txt.setText("");
						roomtype_txt.setVisibility(View.GONE);
					}
					if (ido.getDinnerDate() !=null && !ido.getDinnerDate().equals("")) {//日期
						repasdate_txt.setText("就餐日期:"+ido.getDinnerDate());
					}else{
						repasdate_txt.setVisibility(View.GONE);
					}
					if (ido.getDinnerTime() !=null && !ido.getDinnerTime().equals("")) {
						repasttime_txt.setText("就餐时间:"+ido.getDinnerTime());	
					}else{
						repasttime_txt.setVisibility(View.GONE);
					}
					if (ido.getDinnerPersons() !=null && !ido.getDinnerPersons().equals("")) {
						repastnum_txt.setText("就餐人数:"+ido.getDinnerPersons());
					}else{
						repastnum_txt.setVisibility(View.GONE);
					}
					
					System.out.println("ido.getR():"+ido.getTrades());
					// r must be non-null, since its length is read directly; each trade is copied
					// into a fresh payList and becomes one row.
					GoodIndent[] r = ido.getTrades();
					System.out.println("r.length:   "+r.length);
					payList = new ArrayList<Object>();
					for (int i = 0; i < r.length; i++) {
						payList.add(r[i]);
					}
					// The adapter and scroll listener are created only on the first successful
					// load. Later loads build a new payList but leave the existing adapter bound
					// to the first one.
					if (jlAdapter == null) {
						jlAdapter = new MivoTroAdapter(IndentDerialsActivity2.this, payList, R.layout.layout_indent_peisong_item, new MivoTroAdapter.InitViewData() {

							@Override
							public void initViewData(View _convertView,List<Object> _objList, int _position) {
								TextView shopName_txt = (TextView) _convertView.findViewById(R.id.psShopName_txt);
								TextView price_txt = (TextView) _convertView.findViewById(R.id.cpPrice_txt);
								TextView goodsNum_txt = (TextView) _convertView.findViewById(R.id.cpNum_txt);
								TextView goodsName_txt = (TextView) _convertView.findViewById(R.id.pscpName);
								TextView orderNo_txt = (TextView) _convertView.findViewById(R.id.orderNo_txt);
								GoodIndent resount = (GoodIndent) _objList.get(_position);
								shopName_txt.setText(resount.getShopName());
								System.out.println("="+resount.getTradePrice().replace(".0", "") + "   ="+resount.getTradePrice());
								// Uses the same price trimming as the total but without the 元
								// suffix: "8.0" shows as "8", while "8.5" stays "8.5".
								price_txt.setText(resount.getTradePrice().endsWith(".0") ? resount.getTradePrice().replace(".0", "") : resount.getTradePrice() ); 
								goodsName_txt.setText(resount.getTradeName());
								goodsNum_txt.setText(resount.getTradeNum());
								// Every row shows the single order number read from the detail
								// reply.
								orderNo_txt.setText("订单编号："+orderNo);
							}
						});
						payListView.setAdapter(jlAdapter);
						/***监听listview滚动到最后一条是的操作**/
						payListView.setOnScrollListener(new AbsListView.OnScrollListener() {
							@Override
							public void onScrollStateChanged(AbsListView view,int scrollState) {
								switch (scrollState) {
									case SCROLL_STATE_IDLE:
										// Another detail request starts only when scrolling comes
										// to rest with the last row visible and hasNext is still
										// true.
										if (payListView.getLastVisiblePosition() == payListView.getCount() - 1 && hasNext) {
											pageNum++;
											new IndentAsyTask().execute();
										}
										break;
								}
							}

							@Override
							public void onScroll(AbsListView view,int firstVisibleItem, int visibleItemCount,int totalItemCount) {
							}
						});
					}
				}else{
					Toast.makeText(IndentDerialsActivity2.this, "获取订单详情失败，请重试...", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(IndentDerialsActivity2.this, "获取订单详情失败，请重试...", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
