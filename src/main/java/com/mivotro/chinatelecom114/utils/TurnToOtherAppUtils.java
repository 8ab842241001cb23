/*
 * Opens another app's main activity by package and class name. If that app is not installed, it
 * offers to download its APK with a progress dialog and then start the package installer. The
 * download runs on a worker thread, which writes the static progress and pd fields. It posts
 * messages to the static handler, which reads those fields to refresh the dialog. downLoadApk must
 * create pd before the thread starts, because both the download loop and the handler use it.
 */
package com.mivotro.chinatelecom114.utils;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.mivotro.chinatelecom114.view.MyDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/** 
* @describe：跳转其他APP工具类
*/
public class TurnToOtherAppUtils {

	public final static int UPDATA_CLIENT = 0;
	public final static int GET_UNDATAINFO_ERROR = 1;
	public final static int DOWN_ERROR = 2;
	public final static int UPDATA_CHECK_NO = 3;
	
	/**
	 * A Handler built without a Looper binds to the thread that first initialises this class, so
	 * that thread must be the main thread for the dialog updates to work.
	 */
	static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// progress goes above 100 only when more bytes arrive than the reported content
			// length.
			if(progress > 100){
				pd.close();	//当进度大于100，关闭对话框
			}
			if (pd != null) {
				pd.getPercentTxtView().setText(progress + "%");
				pd.getProcessBar().setProgress(progress);
			}
			// Plain refresh messages (what 0) stop after the update, while DOWN_ERROR also
			// dismisses the dialog.
			switch (msg.what) {
			case DOWN_ERROR:
				System.out.println("下载安装失败");
				pd.dismiss();
			}
		}
	};
	
	private static MyDialog pd;
	private static int progress = 0;
	
	/** 
	 * 根据包名跳转其他APP主界面
	 * @param _context	上下文环境
	 * @param _parkage	包名
	 * @param _mainClassName	主类名称
	 */
	public static void turnToOtherFromUrl(Context _context,String _parkage,String _mainClassName,String _apkUrl){
		//判断APP是否安装，
		if(!checkApkIsExist(_context, _parkage)){
			//未安装提示下载并安装
			showDownLoadDialog(_context,_apkUrl);
		} else {
			Intent toIntent = new Intent();
			ComponentName tComp = new ComponentName(_parkage, _mainClassName);
			toIntent.setComponent(tComp);
			toIntent.setAction("Android.intent.action.MAIN");
			// NEW_TASK is required when the context passed in is not an Activity.
			toIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			_context.startActivity(toIntent);
		}
	}
	
	/**
	 * 判断软件包名的软件是否存在
	 * @param ctx
	 * @param packageName
	 * @return
	 */
	public static boolean checkApkIsExist(Context ctx, String packageName){
		boolean result = false;
        // A null or empty package name returns false without querying the package manager.
        if((packageName!=null) && (!packageName.equals(""))){
			try{
	            // Lists every installed application and scans it in order; any exception is
	            // swallowed and leaves the result false.
	            List<ApplicationInfo> applicationInfos = ctx.getPackageManager().getInstalledApplications(0); 
	            
	            for(ApplicationInfo applicationInfo : applicationInfos ){
	                if (applicationInfo.packageName.equals(packageName)){
	                    result = true;
	                    break;
	                }    
	            }
			} catch (Exception ex) {
			}
        }
        return result;
	}
	
	/**
	 * 下载安装的提示框和安装过程
	 * @param context	上下文环境
	 * @param _apkUrl	
	 */
	public static void showDownLoadDialog(Context context,String _apkUrl){
		AlertDialog.Builder builer = new AlertDialog.Builder(context);
		builer.setTitle("软件下载");
		builer.setMessage("您还没有安装，是否下载安装?");
		//当点击确定的时候,则从服务器下载新的apk,然后安装
		final String apkUrl = _apkUrl;
		final Context _context = context;
		builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Runs on the UI thread when the user confirms, so the progress dialog is created
				// there.
				downLoadApk(_context,apkUrl);
			}
		});
		//当点击取消的时候,不做任何事情
		builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		//显示提示对话框
		AlertDialog dialog = builer.create();
		dialog.show();
	}

	/*
	 * 从服务器中下载APK,并显示下载进度
	 */
	private static void downLoadApk(Context context,String url) {
		
		final String apkUrl = url;
		final Context _context = context;
		// pd is static, so starting a second download replaces the dialog that the handler
		// updates.
		pd = new MyDialog(context); // 创建一个进度条对话框
		pd.setCancelable(false); // 设置是否可以通过点击Back键取消
		pd.open();
		new Thread() {
			public void run() {
				try {
					File file = getFileFromServer(_context,apkUrl,pd);
					// Waits three seconds after the file is written before starting the installer.
					sleep(3000);
					installApk(_context,file);
					pd.dismiss(); // 结束掉进度条对话框
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = DOWN_ERROR;
					// Failures are routed through the handler so that the dialog is dismissed from
					// the handler's thread.
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}.start();
	}

	private static void installApk(Context context,File file) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		// This MIME type makes the system open the file with the package installer.
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	private static File getFileFromServer(Context context,String path,MyDialog dialog) throws Exception {
		// 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5 * 1000);
			// 获取到文件的大小
			dialog.setMax(conn.getContentLength());	
			InputStream is = conn.getInputStream();
			
			// Downloads go to a DownLoad folder on external storage, which is created if it is
			// absent.
			File tempFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/DownLoad");
			if (!tempFile.exists()) {
				tempFile.mkdirs();
			}
			String apkName = "";
			try {
				// The file is named after this app's own package plus ".apk", so every download
				// overwrites the same file.
				apkName = context.getPackageName()+".apk";// 设置包名
			} catch (Exception ex) {
				apkName = context.getPackageName()+".apk";// 设置包名
				ex.printStackTrace();
			}
			File file = new File(tempFile,apkName);
			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			while ((len = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				// 获取当前下载量
				progress = (int) (100.0 * total / dialog.getMax());
				// Message what 0 (UPDATA_CLIENT) only triggers the dialog refresh in the handler.
				handler.obtainMessage(0).sendToTarget();	//实施更新
			}
			fos.close();
			bis.close();
			is.close();
			return file;
		} else {
			// When external storage is not mounted, nothing is downloaded and the caller receives
			// null.
			return null;
		}
	}

}
