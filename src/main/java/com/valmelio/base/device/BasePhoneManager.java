/*
 * Reads display, device and package details through Android system services and the
 * PackageManager. getDeviceInfor and getDeviceRpcInfor both query TelephonyManager and
 * android.os.Build and pack the results into the serializable PhoneDeviceInfor holder.
 * getDeviceInfor also reads the line number and calls getLocalMacAddress for the Wi-Fi MAC.
 * Package lookups catch NameNotFoundException and return a fallback of -1, an empty string or
 * false instead of throwing. Only getDisplayHW needs an instance.
 */
package com.valmelio.base.device;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.Serializable;

/**
 * <p>
 *  手机管理器
 *  手机信息
 * 	屏幕信息
 *  获取手机唯一标示
 * </p>
 *
 */
public class BasePhoneManager {

	/**
	 * 获取屏幕宽高
	 * 
	 * @param pActivity 当前的Activity对象
	 * @return pPoint 宽和高的点坐标
	 */
	public Point getDisplayHW(Activity pActivity){
		// Both sizes come from the default display of the Activity's window manager, in pixels.
		// The Point holds width in x and height in y, so a 1080 by 1920 screen gives Point(1080,
		// 1920).
		int width =pActivity.getWindowManager(). getDefaultDisplay().getWidth();
		int height=pActivity.getWindowManager().getDefaultDisplay().getHeight();
		
		Point pPoint=new Point(width, height);
		return pPoint;
	    
	}
	
	/**
	 * 手机设备信息
	 */
	public static class PhoneDeviceInfor implements Serializable{
		
		/**
		 * A fixed version id keeps serialized PhoneDeviceInfor objects readable while the field
		 * set stays compatible.
		 */
		private static final long serialVersionUID = 3603830018722926567L;
		/**设备号*/
		public String deviceid="";
		/**手机序列*/
		public String imei="";
		/**卡序列*/
		public String imsi="";
		/**手机型号*/
		public String model="";
		/**手机品牌*/
		public String brand="";
		/**手机号*/
		public String number="";
		/**手机MAC*/
		public String mac="";
		
		public PhoneDeviceInfor(String deviceid, String imei, String imsi,String model, 
				String brand, String number, String mac) {
			super();
			// The constructor arguments replace the empty-string defaults, so a null argument
			// leaves that field null.
			this.deviceid=deviceid;
			this.imei = imei;
			this.imsi = imsi;
			
			this.model = model;
			this.brand = brand;
			this.number = number;
			this.mac = mac;
			
		}

		@Override
		public String toString() {
			return "PhoneDeviceInfor [设备号=" + deviceid + ", 手机序列=" + imei + ", 卡序列="
					+ imsi + ", 手机型号=" + model + ", 手机品牌=" + brand + ", 手机号=" + number 
					+ ", 手机MAC=" + mac + "]";
		}
		
		
	}
	/**
	 * 获取手机的设备信息
	 * 
	 * @param pContext 上下文对象
	 * @return 手机设备信息对象
	 */
	public static PhoneDeviceInfor getDeviceRpcInfor(Context pContext){
		TelephonyManager tm = (TelephonyManager) pContext.getSystemService(Context.TELEPHONY_SERVICE);
		/**获取设备号*/
		String deviceid = tm.getDeviceId();
		/**获取ICCID号*/
		String iccid = tm.getSimSerialNumber();
		/**获取IMSI号*/
		String imsi = tm.getSubscriberId();
		/**手机型号*/
		String model = android.os.Build.MODEL; 
		/**手机品牌*/
		String brand = android.os.Build.BRAND;
		
		// Phone number and MAC are passed as empty strings here, so those two fields are never
		// null in this result.
		return new PhoneDeviceInfor(deviceid, iccid, imsi, model, brand, "", "");
	}
	
	/**
	 * 获取手机的设备信息
	 * 
	 * @param pContext 上下文对象
	 * @return 手机设备信息对象
	 */
	public static PhoneDeviceInfor getDeviceInfor(Context pContext){
		TelephonyManager tm = (TelephonyManager) pContext.getSystemService(Context.TELEPHONY_SERVICE);
		
		/**获取设备号*/
		String deviceid = tm.getDeviceId();
		
		/**获取ICCID号*/
		String iccid = tm.getSimSerialNumber();
		/**获取IMSI号*/
		String imsi = tm.getSubscriberId();
		
		/**手机型号*/
		String model = android.os.Build.MODEL; 
		/**手机品牌*/
		String brand = android.os.Build.BRAND;
		/**获取电话号码*/
	    String number = tm.getLine1Number();
	    /**获取手机的MAC*/
	    String mac = getLocalMacAddress(pContext);
	    
		return new PhoneDeviceInfor(deviceid, iccid, imsi, model, brand, number, mac);
	}

	/**
	 * <p>
	 * 获取本地的MAC
	 * </p>
	 * 
	 * @param pContext 上下文对象
	 * @return MAC地址字符串
	 */
	public static String getLocalMacAddress(Context pContext) {
	     WifiManager wifi = (WifiManager) pContext.getSystemService(Context.WIFI_SERVICE);
	     WifiInfo info=wifi.getConnectionInfo();
	     // The address comes from the current connection info of the WIFI_SERVICE system service.
	     return info.getMacAddress();
	 }
	

	/**
	 * 获取版本号
	 */
	public static int getVerCode(Context pContext) {
		// -1 is returned when the app's own package is not found, so callers can tell a failed
		// lookup from a real version code.
		int verCode = -1;
		try {
			verCode = pContext.getPackageManager().getPackageInfo(
					pContext.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return verCode;
	}

	/**
	 * 获取版本名称
	 */
	public static String getVerName(Context pContext) {

		// An empty string is returned if the lookup throws NameNotFoundException.
		String verName = "";
		try {
			verName = pContext.getPackageManager().getPackageInfo(
					pContext.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return verName;
	}
	
	/**
	 * 检 测程序是否安装
	 */
	public static boolean isAppInstalled (Context pContext , String uri ){
		
		// A null context yields false without touching the PackageManager.
		if(pContext!=null){
			PackageManager pm=pContext.getPackageManager();
			boolean installed=false;
			try {
				// The uri argument is used as a package name. Only whether getPackageInfo throws
				// matters, and the returned info is ignored.
				pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
				installed=true;
			} catch (NameNotFoundException e) {
				installed=false;
			}
			
			return installed;
		}else{
			return false;
		}
		
	}
	
}
