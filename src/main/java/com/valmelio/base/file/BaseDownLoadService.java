/*
 * Starts a download by binding to DownloadService and, once bound, handing the stored parameters
 * and callback to its binder. download() saves the parameters first because onServiceConnected
 * reads them later, and a repeat call while bound cancels the running download before binding
 * again. isBinded and binder are shared between these calls and the connection callbacks.
 */
package com.valmelio.base.file;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class BaseDownLoadService {
	private boolean isBinded = false;
	private int icon = 0;
	private String title;
	private String newApkName;
	private String newApkUrl;
	private String save_path;
	private Context mContext;
	private DownloadService.ICallbackResult mCallback;
	private String jsessionid;
	private DownloadService.DownloadBinder binder;
	public BaseDownLoadService(Context context, String sessionID, DownloadService.ICallbackResult callback) {
		this.mContext = context;
		this.jsessionid = sessionID;
		this.mCallback = callback;
	}
	public void download(int icon, String title, String save_path, String newApkName, String newApkUrl) {
		this.icon = icon;
		this.title = title;
		this.newApkName = newApkName;
		this.newApkUrl = newApkUrl;
		this.save_path = save_path;
		// A call made while bound first cancels the current download and its notification.
		if (isBinded) unbindService();
		if (!isBinded) {
			Intent it = new Intent(mContext, DownloadService.class);
			mContext.bindService(it, conn, mContext.BIND_AUTO_CREATE);
		}
	}
	public void unbindService() {
		// Requires binder to be set, which happens only after onServiceConnected has run.
		binder.cancel();
		binder.cancelNotification();
		mContext.unbindService(conn);
		isBinded = false;
		if (binder != null && binder.isCanceled()) {
			Intent it = new Intent(mContext, DownloadService.class);
			mContext.stopService(it);
		}
	}
	ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			isBinded = false;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			isBinded = true;

			// The cast expects the IBinder to be a DownloadService.DownloadBinder.
			binder = (DownloadService.DownloadBinder) service;
			binder.addCallback(mCallback);
			// Starts with the values stored by the latest download() call.
			binder.start(jsessionid, icon, title, newApkName, newApkUrl, save_path);
		}
	};
}
