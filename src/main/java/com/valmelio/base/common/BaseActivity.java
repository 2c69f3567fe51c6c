/*
 * Base activity that registers each instance with the SDK singleton from onCreate to onDestroy.
 * When analytics is enabled, it also forwards resume and pause to the analytics manager. Lifting a
 * finger anywhere restarts the session timeout alarm, so touches keep an analytics session alive.
 */
package com.valmelio.base.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import com.valmelio.analytics.common.AnalyticsManager;

public class BaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registration lets SDK.finishActivity close this activity later; onDestroy removes it
		// again so the map drops destroyed activities.
		SDK.getInstance().addActivity(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP counts, so one tap resets the alarm once rather than on every move event.
		if (SDK.getInstance().isUseAnalytics()
				&& event.getAction() == MotionEvent.ACTION_UP) {
			AnalyticsManager.resetAlarmForSessionTimeOut();
		}

		return super.onTouchEvent(event);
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
