package com.mivotro.common.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.mivotro.common.view.AsyncImageView;

/**
 * 异步加载网络图片, 并缓存到本地目录。
 * Images are downloaded on a fixed thread pool, saved in the cache directory under the last
 * segment of the URL, decoded there and set on the view on the UI thread. A URL that cannot be
 * loaded leaves the view as it is (callers set the placeholder first).
 */
public class AsyncDownImage {

	private ExecutorService executorService;
	/** 解码尺寸, 0 表示原图大小 */
	private int width;
	private int height;
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * The URL each view asked for last. A ListView reuses its rows, so an image that arrives
	 * late is set only if its view still waits for that URL.
	 */
	private Map<ImageView, String> viewUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	/**
	 * @param poolSize 线程数
	 * @param flag every caller passes false; it changes nothing here
	 */
	public AsyncDownImage(int poolSize, boolean flag) {
		this(poolSize, flag, 0, 0);
	}

	/**
	 * @param width 解码后的宽度
	 * @param height 解码后的高度
	 */
	public AsyncDownImage(int poolSize, boolean flag, int width, int height) {
		this.width = width;
		this.height = height;
		// Daemon workers, so idle loaders never keep the process alive.
		executorService = Executors.newFixedThreadPool(poolSize, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "AsyncDownImage");
				thread.setDaemon(true);
				return thread;
			}
		});
	}

	/**
	 * 加载图片到 imageView (在UI线程调用)
	 * @param cacheDir 缓存目录, 有无结尾的 "/" 均可
	 */
	public void loadDrawable(final String imageUrl, final String cacheDir, final AsyncImageView imageView) {
		// Recorded on the UI thread before the task starts, so the latest request for a view wins.
		// Weak keys let views that are gone drop out of the map.
		viewUrls.put(imageView, imageUrl);
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = loadBitmap(imageUrl, cacheDir);
				if (bitmap == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Skips the image if the view was reused for another URL while this one
						// loaded.
						if (imageUrl.equals(viewUrls.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/** 先读缓存, 没有则下载; 失败返回 null */
	private Bitmap loadBitmap(String imageUrl, String cacheDir) {
		try {
			File dir = new File(cacheDir);
			dir.mkdirs();
			// The cache name is the text after the last '/'. A URL ending in '/' gives an empty
			// name and no image. Different URLs with the same last segment share one cache file.
			String name = imageUrl.substring(imageUrl.lastIndexOf('/') + 1);
			if (name.length() == 0) {
				return null;
			}
			File file = new File(dir, name);
			// An existing cache file is used as is, with no network request.
			if (!file.isFile() && !download(imageUrl, dir, file)) {
				return null;
			}
			Bitmap bitmap = decode(file);
			if (bitmap == null) {
				// Not an image (e.g. a page from the bare base URL): do not keep it in the cache.
				file.delete();
			}
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 下载到临时文件后改名, so a reader never sees a half-written file. */
	private boolean download(String imageUrl, File dir, File file) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			// The thread id in the temp name keeps two workers fetching the same URL from writing
			// to the same temp file.
			File temp = new File(dir, file.getName() + "." + Thread.currentThread().getId() + ".tmp");
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			return temp.renameTo(file);
		} finally {
			conn.disconnect();
		}
	}

	/** 解码; with a size given, subsample then scale to width x height. */
	private Bitmap decode(File file) {
		// If either size is 0 or less, the image decodes at full size.
		if (width <= 0 || height <= 0) {
			return BitmapFactory.decodeFile(file.getPath());
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled, and no bitmap is
		// returned.
		BitmapFactory.decodeFile(file.getPath(), options);
		int sampleSize = 1;
		// Picks the largest power of two that keeps both sides at least the target size. For
		// 1000x800 to 200x200: 2 gives 500x400, 4 gives 250x200, and 8 would give 125 wide, so 4
		// is used.
		while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
		if (bitmap == null) {
			return null;
		}
		// Scales to exactly width x height, so the aspect ratio is not kept.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
