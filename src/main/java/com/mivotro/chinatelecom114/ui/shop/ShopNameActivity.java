/*
 * Shows one merchant's detail page. On creation it maps the global ChinaNetApp.typeStr to a
 * numeric type code and reads the merchant id from the launching Intent. ShopNameTask then posts
 * the id, type and page number, parses the JSON reply into shopNameBean, and fills the header,
 * first comment, details, image and comment list. onClick expands sections and opens the image,
 * goods-list, share, dialer or booking screens. Booking goes through MyDialog, which keeps a room
 * count, recomputes the total and the shared txnMount field, and on confirm calls back to start
 * YanqingDingdanActivity.
 */
package com.mivotro.chinatelecom114.ui.shop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivotro.chinatelecom114.common.UmengSocialContent;
import com.mivotro.chinatelecom114.common.base.InitHeaderActivity;
import com.mivotro.chinatelecom114.entity.shop.ShopComment;
import com.mivotro.chinatelecom114.entity.shop.ShopName;
import com.mivotro.chinatelecom114.ui.ChinaNetApp;
import com.mivotro.chinatelecom114.ui.LoginActivity;
import com.mivotro.chinatelecom114.ui.R;
import com.mivotro.chinatelecom114.ui.goods.GoodsListActivity;
import com.mivotro.chinatelecom114.ui.yanqing.YanqingDingdanActivity;
import com.mivotro.chinatelecom114.view.SharePopupView;
import com.mivotro.common.utils.AsyncDownImage;
import com.mivotro.common.utils.CodeString;
import com.mivotro.common.utils.HttpConBase;
import com.mivotro.common.utils.ParseJsonCommon;
import com.mivotro.common.view.AsyncImageView;
import com.mivotro.common.view.CustomProgressDialog;
import com.mivotro.common.view.JLDialog;
import com.mivotro.common.view.MivoTroListView;
import com.umeng.socialize.controller.UMSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*** 
 * 商家
 * */
public class ShopNameActivity extends InitHeaderActivity implements View.OnClickListener {
	/**
	 * 热点商家：分享弹出菜单
	 */
	private SharePopupView sharePopup = null;
	
	/**
	 * 详情界面文字的展开，收缩
	 */
	private boolean flag1 = true;
	/**
	 * True while the detail text is collapsed to two lines; each click on goodsDetailLayout flips
	 * it together with the arrow image.
	 */
	private boolean flag2 = true;
	/**
	 * 商家类型
	 */
	private String type = null;
	
	/**
	 * Written on the background thread by ShopNameTask and read on the UI thread afterwards; null
	 * until a load succeeds, so click handlers that need it check for null first.
	 */
	private ShopName shopNameBean = null;
	/**
     * 详情
     */
    private RelativeLayout goodsDetailLayout , purchaseNotes;
    private LinearLayout commentLayout,oneComment;
    private TextView commentContent , shopName ,shopConsumeNum , personName , commentData ,
        detailContent,allProduct,mainProductTxt,allProductTxt;
    private ImageView commentImg , notesImg;
    private MivoTroListView shopCommentListview;
    private ShopNameAdapter adapter;
    
