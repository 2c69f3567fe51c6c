/*
 * Carries the version data of an available APK in public fields that callers read and write
 * directly, with no accessors or checks.
 */
package com.branevio.highqualitycloudmall.model;

import java.io.Serializable;

public class UploadApk implements Serializable {
	private static final long serialVersionUID = 1L;
	
	//apk的版本号
	public  int    verCode;                            
	//apk的版名
	public  String verName;    
	//apk中文名字
	public  String verContent;
	//apk的网络地址
	public  String apkUrl;
	//apk英文名字
	public  String apkname;
}
