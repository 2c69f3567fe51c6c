/*
 * Uploads a list of local files to a server one at a time as multipart HTTP POSTs, and reports
 * each file's progress and result to a listener. A main-thread Handler drives the queue. Each
 * message with what 0 advances curPosition and starts the next upload. Each upload runs in its own
 * AsyncTask, whose onPostExecute sends that message again, so only one request is in flight and a
 * failure does not stop the queue. A missing local file is reported as an error and skipped. Once
 * the index passes the end of the list, onFinishAll fires.
 */
package com.valmelio.base.file;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.valmelio.base.tools.BaseFileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BaseHttpMultiFilePost {
	/**
	 * Result codes stored in HttpMultiPostResult.code or passed to onError: 0 is set when the
	 * response body cannot be parsed as the expected JSON, -1 when the request itself throws, and
	 * -2 when the local file does not exist.
	 */
	public static final int POST_RESULT_SERVER_ERROR = 0;
	public static final int POST_RESULT_SERVER_OK = 1;
	public static final int POST_RESULT_SERVER_COMFILE_ERROR = 2;
	public static final int POST_RESULT_CLIENT_ERROR = -1;
	public static final int POST_RESULT_CLIENT_NOFILE = -2;
	
	/**
	 * Defaults mean "failed with code -1" until a parsed server response overwrites them.
	 */
	public static class HttpMultiPostResult{
		public boolean success = false;
		public int code = -1;
		public String message = "";
		public String fileid = "";
	}
	
	/**
	 * Every position argument is the index of the file in the list passed to the constructor.
	 */
	public static interface HttpMultiPostLisenter {
		public void onProgress(int posistion,int progress);
		public void onError(int posistion,int errorCode,String errorMessage);
		public void onFinish(int posistion,HttpMultiPostResult result);
		public void onFinishAll();
	}
	
	public static String upDownActionUrl = "client/file/upload";
	private String serverUrl;
	private String jsessionid;
	private List<String> filelist;
	private HttpMultiPostLisenter lisenter;
	/**
	 * Starts at -1 because the handler increments before uploading, so the first message uploads
	 * index 0.
	 */
	private int curPosition = -1;
	public BaseHttpMultiFilePost(String ServerUrl,String session_id,List<String> fileList,HttpMultiPostLisenter Lisenter) {
		// The trailing slash is ensured before BaseFileUtils.getPath is applied and the upload
		// path is appended.
		if(!ServerUrl.endsWith("/"))ServerUrl+="/";
		this.serverUrl = BaseFileUtils.getPath(ServerUrl)+upDownActionUrl;
		this.jsessionid = session_id;
		this.filelist = fileList;
		this.lisenter=Lisenter;
		this.curPosition=-1;
	}
	
	public void start(){
		// A null or empty list calls onFinishAll directly, with no per-file callbacks.
		if(filelist!=null&&filelist.size()>0){
			handler.sendEmptyMessage(0);
		}else{
			onFinishAll();
		}
	}
	
	/**
	 * Created with the no-argument constructor, so it binds to the Looper of the constructing
	 * thread; the object must be built on a thread that has one, such as the main thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				curPosition++;
				startPost();
				break;
			default:
				break;
			}
		}
	};
	
	private void startPost(){
		// Example: with 3 files, the message that raises curPosition to 3 ends the queue here.
		if(curPosition>(filelist.size()-1)){
			onFinishAll();//全部完成
		}else{
			String localFile = filelist.get(curPosition);
			if(BaseFileUtils.isExist(localFile)){
				HttpMultipartPostTask hmp = new HttpMultipartPostTask(curPosition,localFile);
				hmp.execute();
			}else{
				// No task is started for a missing file, so the next message is sent directly to
				// keep the queue moving.
				onError(curPosition, BaseHttpMultiFilePost.POST_RESULT_CLIENT_NOFILE, "上传文件不存在");
				handler.sendEmptyMessage(0);
			}
		}
	}
	
	
	public void onFinishAll(){
		if(lisenter!=null){
			lisenter.onFinishAll();
		}
	}
	
	public void onFinish(int posistion,HttpMultiPostResult result){
		if(lisenter!=null){
			lisenter.onFinish(posistion,result);
		}
	}
	
	public void onError(int posistion,int errorCode,String errorMessage){
		if(lisenter!=null){
			lisenter.onError(posistion,errorCode,errorMessage);
		}
	}
	
	public void onProgress(int posistion,int progress){
		if(lisenter!=null){
			lisenter.onProgress(posistion,progress);
		}
	}

	/**
	 * The HttpResponse parameters are ignored; the task reads its file path and position from its
	 * own fields.
	 */
	class HttpMultipartPostTask extends AsyncTask<HttpResponse, Integer, HttpMultiPostResult>{
		private long mTotalSize;
		private int mPosistion;
		private String mLocalPath;
		public HttpMultipartPostTask(int posistion,String localPath){
			this.mPosistion = posistion;
			this.mLocalPath = localPath;
		}
		
	    @Override
	    protected void onPreExecute() {
	    }
	    
	    @Override
	    protected HttpMultiPostResult doInBackground(HttpResponse... args) {
	    	HttpClient httpClient = new DefaultHttpClient();
	    	HttpContext httpContext = new BasicHttpContext();
	    	HttpPost httpPost = new HttpPost(serverUrl);
	    	HttpMultiPostResult result = new HttpMultiPostResult();
	        try {
	            CustomMultiPartEntity multipartContent = new CustomMultiPartEntity(
	                    HttpMultipartMode.BROWSER_COMPATIBLE,null,Charset.forName("UTF-8"),
		                    new CustomMultiPartEntity.ProgressListener() {
		                        @Override
		                        public void transferred(long num) {
		                            // Percent of the whole multipart body sent so far, e.g. 512 of
		                            // 2048 bytes gives 25.
		                            publishProgress((int) ((num / (float) mTotalSize) * 100));
		                        }
		                    });

	            File sourceFile = new File(mLocalPath);
	            multipartContent.addPart("file", new FileBody(sourceFile));
	            
	            // Measured after the file part is added and before execute, so the progress
	            // listener divides by the full body length.
	            mTotalSize = multipartContent.getContentLength();

	            httpPost.setEntity(multipartContent);
	            // Sends the session as a JSESSIONID cookie and the file's base name in a custom
	            // fileName header.
	            if(jsessionid!=null)httpPost.setHeader("Cookie", "JSESSIONID=" + jsessionid);
	            httpPost.setHeader("fileName", BaseFileUtils.getName(mLocalPath));
	            HttpResponse response = httpClient.execute(httpPost, httpContext);

	            InputStream is = response.getEntity().getContent();
		        BufferedReader br = new BufferedReader(new InputStreamReader(is,"UTF-8"));
		        StringBuffer sb = new StringBuffer();
		        String line;
		        // Lines are joined without separators; the body is only fed to the JSON tokenizer.
		        while ((line = br.readLine()) != null) {
		                sb.append(line);
		        }
	            try {
	            	// A body that is valid JSON but not an object throws ClassCastException, which
	            	// falls to the outer catch as a client error. A missing key throws
	            	// JSONException and is reported as server error 0.
	            	JSONObject jb = (JSONObject) new JSONTokener(sb.toString()).nextValue();
	            	result.success = jb.getBoolean("success");
	            	result.code = jb.getInt("code");
	            	result.message = jb.getString("message");
	            	result.fileid = jb.getString("fileid");
	            } catch (JSONException e) {
	            	result.success = false;
	            	result.code = POST_RESULT_SERVER_ERROR;
	            	result.message = e.getMessage();
	            }
	        	
	        } catch (Exception e) {
	            // Any other failure, including I/O, leaves success false and sets code -1.
	            System.out.println(e);
	            result.code = POST_RESULT_CLIENT_ERROR;
	            result.message="客户端上传异常";
	        }
	        // Each task creates its own client and shuts down its connections whether or not the
	        // upload succeeded.
	        httpClient.getConnectionManager().shutdown();
	        return result;
	    }

	    @Override
	    protected void onProgressUpdate(Integer... progress) {
	    	onProgress(this.mPosistion,progress[0]);
	    }

	    @Override
	    protected void onPostExecute(HttpMultiPostResult result) {
	    	// Runs on the main thread. Either branch is followed by the next queue message.
	    	if(result.success){
	    		onFinish(this.mPosistion,result);
	    	}else{
	    		onError(this.mPosistion, result.code, result.message);
	    	}
	    	handler.sendEmptyMessage(0);
	    }
	}
}
