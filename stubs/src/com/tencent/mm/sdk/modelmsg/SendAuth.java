// Stand-in for the WeChat SDK's SendAuth, written from its callers in the app. No real service.
package com.tencent.mm.sdk.modelmsg;

public final class SendAuth {

	private SendAuth() {
	}

	/** A sign-in request: the scope asked for and the caller's state string. */
	public static class Req {

		public String scope;
		public String state;

		@Override
		public String toString() {
			return "SendAuth.Req scope=" + scope + " state=" + state;
		}
	}
}
