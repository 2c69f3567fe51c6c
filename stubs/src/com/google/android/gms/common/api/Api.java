// Stand-in for Google Play services' Api, written from its callers in the app. No real service:
// it only names the API that a GoogleApiClient is built with.
package com.google.android.gms.common.api;

public final class Api {

	private final String name;

	public Api(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
