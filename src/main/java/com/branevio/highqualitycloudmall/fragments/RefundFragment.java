/*
 * Shows orders requested with order status "3" in a pull-to-refresh list, paged through a worker
 * thread and a main-thread handler. initView runs from onViewCreated: it binds views found in the
 * host activity, creates the list and adapter and loads the first page. loadData captures pageNum
 * and sends the request on a new thread; handler applies the reply and drops any reply for an
 * outdated page. pageNum advances only when a page brings rows, and hadMore decides whether a
 * pull-up may load. refreshOrder and a pull-down both restart from page 0 with an emptied list.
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

public class RefundFragment extends Fragment implements DialogInterface.OnCancelListener {
    PullableListView listView;
    OrderManageAdapter orderManageAdapter;
    List<OrderItemModel> orderList;
    RelativeLayout order_main_rbg_id;
    protected static final int ORDER_ITEMS = 0;
    TextView back_to_main_id;
    PullToRefreshLayout swipeLayout;
    View viewNull;
    Context context;
    private int pageNum;
    private boolean hadMore = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.view_refund_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views, list and adapter are set up once for each created view; pageNum is not reset here
        // and keeps its field value.
        initView();

    }

    private void initView() {
        context=getActivity();
        // The ids are looked up in the activity's whole layout, so each resolves to the first
        // match anywhere in the host activity.
        order_main_rbg_id=(RelativeLayout) getActivity().findViewById(R.id.order_main_rbg_id);
        listView=(PullableListView) getActivity().findViewById(R.id.listViewR);
        viewNull=getActivity().findViewById(R.id.viewNullR);
        swipeLayout=(PullToRefreshLayout)getActivity().findViewById(R.id.swipeLayoutR);
        swipeLayout.setOnRefreshListener(new MyListener());
        back_to_main_id=(TextView) getActivity().findViewById(R.id.back_to_main_rid);
        // Back control opens MainViewActivity_ and finishes the host activity.
        back_to_main_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(getActivity(), MainViewActivity_.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
        orderList = new ArrayList<OrderItemModel>();
        orderManageAdapter = new OrderManageAdapter(orderList, context);
        listView.setAdapter(orderManageAdapter);
        loadData();

    }
    private void loadData() {
        // The progress dialog is shown only when the refund tab button is checked.
        RadioButton tabButton=(RadioButton) getActivity().findViewById(R.id.order_manager_refund_btn);
        if(tabButton.isChecked()){
            URLConfig.progressShow(context, "数据加载中...", null);
        }
        // Cleared while the request runs, so a pull-up in the meantime gets the no-more toast
        // instead of a duplicate request.
        hadMore=false;
        // The captured page travels back as arg2 for the staleness check in handler.
        final int page=pageNum;
        new Thread() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                String loginUser= LockPatternUtils.getLockPattern(context, "loginTag");
                params.put("userId",loginUser+"");
                params.put("pageNum", page+"");
                params.put("orderStatus", "3");
                // orgNum is "-1" until refreshOrder sets it.
                params.put("orgNum", ""+orgNum);
                HttpUtil ht = new HttpUtil(URLConfig.service_urls
                        + URLConfig.order_item_url, "UTF-8");
                // If the request or parsing throws, code is set to 1, so the handler shows the
                // timeout toast.
                int code=0;
                List<OrderItemModel> itemlist = new ArrayList<OrderItemModel>();

                try {
                    String response = ht.sendForm(params);
                    JSONObject result = new JSONObject(response);
                    String returnCode = result.getString("returnCode");
                    // Only this returnCode leads to parsing each "list" element with Gson; any
                    // other returnCode, or an exception, sends code 1 with an empty list.
                    if ("000000".equals(returnCode)) {
                        code = 0;
                        JSONArray items = result.getJSONArray("list");
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject orderJson = items.getJSONObject(i);
                            OrderItemModel orderItem = new Gson().fromJson(orderJson.toString(), OrderItemModel.class);
                            itemlist.add(orderItem);
                        }
                    }else{
                        code=1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    code = 1;
                }

                // arg1 carries the result code (0 or 1) and arg2 the page the request was made
                // for.
                Message msg = new Message();
                msg.what = ORDER_ITEMS;
                msg.obj = itemlist;
                msg.arg1=code;
                msg.arg2=page;
                handler.sendMessage(msg);
            }
        }.start();
    }

    private Handler handler = new Handler() {
        // 创建消息处理器对象
        @Override
        public
        // 在主线程中调用,用于接收子线程发过来的消息,并更新UI
        void handleMessage(Message msg) {
            switch (msg.what) {
                case ORDER_ITEMS:
                    // A reply for a page asked before a refresh is dropped.
                    if(msg.arg2!=pageNum) return;
                    URLConfig.progressDismiss();
                    // The refresh animation is finished for every current reply, whether it
                    // succeeded or failed.
                    swipeLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    if(msg.obj!=null&&msg.arg1==0){
                        List<OrderItemModel> itemList =(List<OrderItemModel>)msg.obj;
                        if( itemList.size()>0){
                            // Example: a reply for page 0 with 10 rows replaces the list, sets
                            // hadMore to true and moves pageNum to 1; a reply for page 1 with 3
                            // rows is appended, sets hadMore to false and moves pageNum to 2.
                            if(pageNum==0){
                                orderList=itemList;
                            }else{
                                orderList.addAll(itemList);
                            }
                            // Fewer than 10 rows marks the last page.
                            if(itemList.size()<10){
                                hadMore=false;
                            }else{
                                hadMore=true;
                            }
                            orderManageAdapter.setOrderList(orderList);
                            orderManageAdapter.notifyDataSetChanged();
                            pageNum+=1;
                        }else{
                            // An empty page keeps pageNum, so the same page is requested again
                            // next time.
                            hadMore=false;
                        }

                        // With rows, the list is shown and the empty view hidden; with no rows on
                        // page 0, the swipe layout is hidden and the empty view shown instead.
                        if(orderList.size()>0){
                            swipeLayout.setEnabled(true);
                            order_main_rbg_id.setBackgroundColor(Color.parseColor("#F0F0F0"));
                            swipeLayout.setVisibility(View.VISIBLE);
                            viewNull.setVisibility(View.GONE);
                        }else{
                            swipeLayout.setEnabled(true);
                            if(pageNum==0){
                                order_main_rbg_id.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                swipeLayout.setVisibility(View.GONE);
                                viewNull.setVisibility(View.VISIBLE);
                            }
                        }
                    }else{
                        // On failure the list is left unchanged and a toast is shown.
                        URLConfig.progressDismiss();
                        Toast.makeText(context, "服务器连接超时 请稍后", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
            // Also runs for message types other than ORDER_ITEMS.
            URLConfig.progressDismiss();
        };
    };


    @Override
    public void onCancel(DialogInterface dialog) {

    }
    String orgNum="-1";
    /**
     * Stores the org number, resets to page 0 and clears the list in the adapter before loading,
     * so old rows vanish before the reply arrives.
     */
    public void refreshOrder(String orgNum){
        this.orgNum=orgNum;
        pageNum=0;
        orderList.clear();
        orderManageAdapter.setOrderList(orderList);
        orderManageAdapter.notifyDataSetChanged();
        loadData();
    }



    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RefundFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RefundFragment");
    }



    /**
     * Pull-down resets to page 0 and reloads; pull-up requests the next page only while hadMore is
     * true.
     */
    public class MyListener implements PullToRefreshLayout.OnRefreshListener{

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            pageNum=0;
            orderList.clear();
            orderManageAdapter.setOrderList(orderList);
            orderManageAdapter.notifyDataSetChanged();
            loadData();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            if(hadMore){
                loadData();
            }else{
                // With nothing to request, the load-more indicator is finished here, since no
                // reply will arrive to do it.
                Toast.makeText(context, "亲,暂无更多数据", Toast.LENGTH_LONG).show();
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
        }
    }

}
