// Stand-in for Google Play services' AppIndexApi, written from its callers in the app. No real service.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public interface AppIndexApi {

	void start(GoogleApiClient client, Action action);

	void end(GoogleApiClient client, Action action);
}
