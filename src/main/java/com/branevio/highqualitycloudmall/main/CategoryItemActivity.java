/*
 * Shows a paged grid of products for one category, fetched from a server and added to page by
 * page. getCategoryItems posts the page number, category id and stored org number from a
 * background thread. It parses the "items" array with Gson and hands the list, or null on any
 * failure, to the main-thread handler. The handler merges that list into the shared list, advances
 * pageNum and uses the page size to decide whether more pages exist. Pull-to-refresh resets
 * pageNum to 0 and clears the list first, and tapping a cell opens the product details screen for
 * that item.
 */
package com.branevio.highqualitycloudmall.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branevio.highqualitycloudmall.adpaters.CategoryShopAdapter;
import com.branevio.highqualitycloudmall.base.BaseActivity;
import com.branevio.highqualitycloudmall.base.BaseApplication;
import com.branevio.highqualitycloudmall.cofig.URLConfig;
import com.branevio.highqualitycloudmall.model.CategoryItemModel;
import com.branevio.highqualitycloudmall.model.Organization;
import com.branevio.highqualitycloudmall.util.HttpUtil;
import com.branevio.highqualitycloudmall.util.LockPatternUtils;
import com.branevio.highqualitycloudmall.util.Util;
import com.branevio.highqualitycloudmall.view.PullToRefreshLayout;
import com.branevio.highqualitycloudmall.view.PullableGridView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryItemActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private LinearLayout back_btn_id; // 返回
    private LinearLayout bg_view_theme_id;
	private Context context;
	private RelativeLayout no_category_items_bg_id;

	/**
	 * CATEGORY_ITEMS carries a fetched page (or null); REFRESH_COMPLETE and LOAD_MORE make the
	 * handler start a new fetch.
	 */
	protected static final int CATEGORY_ITEMS = 0;
	protected static final int REFRESH_COMPLETE = 1;
	protected static final int LOAD_MORE = 2;
	private PullableGridView gridview;
	private PullToRefreshLayout mSwipeLayout;
	private CategoryShopAdapter categoryShopAdapter;
	private TextView app_top_title_id;
	private List<CategoryItemModel> list;
	/**
	 * Cleared while a request is in flight and after a short page, so onLoadMore shows a toast
	 * instead of fetching.
	 */
	private boolean hadMore = true;// 数据是否可以加载
	/**
	 * Zero-based page index sent to the server; 0 means the next result replaces the list, and it
	 * is incremented only after a non-empty page arrives.
	 */
	private int pageNum = 0;
	private String categoryId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_main);
		BaseApplication.getInstance().addActivity(this);
		setImmerseLayout(findViewById(R.id.common_back_title)); // 透明任务栏
		initView();
	}

	@SuppressLint({"InlinedApi", "NewApi"})
	private void initView() {
		context = this;
		app_top_title_id = (TextView) findViewById(R.id.app_top_title_id);
        Organization organization = getOrganization();
		bg_view_theme_id = (LinearLayout)findViewById(R.id.bg_view_theme_id);
        if(organization!=null){
        	// Colours are applied when they are set; Color.parseColor
        	// throws on a string it cannot parse.
        	if(!Util.checkEmpty(organization.getOrgColor()))
        		bg_view_theme_id.setBackgroundColor(Color.parseColor(organization.getOrgColor()));
        	if(!Util.checkEmpty(organization.getOrgTitleColor()))
        		app_top_title_id.setBackgroundColor(Color.parseColor(organization.getOrgTitleColor()));
        } 
		back_btn_id = (LinearLayout) findViewById(R.id.back_btn_id);
		back_btn_id.setOnClickListener(this);
		// 数据为空时显示的内容
		no_category_items_bg_id = (RelativeLayout) findViewById(R.id.no_category_items_bg_id);
		Intent intent = getIntent();
		if (intent.getExtras() != null) {
			categoryId = intent.getStringExtra("catergoryId");
			// Title comes from the category id; an id outside "1".."5" keeps the layout's title.
			// Without extras, categoryId stays null and is still sent in the request.
			if ("1".equals(categoryId)) {
				app_top_title_id.setText("积分超值购");
			} else if ("2".equals(categoryId)) {
				app_top_title_id.setText("家居/日用");
			} else if ("3".equals(categoryId)) {
				app_top_title_id.setText("家用/电器");
			} else if ("4".equals(categoryId)) {
				app_top_title_id.setText("时尚/运动");
			} else if ("5".equals(categoryId)) {
				app_top_title_id.setText("动漫/商旅");
			}
		} else {
			app_top_title_id.setText("商品列表");
		}
		// The adapter holds this list, but the handler may swap in a new list object for page 0,
		// so setCategoryList is called after every change.
		list = new ArrayList<CategoryItemModel>();
		pageNum = 0;
		mSwipeLayout = (PullToRefreshLayout) findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(new MyListener());
		gridview = (PullableGridView) findViewById(R.id.gridview);
		gridview.setOverScrollMode(View.OVER_SCROLL_NEVER);
		categoryShopAdapter = new CategoryShopAdapter(list, context);
		gridview.setAdapter(categoryShopAdapter);
		gridview.setOnItemClickListener(this);// 类别详细信息
		// Pauses image loading during flings but not during normal scrolling.
		gridview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
		getCategoryItems();
	}

	public class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// The grid is emptied at once; the page-0 result then replaces the list in the
			// handler.
			pageNum = 0;
			list.clear();
			categoryShopAdapter.setCategoryList(list);
        	categoryShopAdapter.notifyDataSetChanged();
			getCategoryItems();
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			if (hadMore) {
				getCategoryItems();
			} else {
				Toast.makeText(context, "亲,暂无更多数据", Toast.LENGTH_LONG).show();
				pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
		}
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case CATEGORY_ITEMS:
				URLConfig.progressDismiss();
				mSwipeLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
				// A null obj means the fetch or parse failed.
				if(msg.obj!=null && !"".equals(msg.obj)){
					@SuppressWarnings("unchecked")
					List<CategoryItemModel> itemList = (List<CategoryItemModel>) msg.obj;
					if (itemList.size() > 0) {
						mSwipeLayout.setVisibility(View.VISIBLE);
						no_category_items_bg_id.setVisibility(View.GONE);
						// Example: a first page of 10 items replaces the list and pageNum becomes
						// 1; a second page of 4 is appended (14 shown), hadMore turns false, and
						// later pulls only toast.
						if (pageNum == 0) {
							list.clear();
							list = itemList;
						} else {
							list.addAll(itemList);
						}
						// A page shorter than 10 items is taken as the last one.
						if(itemList.size()<10){
							hadMore = false;
						}else{
							hadMore = true;
						}
						categoryShopAdapter.setCategoryList(list);
						categoryShopAdapter.notifyDataSetChanged();
						pageNum++;
					} else {// 数据为空时显示的内容
						// For an empty page, the empty-state view appears only if nothing has
						// loaded yet. pageNum is left as is, and hadMore stays false from
						// getCategoryItems.
						if(pageNum==0){
							no_category_items_bg_id.setVisibility(View.VISIBLE);
						}else{
							no_category_items_bg_id.setVisibility(View.GONE);
						}
					}
				}else {
					// On failure, further load-more is blocked until a refresh succeeds with a
					// full page.
					if(pageNum==0){
						no_category_items_bg_id.setVisibility(View.VISIBLE);
					}else{
						no_category_items_bg_id.setVisibility(View.GONE);
					}
					hadMore = false;
					Toast.makeText(context, "服务器连接超时,请稍后!", Toast.LENGTH_LONG).show();
				}
				URLConfig.progressDismiss();
				break;
			case REFRESH_COMPLETE:
				pageNum=0;
				getCategoryItems();
				break;
			case LOAD_MORE:
				getCategoryItems();
				break;
			default:
				break;
			}
		};
	};

	private void getCategoryItems() {
		URLConfig.progressShow(context, "数据加载中...", null);
		final String orgNum = LockPatternUtils.getLockPattern(this, "signOrg");
		// Cleared before the request so that a load-more gesture during the fetch only toasts; the
		// handler sets it again from the page size.
		hadMore = false;
		new Thread() {
			public void run() {
				Map<String,String> params = new HashMap<String,String>();
				// pageNum is read when the thread runs, not when the fetch was requested.
				params.put("pageNum", ""+pageNum);
				params.put("categoryId", categoryId);
				params.put("orgNum", orgNum+"");
				HttpUtil ht =new HttpUtil(URLConfig.service_urls+URLConfig.category_item_url, "UTF-8");
				String response;
				List<CategoryItemModel> itemlist =new ArrayList<CategoryItemModel>();
				try {
					response = ht.sendForm(params);
					JSONObject jsObj = new JSONObject(response);
					JSONArray items = jsObj.getJSONArray("items");
					for (int i = 0; i < items.length(); i++) {
						JSONObject item = items.getJSONObject(i);
						CategoryItemModel categoryItem = new Gson().fromJson(item.toString(), CategoryItemModel.class);
						itemlist.add(categoryItem);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					// Any failure (network, non-JSON body, missing "items") yields null, which the
					// handler reports with the timeout toast.
					itemlist = null;
				}
				Message msg = new Message();
				msg.what =CATEGORY_ITEMS;
				msg.obj = itemlist;
				// Results go through the handler so that list and view updates run on the main
				// thread, where the handler was created.
				handler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(context, ProductDetailsActivity_.class);
		// 商品id
		intent.putExtra("openIid", list.get(position).getOpenIid());
		setProduct_openIid(list.get(position).getOpenIid());
		startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn_id:
			// Going back empties both image caches before finishing.
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
			finish();
			break;
		}
	}
}
