/*
 * Shows the user's orders in four tabs (all, obligations, back orders, refund) and offers a
 * channel filter in a popup. After view injection, setFragment puts the tab fragments into one
 * container and switches between them by hiding and showing. queryChannelList then fetches the
 * channel list on a worker thread and posts it to handler on the main thread. The handler orders
 * the channels, builds the popup and only then lets the home button open it. Tapping a channel
 * chip calls refreshOrder with that channel number on the fragment whose tab is checked.
 */
package com.branevio.highqualitycloudmall.main;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.branevio.highqualitycloudmall.base.BaseApplication;
import com.branevio.highqualitycloudmall.base.BaseFragmentActivity;
import com.branevio.highqualitycloudmall.cofig.URLConfig;
import com.branevio.highqualitycloudmall.fragments.BackOrdersFragment;
import com.branevio.highqualitycloudmall.fragments.MallOrderFragment;
import com.branevio.highqualitycloudmall.fragments.ObligationsFragment;
import com.branevio.highqualitycloudmall.fragments.RefundFragment;
import com.branevio.highqualitycloudmall.model.Organization;
import com.branevio.highqualitycloudmall.tools.ApkTool;
import com.branevio.highqualitycloudmall.util.HttpUtil;
import com.branevio.highqualitycloudmall.util.Util;
import com.branevio.highqualitycloudmall.view.XCFlowLayout;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONObject;

