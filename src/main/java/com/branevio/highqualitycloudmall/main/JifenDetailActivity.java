/*
 * Shows the user's points balance and a paged history of points entries in a pull-to-refresh
 * expandable list. loadData posts the user id, page number and org number on a background thread,
 * then sends the raw reply plus a status code and total score to the handler. The handler parses
 * the reply, replaces or extends the shared list and childList, and updates the adapter. pageNum
 * and hadMore carry the paging state between requests: pull-down resets to page 0, and pull-up
 * loads the next page only while hadMore is true.
 */
package com.branevio.highqualitycloudmall.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branevio.highqualitycloudmall.adpaters.JifenDetailExpAdapter;
import com.branevio.highqualitycloudmall.base.BaseActivity;
import com.branevio.highqualitycloudmall.base.BaseApplication;
import com.branevio.highqualitycloudmall.cofig.URLConfig;
import com.branevio.highqualitycloudmall.model.ScoreModel;
import com.branevio.highqualitycloudmall.util.HttpUtil;
import com.branevio.highqualitycloudmall.util.LockPatternUtils;
import com.branevio.highqualitycloudmall.view.PullToRefreshLayout;
import com.branevio.highqualitycloudmall.view.PullableExpandableListView;
import com.google.gson.Gson;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JifenDetailActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView app_top_title_id;
	private LinearLayout back_btn_id;
	private PullToRefreshLayout id_swipe_jf;
	private RelativeLayout no_jifen_list_id;
	private TextView mine_jifen_text_id;
	
	/**
	 * Group rows come from list, and childList runs in parallel, so index i in both refers to the
	 * same entry.
	 */
	private PullableExpandableListView expandListview;
	
	List<ScoreModel> list;
	List<List<ScoreModel>> childList;
	JifenDetailExpAdapter jdAdapter;
	
	private TextView mine_jifen_quota_id;
	private TextView jifen_rule_btn_id;
	private TextView score_name_tv_id;
	private Context context;
	
	/**
	 * pageNum is the next page to request, starting at 0; it only advances after a full page
	 * arrives.
	 */
	private boolean hadMore = true;
	private int pageNum = 0;
	protected static final int SCORE_ITEMS = 0;
	
	//异步处理消息
	private Handler handler = new Handler(){
		// Runs on the thread that built the activity, so the UI can be touched here; arg1 holds
		// the status from loadData (0 ok, 2 the special returnCode, anything else error) and arg2
		// holds the total score.
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case SCORE_ITEMS:
				URLConfig.progressDismiss();
				// The refresh indicator is finished before parsing, so it stops even when parsing
				// fails.
				id_swipe_jf.refreshFinish(PullToRefreshLayout.SUCCEED);
				List<ScoreModel> itemlist = new ArrayList<ScoreModel>();
				String info = (String) msg.obj;
				try {
					// "list" and "name" are read before arg1 is checked, so any reply without them
					// goes to the catch, and so does a null body from a failed request.
					JSONObject result = new JSONObject(info);
					JSONArray items = result.getJSONArray("list");
					String scoreName = result.getString("name");
					if(msg.obj!=null&&msg.arg1==0){
						no_jifen_list_id.setVisibility(View.GONE);
						for (int i = 0; i < items.length(); i++) {
							JSONObject o = items.getJSONObject(i);
							ScoreModel scoreItem = new Gson().fromJson(o.toString(), ScoreModel.class);
							itemlist.add(scoreItem);
						}
						if(pageNum == 0){
							int score = msg.arg2;
							mine_jifen_text_id.setVisibility(View.VISIBLE);
							// With Locale.CHINA, 1234 formats as "¥1,234.00"; cutting the first
							// character and the last three leaves "1,234".
							NumberFormat currency = NumberFormat.getCurrencyInstance(Locale.CHINA); 
							String scoreF = currency.format(score); 
							
							String s = scoreF.substring(1, scoreF.length()-3);
							
							mine_jifen_quota_id.setText(""+s);
							score_name_tv_id.setText(scoreName+"");
							// Page 0 replaces the old rows, so a pull-down refresh does not
							// duplicate entries.
							list.clear();
							list.addAll(itemlist);
						}else{
							list.addAll(itemlist);
						}
						if(pageNum == 0){
							childList.clear();
						}
						// Each group gets a one-item child list holding that same entry, which is
						// what the expanded row shows.
						for (int i = 0; i < itemlist.size(); i++) {
							List<ScoreModel> itemchildlist = new ArrayList<ScoreModel>();
							itemchildlist.add(itemlist.get(i));
							childList.add(itemchildlist);
						}
						jdAdapter.setList(list);
						jdAdapter.setChildList(childList);
						jdAdapter.notifyDataSetChanged();
						// Pages hold 10 entries, so a short page ends paging. For example, 10 rows
						// on page 0 move pageNum to 1, while 7 rows set hadMore to false and keep
						// pageNum unchanged.
						if(itemlist.size()<10){
							hadMore = false;
						}else{
							hadMore = true;
							pageNum = pageNum + 1;
						}
						// The empty view appears only for an empty first page; an empty later page
						// keeps the rows already shown.
						if(pageNum == 0 && itemlist.size()==0){
							no_jifen_list_id.setVisibility(View.VISIBLE);
						}else{
							no_jifen_list_id.setVisibility(View.GONE);
						}
					}else{
						if(msg.arg1==2){
								// Swaps the balance for a larger notice, dropping the label and
								// adding an 8-pixel top margin.
								mine_jifen_quota_id.setTextSize(20f);
								mine_jifen_text_id.setVisibility(View.GONE);
								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
								lp.setMargins(0, 8, 0, 0);
								mine_jifen_quota_id.setLayoutParams(lp);
								mine_jifen_quota_id.setText("您还未关注数贝公众号!");
						}else{
							// Any other status, including -1 from a failed request, shows the
							// empty view and a busy toast.
							no_jifen_list_id.setVisibility(View.VISIBLE);
							Toast.makeText(context, "系统繁忙,请稍后重试", Toast.LENGTH_LONG).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					no_jifen_list_id.setVisibility(View.VISIBLE);
					Toast.makeText(context, "系统繁忙,请稍后重试", Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jifen_detail);
		BaseApplication.getInstance().addActivity(this);
		initView();
	}

	
	private void initView() {
		context = this;
		mine_jifen_quota_id = (TextView) findViewById(R.id.mine_jifen_quota_id);
		jifen_rule_btn_id = (TextView) findViewById(R.id.jifen_rule_btn_id);
		expandListview = (PullableExpandableListView) findViewById(R.id.expandListview);
		
		app_top_title_id = (TextView) findViewById(R.id.app_top_title_id);
		app_top_title_id.setText("我的积分");
		back_btn_id = (LinearLayout) findViewById(R.id.back_btn_id);
		back_btn_id.setOnClickListener(this);
		
		id_swipe_jf = ((PullToRefreshLayout) findViewById(R.id.id_swipe_jf));
		id_swipe_jf.setOnRefreshListener(new MyListener());  //分布加载数据
		no_jifen_list_id = (RelativeLayout) findViewById(R.id.no_jifen_list_id);
		
		mine_jifen_text_id = (TextView) findViewById(R.id.mine_jifen_text_id);
		score_name_tv_id = (TextView) findViewById(R.id.score_name_tv_id);
		
		list = new ArrayList<ScoreModel>();
		childList = new ArrayList<List<ScoreModel>>();
		
		// The adapter gets the same list objects that the handler changes, so notifyDataSetChanged
		// is what makes new rows appear.
		jdAdapter = new JifenDetailExpAdapter(context, list, childList);
		expandListview.setAdapter(jdAdapter);
		
		// Passing null removes the default expand arrow on group rows.
		expandListview.setGroupIndicator(null);
		
		setPullToRefresh();
		// The first page loads as soon as the views and adapter are ready, and the handler relies
		// on both.
		loadData();
		
		jifen_rule_btn_id.setOnClickListener(this);
	}
	
	private void setPullToRefresh() {
		
	}

	public class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// Resetting to page 0 makes the handler clear both lists and refresh the balance.
			pageNum = 0;
			loadData();
		}
		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// Once a short page has arrived, no request is sent; the footer is finished here
			// because no handler call will do it.
			if(hadMore){
				loadData();
			}else{
				Toast.makeText(context, "亲,暂无更多数据", Toast.LENGTH_LONG).show();
				pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.jifen_rule_btn_id:
				Intent intent = new Intent();
				intent.setClass(context, JifenRoleActivity.class);
				startActivity(intent);
				break;
			case R.id.back_btn_id:
				 finish();
				break;
			
			
		}
	}
	
	/**
	 * Shows a progress dialog and does the network call off the UI thread. It reads pageNum when
	 * the thread runs and reports through the handler.
	 */
	private void loadData() {
		URLConfig.progressShow(context, "数据加载中...", null);
		new Thread(){
			@Override
			public void run() {
				// The user id and org number are read from values stored under the "loginTag" and
				// "signOrg" keys.
				String loginUser = LockPatternUtils.getLockPattern(context, "loginTag");
				Map<String, String> params = new HashMap<String, String>();
				params.put("userId", ""+loginUser);  //用户id   必填
				params.put("pageNum", ""+pageNum);  //页码， 从0 开始   必填
				String orgNum = LockPatternUtils.getLockPattern(JifenDetailActivity.this, "signOrg");   //获取机构号
				params.put("orgNum", ""+orgNum);//机构号
				
				// code stays -1 and s stays null if sending or parsing throws, so the handler
				// takes its error path.
				int code = -1;
				int score = 0;
				String s = null;
				HttpUtil ht = new HttpUtil(URLConfig.service_urls
						+ URLConfig.query_score_item_url, "UTF-8");
				try {
					s = ht.sendForm(params);
					JSONObject result = new JSONObject(s);
					String returnCode = result.getString("returnCode");
					if("000000".equals(returnCode)){
						String scores = result.getString("score");  //总积分
						// The score is taken only for page 0, because only page 0 updates the
						// balance view.
						if(pageNum==0)
						score = Integer.parseInt(scores);
						code = 0 ;
					}else if("800001".equals(returnCode)){
						code = 2 ;
					}else{
						code = 1 ;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The reply string itself is sent, and the handler parses it again for the
				// entries.
				Message msg = new Message();
				msg.what = SCORE_ITEMS;
				msg.obj = s;
				msg.arg1=code;
				msg.arg2=score;
				handler.sendMessage(msg);
			}
		}.start();
	}	
	
}
