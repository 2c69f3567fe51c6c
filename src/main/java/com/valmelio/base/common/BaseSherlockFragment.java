/*
 * Action-bar fragment base that forwards onResume and onPause to the analytics manager whenever
 * the SDK singleton reports analytics as enabled.
 */
package com.valmelio.base.common;

import com.actionbarsherlock.app.SherlockFragment;
import com.valmelio.analytics.common.AnalyticsManager;

public class BaseSherlockFragment extends SherlockFragment {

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
}
