/*
 * Loads a paged list of orders requested with orderStatus "2" and shows them through
 * OrderManageAdapter in a pull-to-refresh list. loadData sends the form request on a new thread,
 * parses the reply into OrderItemModel objects, and posts them to handler along with a status code
 * and the requested page number. The handler runs on the thread that built the fragment and merges
 * the page into orderList. Pull-down refresh and refreshOrder reset pageNum to 0 and clear the
 * list before loading; load-more calls loadData again for the current pageNum, gated by hadMore.
 * pageNum advances only in the handler, after a non-empty page arrives.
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

public class BackOrdersFragment  extends Fragment implements DialogInterface.OnCancelListener {

	PullableListView listView;
	View viewNull;
	TextView back_to_main_id;
	Context context;
	PullToRefreshLayout swipeLayout;
	/**
	 * Message code for an order reply; it is the only case the handler's switch acts on.
	 */
	protected static final int ORDER_ITEMS = 0;
	/**
	 * Replaced by the reply list when page 0 arrives, so each change is followed by setOrderList
	 * to point the adapter at the current object.
	 */
	List<OrderItemModel> orderList ;
	OrderManageAdapter orderManageAdapter;
	
	RelativeLayout order_main_bbg_id;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			return inflater.inflate(R.layout.view_back_order_fragment,
					container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
	}

	  private void initView() {
		  // Views are looked up through the host activity rather than the inflated view, so these
		  // ids must be found in the activity's view hierarchy.
		  context=getActivity();
		  order_main_bbg_id  = (RelativeLayout) getActivity().findViewById(R.id.order_main_bbg_id);
		  listView = (PullableListView) getActivity().findViewById(R.id.listViewB);
		  viewNull = getActivity().findViewById(R.id.viewNullB);
		  swipeLayout = (PullToRefreshLayout) getActivity().findViewById(R.id.swipeLayoutB);
		  swipeLayout.setOnRefreshListener(new MyListener());
		  
		  back_to_main_id = (TextView) getActivity().findViewById(R.id.back_to_main_bid);
		  // Opens the main activity and finishes the host activity.
		  back_to_main_id.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), MainViewActivity_.class);
					startActivity(intent);
					getActivity().finish();
				}
			});
		  orderList = new ArrayList<OrderItemModel>();
		  orderManageAdapter=new OrderManageAdapter(orderList, context);
		  listView.setAdapter(orderManageAdapter);
		  loadData();
	}	
	private void loadData() {
		// The progress dialog is shown only while this radio button is checked; the handler
		// dismisses it either way.
		RadioButton tabButton =(RadioButton)getActivity().findViewById(R.id.order_manager_back_orders_btn);
		if(tabButton.isChecked())
		URLConfig.progressShow(context, "数据加载中...", null);
		// Cleared before each request so that a load-more gesture during a pending request shows
		// the no-more toast instead of asking for the same page again; the handler sets it back
		// once a non-empty page arrives.
		hadMore=false;
		// Captured before the thread starts and sent back in arg2, so the handler can drop replies
		// that no longer match pageNum.
		final int page=pageNum;
		new Thread() {
			@Override
			public void run() {
				
				Map<String, String> params = new HashMap<String, String>();
				params.put("pageNum", page + "");
				
				String loginUser = LockPatternUtils.getLockPattern(context,
						"loginTag");
				// String concatenation turns a null user value into the text "null" rather than
				// failing.
				params.put("userId", loginUser + "");
				params.put("pageNum", page + "");
				params.put("orderStatus", "2");
				// orgNum is read on the worker thread; it stays "-1" until refreshOrder sets it.
				params.put("orgNum", orgNum + "");
				// If the request or parsing throws, code is set to 1, so the handler shows the
				// timeout toast.
				int code = 0;
				HttpUtil ht = new HttpUtil(URLConfig.service_urls
						+ URLConfig.order_item_url, "UTF-8");
				List<OrderItemModel> itemlist =new ArrayList<OrderItemModel>();
				try {
					String s = ht.sendForm(params);
					JSONObject result = new JSONObject(s);
					String returnCode = result.getString("returnCode");
					// Only returnCode "000000" counts as success, and each entry of "list" is
					// converted by Gson into an OrderItemModel. Any other code, or an exception
					// while sending or parsing, gives code 1.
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
				msg.obj =itemlist;
				msg.arg1 = code;
				msg.arg2 = page;
				handler.sendMessage(msg);
			}

		}.start();

	}
	
	/**
	 * Created along with the fragment, so it is bound to the looper of the constructing thread,
	 * and handleMessage runs there rather than on the worker.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) 
			{
				case ORDER_ITEMS:
					// A reply for a page asked before a refresh is dropped.
					if(msg.arg2!=pageNum)
						return;
					// Stale replies return above, so they skip both this dismiss and the one after
					// the switch.
					URLConfig.progressDismiss();
					// The refresh header is finished for every accepted reply, success or failure.
					swipeLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
					// msg.obj is never null from loadData; only a returnCode other than "000000"
					// or a failed request reaches this branch.
					if (msg.obj == null || msg.arg1 != 0) {
						URLConfig.progressDismiss();
						Toast.makeText(context, "服务器连接超时 请稍后",
								Toast.LENGTH_LONG).show();
					} else 
					{
						List<OrderItemModel> itemList=(List<OrderItemModel>)msg.obj;
						// Fewer than 10 items marks the last page. Example: page 0 returns 10
						// items, so hadMore becomes true and pageNum 1; page 1 returns 4, so
						// hadMore becomes false and pageNum 2.
						if (itemList.size() > 0) {
							// On page 0 the worker's list object becomes orderList; later pages
							// are appended to it.
							if(pageNum==0)
								orderList =itemList;
							else
								orderList.addAll(itemList);
							if(itemList.size() < 10){
								hadMore=false;
							}else{
								hadMore=true;
							}
							orderManageAdapter.setOrderList(orderList);
							orderManageAdapter.notifyDataSetChanged();
							pageNum++;
						}else{
							// An empty page leaves pageNum where it is and stops further load-more
							// requests until a refresh.
							hadMore=false;
						}
						
						// The empty view and white background appear only when nothing has loaded
						// at page 0; loaded rows bring back the grey background and hide the empty
						// view.
						if(orderList.size()>0){
							swipeLayout.setEnabled(true);
							order_main_bbg_id.setBackgroundColor(Color.parseColor("#F0F0F0"));
							viewNull.setVisibility(View.GONE);
						}else{
							swipeLayout.setEnabled(true);
							if(pageNum==0){
								order_main_bbg_id.setBackgroundColor(Color.parseColor("#FFFFFF"));
								viewNull.setVisibility(View.VISIBLE);
							}
						}
					}
				break;
			}
			URLConfig.progressDismiss();
		}
	};

	@Override
	public void onCancel(DialogInterface dialog) {

	}
	/**
	 * Next page to request; starts at 0 and rises by one for each non-empty reply.
	 */
	private int  pageNum;
	private boolean hadMore=true;
	String orgNum="-1";
	/**
	 * 刷新商家的订单
	 */
	public void refreshOrder(String orgNum){
		// Switches the organisation filter, then clears the rows and resets to page 0 so the first
		// reply replaces the list instead of appending.
		this.orgNum = orgNum;
		pageNum =0;
		orderList.clear();
		orderManageAdapter.setOrderList(orderList);
		orderManageAdapter.notifyDataSetChanged();	
		loadData();
	}
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			//设置下拉刷新
			pageNum =0;
			// Clearing here empties the screen at once; the page-0 reply then replaces orderList.
			orderList.clear();
			orderManageAdapter.setOrderList(orderList);
			orderManageAdapter.notifyDataSetChanged();
			loadData();
		}
		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// hadMore is false either after a short last page or while a request is pending; then
			// only the toast and loadmoreFinish run.
			if(hadMore)
			{
				loadData();
			}
			else{
				Toast.makeText(context,"亲,暂无更多数据",Toast.LENGTH_LONG).show();
				pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			
			}
		}
	}
	@Override
	public void onResume() {
	 super.onResume();
	 // Umeng page timing, started here and ended in onPause under the same page name.
	 MobclickAgent.onPageStart("BackOrdersFragment");
	}
	@Override
	public void onPause() {
	 super.onPause();
	 MobclickAgent.onPageEnd("BackOrdersFragment");
	}
}