@EActivity(R.layout.activity_order_mian)
public class OrderManageMainActivity extends BaseFragmentActivity
		implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, DialogInterface.OnCancelListener {
	@ViewById(R.id.home_btn_id)
	LinearLayout home_btn_id;
	TextView home_tv_id;
	@ViewById(R.id.right_img_button_id)
	ImageView right_img_button_id;
	@ViewById(R.id.back_btn_id)
	LinearLayout back_btn_id;
	@ViewById(R.id.app_top_title_id)
	TextView app_top_title_id;
	@ViewById(R.id.order_manager_all_btn)
	RadioButton order_manager_all_btn;
	@ViewById(R.id.order_manager_obligations_btn)
	RadioButton order_manager_obligations_btn;
	@ViewById(R.id.order_manager_back_orders_btn)
	RadioButton order_manager_back_orders_btn;
	@ViewById(R.id.order_manager_refund_btn)
	RadioButton order_manager_refund_btn;
	@ViewById(R.id.radioGroupTab)
	RadioGroup radioGroupTab;

	Fragment mallOrderFragment;
	Fragment obligationsFragment;
	Fragment backOrdersFragment;
	Fragment refundFragment;
	private Fragment[] fragments;
	private int currentTabIndex = 0;
	private int index = 0;

	protected static final int QUERY_CHANNEL_LIST = 0;
	private PopupWindow popupWindow;

	private View popView;

	private XCFlowLayout mFlowLayout;
	/**
	 * A Handler built with no Looper argument binds to the thread that creates it, here the
	 * activity's main thread, so handleMessage may touch views that the worker thread must not.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case QUERY_CHANNEL_LIST:
				// arg1 is 0 only when the server answered returnCode "000000". A code of 1 or -1
				// builds no popup, and the home button gets no listener here.
				if (msg.arg1 == 0) {
					List<Organization> orglist = new ArrayList<Organization>();
					List<Organization> list = (List<Organization>) msg.obj;
					// An empty package name leaves installed false, so that channel is appended. add(0)
					// reverses order among installed ones: installed A then B ends up as B, A.
					for (Organization organization : list) {
						boolean installed = false;
						String orgPackage = organization.getOrgPackage();
						if (!Util.checkEmpty(orgPackage)) {
							installed = ApkTool.isAppInstalled(OrderManageMainActivity.this, orgPackage);
						}
						// installed channels are listed first
						if (installed) {
							orglist.add(0, organization);
						} else {
							orglist.add(organization);
						}
					}
					// The "全部" entry is inserted at index 0 after sorting, so it comes before even
					// the installed channels. Its number "-1" becomes that chip's view id and is
					// the value passed to refreshOrder when it is tapped.
					Organization organization = new Organization();
					organization.setOrgName("全部");
					organization.setOrgNum("-1");
					orglist.add(0, organization);
					initPopupWindow(orglist);

					// The listener is attached only after initPopupWindow has assigned
					// popupWindow, so showAsDropDown never runs on a null field.
					home_btn_id.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							popupWindow.showAsDropDown(home_btn_id, 0, 0);
						}
					});
				}
				break;
			}
		}
	};

	@AfterViews
	void afterViews() {
		// AndroidAnnotations calls this once the @ViewById fields are injected. home_tv_id has no
		// annotation, so it is looked up by hand below.
		BaseApplication.getInstance().addActivity(this);
		setImmerseLayout(findViewById(R.id.common_back_title));
		home_tv_id = (TextView) findViewById(R.id.home_tv_id);
		MobclickAgent.openActivityDurationTrack(false);
		// setFragment must run before any tab change, because onCheckedChanged indexes the
		// fragments array it creates.
		setFragment();
		app_top_title_id.setText("我的订单");
		back_btn_id.setOnClickListener(this);
		home_btn_id.setVisibility(View.VISIBLE);
		home_tv_id.setVisibility(View.VISIBLE);

		queryChannelList();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the checked radio id to a slot in fragments. An unknown id leaves index as it was,
		// so the test below skips the transaction.
		switch (checkedId) {
		case R.id.order_manager_all_btn:
			index = 0;
			break;
		case R.id.order_manager_obligations_btn:
			index = 1;
			break;
		case R.id.order_manager_back_orders_btn:
			index = 2;
			break;
		case R.id.order_manager_refund_btn:
			index = 3;
			break;
		default:
			break;
		}

		// Example: going from all orders (0) to refund (3) hides fragments[0], adds fragments[3]
		// on its first use, shows it and commits; currentTabIndex then becomes 3.
		if (currentTabIndex != index) {
			FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
			trx.hide(fragments[currentTabIndex]);
			if (!fragments[index].isAdded()) {
				trx.add(R.id.content_frame, fragments[index]);
			}
			trx.show(fragments[index]).commit();
		}
		currentTabIndex = index;
	}

	/**
	 * The array order must match the radio indexes 0–3 used in onCheckedChanged.
	 */
	private void setFragment() {
		refundFragment = new RefundFragment();
		obligationsFragment = new ObligationsFragment();
		mallOrderFragment = new MallOrderFragment();
		backOrdersFragment = new BackOrdersFragment();
		fragments = new Fragment[] { mallOrderFragment, obligationsFragment, backOrdersFragment, refundFragment };
		radioGroupTab.setOnCheckedChangeListener(this);
		// Only the first two fragments are added up front, with obligations hidden, so tab 0 is
		// visible and agrees with currentTabIndex = 0. Back orders and refund are added lazily on
		// first selection.
		getSupportFragmentManager().beginTransaction().add(R.id.content_frame, mallOrderFragment)
				.add(R.id.content_frame, obligationsFragment).hide(obligationsFragment).show(mallOrderFragment).commit();
	}

	@Override
	public void onClick(View v) {
		// Only back_btn_id is registered with this listener in afterViews. The back button clears
		// the image loader's memory and disk caches before finishing.
		switch (v.getId()) {
		case R.id.back_btn_id:
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
			this.finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The trade SDK is torn down before the activity's own destruction runs.
		AlibcTradeSDK.destory();
		super.onDestroy();
	}

	/**
	 * 初始化PopupWindow
	 */
	private void initPopupWindow(List<Organization> list) {
		// Inflated with no parent, so the popup's own MATCH_PARENT size below decides the layout.
		popView = getLayoutInflater().inflate(R.layout.pop_dialog_main, null);

		LinearLayout pop_view_id = (LinearLayout) popView.findViewById(R.id.pop_view_id);

		mFlowLayout = (XCFlowLayout) popView.findViewById(R.id.flowlayout);

		initChildViews(list);

		// The popup covers the whole window. Focus, a background drawable and outside touch
		// together let it take key events and close on outside taps.
		popupWindow = new PopupWindow(popView, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);

		// Because the popup fills the screen, a tap on its root view, outside the chips, is what
		// dismisses it.
		pop_view_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	private void initChildViews(List<Organization> list) {
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The margins are raw pixels (15 px each side), while the padding below comes from
		// dimension resources.
		lp.leftMargin = 15;
		lp.rightMargin = 15;
		lp.topMargin = 15;
		lp.bottomMargin = 15;
		Resources r = getResources();

		int lr = (int) r.getDimension(R.dimen.dimen_size_12);
		int tb = (int) r.getDimension(R.dimen.dimen_size_4);

		// One chip is added to mFlowLayout per organization, in list order. orgNum must parse as
		// an int, since it becomes the chip's view id.
		for (final Organization org : list) {
			TextView view = new TextView(OrderManageMainActivity.this);
			String name = org.getOrgName();
			final String orgNum = org.getOrgNum();
			view.setId(Integer.parseInt(org.getOrgNum()));
			view.setText(name);
			view.setTextColor(Color.parseColor("#333333"));
			view.setBackgroundDrawable(getResources().getDrawable(R.drawable.textview_bg));
			view.setPadding(lr, tb, lr, tb);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// getFragments lists only fragments already added, so a tab never opened is
					// not refreshed. Only the fragment whose radio button is checked reloads with
					// orgNum.
					List<Fragment> fragments = getSupportFragmentManager().getFragments();
					for (Fragment fragment : fragments) {
						if ((fragment instanceof MallOrderFragment) && order_manager_all_btn.isChecked()) {
							MallOrderFragment mallOrderFragment = (MallOrderFragment) fragment;
							mallOrderFragment.refreshOrder(orgNum);
						} else if ((fragment instanceof RefundFragment) && order_manager_refund_btn.isChecked()) {
							RefundFragment refundFragment = (RefundFragment) fragment;
							refundFragment.refreshOrder(orgNum);
						} else if ((fragment instanceof ObligationsFragment)
								&& order_manager_obligations_btn.isChecked()) {
							ObligationsFragment obligationsFragment = (ObligationsFragment) fragment;
							obligationsFragment.refreshOrder(orgNum);
						} else if ((fragment instanceof BackOrdersFragment)
								&& order_manager_back_orders_btn.isChecked()) {
							BackOrdersFragment backOrdersFragment = (BackOrdersFragment) fragment;
							backOrdersFragment.refreshOrder(orgNum);
						}
					}

					popupWindow.dismiss();
				}
			});
			mFlowLayout.addView(view, lp);
		}
	}

	/**
	 * The request runs off the main thread. Its outcome always comes back through a
	 * QUERY_CHANNEL_LIST message, even when it fails.
	 */
	void queryChannelList() {
		new Thread() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("xx", "00");
				List<Organization> organizationList = new ArrayList<Organization>();

				// -1 stays when the request or parsing throws, for example on a network error or a
				// response with no "list" array.
				int code = -1;
				HttpUtil ht = new HttpUtil(URLConfig.service_urls + URLConfig.queryChannelList, "UTF-8");
				try {
					String s = ht.sendForm(params);
					JSONObject result = new JSONObject(s);

					String returnCode = result.getString("returnCode");
					// "list" is read before returnCode is checked, so a response lacking it ends
					// in the catch with code -1, not 1.
					JSONArray list = result.getJSONArray("list");
					if ("000000".equals(returnCode)) {
						code = 0;
						for (int i = 0; i < list.length(); i++) {
							JSONObject channelJson = list.getJSONObject(i);
							// Each JSON entry is turned into an Organization by Gson, field by
							// field, in server order.
							Organization channel = new Gson().fromJson(channelJson.toString(), Organization.class);
							organizationList.add(channel);
						}
					} else {
						code = 1;
					}
				} catch (Exception e) {
					Log.e("HQCMBaseApplication", e.toString());
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = QUERY_CHANNEL_LIST;
				// The list may be empty when code is not 0; the handler ignores it in that case.
				msg.obj = organizationList;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}.start();
	}
}
