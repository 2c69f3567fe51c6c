// Stand-in for Google Play services' AppIndex, written from its callers in the app. No real
// service: the indexed actions are only logged (tag "AppIndex").
package com.google.android.gms.appindexing;

import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndex {

	public static final Api API = new Api("AppIndex.API");

	public static final AppIndexApi AppIndexApi = new AppIndexApi() {

		@Override
		public void start(GoogleApiClient client, Action action) {
			Log.i("AppIndex", "start " + action);
		}

		@Override
		public void end(GoogleApiClient client, Action action) {
			Log.i("AppIndex", "end " + action);
		}
	};

	private AppIndex() {
	}
}
