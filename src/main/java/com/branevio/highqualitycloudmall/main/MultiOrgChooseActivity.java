/*
 * Shows organizations fetched from the server and routes the user according to the one picked.
 * onResume calls initData, which resets both lists, binds the adapter and starts queryChannelList
 * on a worker thread. Each of the three worker methods posts a Message to the shared handler,
 * which runs on the main thread and updates the list or navigates. Picking an organization without
 * a client package stores it in preferences and fetches its items through getItems before opening
 * the main screen. One with a package either tries to launch the external client or, when it was
 * confirmed before, looks it up again through queryOrgByOrgNum.
 */
package com.branevio.highqualitycloudmall.main;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.branevio.highqualitycloudmall.adpaters.MultiOrgChooseAdapter;
import com.branevio.highqualitycloudmall.base.BaseActivity;
import com.branevio.highqualitycloudmall.cofig.URLConfig;
import com.branevio.highqualitycloudmall.model.JxItemModel;
import com.branevio.highqualitycloudmall.model.Organization;
import com.branevio.highqualitycloudmall.tools.ApkTool;
import com.branevio.highqualitycloudmall.util.HttpUtil;
import com.branevio.highqualitycloudmall.util.LockPatternUtils;
import com.branevio.highqualitycloudmall.util.Util;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MultiOrgChooseActivity extends BaseActivity implements View.OnClickListener {
    private TextView app_top_title_id;
    private LinearLayout back_btn_id;
    Context context;
    LinearLayout ll_show_more_button_id;
    ListView org_list_id;
    MultiOrgChooseAdapter multiOrgChooseAdapter;
    /**
     * Rows handed to the adapter: either orglist itself or a three-element subList view of it, so
     * a position in this list is also a position in orglist.
     */
    List<Organization> listSort;
    /**
     * Every organization from the last channel query, with installed clients first; item clicks
     * index into it by position.
     */
    List<Organization> orglist;
    /**
     * What codes for handler messages; each worker thread sets one so handleMessage can tell the
     * replies apart.
     */
    protected static final int QUERY_CHANNEL_LIST = 2;
    protected static final int QUERY_CHANNEL_By_ORG_NUM = 5;
    protected static final int MAIN_SHOP_ITEMS = 1;
    /**
     * App Indexing client built in onCreate, connected in onStart and disconnected in onStop.
     */
    private GoogleApiClient client;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_main);
        initView();
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * Binds views only; loading is left to initData in onResume, so it runs again each time the
     * screen comes back.
     */
    void initView(){
        context = this;
        app_top_title_id = (TextView) findViewById(R.id.app_top_title_id);
        app_top_title_id.setText("选择机构");
        back_btn_id = (LinearLayout) findViewById(R.id.back_btn_id);
        back_btn_id.setVisibility(View.GONE);
        org_list_id = (ListView) findViewById(R.id.org_list_id);
        ll_show_more_button_id = (LinearLayout) findViewById(R.id.ll_show_more_button_id);
        ll_show_more_button_id.setOnClickListener(this);


    }

    /**
     * Starts from fresh empty lists on every resume, so earlier results are dropped instead of
     * doubled when the QUERY_CHANNEL_LIST branch appends to orglist again.
     */
    void initData(){
        listSort = new ArrayList<Organization>();
        orglist = new ArrayList<Organization>();
        multiOrgChooseAdapter = new MultiOrgChooseAdapter(context, listSort);
        org_list_id.setAdapter(multiOrgChooseAdapter);
        org_list_id.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexing orglist is valid because the visible rows are either orglist or its
                // first three entries.
                Organization org = orglist.get(position);
                String orgNum;
                String orgPack = org.getOrgPackage();

                //机构没有配置客户端包名
                if(Util.checkEmpty(orgPack)) {
                    BaseActivity.setOrganization(org);
                    //保存当前默认的orgname 和 orgLogo.
                    LockPatternUtils.saveLockPattern(context, "orgName", org.getOrgName());
                    LockPatternUtils.saveLockPattern(context, "orgIcon", org.getOrgLogo());
                    LockPatternUtils.saveLockPattern(context, "signOrg", org.getOrgNum());
                    LockPatternUtils.saveLockPattern(context, "isH5", org.getIsH5());
                    getItems();
                    return;
                }else{
                    // Reads a value stored under the orgNum itself; the QUERY_CHANNEL_By_ORG_NUM
                    // branch writes that key after a successful lookup, so an empty result means
                    // this organization has not been confirmed on this device.
                    orgNum = LockPatternUtils.getLockPattern(context, org.getOrgNum());
                    if(Util.checkEmpty(orgNum)){
                        //没有orgNum
                        toOrgAuthorizedExplicitly(org);
                    }else{
                        //有orgnum
                        queryOrgByOrgNum(orgNum);
                    }


                }

            }
        });
        queryChannelList();

    }


    /**
     * Wraps the token request under access_tokenReq, turns it into JSON and appends it as the
     * query part of a custom-scheme URI, then starts an ACTION_VIEW intent only if
     * queryIntentActivities finds at least one activity for it; otherwise it shows a toast naming
     * the organization. orgNum+"" turns a null into the text null.
     */
    void toOrgAuthorized(String orgNum, String orgName){
        Intent intent;
        boolean isValid = false;
        PackageManager packageManager = getPackageManager();
        Map<String, Object> request = new HashMap<String, Object>();
        Map<String, String> tokenReq = new HashMap<String, String>();
        tokenReq.put("reqMark", "yunyouMall");
        tokenReq.put("packageName", "com.branevio.highqualitycloudmall.main");
        tokenReq.put("className", "CoverActivity");
        tokenReq.put("appName", "云优商城");
        tokenReq.put("orgNum", orgNum+"");
        request.put("access_tokenReq", tokenReq);

        Gson gson = new Gson();
        String access_token = gson.toJson(request);
        String weixinUrl = "HZCityLife://"+"?"+access_token;
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(weixinUrl));

        List<ResolveInfo> resInfo = packageManager.queryIntentActivities(intent, 0);
        if (!resInfo.isEmpty()) {
            isValid = true;
        }

        if (isValid) {
            startActivity(intent);
        }else{
            Util.t("请先安装" + orgName + "App客户端");
        }
    }
    //显性跳出。
    void toOrgAuthorizedExplicitly(Organization org){
        // Targets a fixed launcher activity in another package and passes the request as one JSON
        // string extra; unlike toOrgAuthorized, className here is fully qualified.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName cn = new ComponentName("com.yt.hz.citylife",
                "com.yt.hz.citylife.android.activity.IndexActivity");
        intent.setComponent(cn);
        Map<String, String> param = new HashMap<String, String>();
        param.put("reqMark", "yunyouMall");
        param.put("packageName", "com.branevio.highqualitycloudmall.main");
        param.put("className", "com.branevio.highqualitycloudmall.main.CoverActivity");
        param.put("appName", "云优商城");
        param.put("orgNum", org.getOrgNum());
        Gson gson = new Gson();
        String access_token = gson.toJson(param);
        intent.putExtra("access_tokenReq", access_token);
        // Installation is checked first because starting an explicit component that is absent
        // throws; this activity finishes only when the external app was started.
        boolean installed = ApkTool.isAppInstalled(context, "com.yt.hz.citylife");
        if (installed){
            startActivity(intent);
            finish();
        }else{
            Util.t("请先安装" + org.getOrgName() + "App客户端");
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_show_more_button_id:
                // Switches the adapter to the full orglist; hiding the button keeps it from being
                // pressed again with nothing more to reveal.
                multiOrgChooseAdapter.setList(orglist);
                multiOrgChooseAdapter.notifyDataSetChanged();
                ll_show_more_button_id.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
    /**
     * Fetches the chosen organization's products on a worker thread, reading the orgNum from the
     * signOrg preference the item-click handler saved just before. code stays 0 when the request
     * or parsing throws, so a failure reaches the handler like an empty success and navigation
     * still happens.
     */
    void getItems() {

        new Thread() {

            @Override
            public void run() {
                int code = 0;
                //缓存机构编码
                String signOrg = LockPatternUtils.getLockPattern(MultiOrgChooseActivity.this, "signOrg");
                Map<String, String> params = new HashMap<String, String>();
                //机构编码
                params.put("orgNum", signOrg);
                HttpUtil ht = new HttpUtil(URLConfig.service_urls+URLConfig.category_product_selected_url, "UTF-8");

                String s = null;
                String returnCode = null;
                JxItemModel jxItem = null;
                JSONArray items = null;
                List<JxItemModel> itemlist = new ArrayList<JxItemModel>();
                JSONObject item = null;
                try {
                    s = ht.sendForm(params);
                    JSONObject objStr = new JSONObject(s);
                    returnCode = objStr.getString("returnCode");
                    // items is read before returnCode is checked, so a reply without an items
                    // array throws into the catch even when the code already signals an error.
                    items = objStr.getJSONArray("items");
                    if ("000000".equals(returnCode)) {
                        code = 0;
                        if (items.length() > 0) {
                            for (int i = 0; i < items.length(); i++) {
                                item = items.getJSONObject(i);
                                jxItem = new Gson().fromJson(item.toString(), JxItemModel.class);
                                itemlist.add(jxItem);
                            }
                        }
                    } else {
                        code = 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }

                Message msg = new Message();
                msg.what = MAIN_SHOP_ITEMS;
                msg.obj = itemlist;
                msg.arg1 = code;

                handler.sendMessage(msg);
            }
        }.start();
    }
    /**
     * Shows a progress dialog on the calling main thread, then downloads the organization list on
     * a worker thread. code starts at -1 so an exception differs from a non-success returnCode
     * (1); the handler fills the list only for 0.
     */
    void queryChannelList() {
        URLConfig.progressShow(context, "数据加载中...", null);
        new Thread() {

            @Override
            public void run() {
                int code = -1;
                Map<String, String> params = new HashMap<String, String>();
                params.put("xx", "00");
                HttpUtil ht = new HttpUtil(URLConfig.service_urls+URLConfig.queryChannelList, "UTF-8");

                String s = null;
                String returnCode = null;
                Organization organization = null;
                JSONArray list = new JSONArray();
                JSONObject orgObject = null;
                List<Organization> organizationList = new ArrayList<Organization>();
                try {
                    s = ht.sendForm(params);
                    JSONObject objStr = new JSONObject(s);
                    returnCode = objStr.getString("returnCode");
                    list = objStr.getJSONArray("list");
                    if ("000000".equals(returnCode)) {
                        code = 0;
                        for (int i = 0; i < list.length(); i++) {
                            orgObject = list.getJSONObject(i);
                            organization = new Gson().fromJson(orgObject.toString(), Organization.class);
                            organizationList.add(organization);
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
                msg.obj = organizationList;
                msg.arg1 = code;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs on
     * the UI thread where views and both lists may be touched.
     */
    private  Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case QUERY_CHANNEL_By_ORG_NUM:
                    // The raw response text arrives in msg.obj; a missing key makes getString
                    // throw, and the empty catch leaves the user on this screen with nothing
                    // saved.
                    if(msg.arg1 == 0){
                        //code为0， 查询机构成功
                        String info = (String) msg.obj;
                        try {
                            JSONObject jsonObject = new JSONObject(info);
                            String orgNum = jsonObject.getString("orgNum");
                            String orgName = jsonObject.getString("orgName");
                            String orgColor = jsonObject.getString("orgColor");
                            String orgTitleColor = jsonObject.getString("orgTitleColor");
                            String isH5 = jsonObject.getString("isH5");
                            Organization org = new Organization();
                            org.setOrgTitleColor(orgTitleColor);
                            org.setOrgColor(orgColor);
                            org.setIsH5(isH5);
                            org.setOrgNum(orgNum);
                            org.setOrgName(orgName);
                            org.setOrgLogo(jsonObject.getString("orgLogo"));
                            BaseActivity.setOrganization(org);

                            //保存当前默认的orgname 和 orgLogo.
                            LockPatternUtils.saveLockPattern(context, org.getOrgNum(), org.getOrgNum());
                            LockPatternUtils.saveLockPattern(context, "signOrg", org.getOrgNum());
                            LockPatternUtils.saveLockPattern(context, "orgName", org.getOrgName());
                            LockPatternUtils.saveLockPattern(context, "orgIcon", org.getOrgLogo());
                            LockPatternUtils.saveLockPattern(context, "isH5", isH5);
                            Intent intent = new Intent(MultiOrgChooseActivity.this, MainViewActivity_.class);
                            startActivity(intent);
                            finish();
                        } catch (Exception e) {
                        }
                    }
                    break;
                case QUERY_CHANNEL_LIST:
                    // Dismissed before the code check so the dialog also closes when the query
                    // failed.
                    URLConfig.progressDelayDismiss();
                    if(msg.arg1 == 0){
                        //code为0， 查询机构列表成功
                        List<Organization> list = (List<Organization>)msg.obj;
                        // Organizations whose client package is installed are inserted at index 0,
                        // so they end up in reverse server order ahead of the rest. Example:
                        // server order A, B, C with only A and C installed gives C, A, B.
                        for(Organization org:list){
                            String pkg = org.getOrgPackage();
                            boolean installed = false;
                            if(!Util.checkEmpty(pkg)){

                                installed = ApkTool.isAppInstalled(context, pkg);
                                org.setIsInstalled("0");

                            }
                            if(installed){
                                orglist.add(0, org);
                            }else{
                                orglist.add(org);
                            }

                        }
                        // With more than three, listSort is a subList view backed by orglist and
                        // the show-more button is shown. With three or fewer, everything is
                        // shown and the button is hidden.
                        if((orglist != null) && (orglist.size() > 3)){
                            listSort = orglist.subList(0, 3);
                            ll_show_more_button_id.setVisibility(View.VISIBLE);
                        }else{
                            listSort =orglist;
                            ll_show_more_button_id.setVisibility(View.GONE);
                        }

                        // setList receives either the subList view or orglist, so later changes to
                        // orglist show through without copying.
                        multiOrgChooseAdapter.setList(listSort);
                        multiOrgChooseAdapter.notifyDataSetChanged();
                    }
                    break;
                case MAIN_SHOP_ITEMS:
                    // The item list is stored only when the fetch succeeded and returned at least
                    // one item; either way animatorF then opens the main screen after 100 ms.
                    if(msg.obj != null){
                        if(msg.arg1 == 0){
                            List<JxItemModel> listItem = (List<JxItemModel>)msg.obj;
                            if(listItem.size() > 0){
                                BaseActivity.setJxItems(listItem);
                            }
                        }
                    }
                    animatorF(100);
                    break;

            }

        }
    };

    /**
     * new Handler() binds to the calling thread's looper, here the main thread since it is called
     * from handleMessage; time is the delay in milliseconds before the transition starts.
     */
    void animatorF(long time) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent(MultiOrgChooseActivity.this, MainViewActivity_.class);
                startActivity(intent);
                overridePendingTransition(R.anim.rightin, R.anim.leftout);
                finish();
            }
        }, time);
    }

    /**
     * Sends only the orgNum and forwards the whole response text rather than a parsed object, so
     * the handler can read the organization fields; code -1 marks an exception, 1 a non-success
     * returnCode, and the handler acts only on 0.
     */
    void queryOrgByOrgNum(final  String orgNum) {
        new Thread() {

            @Override
            public void run() {
                int code = -1;
                Map<String, String> params = new HashMap<String, String>();
                params.put("orgNum", orgNum);
                HttpUtil ht = new HttpUtil(URLConfig.service_urls+URLConfig.queryOrganizationByOrgNum, "UTF-8");

                String s = null;
                try {
                    s = ht.sendForm(params);
                    JSONObject objStr = new JSONObject(s);
                    String returnCode = objStr.getString("returnCode");
                    if ("000000".equals(returnCode)) {
                        code = 0;
                    } else {
                        code = 1;
                    }
                } catch (Exception e) {
                    Log.e("HQCMBaseApplication", e.toString());
                    e.printStackTrace();
                }
                Message msg = new Message();
                msg.what = QUERY_CHANNEL_By_ORG_NUM;
                msg.obj = s;
                msg.arg1 = code;
                handler.sendMessage(msg);
            }
        }.start();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Loading here means returning from another activity refetches the list and resets the
        // show-more state.
        initData();

    }
    @Override
    public void onStart() {
        super.onStart();

        // The client is connected before AppIndexApi.start, and onStop ends the same view action
        // before disconnecting, keeping start and end paired.
        client.connect();
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "MultiOrgChoose Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.branevio.highqualitycloudmall.main/http/host/path")
        );
        AppIndex.AppIndexApi.start(client, viewAction);
    }

    @Override
    public void onStop() {
        super.onStop();

        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "MultiOrgChoose Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.branevio.highqualitycloudmall.main/http/host/path")
        );
        AppIndex.AppIndexApi.end(client, viewAction);
        client.disconnect();
    }
}
