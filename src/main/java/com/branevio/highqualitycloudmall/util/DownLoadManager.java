/*
 * Downloads a file over HTTP into update.apk, moving the caller's progress dialog as bytes arrive,
 * and returns the saved file. It blocks, so callers run it off the main thread.
 */
package com.branevio.highqualitycloudmall.util;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包
 */
public class DownLoadManager {

	private static final String APK_NAME = "update.apk";

	/**
	 * 下载文件并在进度框中显示进度；保存在SD卡根目录，没有SD卡时保存在应用的files目录
	 */
	public static File getFileFromServer(String path, ProgressDialog pd) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(5000);
		try {
			// Any status other than 200 throws, so an error page is never saved as the apk.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("download failed: " + conn.getResponseCode());
			}
			// 文件大小
			pd.setMax(conn.getContentLength());
			File file;
			// Shared storage is used only when it is mounted; otherwise the dialog's context
			// supplies the files directory. Either way, an earlier update.apk is overwritten.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				file = new File(Environment.getExternalStorageDirectory(), APK_NAME);
			} else {
				file = new File(pd.getContext().getFilesDir(), APK_NAME);
			}
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int len;
			// Running byte count that drives the bar. The maximum from getContentLength is -1 when
			// the server sends no length.
			int total = 0;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				// 当前下载量
				pd.setProgress(total);
			}
			fos.close();
			is.close();
			return file;
		} finally {
			conn.disconnect();
		}
	}
}
