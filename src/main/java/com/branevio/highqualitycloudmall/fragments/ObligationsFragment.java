/*
 * Lists orders requested with order status "1" in a pull-to-refresh list, one page at a time.
 * initView runs from onResume: it binds views found in the host activity, resets to page 0 and
 * calls loadData. loadData sends the request on a new thread, and handler applies the reply on the
 * main thread. pageNum and hadMore are shared by these steps: pageNum is the next page to request
 * and grows only when a page brings rows, while hadMore decides whether a pull-up may load. Both
 * refreshOrder and a pull-down restart from page 0, and setUserVisibleHint triggers refreshOrder
 * with the stored org number.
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

public class ObligationsFragment extends Fragment implements DialogInterface.OnCancelListener {
    PullableListView listViewO;
    OrderManageAdapter orderManageAdapter;
    List<OrderItemModel> orderList;
    RelativeLayout order_main_obg_id;
    TextView back_to_main_id;
    protected static final int ORDER_ITEMS = 0;
    View viewNull;
    PullToRefreshLayout swipeLayoutO;
    Context context;
    private int pageNum;
    private boolean hadMore = true;
    /**
     * Org number read from the stored "signOrg" value in initView; setUserVisibleHint passes it to
     * refreshOrder when the tab becomes visible.
     */
    String curOrgNum;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_obligations_fragment, container, false);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initView() {
        context = getActivity();
        curOrgNum = LockPatternUtils.getLockPattern(context, "signOrg");
        // These lookups search the activity's whole layout rather than this fragment's view, so
        // each id resolves to the first match anywhere in the host activity.
        order_main_obg_id = (RelativeLayout) getActivity().findViewById(R.id.order_main_obg_id);
        listViewO = (PullableListView) getActivity().findViewById(R.id.listViewO);
        viewNull = getActivity().findViewById(R.id.viewNullO);
        swipeLayoutO = (PullToRefreshLayout) getActivity().findViewById(R.id.swipeLayoutO);
        back_to_main_id = (TextView) getActivity().findViewById(R.id.back_to_main_oid);

        // Back control opens MainViewActivity_ and finishes the host activity, which removes it
        // from the back stack.
        back_to_main_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MainViewActivity_.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
        swipeLayoutO.setOnRefreshListener(new MyListener());

        // initView runs on every onResume, so each resume creates a fresh list and adapter and
        // reloads page 0.
        pageNum = 0;
        orderList = new ArrayList<OrderItemModel>();
        orderManageAdapter = new OrderManageAdapter(orderList, context);
        listViewO.setAdapter(orderManageAdapter);

        loadData();
    }

    private void loadData() {
        // The progress dialog is shown only when this fragment's tab button is checked, so a load
        // started while another tab is selected stays silent.
        RadioButton tabButton = (RadioButton) getActivity().findViewById(R.id.order_manager_obligations_btn);
        if (tabButton.isChecked()) {
            URLConfig.progressShow(context, "数据加载中...", null);
        }
        // hadMore is cleared before the request, so a pull-up while this page is in flight shows
        // the no-more toast instead of starting a second request; handler sets hadMore again from
        // the reply.
        hadMore = false;
        // The page is captured now and returned as arg2, so handler can compare it with pageNum
        // when the reply arrives.
        final int page = pageNum;
        new Thread() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("pageNum", page + "");
                String loginUser = LockPatternUtils.getLockPattern(context, "loginTag");
                params.put("userId", loginUser + "");
                params.put("pageNum", page + "");
                params.put("orderStatus", "1");
                // orgNum is the field set by refreshOrder, and it is "-1" until the first call.
                params.put("orgNum", "" + orgNum);
                // An exception sets code to 1, so the handler shows the timeout toast.
                int code = 0;
                // The request carries userId from the stored "loginTag" value, the page,
                // orderStatus "1" and the org number.
                HttpUtil ht = new HttpUtil(URLConfig.service_urls + URLConfig.order_item_url, "UTF-8");

                List<OrderItemModel> itemlist = new ArrayList<OrderItemModel>();

                try {
                    String response = ht.sendForm(params);
                    JSONObject result = new JSONObject(response);
                    // Only returnCode "000000" leads to parsing, where Gson maps each element of
                    // "list"; any other code sets code to 1 and leaves the list empty.
                    String returnCode = result.getString("returnCode");
                    if ("000000".equals(returnCode)) {
                        code = 0;
                        JSONArray items = result.getJSONArray("list");
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject orderJson = items.getJSONObject(i);
                            OrderItemModel orderItem = new Gson().fromJson(orderJson.toString(), OrderItemModel.class);
                            itemlist.add(orderItem);
                        }
                    } else {
                        code = 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    code = 1;
                }

                // what selects the case, obj holds the parsed rows (empty on failure), arg1 the
                // result code and arg2 the requested page.
                Message msg = new Message();
                msg.what = ORDER_ITEMS;
                msg.obj = itemlist;
                msg.arg1 = code;
                msg.arg2 = page;
                handler.sendMessage(msg);
            }
        }.start();
    }

    private Handler handler = new Handler() {// 创建消息处理器对象
        @Override
        public // 在主线程中调用,用于接收子线程发过来的消息,并更新UI
        void handleMessage(Message msg) {
            switch (msg.what) {
                case ORDER_ITEMS:
                    // A reply for a page asked before a refresh is dropped.
                    if (msg.arg2 != pageNum) return;
                    // A stale reply returns before this point, so this dismissal and the cleanup
                    // at the end of the method run only for current replies.
                    URLConfig.progressDismiss();
                    if (swipeLayoutO.isShown()) {
                        swipeLayoutO.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }
                    if (msg.obj != null && msg.arg1 == 0) {
                        List<OrderItemModel> itemList = (List<OrderItemModel>) msg.obj;
                        if (itemList.size() > 0) {
                            // Example: a reply for page 0 with 10 rows replaces orderList, sets
                            // hadMore to true and moves pageNum to 1; a reply for page 1 with 4
                            // rows is appended, sets hadMore to false and moves pageNum to 2.
                            if (pageNum == 0) {
                                orderList = itemList;
                            } else {
                                orderList.addAll(itemList);
                            }
                            // A page with fewer than 10 rows is treated as the last one.
                            if (itemList.size() < 10) {
                                hadMore = false;
                            } else {
                                hadMore = true;
                            }
                            orderManageAdapter.setOrderList(orderList);
                            orderManageAdapter.notifyDataSetChanged();
                            pageNum += 1;
                        } else {
                            // An empty page leaves pageNum unchanged, so a later load asks for the
                            // same page again.
                            hadMore = false;
                        }

                        // The empty view appears only when there are no rows while still on page
                        // 0.
                        if (orderList.size() > 0) {
                            order_main_obg_id.setBackgroundColor(Color.parseColor("#F0F0F0"));
                            viewNull.setVisibility(View.GONE);
                        } else {
                            if (pageNum == 0) {
                                order_main_obg_id.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                viewNull.setVisibility(View.VISIBLE);
                            }
                        }
                        URLConfig.progressDismiss();
                    } else {
                        // On failure the current list stays as it is and only the toast is shown.
                        URLConfig.progressDismiss();
                        Toast.makeText(context, "服务器连接超时 请稍后", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
            // After any handled message, the progress dialog is cancelled and dismissed.
            if (URLConfig.getProgress() != null) {
                URLConfig.getProgress().cancel();
            }
            URLConfig.progressDismiss();
        }
    };


    @Override
    public void onCancel(DialogInterface dialog) {

    }

    /**
     * Org number sent with each request; it is replaced on every refreshOrder call.
     */
    String orgNum = "-1";

    /**
     * Empties the list in the adapter before the new request, so the previous org's orders
     * disappear at once; the reply then fills page 0.
     */
    public void refreshOrder(String orgNum) {
        this.orgNum = orgNum;
        pageNum = 0;
        orderList.clear();
        orderManageAdapter.setOrderList(orderList);
        orderManageAdapter.notifyDataSetChanged();
        loadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // orderList is null until initView first runs, and this callback can arrive before that,
        // so the refresh is skipped in that case.
        if (isVisibleToUser && orderList != null) {
            refreshOrder(curOrgNum);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initView();
        MobclickAgent.onPageStart("ObligationsFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ObligationsFragment");
    }

    /**
     * Pull-down restarts from page 0 with an emptied list; pull-up requests the next page only
     * while hadMore is true.
     */
    public class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            pageNum = 0;
            orderList.clear();
            orderManageAdapter.setOrderList(orderList);
            orderManageAdapter.notifyDataSetChanged();
            loadData();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            if (hadMore) {
                loadData();
            } else {
                Toast.makeText(context, "亲,暂无更多数据", Toast.LENGTH_LONG).show();
                // No request is made here, so the load-more indicator is finished directly.
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
        }
    }

}
