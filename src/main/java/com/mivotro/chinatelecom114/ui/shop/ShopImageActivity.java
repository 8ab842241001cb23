/*
 * Shows a shop's photos as a gallery strip that looks endless, with a large switcher image above
 * it and a row of dots below it. A background task posts the shop id and image type and parses the
 * reply into ShopImage objects. On a non-empty result it builds one dot per image. A separate
 * thread then downloads any missing files into the cache, rewrites each image's URL to its local
 * path, waits for the downloads and signals a handler that attaches the adapter. Selecting a
 * gallery item shows that file in the switcher, sets the caption and highlights the matching dot.
 */
package com.mivotro.chinatelecom114.ui.shop;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.mivotro.chinatelecom114.common.base.InitHeaderActivity;
import com.mivotro.chinatelecom114.entity.shop.ShopImage;
import com.mivotro.chinatelecom114.ui.ChinaNetApp;
import com.mivotro.chinatelecom114.ui.R;
import com.mivotro.chinatelecom114.utils.HttpImageConBase;
import com.mivotro.common.utils.HttpConBase;
import com.mivotro.common.utils.ParseJsonCommon;
import com.mivotro.common.view.CustomProgressDialog;
import com.mivotro.common.view.MivoTroGallery;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 商家图片类
 * 
 * 
 */
