// Stand-in for Google Play services' GoogleApiClient, written from its callers in the app.
// No real service: connect and disconnect are logged (tag "GoogleApiClient").
package com.google.android.gms.common.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

	private static final String TAG = "GoogleApiClient";
	private final List<Api> apis;

	private GoogleApiClient(List<Api> apis) {
		this.apis = apis;
	}

	public void connect() {
		Log.i(TAG, "connect " + apis);
	}

	public void disconnect() {
		Log.i(TAG, "disconnect " + apis);
	}

	public static class Builder {

		private final List<Api> apis = new ArrayList<Api>();

		public Builder(Context context) {
		}

		public Builder addApi(Api api) {
			apis.add(api);
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(apis);
		}
	}
}
