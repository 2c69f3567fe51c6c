/*
 * Bound Android service that downloads one file over HTTP POST into a chosen directory, showing
 * progress in an ongoing notification and reporting to a registered callback. A client binds, gets
 * a DownloadBinder, and typically calls addCallback and then start. start stores the request
 * fields, picks the target path in saveFileName, posts the notification and launches DownFileTask.
 * The task streams the response to disk in 1 KB chunks and posts messages to mHandler on the main
 * thread: what 1 for progress, 0 for end of stream and 3 for errors. The binder's
 * cancelNotification posts what 2. The fields progress, canceled and saveFileName are shared
 * between the background task, the binder and the handler.
 */
package com.valmelio.base.file;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.valmelio.base.app.BaseResources;
import com.valmelio.base.log.BaseLog;
import com.valmelio.base.storage.BaseStorageUtils;
import com.valmelio.base.tools.BaseDateUtils;
import com.valmelio.base.tools.BaseFileUtils;
import com.valmelio.base.tools.BaseStringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadService extends Service {
	/**
	 * Implemented by the bound client; every method is called from mHandler on the main thread.
	 */
	public interface ICallbackResult
    {
        void OnSuccess(String file);
        void OnError(String err);
        void OnProgressUpdate(int progress);
    }
	private static final String TAG = DownloadService.class.getSimpleName();
    /**
     * One notification id is reused for start, progress, completion and error, so each notify
     * replaces the previous one.
     */
    private static final int NOTIFY_ID = 0;
     
    private int progress;
    /**
     * Set when the download reaches 100% or fails, just before stopSelf; clients read it through
     * the binder.
     */
    private boolean serviceIsDestroy = false;
     
    private String apkUrl_;
    private String apkName_;
    private String title_;
    private String jsessionid_;
    private String savePath_;
    private int icon_;
     
    private NotificationManager mNotificationManager;
    /**
     * Checked by the download loop after each chunk is written; also set by the loop itself at end
     * of stream to leave it.
     */
    private boolean canceled;
    private Context mContext = this;
    private DownloadBinder binder;
    private ICallbackResult callback;
    /**
     * Default target path, overwritten by every start call and possibly again by the task.
     */
    private static String saveFileName = BaseStorageUtils.getSDPath()+"AppUpdate.apk";
    
	Notification mNotification;
	@Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
	@Override
    public void onDestroy() {
        super.onDestroy();
        BaseLog.i(TAG, "downloadservice ondestroy");
    }
   @Override
    public boolean onUnbind(Intent intent) {
        BaseLog.i(TAG, "downloadservice onUnbind");
        return super.onUnbind(intent);
    }
   @Override
    public void onRebind(Intent intent) {
       super.onRebind(intent);
       BaseLog.i(TAG, "downloadservice onRebind");
   }
  @Override
    public void onCreate() {
        super.onCreate();
        binder = new DownloadBinder();
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }
   /**
    * Control surface handed to bound clients from onBind.
    */
   public class DownloadBinder extends Binder {
        @SuppressWarnings("deprecation")
		public void start(String jsessionid,int icon, String title,String newApkName,String newApkUrl, String savePath) {
            progress = 0;
            jsessionid_ = jsessionid;
            icon_ = icon;
    		title_ = title;
    		apkName_ = newApkName;
    		apkUrl_ = newApkUrl;
    		savePath_ = savePath;
            if(BaseStringUtils.isBlank(apkName_)){
            	saveFileName = savePath_ + File.separator + BaseDateUtils.getNowTimestamp() + ".apk";
            }else{
            	saveFileName = savePath_ + File.separator + apkName_.trim();
            }
            setUpNotification();
            DownloadService.this.startDownload();
        }
        /**
         * Only raises the flag; the loop stops after its current chunk and sends no completion or
         * error message.
         */
        public void cancel() {
            canceled = true;
        }
        public int getProgress() {
            return progress;
        }
        public boolean isCanceled() {
            return canceled;
        }
        public boolean serviceIsDestroy() {
            return serviceIsDestroy;
        }
        public void cancelNotification() {
            // Routed through the handler so the notification is cancelled on the main thread.
            mHandler.sendEmptyMessage(2);
        }
        public void addCallback(ICallbackResult callback) {
            // Holds a single callback; a later call replaces the earlier one.
            DownloadService.this.callback = callback;
        }
    }
   private void startDownload() {
        // Cleared so that a cancel or the end of a previous download does not stop this one at
        // once.
        canceled = false;
        DownFileTask task = new DownFileTask();
        task.execute();
    }
   private void setUpNotification() {
		CharSequence tickerText = title_+"开始下载";
		long when = System.currentTimeMillis();
		mNotification = new Notification(icon_, tickerText, when);
		// Marked ongoing while the download runs; the handler later replaces the flags when the
		// download completes or fails.
		mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		RemoteViews contentView = new RemoteViews(getPackageName(),
				BaseResources.getResLayout(mContext, "jar_view_download_notification"));
		contentView.setImageViewResource(BaseResources.getResId(mContext,"notification_image"), icon_);
		contentView.setTextViewText(BaseResources.getResId(mContext,"notification_name"),title_+" 正在下载...");
		mNotification.contentView = contentView;
		mNotificationManager.notify(NOTIFY_ID, mNotification);
   }
   /**
    * Takes no parameters and returns null on success or an Exception, which onPostExecute turns
    * into an error message.
    */
   class DownFileTask extends AsyncTask<String, Integer, Object>{
	    /**
	     * fileSize is the Content-Length truncated to int; lastRate is the last percent sent to
	     * the handler.
	     */
	    private int fileSize = 0;
	    private int lastRate = 0;
	    private String filename;
	    @Override
	    protected Object doInBackground(String... params) {
	    	Exception error = null;
	    	HttpClient client = new DefaultHttpClient();
	    	try{
		    	HttpPost request = new HttpPost(apkUrl_);
		    	if(jsessionid_!=null)request.setHeader("Cookie", "JSESSIONID=" + jsessionid_);
		    	HttpResponse response = client.execute(request);
		    	// Any status other than 200 ends the download with the status code appended to the
		    	// message.
		    	if (response.getStatusLine().getStatusCode()!=HttpStatus.SC_OK){
		    		throw(new Exception("下载错误"+response.getStatusLine().getStatusCode()));
		    	}
		    	if (response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
		    		HttpEntity httpEntity = response.getEntity();
		    		fileSize = (int) httpEntity.getContentLength();
		    		// Only a length of exactly 0 is rejected here.
		    		if(fileSize==0){
		    			throw(new Exception("文件长度为零!"));
		    		}
		    		// The name comes from Content-Disposition when usable, otherwise from
		    		// BaseFileUtils.getName applied to the URL.
		    		filename = getFilename(response);
		    		if(filename==null){
		    			filename=BaseFileUtils.getName(apkUrl_);
		    		}
		    		File file = new File(savePath_);
		    		if(!file.exists()){file.mkdirs();}
		    		// The server-supplied name is used only when the caller gave no name,
		    		// replacing the timestamp name chosen in start.
		    		if(BaseStringUtils.isBlank(apkName_)){
		    			saveFileName = savePath_ + File.separator + filename;
		    		}
		    		File apkFile = new File(saveFileName);
			        // Any file already at the target path is removed before writing.
			        if (apkFile.exists()) {
			        	apkFile.delete();
			        }
		    		
			        InputStream iStream = httpEntity.getContent();
		    		FileOutputStream fos = new FileOutputStream(apkFile);
		    		int count = 0;
		    		byte buf[] = new byte[1024];
			        try{
			            do {
			                int numread = iStream.read(buf);
			                count += numread;
			                // Example: 51200 of 102400 bytes gives 50.
			                progress =(int) (((float) count / fileSize) * 100);
			                Message msg = mHandler.obtainMessage();
			                msg.what = 1;
			                msg.arg1 = progress;
			                // Throttles handler traffic to one message per whole-percent rise, so
			                // with lastRate 50 the next message goes out at 51.
			                if(progress >= lastRate + 1) {  
			                	mHandler.sendMessage(msg);  
	                            lastRate = progress;
	                        }
			                // read returns -1 at end of stream. This is checked after the progress
			                // step and before the write, so nothing is written for that read;
			                // completion is signalled, and canceled is set so the loop ends.
			                if (numread <= 0) {
			                	mHandler.sendEmptyMessage(0);// 下载完成
			                	canceled=true;
			                    break;
			                }
			                fos.write(buf, 0, numread);
			            } while (!canceled);
			        }finally{
			        	iStream.close();
			        	fos.close();
			        }
		    	}
	    	}catch(Exception e){
	    		// Only the message text is kept, and it becomes the text passed to OnError.
	    		error = new Exception(e.getMessage());
	    	}
	    	client.getConnectionManager().shutdown();
	        return error;
	    }
	    @Override
	    protected void onPostExecute(Object result) {
	    	// Success needs no message here because the loop already sent what 0.
	    	if(result instanceof Exception){
	    		Message msg = mHandler.obtainMessage();
	    		msg.what = 3;
	    		msg.obj = ((Exception)result).getMessage();
    			mHandler.sendMessage(msg);
	    	}
	    }

	    @Override
	    protected void onProgressUpdate(Integer... values) {
	        super.onProgressUpdate(values);
	    }
	    
	    /**
	     * Reads the filename parameter of the first Content-Disposition element and URL-decodes it
	     * as UTF-8. File.getName then keeps only the last path segment, so "a%2Fb.apk" becomes
	     * "b.apk". Empty, "." and ".." give null, so the caller falls back to the URL name.
	     */
	    private String getFilename(HttpResponse response) throws Exception {
			String ret = null;
			
			Header header = response.getFirstHeader("Content-Disposition");
			if(null!=header){
				HeaderElement[] hev = header.getElements();
				if(0<hev.length){
					NameValuePair nvp = hev[0].getParameterByName("filename");//返回filename
					if(nvp!=null){
						try{
							ret = new File(URLDecoder.decode(nvp.getValue(), "utf-8")).getName();//返回filename
							if(ret.length()==0||".".equals(ret)||"..".equals(ret)){
								ret = null;
							}
						}catch(UnsupportedEncodingException uee){
							//use default
						}
					}
				}
			}
			return ret;
		}
	}
   
   private void downloadApk() {
    }
   
   /**
    * Runs on the thread that created the service. Message codes: 0 finished, 1 progress percent in
    * arg1, 2 cancel notification, 3 error text in obj.
    */
   private Handler mHandler = new Handler() {
	     @Override
	     public void handleMessage(Message msg) {
	         super.handleMessage(msg);
	         switch (msg.what) {
	         	case 0:
	                // When a 100% progress message was queued first, the completion notice it
	                // posted is removed here; the callback then receives the saved path.
	                mNotificationManager.cancel(NOTIFY_ID);
	                OnSuccess();
	                break;
		         case 1:
		             int rate = msg.arg1;
		             // Below 100 the custom view's percent text and bar are updated; at 100 the
		             // notification is rebuilt as a completion notice.
		             if (rate < 100) {
		                 RemoteViews contentview = mNotification.contentView;
		                 contentview.setTextViewText(BaseResources.getResId(mContext,"notification_progress"), rate + "%");
		                 contentview.setProgressBar(BaseResources.getResId(mContext,"notification_progressbar"), 100,rate, false);
		             } else {
		            	 BaseLog.i(TAG,"下载完毕!!!!!!!!!!!");
		                 // Replacing the flags drops the ongoing flag, and clearing contentView
		                 // lets setLatestEventInfo supply the standard layout.
		                 mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		                 mNotification.contentView = null;
		                 Intent intent = new Intent(mContext, DownloadService.class);
		                 PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
		                 mNotification.setLatestEventInfo(mContext, "下载完成","文件已下载完毕", contentIntent);
		                 serviceIsDestroy = true;
		                 // stopSelf does not destroy a service while clients are still bound, so
		                 // the binder stays usable until they unbind.
		                 stopSelf();// 停掉服务自身
		             }
		             mNotificationManager.notify(NOTIFY_ID, mNotification);
		             // The callback receives each throttled rate, including 100.
		             if(callback!=null)callback.OnProgressUpdate(rate);
		             break;
		         case 2:
		             mNotificationManager.cancel(NOTIFY_ID);
		         break;
	         	case 3:
	                // Mirrors the completion notice with failure text, stops the service and
	                // forwards the error text to the callback.
	                mNotification.flags = Notification.FLAG_AUTO_CANCEL;
	                mNotification.contentView = null;
	                Intent intent = new Intent(mContext, DownloadService.class);
	                PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
	                mNotification.setLatestEventInfo(mContext, "下载未完成","文件未下载完成", contentIntent);
	                mNotificationManager.notify(NOTIFY_ID, mNotification);
	                serviceIsDestroy = true;
	                stopSelf();
	                String error = (String) msg.obj;
	                OnError(error);
	                 break;
	         }
	     }
   };
   
   private void OnSuccess(){
   	if(callback!=null){
   		// Reports the final saveFileName, which may have been renamed from the server response
   		// during the download.
   		callback.OnSuccess(saveFileName);
   	}
   }
   
   private void OnError(String err){
   	if(callback!=null){
   		callback.OnError(err);
   	}
   }
}