    private AsyncImageView shopImg;
    private AsyncDownImage asyncDownThread;
    private Button callBtn,orderBtn;
    private List<Object> objList;
    private RatingBar shopBar,goodBar;
    /**
     * Total in hundredths of the unit, set by MyDialog's initSetting and changNum and read by the
     * booking callback when it builds the order Intent.
     */
    private String txnMount;
    /**
     * Taken from the Intent extra "sId", but initType may replace it with "gId" for the yanqing
     * type.
     */
    private String sId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_shopname);
        initHeader("");
        
        initView();
    }
    
    /***
     * 初始化界面元素
     */
    private void initView() {
    	
    	// Must be read before initType, because initType overwrites sId with gId for yanqing and
    	// falls back to this extra only when gId is absent.
    	sId = getIntent().getStringExtra("sId");
    	initType();
    	// One download thread per processor core; decoded images are targeted at 120 by 94
    	// density-scaled pixels.
    	int maxPool = Runtime.getRuntime().availableProcessors();
		asyncDownThread = new AsyncDownImage(maxPool, false, (int) (120 * ChinaNetApp.screenDensityDpiRadio), (int) (94 * ChinaNetApp.screenDensityDpiRadio));
		
    	
    	callBtn = (Button) findViewById(R.id.call_phone_btn);
    	orderBtn = (Button) findViewById(R.id.order_btn);
		
    	shopImg = (AsyncImageView)findViewById(R.id.shop_img);
    	
    	commentImg = (ImageView) findViewById(R.id.comment_img);
    	notesImg = (ImageView) findViewById(R.id.notes_img);
    	
    	ImageView lineImg = (ImageView) findViewById(R.id.line);
    	lineImg.setVisibility(View.GONE);
    	
    	// Fixes the header image at full width and 200 units tall, scaled by the app's density
    	// ratio, before the image loads.
    	LinearLayout.LayoutParams iParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int) (200 * ChinaNetApp.screenDensityDpiRadio));
    	
    	shopImg.setLayoutParams(iParams);
    	shopName = (TextView)findViewById(R.id.shopname);
    	allProductTxt = (TextView) findViewById(R.id.shop_all_product_txt);
    	shopConsumeNum = (TextView) findViewById(R.id.shop_consume_num);
    	allProduct = (TextView) findViewById(R.id.shop_all_product_txt); 
    	detailContent = (TextView) findViewById(R.id.shop_detail_conten);
    	personName = (TextView) findViewById(R.id.person_name);
    	commentData = (TextView) findViewById(R.id.comment_date);
    	commentContent = (TextView) findViewById(R.id.person_content);
    	mainProductTxt = (TextView) findViewById(R.id.mainProduct_txt);
    	
    	shopBar = (RatingBar)findViewById(R.id.layout_shop_star);
    	goodBar = (RatingBar)findViewById(R.id.layout_goods_star);
    	
    	commentLayout = (LinearLayout)findViewById(R.id.commentlayout);
        goodsDetailLayout = (RelativeLayout) findViewById(R.id.goods_detail_layout); 
    	purchaseNotes = (RelativeLayout) findViewById(R.id.purchase_notes); 
    	shopCommentListview = (MivoTroListView) findViewById(R.id.shop_comment_listview);
    	// Only the yanqing type shows the per-person spending line and the call and book buttons,
    	// and it hides the shop-name line and the all-products link; other types keep the layout's
    	// defaults.
    	if("yanqing".equals(ChinaNetApp.typeStr)){
    		shopConsumeNum.setVisibility(View.VISIBLE);
    		shopName.setVisibility(View.GONE);
    		callBtn.setVisibility(View.VISIBLE);
    		orderBtn.setVisibility(View.VISIBLE);
    		orderBtn.setText("预定包厢");
    		
    		callBtn.setOnClickListener(this);
    		orderBtn.setOnClickListener(this);
    		
    		allProduct.setVisibility(View.GONE);
    		
    		
    	}
        // searchTxt comes from the header base class and serves here as the share button.
        searchTxt.setVisibility(View.VISIBLE);
        searchTxt.setText("分享");
        searchTxt.setTextSize(18);
        searchTxt.setTextColor(getResources().getColor(R.color.white));
        searchTxt.setOnClickListener(this);
        
        goodsDetailLayout.setOnClickListener(this);
        purchaseNotes.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        shopImg.setOnClickListener(this);
        allProduct.setOnClickListener(this);
        // Started last, after every view field is bound, because onPostExecute writes into those
        // views.
        new ShopNameTask().execute();
    }
    
     /**
      * Maps typeStr to the server's type code, for example "ktv" gives "2" and "cake" gives "6".
      * For yanqing it also chooses the id: gId first, then sId when gId is null, empty or the
      * literal text "null".
      */
     private void initType(){
 		if ("ktv".equals(ChinaNetApp.typeStr)) {
 			type = "2";
 		}else if("spring".equals(ChinaNetApp.typeStr)){
 			
 			type = "7";
 		} else if ("findaunt".equals(ChinaNetApp.typeStr)) {
 			type = "4";
 		} else if ("cake".equals(ChinaNetApp.typeStr)) {
 			type = "6";
 		}else if("yanqing".equals(ChinaNetApp.typeStr)){
 			
 			type = "1";
 			
 			// 燕庆商家优先取gId，没有时再取sId
 			sId = getIntent().getStringExtra("gId");
 			if(sId == null || "".equals(sId) || "null".equals(sId)){
 				sId = getIntent().getStringExtra("sId");
 			}
 		
 			
 		}else if ("snack".equals(ChinaNetApp.typeStr)) {
 			type = "3";
 		}else if ("flower".equals(ChinaNetApp.typeStr)) {
 			type = "5";
 		}
     }

    @Override
    public void onClick(View v) {
    	// Toggles the detail text between 2 lines and 32768 lines, which in practice shows all of
    	// it, and swaps the arrow to match.
    	if(v == goodsDetailLayout){
    		if(flag2){
    			commentImg.setImageResource(R.drawable.arrows_down);
    			detailContent.setMaxLines(32768);
    			flag2 = false;
    		} else{
    			commentImg.setImageResource(R.drawable.arrows_up);
    			detailContent.setMaxLines(2);
    			flag2 = true;
    		}
    	} else if(v == purchaseNotes){
    		// Toggles the comment list based on its current visibility rather than on a flag, so
    		// no extra state needs to stay in sync.
    		if(shopCommentListview.getVisibility() == View.VISIBLE){
    			notesImg.setImageResource(R.drawable.arrows_down);
    			shopCommentListview.setVisibility(View.GONE);
    		}else{
    			notesImg.setImageResource(R.drawable.arrows_up);
    			shopCommentListview.setVisibility(View.VISIBLE);
    		}
    	} else if(v == shopImg){
    		// The gallery screen receives the same sId and type that were used to load this page.
    		Intent intent = new Intent(ShopNameActivity.this, ShopImageActivity.class);
    		intent.putExtra("sId", sId);
    		intent.putExtra("type", type);
    		startActivity(intent);
    	} else if(v == allProduct){
    		// The goods list needs the loaded merchant id and name; the name is passed through
    		// CodeString.getGBKString as it is everywhere else it is shown.
    		if(shopNameBean != null){
    			Intent intent = new Intent(ShopNameActivity.this ,GoodsListActivity.class);
        		intent.putExtra("sId", shopNameBean.getsId());
        		intent.putExtra("shopName", CodeString.getGBKString(shopNameBean.getShopName()));
        		startActivity(intent);
    		}else{
    			Toast.makeText(this, "没有获取到商家数据...", Toast.LENGTH_SHORT).show();
    		}
    	}else if(v == searchTxt){
    		// The share popup is created on first use and reused after that; its content is chosen
    		// by type.
    		if (sharePopup == null) {
		    	sharePopup = new SharePopupView(ShopNameActivity.this,UmengSocialContent.getSocialContentByType(type), null);
		    }
    		sharePopup.showPopupWindow(searchTxt);
    	} else if(v == callBtn){
    		
			// Opens the dialer with the fixed number 114 through an ACTION_VIEW tel: URI, not with
			// a number taken from the merchant data.
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("tel:114"));
			startActivity(intent);
    		
    	} else if(v == orderBtn){
    		if(shopNameBean == null){
    			Toast.makeText(this, "没有获取到产品详情", Toast.LENGTH_SHORT).show();
    		}else{
    			//判断是否登录，如果没有登录跳入登录界面
    			if("".equals(ChinaNetApp.username) || "".equals(ChinaNetApp.identifier)){
    				Toast.makeText(this, R.string.need_login, Toast.LENGTH_SHORT).show();
    				Intent intent = new Intent(this,LoginActivity.class);
    				startActivity(intent);
    				return;
    			}
    			
    			// The dialog starts with a count of 1; the callback receives the chosen count as a
    			// string.
    			MyDialog dialog = new MyDialog(this,new Object(),1, new CallBackDialog() {
    				
    				@Override
    				public void calBackDialog(Object obj,String num) {
    					
    					// Runs initType again to re-derive type and sId from the launching Intent,
    					// so the id sent is the same gId-or-sId choice made on creation.
    					initType();
    					Intent intent = new Intent();
        				intent.setClass(ShopNameActivity.this , YanqingDingdanActivity.class);
        				intent.putExtra("id", sId);
        				intent.putExtra("num", num);
        				// price is the per-person spending string from the bean; txnMount is the
        				// total computed by the dialog.
        				intent.putExtra("price",shopNameBean.getConsume().toString());
        				intent.putExtra("txnMount", txnMount);
        				// The product name is read from the header title, which onPostExecute set
        				// to the decoded shop name.
        				String productName = appTitleTxt.getText().toString();
        				intent.putExtra("productName", productName);
        				System.out.println("总价--------->"+txnMount);
        				startActivity(intent);
    				}
    			});
    			dialog.open();
    		}
    		
    		
    	}
    	
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    System.out.println("requestCode="+requestCode+" resultCode="+resultCode);
	    // Hands activity results to the share controller's SSO handler for this request code, so a
	    // third-party sign-in started from the share popup can finish.
	    if (sharePopup.mController != null) {
		    UMSsoHandler ssoHandler = sharePopup.mController.getConfig().getSsoHandler(requestCode);
		    if (ssoHandler != null) {
			    ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		    }
	    }
    }
    
	/**
	 *提取商家信息 
	 * */
	private class ShopNameTask extends AsyncTask<Void, Void, ShopName>{
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The progress dialog opens here and closes at the start of onPostExecute, whatever the
		// result.
		CustomProgressDialog.createDialog(ShopNameActivity.this, R.string.string_loading);
		}

	@Override
	protected ShopName doInBackground(Void... params) {
		// The request sends the merchant id, the type code and page 1 as POST form fields.
		HashMap<String, String> map = new HashMap<String, String>();
		
		System.out.println("SId----->" + sId);
		map.put("sId",sId);
		map.put("type", type);
		map.put("pageNum", "1");
		try {
			String jsondata = HttpConBase.getJsonByPost(
				        "http://203.0.113.14/114Manage/api/act_Tail_sjxq.do", map, "utf-8");
			System.out.println("sId===" + sId+ "          type=" + type);
			System.out.println("shopname---jsondata--->" + jsondata);
			// The parsed bean goes into the field and is also returned. On any exception the field
			// keeps its earlier value, null on the first load, and onPostExecute then shows the
			// failure toast.
			shopNameBean = (ShopName) ParseJsonCommon.parseJsonDataToObject(jsondata,ShopName.class);
			System.out.println("shopNameBean--->" + String.valueOf(shopNameBean));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return shopNameBean;
	}

	@Override
	protected void onPostExecute(ShopName result) {
		super.onPostExecute(result);
		CustomProgressDialog.stopProgressDialog();
		if (result == null) {
			Toast.makeText(ShopNameActivity.this, "接受数据失败", Toast.LENGTH_SHORT).show();
		} else {
			initHeader(CodeString.getGBKString(result.getShopName()));
			ArrayList<ShopComment> comments = result.getComment();
			// Only the first comment fills the summary block; the full list goes to the adapter
			// below. An empty star string defaults to 3, so "" gives 3.0 and "4.5" gives 4.5.
			if(comments.size() > 0){
				ShopComment comment = comments.get(0);
				personName.setText(CodeString.getGBKString(comment.getPersonName()));
				commentData.setText(comment.getDate());
				commentContent.setText(CodeString.getGBKString(comment.getContent()));
				shopBar.setRating("".equals(comment.getShopStar())?Float.parseFloat("3"):Float.parseFloat(comment.getShopStar()));
				goodBar.setRating("".equals(comment.getGoodsStar())?Float.parseFloat("3"):Float.parseFloat(comment.getGoodsStar()));
			}
			
			shopName.setText(CodeString.getGBKString(result.getShopName()));
			shopConsumeNum.setText("人均消费：" + result.getConsume() + "元");
			detailContent.setText(CodeString.getGBKString(result.getInformation()));
			// Type "1" (yanqing) additionally shows mainProduct labelled as signature dishes.
			if("1".equals(type)){
				mainProductTxt.setText("特色菜："+result.getMainProduct());
			}
		
			System.out.println("http://203.0.113.14/114Manage" + result.getImgUrl());
				/*添加图片*/
				if (asyncDownThread == null) {
					int maxPool = Runtime.getRuntime().availableProcessors();
					asyncDownThread = new AsyncDownImage(maxPool, false, 240, 150);
				}
				// The image URL is the server base plus the relative imgUrl; downloaded files are
				// cached under cacheFileDir/img.
				asyncDownThread.loadDrawable("http://203.0.113.14/114Manage"+result.getImgUrl(), ChinaNetApp.cacheFileDir+"/img", shopImg);
			
			
			// The adapter is created once around this result's comment list; later loads only
			// notify it.
			if (adapter == null) {
				adapter = new ShopNameAdapter(ShopNameActivity.this,comments);
				shopCommentListview.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
			
		}
	}
}
    
    /**
     * Gives the booking dialog a way to hand its object and chosen count back to the activity when
     * the user confirms.
     */
    public interface CallBackDialog{
    	public void calBackDialog(Object obj ,String num);
    }
    
    /**
     * Booking dialog whose count num starts at the constructor value. Its total lives in the outer
     * txnMount field, so it must only be opened after shopNameBean has loaded.
     */
    private class MyDialog extends JLDialog{

		private int num;
		private Object obj;
		
		public CallBackDialog callBackDialog;
		/**
		 * Delegates to the one-argument constructor so that layoutId is set before the fields are
		 * stored.
		 */
		public MyDialog(Context context, Object pobj ,int pnum,CallBackDialog pcallBackDialog) {
			this(context);
			this.obj = pobj;
			this.callBackDialog = pcallBackDialog;
			this.num = pnum;
		}

		public MyDialog(Context context) {
			super(context);

			layoutId = R.layout.layout_goods_name_dialog;
		}

		@Override
		public void open() {
			super.open();
			// initSetting finds its views through the window, so it runs only after the window's
			// content view has been set.
			setView(getLayoutInflater().inflate(layoutId, null));
			show();
			setCanceledOnTouchOutside(false);

			Window window = getWindow();
			window.setContentView(layoutId);
			initSetting(window);
			window.setWindowAnimations(R.style.dialogStyle);
			
			WindowManager.LayoutParams lp = window.getAttributes();
			window.setGravity(Gravity.CENTER);
			// Half the screen height and 80 percent of the width; for example, a 1920 by 1080
			// screen gives a dialog 960 tall and 864 wide.
			lp.height = (int) (ChinaNetApp.screenHeight * 0.5);
			lp.width = (int) (ChinaNetApp.screenWidth * 0.8);
			window.setAttributes(lp);
		}

		@Override
		public void initSetting(Window window) {

			TextView shopName = (TextView) window.findViewById(R.id.dialog_shop_name);
			TextView nuitPrice = (TextView) window.findViewById(R.id.dialog_unit_price);
			final TextView buyNum = (TextView) window.findViewById(R.id.dialog_buy_num);
			final TextView totalPrice = (TextView) window.findViewById(R.id.dialog_total_price);
			
			TextView numNameTxt = (TextView) window.findViewById(R.id.num_name_txt);
			LinearLayout linearLayout = (LinearLayout) window.findViewById(R.id.sum_price_layout);
			TextView danjiaTxt = (TextView) window.findViewById(R.id.danjia_txt);
			ImageView lineImg = (ImageView) window.findViewById(R.id.black_line);
			// For yanqing, the count is labelled as rooms, the price as per-person spending, and
			// the total-price row and its divider are hidden.
			if("yanqing".equals(ChinaNetApp.typeStr)){
				numNameTxt.setText("包  厢  数：");
				linearLayout.setVisibility(View.GONE);
				danjiaTxt.setText("人均消费：");
				lineImg.setVisibility(View.GONE);
			}
			
			shopName.setText(shopNameBean.getShopName());
			String price = shopNameBean.getConsume();
			try {
				nuitPrice.setText(price);
				buyNum.setText(num+"");
				// Total is count times price; for example, 1 and "150" give "150.0".
				totalPrice.setText(num * Double.parseDouble(price) + "");
				// txnMount is the total in whole hundredths of the unit, e.g. 2 rooms at "150" gives
				// totalPrice "300.0" and txnMount "30000.0"; the string keeps the Double suffix.
				// If price does not parse, the catch leaves txnMount at its previous value, which
				// is null when the dialog is first opened.
				txnMount = (double) Math.round(Double.parseDouble(totalPrice.getText().toString().trim())*100)+"";
			} catch (Exception e) {
				e.printStackTrace();
			}

			final ImageView dialogAdd = (ImageView) window.findViewById(R.id.dialog_add);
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
					// Confirm hands back the dialog's object and the current count, then closes
					// the dialog; the callback builds the order Intent.
					if (callBackDialog != null) {
						callBackDialog.calBackDialog(obj,num+"");
					}
					close();
					
				}
			});
		}
		/**
		 * Decrement clamps at 1, so the count never drops below one room; increment has no upper
		 * bound. totalPrice and txnMount are recomputed on every press, so txnMount always matches
		 * the count the confirm button sends. As in initSetting, a price that does not parse
		 * leaves them as they were.
		 */
		public void changNum(TextView buynNum, TextView totalPrice, boolean flag) {
			if (flag) {
				num++;
			}else{
				num--;
				if (num < 1) {
					num = 1;
				}
			}
			buynNum.setText(num + "");
			try {
				// The price is re-read from the bean on each press, so the total follows the
				// current count; for example, going from 2 to 3 at "150" gives "450.0".
				totalPrice.setText(num * Double.parseDouble(shopNameBean.getConsume()) + "");
				txnMount = (double) Math.round(Double.parseDouble(totalPrice.getText().toString().trim())*100)+"";
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
    /***
     * 供商家相关评价显示
     */
    private class ShopNameAdapter extends BaseAdapter{
    	/**
    	 * Backs the comment list with the list object from the loaded bean.
    	 */
    	private Context context;
    	private LayoutInflater inflater;
    	private ArrayList<ShopComment> comments;
    	public ShopNameAdapter(Context _context , ArrayList<ShopComment> list){
    		this.inflater = LayoutInflater.from(_context);
    		this.context = _context;
    		this.comments = list;
    	}
    	
    	@Override
    	public int getCount() {
    		if(comments != null)
    			return comments.size();
    		return 0;
    	}
    	
    	@Override
    	public Object getItem(int position) {
    		// Returns the Integer 0, not null, when there is no list.
    		if(comments != null)
    			return comments.get(position);
    		return 0;
    	}
    	
    	@Override
    	public long getItemId(int position) {
    		return position;
    	}
    	
    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		// Holder pattern: each row's views are found once when the row is inflated, kept in
    		// its tag, and reused when the row is recycled.
    		ShopNameHolder holder = null;
    		ShopComment model = comments.get(position);
    		if(convertView == null){

    			convertView = inflater.inflate(R.layout.layout_shop_comment_list_item, null);
    			holder = new ShopNameHolder();
    			
    			holder.personName = (TextView)convertView.findViewById(R.id.person_name);
    			holder.commentDate = (TextView) convertView.findViewById(R.id.comment_date);
    			holder.personContent = (TextView)convertView.findViewById(R.id.person_content);
    			holder.shopStar = (RatingBar) convertView.findViewById(R.id.layout_shop_star);
    			holder.goodsStar = (RatingBar) convertView.findViewById(R.id.layout_goods_star);
    			convertView.setTag(holder);
    		}else{
    			holder = (ShopNameHolder) convertView.getTag();
    		}
    		holder.personName.setText(CodeString.getGBKString(model.getPersonName()));
    		
    		holder.commentDate.setText(CodeString.getGBKString(model.getDate()));
    		// Unlike the name and date, the content is set without GBK decoding.
    		holder.personContent.setText(model.getContent());
    		// An empty star string defaults to a rating of 3, the same rule as the summary block.
    		holder.shopStar.setRating("".equals(model.getShopStar())?3:Float.parseFloat(model.getShopStar()));
    		
    		holder.goodsStar.setRating("".equals(model.getGoodsStar())?3:Float.parseFloat(model.getGoodsStar()));
    		return convertView;
    	}
    	
    	
    	
    }
    /**
     * Caches one comment row's views so getView skips findViewById on recycled rows.
     */
    private class ShopNameHolder{
    	private TextView personName, commentDate, personContent;
    	private RatingBar shopStar,goodsStar;
    	
    }

}
