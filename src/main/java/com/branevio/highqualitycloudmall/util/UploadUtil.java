package com.branevio.highqualitycloudmall.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 上传文件到服务器（multipart/form-data），在子线程中进行，通过OnUploadProcessListener回调进度和结果
 */
public class UploadUtil {

	private static final String TAG = "UploadUtil";
	private static final String CHARSET = "UTF-8";
	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";
	private static final int TIME_OUT = 15000;

	private static UploadUtil uploadUtil;
	/** 上次上传的耗时（秒） */
	private static int requestTime;

	private OnUploadProcessListener onUploadProcessListener;

	private UploadUtil() {
	}

	public static UploadUtil getInstance() {
		if (uploadUtil == null) {
			uploadUtil = new UploadUtil();
		}
		return uploadUtil;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
		this.onUploadProcessListener = onUploadProcessListener;
	}

	/**
	 * 上传文件：filePath本地文件，fileKey表单中文件的名字，params其它表单参数
	 */
	public void uploadFile(final String filePath, final String fileKey, final String requestURL,
			final Map<String, String> params) {
		new Thread() {
			@Override
			public void run() {
				File file = new File(filePath);
				if (!file.exists()) {
					sendMessage(-1, "文件不存在");
					return;
				}
				toUploadFile(file, fileKey, requestURL, params);
			}
		}.start();
	}

	private void toUploadFile(File file, String fileKey, String requestURL, Map<String, String> params) {
		long start = System.currentTimeMillis();
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(requestURL).openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", CHARSET);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			// 普通参数
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					StringBuilder sb = new StringBuilder();
					sb.append(PREFIX).append(boundary).append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"")
							.append(LINE_END).append(LINE_END);
					sb.append(entry.getValue()).append(LINE_END);
					dos.write(sb.toString().getBytes(CHARSET));
				}
			}
			// 文件
			StringBuilder sb = new StringBuilder();
			sb.append(PREFIX).append(boundary).append(LINE_END);
			sb.append("Content-Disposition: form-data; name=\"").append(fileKey).append("\"; filename=\"")
					.append(file.getName()).append("\"").append(LINE_END);
			sb.append("Content-Type: application/octet-stream").append(LINE_END).append(LINE_END);
			dos.write(sb.toString().getBytes(CHARSET));

			if (onUploadProcessListener != null) {
				onUploadProcessListener.initUpload((int) file.length());
			}
			InputStream is = new FileInputStream(file);
			byte[] bytes = new byte[1024];
			int len;
			int curLen = 0;
			while ((len = is.read(bytes)) != -1) {
				curLen += len;
				dos.write(bytes, 0, len);
				if (onUploadProcessListener != null) {
					onUploadProcessListener.onUploadProcess(curLen);
				}
			}
			is.close();
			dos.write(LINE_END.getBytes(CHARSET));
			dos.write((PREFIX + boundary + PREFIX + LINE_END).getBytes(CHARSET));
			dos.flush();
			dos.close();

			int res = conn.getResponseCode();
			InputStream in = res < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			if (in != null) {
				while ((len = in.read(bytes)) != -1) {
					bos.write(bytes, 0, len);
				}
				in.close();
			}
			requestTime = (int) ((System.currentTimeMillis() - start) / 1000);
			sendMessage(res, new String(bos.toByteArray(), CHARSET));
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			requestTime = (int) ((System.currentTimeMillis() - start) / 1000);
			sendMessage(-1, "上传失败：" + e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void sendMessage(int responseCode, String message) {
		if (onUploadProcessListener != null) {
			onUploadProcessListener.onUploadDone(responseCode, message);
		}
	}

	/**
	 * 上次上传的耗时（秒）
	 */
	public static int getRequestTime() {
		return requestTime;
	}

	/**
	 * 上传的进度和结果回调
	 */
	public interface OnUploadProcessListener {
		/** 开始上传，fileSize文件大小 */
		void initUpload(int fileSize);

		/** 上传中，uploadSize已上传的大小 */
		void onUploadProcess(int uploadSize);

		/** 上传结束，responseCode响应码（失败为-1），message响应内容或失败原因 */
		void onUploadDone(int responseCode, String message);
	}
}
