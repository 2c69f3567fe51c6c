// Stand-in for the Alibaba auth SDK's CallbackContext, written from its callers in the app.
// No real service: the handed-on result is only logged (tag "CallbackContext").
package com.ali.auth.third.ui.context;

import android.content.Intent;
import android.util.Log;

public class CallbackContext {

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("CallbackContext", "onActivityResult " + requestCode + " " + resultCode);
	}
}
