/*
 * Loads a paged list of orders requested with orderStatus "0" into a pull-to-refresh list backed
 * by OrderManageAdapter. loadData runs the form request on a new thread, which parses the reply
 * and sends the items, a status code and the requested page to handler. The handler merges the
 * page into orderList and advances pageNum. Pull-down refresh clears the list at once, while
 * refreshOrder only resets pageNum and leaves the clearing to the handler when the page-0 reply
 * arrives. hadMore, set from the size of each page, decides whether load-more sends another
 * request.
 */
package com.branevio.highqualitycloudmall.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branevio.highqualitycloudmall.adpaters.OrderManageAdapter;
import com.branevio.highqualitycloudmall.cofig.URLConfig;
import com.branevio.highqualitycloudmall.main.MainViewActivity_;
import com.branevio.highqualitycloudmall.main.R;
import com.branevio.highqualitycloudmall.model.OrderItemModel;
import com.branevio.highqualitycloudmall.util.HttpUtil;
import com.branevio.highqualitycloudmall.util.LockPatternUtils;
import com.branevio.highqualitycloudmall.view.PullToRefreshLayout;
import com.branevio.highqualitycloudmall.view.PullableListView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MallOrderFragment extends Fragment implements
		DialogInterface.OnCancelListener {

	PullableListView listView;
	View viewNull;
	TextView back_to_main_id;
	Context context;
	PullToRefreshLayout swipeLayout;
	protected static final int ORDER_ITEMS = 0;
	List<OrderItemModel> orderList;
	OrderManageAdapter orderManageAdapter;

	RelativeLayout order_main_mbg_id;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.view_all_order_fragment,
				container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
	}
 

	private void initView() {
		// Views are found through the host activity rather than the inflated view, so these ids
		// must exist in the activity's hierarchy.
		context = getActivity();
		order_main_mbg_id = (RelativeLayout) getActivity().findViewById(
				R.id.order_main_mbg_id);
		listView = (PullableListView) getActivity().findViewById(R.id.listView);
		viewNull = getActivity().findViewById(R.id.viewNull);
		swipeLayout = (PullToRefreshLayout) getActivity().findViewById(
				R.id.swipeLayout);
		swipeLayout.setOnRefreshListener(new MyListener());

		back_to_main_id = (TextView) getActivity().findViewById(
				R.id.back_to_main_id);
		// Returns to the main activity and finishes the host activity.
		back_to_main_id.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), MainViewActivity_.class);
				startActivity(intent);
				getActivity().finish();
			}
		});
		// The adapter starts on this empty list; loadData then requests page 0.
		orderList = new ArrayList<OrderItemModel>();
		orderManageAdapter = new OrderManageAdapter(orderList, context);
		listView.setAdapter(orderManageAdapter);
		loadData();
	}

	/**
	 * Next page to request; starts at 0, and only the handler increments it, once per non-empty
	 * reply.
	 */
	private int pageNum;
	/**
	 * Read by onLoadMore; false while a request is pending or after a page of fewer than 10 items.
	 */
	private boolean hadMore = true;
	/**
	 * Sent as the orgNum parameter; "-1" until refreshOrder supplies a value.
	 */
	String orgNum = "-1";

	private void loadData() {
		RadioButton tabButton = (RadioButton) getActivity().findViewById(
				R.id.order_manager_all_btn);
		// The progress dialog appears only when the order_manager_all_btn radio button is checked.
		if (tabButton.isChecked())
			URLConfig.progressShow(context, "数据加载中...", null);
		// Cleared before the request so that a load-more during the wait does not ask for the same
		// page twice; the handler restores it from the reply's size.
		hadMore = false;
		// Captured for the worker thread and sent back in arg2, so the handler can drop replies
		// that no longer match pageNum.
		final int page = pageNum;
		new Thread() {
			@Override
			public void run() {

				Map<String, String> params = new HashMap<String, String>();
				params.put("pageNum", page + "");

				String loginUser = LockPatternUtils.getLockPattern(context,
						"loginTag");
				// Concatenation turns a null user value into the text "null".
				params.put("userId", loginUser + "");
				params.put("orgNum", orgNum + "");
				params.put("pageNum", page + "");
				params.put("orderStatus", "0");

				// An exception sets code 1, so the handler shows the timeout toast.
				int code = 0;
				HttpUtil ht = new HttpUtil(URLConfig.service_urls
						+ URLConfig.order_item_url, "UTF-8");
				List<OrderItemModel> itemlist = new ArrayList<OrderItemModel>();
				try {
					String s = ht.sendForm(params);
					JSONObject result = new JSONObject(s);
					String returnCode = result.getString("returnCode");
					// Success is returnCode "000000", and each entry of "list" becomes an
					// OrderItemModel through Gson. Another code, or any exception while sending or
					// parsing, yields code 1.
					if ("000000".equals(returnCode)) {
						code = 0;
						JSONArray items = result.getJSONArray("list");
						for (int i = 0; i < items.length(); i++) {
							JSONObject itemObject = items.getJSONObject(i);
							OrderItemModel orderItem = new Gson()
									.fromJson(itemObject.toString(),
											OrderItemModel.class);
							itemlist.add(orderItem);
						}
					} else {
						code = 1;
					}
				} catch (Exception e) {
					e.printStackTrace();
					code = 1;
				}
				Message msg = new Message();
				msg.what = ORDER_ITEMS;
				msg.obj = itemlist;
				msg.arg1 = code;
				msg.arg2 = page;
				handler.sendMessage(msg);
				// Dismissed from the worker right after posting; the handler dismisses it again on
				// failure.
				URLConfig.progressDismiss();
			}

		}.start();

	}

	/**
	 * Bound to the looper of the thread that constructs the fragment, so handleMessage runs there
	 * rather than on the worker.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ORDER_ITEMS:
				// A reply for a page asked before a refresh is dropped.
				if (msg.arg2 != pageNum)
					return;
				// Every reply that matches pageNum finishes the refresh header, whether it
				// succeeded or failed.
				swipeLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
				if (msg.obj == null || msg.arg1 != 0) {
					URLConfig.progressDismiss();
					Toast.makeText(context, "服务器连接超时 请稍后",
							Toast.LENGTH_LONG).show();
				} else {
					List<OrderItemModel> itemList = (List<OrderItemModel>) msg.obj;
					// When page 0 arrives, the old rows are cleared first, and this is what
					// empties the list after refreshOrder; if the reply is empty, the list stays
					// cleared.
					if (pageNum == 0) {
						orderList.clear();
						orderManageAdapter.setOrderList(orderList);
						orderManageAdapter.notifyDataSetChanged();
					}
					// Fewer than 10 items marks the last page. Example: page 0 with 10 items sets
					// hadMore true and pageNum 1; page 1 with 3 items sets hadMore false and
					// pageNum 2.
					if (itemList.size() > 0) {
						// On page 0 the worker's list object becomes orderList; later pages are
						// appended to it.
						if (pageNum == 0)
							orderList = itemList;
						else
							orderList.addAll(itemList);
						if (itemList.size() < 10) {
							hadMore = false;
						} else {
							hadMore = true;
						}

						orderManageAdapter.setOrderList(orderList);
						orderManageAdapter.notifyDataSetChanged();

						pageNum++;
					} else {
						// An empty page keeps pageNum and stops further load-more requests until a
						// refresh.
						hadMore = false;
					}

					// The empty view and white background show only when page 0 came back empty;
					// loaded rows restore the grey background and hide the empty view.
					if (orderList.size() > 0) {
						swipeLayout.setEnabled(true);
						order_main_mbg_id.setBackgroundColor(Color
								.parseColor("#F0F0F0"));
						viewNull.setVisibility(View.GONE);
					} else {
						swipeLayout.setEnabled(true);
						if (pageNum == 0) {
							viewNull.setVisibility(View.VISIBLE);
							order_main_mbg_id.setBackgroundColor(Color
									.parseColor("#FFFFFF"));
						}
					}
				}
				break;
			}
		}
	};

	@Override
	public void onCancel(DialogInterface dialog) {
		URLConfig.progressDismiss();
	}

	/**
	 * 刷新商家的订单
	 */
	public void refreshOrder(String orgNum) {
		this.orgNum = orgNum;
		// Unlike pull-down refresh, the current rows stay on screen until the page-0 reply arrives
		// and the handler clears them.
		pageNum = 0;
		loadData();
	}

	public class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// 设置下拉刷新
			pageNum = 0;
			// Clearing here empties the screen at once, before the new page 0 loads.
			orderList.clear();
			orderManageAdapter.setOrderList(orderList);
			orderManageAdapter.notifyDataSetChanged();
			loadData();
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// When hadMore is false, only the toast and loadmoreFinish run, and no request is
			// sent.
			if (hadMore) {
				loadData();
			} else {
				Toast.makeText(context, "亲,暂无更多数据", Toast.LENGTH_LONG)
						.show();
				pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);

			}
		}
	}

	@Override
	public void onResume() {
	 super.onResume();
	 // Umeng page timing, started here and ended in onPause under the same page name.
	 MobclickAgent.onPageStart("MallOrderFragment");
	}
	@Override
	public void onPause() {
	 super.onPause();
	 MobclickAgent.onPageEnd("MallOrderFragment");
	}
}
