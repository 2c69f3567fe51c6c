/*
 * Base support-library fragment that reports its resume and pause to the analytics manager, but
 * only after analytics has been enabled on the SDK singleton.
 */
package com.valmelio.base.common;

import android.support.v4.app.Fragment;

import com.valmelio.analytics.common.AnalyticsManager;

public class BaseFragment extends Fragment {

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