public class ShopImageActivity extends InitHeaderActivity implements
		ViewSwitcher.ViewFactory, AdapterView.OnItemSelectedListener {
	private ImageSwitcher is; // 图片切换器
	private String sId;// 商家id
	private int downX;
	private int upX;
	/**
	 * Parsed reply, written by doInBackground and read by the download thread; null if the post or
	 * the parse throws.
	 */
	private List<Object> objList = null;
	/**
	 * Images in reply order, each holding a local file path; index i matches dot i in the switcher
	 * layout.
	 */
	private ArrayList<ShopImage> imageUriList;
	private LinearLayout switcherLayout; // 图片小圆点

	private MivoTroGallery gallery;
	// 图片类型
	private String type = "";
	private TextView menuName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_shopimage);
		sId = getIntent().getStringExtra("sId");
		initView();
		super.initHeader("商家图片");
	}

	/**
	 * 
	 * 初始化视图
	 */
	public void initView() {
		is = (ImageSwitcher) findViewById(R.id.shop_image_switcher);
		// 图片类型
		type = getIntent().getStringExtra("type");
		gallery = (MivoTroGallery) findViewById(R.id.shop_image_gallery);
		switcherLayout = (LinearLayout) findViewById(R.id.switcher_layout);
		menuName = (TextView) findViewById(R.id.menu_name);
		new ShopImageAsyncTask().execute();
	}

	@Override
	public View makeView() {
		ImageView i = new ImageView(this);
		i.setScaleType(ImageView.ScaleType.FIT_XY);
		i.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		return i;
	}

	private class ImageAdapter extends BaseAdapter {
		private Context mContext;

		private ArrayList<ShopImage> imageUriList;
		private ImageAdapter(Context context,
				ArrayList<ShopImage> shopImageUrlList) {
			mContext = context;
			imageUriList = shopImageUrlList;
		}

		/**
		 * The huge count lets the gallery scroll as if endless; getView wraps each position by the
		 * list size.
		 */
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		public Object getItem(int position) {
			return imageUriList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Builds a fresh view for each call and loads the local file. For example, with 4 images
		 * position 9 shows index 1. With a 720-pixel-wide screen and a ratio of 2.0, the cell is
		 * 240 - 20 = 220 pixels wide and one third of the screen height tall.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView i = new ImageView(mContext);
			String imgPath = imageUriList.get(position % imageUriList.size())
					.getImgUrl(); // 获取uri
			i.setImageURI(Uri.fromFile(new File(imgPath)));
			i.setAdjustViewBounds(true);
			i.setLayoutParams(new Gallery.LayoutParams(
					(int) (ChinaNetApp.screenWidth / 3 - (10 * ChinaNetApp.screenDensityDpiRadio)),
					ChinaNetApp.screenHeight / 3));
			i.setPadding(0, (int) (10 * ChinaNetApp.screenDensityDpiRadio),
					0, (int) (10 * ChinaNetApp.screenDensityDpiRadio));
			return i;
		}
	}

	/**
	 * 展示商家图片 AsyncTask
	 *  
	 */
	private class ShopImageAsyncTask extends
			AsyncTask<Void,Void, List<Object>> {
		/**
		 * Made with no looper argument, so it binds to the thread that creates the task, which is
		 * the main thread in initView; the adapter is therefore set on the UI thread.
		 */
		private Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				gallery.setAdapter(new ImageAdapter(ShopImageActivity.this, imageUriList));

				// Starting at position 1 selects image index 1, or index 0 when there is only one
				// image, and onItemSelected then fills the switcher and the dots.
				gallery.setSelection(1);
			}
		};

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CustomProgressDialog.createDialog(ShopImageActivity.this, "正在努力加载中..");
		}

		@Override
		protected List<Object> doInBackground(Void... params) {
			String url = "http://203.0.113.10/114Manage/api/act_Pj_showPhoto.do";
			HashMap<String, String> map = new HashMap<String, String>();
			// A missing shop id falls back to a fixed id, and that fallback is stored back into
			// the field.
			sId = sId == null ? "17" : sId;
			map.put("sId", sId);
			map.put("type", "".equals(type) ? "1" : type);
			try {
				String jsonData = HttpConBase
						.getJsonByPost(url, map, "utf-8");
				System.out.println("jsonData"+jsonData);
				objList = ParseJsonCommon
						.parseJson(jsonData, ShopImage.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return objList;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			CustomProgressDialog.stopProgressDialog();
			// An empty list puts up no gallery, since its positions wrap by the list size.
			if (result != null && result.size() > 0) {
				// 添加动画，用R.anim里面的资源
				is.setInAnimation(AnimationUtils.loadAnimation(
						ShopImageActivity.this, R.anim.push_left_in));
				is.setOutAnimation(AnimationUtils.loadAnimation(
						ShopImageActivity.this, R.anim.push_left_out));

				// Dots are built from the reply size before the image list is filled, so there is
				// one dot per returned image.
				initCursor(result.size()); // 初始化小圆点
				imageUriList = new ArrayList<ShopImage>();	
				new Thread(new Runnable() {
					private List<Future<Integer>> futureList = null;
					@Override
					public void run() {
						// The pool size equals the CPU core count, for example 4 downloads at once
						// on a four-core device.
						int maxPool= Runtime.getRuntime().availableProcessors();
						// One worker per CPU core; the pool is never shut down. The futures are
						// awaited before the gallery is put up, so its cells find their files.
						ExecutorService executorService= Executors.newFixedThreadPool(maxPool);
						futureList=new ArrayList<Future<Integer>>(); 
						for (int i = 0; i < objList.size(); i++) {
							ShopImage shopImage = (ShopImage) objList.get(i);
							// An image with no path falls back to one fixed remote file.
							String imageUrl = "http://images-fast.digu365.com/407685504fe441c6a36f04f518cc997a0004.jpg";
							if (shopImage.getImgUrl() != null) {
								imageUrl = "http://203.0.113.10/114Manage"+
										shopImage.getImgUrl();
							}
							// The cache name is the last URL segment, so ".../x/b.jpg" becomes
							// cacheDir/img/b.jpg, and two images with the same file name share one
							// file.
							String imgPath = ChinaNetApp.cacheFileDir
									+ "/img/" +imageUrl.substring(imageUrl.lastIndexOf("/")+1);
							//如果图片不存在，就下载图片
							if (!HttpImageConBase.imageExist(imgPath)) {
								LoadImgThread loadImgThread = new LoadImgThread(imageUrl,
										ChinaNetApp.cacheFileDir
												+ "/img");
								futureList.add(executorService.submit(loadImgThread));
							}
							// From here on the image's URL field holds a local path, which both
							// getView and onItemSelected open as a file.
							shopImage.setImgUrl(imgPath);
							imageUriList.add(shopImage);
							System.out.println(imageUriList.size());
						}
						// Each get() blocks until that download ends; a failure is printed and
						// skipped, so the gallery still appears with the file missing.
						for (Future<Integer> future : futureList) {
							try {
								future.get();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// The message reaches the handler on the main thread, which attaches the
						// adapter only after every download has been awaited.
						handler.sendEmptyMessage(0);// 加载画廊组建
					}
				}).start();

				// The factory and selection listener are set at once, but no selection fires until
				// the handler attaches the adapter.
				is.setFactory(ShopImageActivity.this);
				gallery.setOnItemSelectedListener(ShopImageActivity.this);
			}
		}

		/**
		 * 初始化游标
		 * 
		 * @param size
		 */
		private void initCursor(int size) {
			// Each dot is 10 density units square with 8-unit margins; at a ratio of 1.5 that is
			// 15 pixels square with 12-pixel margins. Only the first dot starts blue.
			for (int i = 0; i < size; i++) {
				ImageView cursor = new ImageView(ShopImageActivity.this);
				LinearLayout.LayoutParams cursorParams = new LinearLayout.LayoutParams(
						(int)(10 * ChinaNetApp.screenDensityDpiRadio), (int)(10 * ChinaNetApp.screenDensityDpiRadio));
				cursorParams.setMargins((int)(8  * ChinaNetApp.screenDensityDpiRadio), (int)(8  * ChinaNetApp.screenDensityDpiRadio),
						(int)(8  * ChinaNetApp.screenDensityDpiRadio), (int)(8  * ChinaNetApp.screenDensityDpiRadio));
				cursor.setLayoutParams(cursorParams);

				if (i == 0) {
					cursor.setImageResource(R.drawable.icon_round_blue);
				} else {
					cursor.setImageResource(R.drawable.icon_round_write);
				}
				switcherLayout.addView(cursor);
			}
		}

		/**
		 * 下载图片线程
		 * */
		private class LoadImgThread implements Callable<Integer>{
			private String url = "";
			private String imgPathDir = "";
			/**
			 * Downloads one URL into the given folder; the 0 it returns only completes the future,
			 * and any exception comes out through future.get().
			 */
			public LoadImgThread(String imageUrl, String dirPath){
				url = imageUrl;
				imgPathDir = dirPath;
			}
			@Override
			public Integer call() throws Exception {
				HttpImageConBase.downLoadImgByFileSize(
						url, imgPathDir);
				return 0;
			}
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions wrap by the list size; for example, with 3 images position 7 shows index 1,
		// whose name and file are then displayed.
		menuName.setText(imageUriList.get(position % imageUriList.size())
				.getName()); // 设置图片标题
		String imgPath = imageUriList.get(position % imageUriList.size())
				.getImgUrl(); // 获取uri

		is.setImageURI(Uri.fromFile(new File(imgPath)));

		// Paints the dot at the wrapped index blue and every other dot white, so exactly one dot
		// stays highlighted.
		for (int i = 0; i < imageUriList.size(); i++) {
			if (i == position % imageUriList.size()) {
				((ImageView) (switcherLayout.getChildAt(position
						% imageUriList.size())))
						.setImageResource(R.drawable.icon_round_blue);
			}else{
				((ImageView) (switcherLayout.getChildAt(i)))
				.setImageResource(R.drawable.icon_round_write);
			}
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
