/*
 * Records one page visit on a worker thread, one instance at a time under a class-wide lock. An
 * activity visit adds its whole seconds to the session's running total. If the visit lasted at
 * least one second, it is appended to the session's activity list together with the fragment
 * visits queued since the previous stored activity. A fragment visit is only queued. Other page
 * kinds, such as the custom views sent by onPageEnd, fall to the default case and store nothing.
 */
package com.valmelio.analytics.behavior;

import android.content.Context;

import com.valmelio.analytics.common.Config;
import com.valmelio.analytics.common.SharedPreferenceUtil;
import com.valmelio.analytics.common.Utils;
import com.valmelio.base.log.BaseLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class BehaviorStatasActivityThread extends Thread {

	private static final String TAG = BehaviorStatasActivityThread.class
			.getSimpleName();

	private long startTime;
	private long endTime;
	private String className;
	private PageEnum page;
	private String sessionId;
	/**
	 * The three preference handles are created in the constructor, on the caller's thread.
	 */
	private SharedPreferenceUtil tempSp;
	private SharedPreferenceUtil serviceSp;
	private SharedPreferenceUtil behaviorSp;
	private Context context;

	public BehaviorStatasActivityThread(Context context, long startTime,
			long endTime, String className,
			PageEnum page, String sessionId) {
		this.context = context;
		this.startTime = startTime;
		this.endTime = endTime;
		this.className = className;
		this.page = page;
		this.sessionId = sessionId;
		this.tempSp = new SharedPreferenceUtil(context, "analytics_otherInfo");
		this.serviceSp = new SharedPreferenceUtil(context, "analytics_serviceInfo");
		this.behaviorSp = new SharedPreferenceUtil(context,
				"analytics_behavior_info");

	}

	@Override
	public void run() {

		String sessionDuritionStr;
		String sessionDuritionKey;

		// Activity and fragment threads share the stored session total and fragment queue, so one
		// records at a time.
		synchronized (BehaviorStatasActivityThread.class) {
			switch (page) {

			case ACTIVITY:

				long sessionDurition;

				// The total is stored under "<sessionId>_sessionDurition" in
				// "analytics_otherInfo". Seconds are truncated, so a 1999 ms visit adds 1.
				sessionDuritionKey = sessionId + "_sessionDurition";

				sessionDuritionStr = tempSp.getString(sessionDuritionKey, "0");

				sessionDurition = Long.parseLong(sessionDuritionStr);

				long activityDurition = (endTime - startTime) / 1000;
				sessionDurition = sessionDurition + activityDurition;

				tempSp.putString(sessionDuritionKey,
						Long.toString(sessionDurition));

				saveActivitys(className, context, PageEnum.ACTIVITY);

				break;

			case FRAGMENT:

				saveActivitys(className, context, PageEnum.FRAGMENT);

				break;

			default:
				break;

			}
		}

		super.run();
	}


	/**
	 * An activity visit under one second is left out of the list. Its queued fragments then wait
	 * for the next longer visit, and the send-limit check still runs. A fragment visit is appended
	 * to the stored queue and to Config.fragmentArray.
	 */
	public void saveActivitys(String className, Context context,
			PageEnum flag) {

		try {

			if (flag == PageEnum.ACTIVITY) {

				JSONObject activityObj = new JSONObject();

				activityObj.put("name", className);
				activityObj.put("startTime", Utils.getTime(startTime));

				long activityDurition = (endTime - startTime) / 1000;
				activityObj.put("duration", activityDurition);

				JSONObject activity_fragmentObj = new JSONObject();

				if (activityDurition > 0) {

					activity_fragmentObj.put("activity", activityObj);

					String fragmentArrayStr = behaviorSp.getString("fragment_info", "");
					JSONArray fragmentArray;

					if (fragmentArrayStr != null && fragmentArrayStr.length() > 0) {

						fragmentArray = new JSONArray(fragmentArrayStr);
						activity_fragmentObj.put("fragment", fragmentArray);
						// The queue is cleared once it is attached, so each queued fragment is
						// stored with exactly one activity record.
						behaviorSp.putString("fragment_info", "");

					}

					String lastTimeInfo = behaviorSp.getString("ACTIVITYS_" + sessionId, "");
					JSONArray newAtyFgtInfoArray;

					if (lastTimeInfo.equals("")) {
						newAtyFgtInfoArray = new JSONArray();
					} else {
						newAtyFgtInfoArray = new JSONArray(lastTimeInfo);
					}

					newAtyFgtInfoArray.put(activity_fragmentObj);

					behaviorSp.putString("ACTIVITYS_" + sessionId, newAtyFgtInfoArray.toString());

					BaseLog.i(TAG, newAtyFgtInfoArray.toString());

				}

				BehaviorManager.checkActivityLimitNum(context);

			} else if (flag == PageEnum.FRAGMENT) {

				JSONObject fragmentObj = new JSONObject();

				fragmentObj.put("name", className);
				fragmentObj.put("startTime", Utils.getTime(startTime));

				long duration = (endTime - startTime) / 1000;
				fragmentObj.put("duration", duration);

				String lastTimeFrgInfoArray = behaviorSp.getString("fragment_info", "");
				JSONArray lastFgtInfoArry;

				if (lastTimeFrgInfoArray.equals("")) {
					lastFgtInfoArry = new JSONArray();
				} else {
					lastFgtInfoArry = new JSONArray(lastTimeFrgInfoArray);
				}

				// This in-memory copy grows with every fragment visit and is not cleared in this
				// class.
				if (Config.fragmentArray == null) {
					Config.fragmentArray = new JSONArray();
				}

				Config.fragmentArray.put(fragmentObj);
				lastFgtInfoArry.put(fragmentObj);

				BaseLog.i(TAG, "访问Activity的fragment：" + lastFgtInfoArry.toString());

				behaviorSp.putString("fragment_info", lastFgtInfoArry.toString());

			}

		} catch (Exception e) {
			// Any failure, such as a stored string that will not parse as JSON, logs the message
			// and drops this visit.
			BaseLog.e(TAG, e.getMessage());
		}

	}
}
