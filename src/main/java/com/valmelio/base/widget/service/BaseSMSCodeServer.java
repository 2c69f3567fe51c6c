package com.valmelio.base.widget.service;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.valmelio.base.tools.BaseStringUtils;

public class BaseSMSCodeServer{
    
    private Context mContext;
    private SmsObserver smsObserver;
    private Uri SMS_INBOX = Uri.parse("content://sms/");
    private String fromNum;
    private String mark;
    private int codeLen;
    private onSmsCodeListener listener;
    
    public static BaseSMSCodeServer register( Context context, String fromNum, String mark, int codeLen, onSmsCodeListener listener ){
    	return new BaseSMSCodeServer(context,fromNum,mark, codeLen, listener);
    }
    
    public BaseSMSCodeServer(  Context context, String fromNum, String mark,int codeLen, onSmsCodeListener listener ) {
		this.mContext = context;
		this.fromNum = fromNum;
		this.mark = mark;
		this.codeLen = codeLen;
		this.listener = listener;
        // new Handler() binds to the calling thread's Looper, so the constructor must run on a
        // thread that has one, and onChange is delivered on that thread.
        smsObserver = new SmsObserver(mContext, new Handler());
        mContext.getContentResolver().registerContentObserver(SMS_INBOX, true, smsObserver);
    }
    
    public void unregister(){
    	if( smsObserver != null ){
    		mContext.getContentResolver().unregisterContentObserver(smsObserver);
    	}
    }
     
    class SmsObserver extends ContentObserver {
         
        public SmsObserver(  Context context, Handler handler) {
            super(handler);
        }
 
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            getSmsFromPhone();
        }
    }
 
 
    /**
     * 得到手机SMS短信息
     */
    public void getSmsFromPhone() {
        ContentResolver cr =mContext. getContentResolver();
        String[] projection = new String[] { "body" };
        // 10 * 60 * 1000 is 600000 ms, so only messages from the last ten minutes are queried.
        String where = " date >  " + (System.currentTimeMillis() - 10 * 60 * 1000);
        String[] whereArgs = null;
        // When fromNum is set, the sender address is bound as a selection argument rather than
        // joined into the string.
        if( BaseStringUtils.isNotBlank(fromNum)){
        	where = " address = ? AND date >  " + (System.currentTimeMillis() - 10 * 60 * 1000);
        	whereArgs = new String[] { fromNum };
        }
        Cursor cur = cr.query(   SMS_INBOX, projection, where, whereArgs, "date desc");
        
        // Rows are sorted date desc and only the first is examined, so just the newest matching
        // message is checked.
        if ( cur != null && cur.moveToNext()){
            String body = cur.getString(cur.getColumnIndex("body"));
            int index = body.indexOf(mark, 0);
            // Takes codeLen characters right after mark; mark ":" with codeLen 4 turns
            // "code:1234 ok" into "1234". A message without mark, or too short, gives no code.
            String code = index < 0 || index+mark.length()+codeLen > body.length() ? null : body.substring(index+mark.length(), index+mark.length()+codeLen);
            if( listener != null && code != null ){
               	listener.onTextChanged(body,code);
            }
        }
        if( cur != null ){
        	cur.close();
        }
    }
    
    public interface onSmsCodeListener{
    	public void onTextChanged( String body, String code );
    }
}
