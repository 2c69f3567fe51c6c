/*
 * Loads the raw resource named app_config as properties, once per process, and answers lookups
 * with "" as the default. Only the first getInstance Context is used.
 */
package com.valmelio.base.tools;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * @description : 配置文件处理类
 */
public class BaseAppConfig
{
	private static BaseAppConfig mAppConfig = null;	
	private Properties props;
	private static final String PROPERTY_NAME="app_config";
	
	private BaseAppConfig(Context cxt)
	{
		props = loadProperties(cxt);
	}
	
	public synchronized static BaseAppConfig getInstance(Context cxt){
		
		if(mAppConfig == null)
			mAppConfig = new BaseAppConfig(cxt);
		
		return mAppConfig;
	}
	
	public String getValue(String key)
	{
		return props.getProperty(key, "");
	}
	
	/**
	 * 加载需要读取的属性文件
	 * @return props
	 */
	private Properties loadProperties(Context cxt){
		
		Properties props = new Properties();
		try {
			// getIdentifier returns 0 when the resource is absent. openRawResource then throws,
			// and the catch leaves props empty, so every lookup returns "".
			int id = cxt.getResources().getIdentifier(PROPERTY_NAME, "raw", cxt.getPackageName());
			InputStream in = cxt.getResources().openRawResource(id);
			props.load(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return props;
	}
}
