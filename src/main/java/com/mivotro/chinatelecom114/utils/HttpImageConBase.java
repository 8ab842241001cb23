/*
 * Keeps a local file cache of remote images. downLoadImgByFileSize names the cached file after the
 * last segment of the URL and compares its size with the Content-Length the server reports. It
 * downloads again only when the sizes differ or no file exists yet. imageExist checks a path on
 * disk, and deleteFile removes a partly written file after a failed download.
 */
package com.mivotro.chinatelecom114.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpImageConBase {

	/**
	 * 判断是否存在
	 */
	public static boolean imageExist(String _path) {
		boolean flag = false;
		// A null or blank path counts as missing without touching the file system.
		if (_path == null || _path.trim().equals("")) {
			return flag;
		}

		try {
			File f = new File(_path);
			if (f != null && f.exists()) {
				flag = true;
			}
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		}

		return flag;
	}

	/**
	 * 根据文件大小来判断是否存在 先判断是否存在,再去判断文件大小是否相等(先去判断远程文件大小,再与缓存中的文件大小进行比较)
	 */
	public static String downLoadImgByFileSize(String url, String filePath) {
		String path = null;

		if (url == null || url.trim().equals("")) {
			return path;
		}

		// Everything after the last "/" becomes the cache file name, so two URLs that end in the
		// same name share one cached file.
		String fileName = url.substring(url.lastIndexOf("/") + 1);
		File targetPath = new File(filePath);
		if (!targetPath.exists()) {
			// 判断是否存在,无则新建
			targetPath.mkdirs();
		}

		File imgFile = new File(filePath + File.separator + fileName);
		HttpURLConnection con = null;
		try {
			URL url2 = new URL(url);
			con = (HttpURLConnection) url2.openConnection();
			con.setConnectTimeout(5 * 1000);
			con.connect();
			// getContentLength gives -1 when the server sends no length. In that case nothing is
			// downloaded and null is returned, even if a cached file exists.
			long file_length = con.getContentLength();// 从URL中获取远程文件大小
			if (imgFile.exists() && file_length != -1) {
				long localFileSize = imgFile.length();
				// Size is the only freshness test, so a changed image of exactly the same length
				// keeps the old cached copy.
				if (file_length != localFileSize) {
					// 不相等，在下载该图片;否则直接返回
					InputStream is = null;
					if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
						is = con.getInputStream();
					} else {
						// A reply other than 200 returns null and leaves the old cached file in
						// place.
						return path;
					}

					if (is != null) {
						FileOutputStream os = null;
						try {
							byte tmp[] = new byte[4096];
							os = new FileOutputStream(imgFile);
							int temp = -1;
							while ((temp = is.read(tmp)) != -1) {
								os.write(tmp, 0, temp);
							}
							os.flush();
							os.close();
							path = imgFile.getAbsolutePath();
						} catch (Exception e) {
							Log.v("WenZhouHomePage", url + "图片下载失败!");
							// A failed copy deletes the partial file so that a later call finds no
							// file and downloads again. path stays null.
							deleteFile(imgFile);
							e.printStackTrace();
						}finally{
							try {
								is.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				} else {
					// 已经有缓存图片,直接给出路径
					path = imgFile.getAbsolutePath();
				}
			} else {
				if (file_length != -1) {
					InputStream is = null;
					if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
						is = con.getInputStream();
					}
					if (is != null) {
						FileOutputStream os = null;
						try {
							byte tmp[] = new byte[4096];
							os = new FileOutputStream(imgFile);
							int temp = -1;
							while ((temp = is.read(tmp)) != -1) {
								os.write(tmp, 0, temp);
							}
							os.flush();
							os.close();
							path = imgFile.getAbsolutePath();
						} catch (Exception e) {
							Log.v("WenZhouHomePage", url + "图片下载失败!");
							deleteFile(imgFile);
							e.printStackTrace();
						}finally{
							try {
								is.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}

					}
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return path;
	}

	/**
	 * 删除文件,文件为空或不存在时返回true
	 */
	public static boolean deleteFile(File _file) {
		boolean bol = true;
		try {
			if (_file != null && _file.exists()) {
				bol = _file.delete();
			}
		} catch (Exception e) {
			bol = false;
			e.printStackTrace();
		}

		return bol;
	}
}
