// Stand-in for the WeChat SDK's IWXAPI, written from its callers in the app. No real service:
// WXAPIFactory makes the only implementation.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendAuth;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean sendReq(SendAuth.Req req);
}
