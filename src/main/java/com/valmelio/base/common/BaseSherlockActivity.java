/*
 * Gives an action-bar activity the same lifecycle wiring as the plain base activity. The SDK
 * singleton tracks each instance between onCreate and onDestroy. Analytics gets resume and pause
 * events when enabled, and touch-up events reset the session timeout. The action bar's home item
 * also closes the activity.
 */
package com.valmelio.base.common;

import android.os.Bundle;
import android.view.MotionEvent;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.valmelio.analytics.common.AnalyticsManager;

public class BaseSherlockActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SDK.getInstance().addActivity(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (SDK.getInstance().isUseAnalytics()
				&& event.getAction() == MotionEvent.ACTION_UP) {
			AnalyticsManager.resetAlarmForSessionTimeOut();
		}

		return super.onTouchEvent(event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home item finishes the activity but still passes on to the superclass, whose result
		// is returned unchanged.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();

		if (SDK.getInstance().isUseAnalytics())
			AnalyticsManager.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		if (SDK.getInstance().isUseAnalytics())
			AnalyticsManager.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		SDK.getInstance().removeActivity(this);
	}
}
