/*
 * Builds JSON-RPC clients and typed interface proxies from a module table that the subclass
 * supplies. The constructor stores the URL and flags, fills the static device fields, then calls
 * iniRpcConfig and indexes its result. Because that call runs inside the superclass constructor,
 * subclass instance fields are not yet initialised when iniRpcConfig executes. Every accessor goes
 * through getClient. In mock mode it returns the mock client loaded with the name-to-mock map.
 * Otherwise it returns a client for the URL with the encryption flags and two device cookies set
 * on its session.
 */
package com.valmelio.base.rpc;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.valmelio.base.device.BasePhoneManager;

import java.util.HashMap;
import java.util.List;

import mixedserver.protocol.jsonrpc.client.Client;
import mixedserver.protocol.jsonrpc.client.Session;
import mixedserver.protocol.jsonrpc.mockclient.MockClient;

public abstract class BaseGlobalRPC {
	
	/**
	 * Links a remote interface name to its Java interface and to the mock class used in mock mode;
	 * either class may be null.
	 */
	public class Module{

		public String interName;
		public Class<?> interCls;
		public Class<?> mockCls;		
		
		public Module(String interName,Class<?> interCls,Class<?> mockCls)
		{
			this.interName=interName;
			this.interCls=interCls;
			this.mockCls=mockCls;			
		}
	}	

	private Context mContext;
	private String json_rpc_url;
	private boolean encryptFlag;
	private boolean dencryptFlag;
	private boolean mockMode;	
	/**
	 * Keyed by interface class, so a module with a null interCls can never be opened through
	 * openRpcInterProxy.
	 */
	private HashMap<Class<?>,Module> mClsMap=new HashMap<Class<?>, BaseGlobalRPC.Module>();	
	/**
	 * Interface name to mock class, handed to MockClient; if two modules share a name, the later
	 * one wins.
	 */
	private HashMap<String, Class> mNameMap = new HashMap<String,Class>();
	
	public abstract List<Module> iniRpcConfig();		
	
	public void setMockMode(boolean mockMode){
		this.mockMode = mockMode;
	}
	
	/** 设备移动信息 */
	public static String AGENT_TYPE;
	/**
	 * These statics are shared by all instances; each construction overwrites them with the
	 * current device's values.
	 */
	public static String AGENT_DEVICE_MODEL;
	public static String AGENT_DEVICE_BRAND;
	public static String AGENT_DEVICE_DEVICEID;
	public static String AGENT_DEVICE_IMEI;
	public static String AGENT_DEVICE_INFOR;
	public static final String SESSION_USERINFOR = "_SESSION_USERINFOR";
	public static final String SESSION_USERNAME = "_SESSION_USERNAME";
	public static final String SESSION_LOGINCODE = "_SESSION_LOGINCODE";
	
	/******* JSONRPC *****/
	protected BaseGlobalRPC(Context context,String rpcUrl,boolean encryptFlag,boolean dencryptFlag,boolean mockMode){
		
		this.mContext = context;
		json_rpc_url = rpcUrl;
		this.encryptFlag = encryptFlag;
		this.dencryptFlag = dencryptFlag;
		this.mockMode = mockMode;
		
		initDeviceInfor();
		initRpcMap(this.iniRpcConfig());
	}	
	
	private void initDeviceInfor(){

		BasePhoneManager.PhoneDeviceInfor infor = BasePhoneManager.getDeviceRpcInfor(mContext);
		AGENT_TYPE = "android";
		AGENT_DEVICE_BRAND = infor.brand;
		AGENT_DEVICE_MODEL = infor.model;
		AGENT_DEVICE_DEVICEID = infor.deviceid;
		AGENT_DEVICE_IMEI = infor.imei;
		// Joins four fields with "###" separators, e.g. brand, model, id and IMEI become
		// "b###m###d###i".
		AGENT_DEVICE_INFOR = AGENT_DEVICE_BRAND + "###" + AGENT_DEVICE_MODEL + "###" + AGENT_DEVICE_DEVICEID + "###" + AGENT_DEVICE_IMEI;
	}
	
	public void initRpcMap(List<Module> modules){
		
		// Clearing first makes a repeat call replace the table instead of merging into it.
		mClsMap.clear();
		mNameMap.clear();
		
		Module module;
		for(int i=0;i<modules.size();i++)
		{
			module=modules.get(i);
			if(module.interCls!=null)
				mClsMap.put(module.interCls, module);
			if(module.mockCls!=null)
				mNameMap.put(module.interName,module.mockCls);
		}
	}
	
	public Client getClient(){

		if(mockMode)
		{
			MockClient mockClient = MockClient.getClient();
			
			mockClient.setMockClassMap(mNameMap);
			
			return mockClient;
		}
		
		// The encryption flags are only ever switched on here, never reset to false.
		Client client=Client.getClient(json_rpc_url);
		if(encryptFlag)
			client.setEncryptMessage(true);
		if(dencryptFlag)
			client.setDencryptMessage(true);
		
		// The two device cookies are written again on every getClient call.
		Session session=client.getSession();		
		session.setCookie("agent_type", AGENT_TYPE);
		session.setCookie("agent_device_infor", AGENT_DEVICE_INFOR);
		
		return client;
	}
	
	public void closeProxy(Object proxy){
		
		Client client = getClient();
		client.closeProxy(proxy);
	}
	
	public Session getSession(){
		
		Client client = getClient();
		return client.getSession();
	}
	
	public void setSessionSync(String url) {
		
		Client client = getClient();
		
		if (client == null)
			return;
		
		Session session = client.getSession();
		// The cookie is copied only after a session id exists, e.g. "key=id; Path=/".
		if (session.getSessionId() != null) {
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setCookie(url, session.getSessionKey()+"="+session.getSessionId()+ "; Path=/");
			CookieSyncManager.getInstance().sync();
		}
	}
	
	public <T> T openRpcInterProxy(Class<T> interCls) {

		Client client = getClient();
		
		Module mod = mClsMap.get(interCls);

		// An interface missing from the table yields null instead of an exception.
		return mod == null ? null : (T) client.openProxy(mod.interName, interCls);
	}
}
