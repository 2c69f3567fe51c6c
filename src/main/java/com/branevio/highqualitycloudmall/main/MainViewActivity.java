/*
 * Runs the mall's home screen: a side drawer menu, five category buttons, four featured product
 * tiles and an auto-scrolling banner, and sends taps to category, product, order, points, login,
 * about and organization screens. onResume re-reads the stored login and organization values, then
 * starts worker threads that post form requests and report back as Messages to one shared handler.
 * That handler runs on the main thread and fills the tiles, rebuilds the banner slider, opens the
 * web view, or drives the user-data retry counter. The tiles get click listeners only after item
 * data arrives, because MyClick reads the jxItem fields that initView sets. A first back key press
 * opens a three-second window, and a second press inside it shuts the process down.
 */
package com.branevio.highqualitycloudmall.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branevio.highqualitycloudmall.R;
import com.branevio.highqualitycloudmall.base.BaseActivity;
import com.branevio.highqualitycloudmall.base.BaseApplication;
import com.branevio.highqualitycloudmall.cofig.URLConfig;
import com.branevio.highqualitycloudmall.model.JxItemModel;
import com.branevio.highqualitycloudmall.model.Organization;
import com.branevio.highqualitycloudmall.util.HttpUtil;
import com.branevio.highqualitycloudmall.util.LockPatternUtils;
import com.branevio.highqualitycloudmall.util.PreferencesUtil;
import com.branevio.highqualitycloudmall.util.ScreenUtils;
import com.branevio.highqualitycloudmall.util.Util;
import com.branevio.highqualitycloudmall.view.CircularImage;
import com.branevio.highqualitycloudmall.view.DialogPhoneView;
import com.branevio.highqualitycloudmall.view.DialogPhoneView.DoConfirm;
import com.branevio.highqualitycloudmall.view.ImageSlide2View;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONObject;

@EActivity
public class MainViewActivity extends BaseActivity implements OnClickListener {
    @ViewById(R.id.center_btn1)
    ImageView center_btn1;

    @ViewById(R.id.center_btn2)
    ImageView center_btn2;
    @ViewById(R.id.center_btn3)
    ImageView center_btn3;
    @ViewById(R.id.center_btn4)
    ImageView center_btn4;
    @ViewById(R.id.main_banner_rl_id)
    RelativeLayout main_banner_rl_id;
    @ViewById(R.id.main_top_slide)
    LinearLayout main_top_slide;

    @ViewById(R.id.open_menu_btn_id)
    ImageView open_menu_btn_id;
    @ViewById(R.id.open_menu_ll_btn_id)
    LinearLayout open_menu_ll_btn_id;
    @ViewById(R.id.login_or_register_id)
    TextView login_or_register_id;// 登录或 注册
    @ViewById(R.id.customer_call_id)
    RelativeLayout customer_call_id;// 客服电话
    @ViewById(R.id.credibility_num_id)
    RelativeLayout credibility_num_id;// 信誉额度
    @ViewById(R.id.shubei_jifen_id)
    RelativeLayout shubei_jifen_id;// 熟卑积分
    @ViewById(R.id.mine_order_id)
    RelativeLayout mine_order_id;// 我的订单
    @ViewById(R.id.about_us_id)
    RelativeLayout about_us_id; // 关于我们
    @ViewById(R.id.left_menu_id)
    LinearLayout left_menu_id;
    @ViewById(R.id.bg_view_theme_id)
    LinearLayout bg_view_theme_id;

    @ViewById(R.id.digitalLifeBtnId)
    LinearLayout digitalLifeBtnId;// 数码生活
    @ViewById(R.id.dailyFurnitureBtnId)
    LinearLayout dailyFurnitureBtnId;// 日用家居
    @ViewById(R.id.homeElectronicsBtnId)
    LinearLayout homeElectronicsBtnId;// 家用电器
    @ViewById(R.id.fashionableMovementBtnId)
    LinearLayout fashionableMovementBtnId;// 时尚运动
    @ViewById(R.id.animeMallBtnId)
    LinearLayout animeMallBtnId;// 动漫商城

    @ViewById(R.id.imageViewTop)
    CircularImage imageViewTop;// 头像

    /**
     * Looked up by hand in afterViews rather than injected; the click handlers close this drawer
     * after starting a screen.
     */
    private DrawerLayout mDrawerLayout;
    private DisplayImageOptions defaultOptions;
    private ImageSlide2View imageSlideView;

    /**
     * Set to this in afterViews. Worker threads and the handler use it for intents and
     * stored-value reads, so it must be set before any of them start.
     */
    Context context;
    /**
     * Refreshed from stored values on every onResume. Order and points taps use loginUser to
     * choose between the login screen and the real screen.
     */
    String loginUser, orgName, orgIcon;
    CircularImage bg_org_icon_id;
    TextView org_name_id;
    RelativeLayout org_change_id;

    /**
     * Sent as orgNum by getItems and getMainBanner, so those requests use the organization read in
     * the latest onResume.
     */
    String signOrg;
    /**
     * Screen width divided by 2.10 and truncated, for example 1080 px wide gives 514 px, so the
     * banner keeps a fixed width-to-height ratio.
     */
    int bannerHeight;

    /**
     * Holds one slide per banner entry, in the same order as bannerList. The slider's click
     * position indexes bannerList, so the two lists must be filled and cleared together.
     */
    List<ImageSlide2View.ImageSlide> listViews = new ArrayList<ImageSlide2View.ImageSlide>();

    // 分类商品
    public static Map<Integer, Boolean> isChecked;
    /**
     * Values for Message.what that tell the handler which background task a message comes from.
     */
    private final int MAIN_SHOP_ITEMS = 0x00;
    private final int CLOSED_APP = 0x01;
    private final int YOUBEI_QUERY = 0x02;
    private final int SUBMIT_DATA = 0x03;
    private final int APP_MAIN_BANNER = 0x04;
    private final int SUBMIT_USER_DATA = 0x05;

    /**
     * Counts failed user-data submissions. A failure retries only while the count is below 3:
     * fail, 1, retry; fail, 2, retry; fail, 3, stop. That gives three attempts at most.
     */
    int submitCount = 0;
    // 广告条
    List<JxItemModel> bannerList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Computed before afterViews, which applies it to the banner and slide containers.
        bannerHeight = (int) (BaseApplication.getScreenW() / 2.10);
        // The densities are compared exactly, so only 2.625 and 3.5 pick the alternate layouts.
        // Any other density, even a close one, gets the default layout.
        if (ScreenUtils.getScreenDensity() == 2.625d) {
            setContentView(R.layout.activity_main1);
        } else if (ScreenUtils.getScreenDensity() == 3.5d) {
            setContentView(R.layout.activity_main2);
        } else {
            setContentView(R.layout.activity_main);
        }
        // The flag map must exist before any item data arrives, because the handler's initView
        // writes into it.
        initChecked();
        afterViews();
        // isSubmitOrgInfo comes from BaseActivity. The handler sets it after a successful
        // submission, so later launches skip the upload.
        if (!isSubmitOrgInfo()) {
            submitUserData();
        }
    }

    void afterViews() {
        BaseApplication.getInstance().addActivity(this);
        // The casts assume the banner sits in a LinearLayout and the slide container in a
        // RelativeLayout. Moving either view to another parent type in the layout throws
        // ClassCastException here.
        LinearLayout.LayoutParams bannerParams = (LinearLayout.LayoutParams) main_banner_rl_id.getLayoutParams();
        bannerParams.height = bannerHeight;
        main_banner_rl_id.setLayoutParams(bannerParams);

        RelativeLayout.LayoutParams slideParams = (RelativeLayout.LayoutParams) main_top_slide.getLayoutParams();
        slideParams.height = bannerHeight;
        main_top_slide.setLayoutParams(slideParams);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.setDrawerShadow(R.drawable.bg_drawer_shadow, GravityCompat.START);
        // Lets content draw under translucent status and navigation bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        context = this;
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerStateChanged(int arg0) {
            }

            @Override
            public void onDrawerSlide(View arg0, float arg1) {
            }

            @Override
            public void onDrawerOpened(View arg0) {
                // Making the opened drawer clickable lets it take taps on its empty areas, so they
                // do not reach the content beneath it.
                arg0.setClickable(true);
            }

            @Override
            public void onDrawerClosed(View arg0) {
            }
        });
        // These category buttons, and the order, about and points rows below, share this
        // activity's onClick, which chooses the target by view id.
        digitalLifeBtnId.setOnClickListener(this);
        dailyFurnitureBtnId.setOnClickListener(this);
        fashionableMovementBtnId.setOnClickListener(this);
        homeElectronicsBtnId.setOnClickListener(this);
        animeMallBtnId.setOnClickListener(this);
        // Credit and avatar taps only show a "feature in development" toast. Util.isFastClick
        // drops rapid repeat taps, as in the other handlers.
        credibility_num_id.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                if (!Util.isFastClick()) {
                    Util.t("功能开发中...");
                }
            }
        });
        imageViewTop.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                if (!Util.isFastClick()) {
                    Util.t("功能开发中...");
                }
            }
        });

        mine_order_id.setOnClickListener(this);
        about_us_id.setOnClickListener(this);
        customer_call_id.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                if (!Util.isFastClick()) {
                    // The drawer closes first so the confirmation dialog shows over the main
                    // content. ACTION_CALL dials directly rather than opening the dialer, which
                    // Android allows only with the call-phone permission.
                    mDrawerLayout.closeDrawers();
                    DialogPhoneView dialogView = new DialogPhoneView(MainViewActivity.this, "确认提示");
                    dialogView.showChoose("当前号码: 400-000-0000");
                    DoConfirm doConfirm = new DoConfirm() {
                        public void doConfirm() {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            Uri data = Uri.parse("tel:" + "400-000-0000");
                            intent.setData(data);
                            startActivity(intent);
                        }
                    };
                    dialogView.setDoConfirm(doConfirm);
                }
            }
        });
        shubei_jifen_id.setOnClickListener(this);
        // The view is found again and reassigned to the injected field before its listener is set.
        open_menu_ll_btn_id = (LinearLayout) findViewById(R.id.open_menu_ll_btn_id);
        open_menu_ll_btn_id.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                // The drawer opens only when it is closed, so repeated taps have no effect while
                // it is open.
                if (!mDrawerLayout.isDrawerOpen(left_menu_id)) {
                    mDrawerLayout.openDrawer(left_menu_id);
                }
            }
        });

        // These organization views are not injected, so they are found here. They must exist
        // before onResume writes the organization name and icon into them.
        bg_org_icon_id = (CircularImage) findViewById(R.id.bg_org_icon_id);
        org_name_id = (TextView) findViewById(R.id.org_name_id);
        org_change_id = (RelativeLayout) findViewById(R.id.org_change_id);
        // 切换企业
        org_change_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MainViewActivity.this, MultiOrgChooseActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化分类点击状态
     */
    private void initChecked() {
        // A new map replaces the static one, with keys 1 to 4 all false, so any flags set earlier
        // are dropped.
        isChecked = new HashMap<Integer, Boolean>();
        for (int i = 0; i < 4; i++) {
            isChecked.put(i + 1, false);
        }
    }

    /**
     * 初始化分类信息数据
     */
    private void initView() {
        // Each item is matched by its main value to one tile: 1 goes to center_btn4, 2 to
        // center_btn1, 3 to center_btn2 and 4 to center_btn3. Each match stores the item for
        // MyClick, marks the flag, loads the cover with its own placeholder and attaches the
        // listener. Items with any other main value are skipped. A repeated main value overwrites
        // the earlier item, so the last one wins.
        if (getJxItems() != null && getJxItems().size() > 0) {
            for (JxItemModel item : getJxItems()) {
                if ("1".equals(item.getMain())) {
                    jxItem0 = item;
                    isChecked.put(1, true);
                    DisplayImageOptions options = this.setLoadingBg(R.drawable.hot_advertising);
                    ImageLoader.getInstance().displayImage(item.getCover(), center_btn4, options);
                    center_btn4.setOnClickListener(new MyClick());
                    continue;
                }
                if ("2".equals(item.getMain())) {
                    jxItem1 = item;
                    isChecked.put(2, true);
                    DisplayImageOptions options = this.setLoadingBg(R.drawable.center_btn1);
                    ImageLoader.getInstance().displayImage(item.getCover(), center_btn1, options);
                    center_btn1.setOnClickListener(new MyClick());
                    continue;
                }
                if ("3".equals(item.getMain())) {
                    jxItem2 = item;
                    isChecked.put(3, true);
                    DisplayImageOptions options = this.setLoadingBg(R.drawable.center_btn2);
                    ImageLoader.getInstance().displayImage(item.getCover(), center_btn2, options);
                    center_btn2.setOnClickListener(new MyClick());
                    continue;
                }
                if ("4".equals(item.getMain())) {
                    jxItem3 = item;
                    isChecked.put(4, true);
                    DisplayImageOptions options = this.setLoadingBg(R.drawable.center_btn3);
                    ImageLoader.getInstance().displayImage(item.getCover(), center_btn3, options);
                    center_btn3.setOnClickListener(new MyClick());
                    continue;
                }
            }
        }
    }

    /**
     * 获取广告条图片信息
     */
    void getBanners() {
        // Appends three fixed entries with main values 0, 3 and 4 to bannerList. Each call appends
        // again, and the banner handler clears the list only when server data arrives.
        JxItemModel banner0 = new JxItemModel();
        banner0.setMain("0");
        banner0.setImgUrl("2130837574");
        bannerList.add(banner0);

        JxItemModel banner2 = new JxItemModel();
        banner2.setMain("3");
        banner2.setImgUrl("2130837576");
        banner2.setOpenIid("");
        bannerList.add(banner2);

        JxItemModel banner3 = new JxItemModel();
        banner3.setMain("4");
        banner3.setImgUrl("2130837577");
        banner3.setOpenIid("AAHruaflACYG_A603_sUdPLa");
        bannerList.add(banner3);

    }

    /**
     * 初始化广告条信息
     */
    void initBanner() {
        // The options are built synchronously first, so they already exist when the banner result
        // reaches ImageSlideShow on the main thread.
        initViewOptions();
        getMainBanner();
    }

    /**
     * 初始化图片参数配置信息
     */
    private void initViewOptions() {
        // Shows placeholder drawables while loading and for empty URIs, caches in memory and on
        // disk, and follows EXIF orientation. The banner slider uses these options.
        defaultOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.com_image_onloding)
                .showImageForEmptyUri(R.drawable.com_image_onempty).cacheInMemory(true).cacheOnDisc(true)
                .considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
    }

    @UiThread
    public void ImageSlideShow() {
        // Clearing the container keeps sliders from stacking, because each onResume fetches the
        // banner again and rebuilds the slider.
        main_top_slide.removeAllViews();
        imageSlideView = new ImageSlide2View(this, listViews, main_top_slide, defaultOptions);
        imageSlideView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // An entry with an empty openIid does nothing on tap. Otherwise its product detail
                // screen opens.
                if (!Util.checkEmpty(bannerList.get(position).getOpenIid())) {
                    intent.setClass(context, ProductDetailsActivity_.class);
                    intent.putExtra("openIid", bannerList.get(position).getOpenIid());
                    startActivity(intent);
                }
            }
        });
        // Starts automatic scrolling with the value 5000.
        imageSlideView.startScroll(5000);
    }

    public void onClick(View v) {
        if (!Util.isFastClick()) {
            Intent intent = new Intent();
            // The category buttons pass ids "1" to "5" under the extra key "catergoryId", spelled
            // as the category screen reads it.
            switch (v.getId()) {
                // 数码生活
                case R.id.digitalLifeBtnId:
                    intent.setClass(this, CategoryItemActivity.class);
                    intent.putExtra("catergoryId", "1");
                    break;
                // 日用家居
                case R.id.dailyFurnitureBtnId:
                    intent.setClass(this, CategoryItemActivity.class);
                    intent.putExtra("catergoryId", "2");
                    break;
                // 家用电器
                case R.id.homeElectronicsBtnId:
                    intent.setClass(this, CategoryItemActivity.class);
                    intent.putExtra("catergoryId", "3");
                    break;
                // 时尚运动
                case R.id.fashionableMovementBtnId:
                    intent.setClass(this, CategoryItemActivity.class);
                    intent.putExtra("catergoryId", "4");
                    break;
                // 动漫商城
                case R.id.animeMallBtnId:
                    intent.setClass(this, CategoryItemActivity.class);
                    intent.putExtra("catergoryId", "5");
                    break;
                // 个人资料
                case R.id.imageViewTop:
                    // For the avatar case, a logged-in user gets the toast and a logged-out user
                    // is sent to login.
                    if (!Util.checkEmpty(loginUser)) {
                        Util.t("功能开发中...");
                    } else {
                        intent.setClass(this, LoginAuthorizActivity.class);
                    }
                    break;
                // Orders and points need a logged-in user. With an empty loginUser, both go to the
                // login screen instead.
                case R.id.mine_order_id:
                    if (Util.checkEmpty(loginUser)) {
                        intent.setClass(this, LoginAuthorizActivity.class);
                    } else {
                        intent.setClass(this, OrderManageMainActivity_.class);
                    }
                    break;
                case R.id.shubei_jifen_id:
                    if (Util.checkEmpty(loginUser)) {
                        intent.setClass(this, LoginAuthorizActivity.class);
                    } else {
                        intent.setClass(this, JifenDetailActivity.class);
                    }

                    break;
                case R.id.about_us_id:
                    intent.setClass(this, AboutUsActivity.class);
                    break;
            }
            // The drawer closes after the new screen starts, so the menu is shut when the user
            // returns here.
            startActivity(intent);
            mDrawerLayout.closeDrawers();
        }
    }

    @Override
    public void onBackPressed() {
        // Stores an exit marker through PreferencesUtil, then ends the VM with status -1 without
        // going through exitApp.
        PreferencesUtil.addIsExit("exit", "is_exit");
        System.exit(-1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // The back key is consumed here and sent to exitApp. Every other key goes to the default
        // handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:// 点击返回按钮
                exitApp();return true;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }

        return result;
    }

    /**
     * True only inside the three-second window after the first back press. The CLOSED_APP message
     * resets it.
     */
    private boolean isExit = false;
    /**
     * Created in a field initializer while the activity is being constructed, so the Handler binds
     * to the main looper. That lets handleMessage touch views, while worker threads only send it
     * messages.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Intent intent = new Intent();
            switch (msg.what) {
                case CLOSED_APP:
                    isExit = false;
                    break;
                case MAIN_SHOP_ITEMS:
                    // 加载首页商品一级分类
                    if (msg.obj != null && msg.arg1 == 0) {
                        List<JxItemModel> items = (List<JxItemModel>) msg.obj;
                        if (items.size() > 0) {
                            setJxItems(items);
                            // 先读取图片数据，再往视图上显示背景
                            initView();
                            initChecked();
                        }
                    }
                    break;
                case SUBMIT_DATA:
                    // 关闭进度条对话框
                    URLConfig.progressDismiss();
                    if (msg.obj != null && msg.arg1 == 0) {
                        String info = (String) msg.obj;
                        intent.setClass(context, YoubeiWebViewActivity.class);
                        intent.putExtra("info", info);
                        startActivity(intent);
                    }
                    break;
                case YOUBEI_QUERY:
                    // Code 0 goes on to fetch the HTML, 2 (server code 100013) opens the credit
                    // authorization screen, and 1 shows a system error toast.
                    if (msg.arg1 == 0) {
                        getYoubeiData();
                    } else {
                        if (msg.arg1 == 2) {
                            intent.setClass(context, CreditLimitAuthorizeActivity.class);
                            startActivity(intent);
                        } else if (msg.arg1 == 1) {
                            Util.t("系统异常,请稍后...");
                        }
                    }
                    break;
                case APP_MAIN_BANNER:
                    // Only a successful, non-empty array replaces both lists. If parsing fails
                    // partway, both lists keep the entries added so far and the slider is not
                    // rebuilt.
                    if (msg.obj != null && msg.arg1 == 0) {
                        String bannerItems = (String) msg.obj;
                        // 读取到信息数据后，再进行页面，动态效果的显示
                        try {
                            JSONArray items = new JSONArray(bannerItems);
                            if (items.length() > 0) {
                                bannerList.clear();
                                listViews.clear();
                                for (int i = 0; i < items.length(); i++) {
                                    JSONObject o = items.getJSONObject(i);
                                    JxItemModel jxItem = (new Gson()).fromJson(o.toString(), JxItemModel.class);
                                    bannerList.add(jxItem);
                                    // Each slide takes the item's cover as its image and openIid +
                                    // "" as text, so a null openIid becomes the text "null".
                                    listViews.add(new ImageSlide2View.ImageSlide("", Uri.parse(jxItem.getCover()),
                                            jxItem.getOpenIid() + ""));
                                }
                                ImageSlideShow();
                            }
                        } catch (Exception e) {
                            Log.e("app_e", e.toString());
                        }
                    }
                    break;
                case SUBMIT_USER_DATA:
                    // 提交失败时最多重试到第三次
                    if (msg.arg1 != 0) {
                        submitCount++;
                        if (submitCount < 3) {
                            submitUserData();
                        }
                    } else {
                        setSubmitOrgInfo(true);
                    }
                    break;
            }
        }
    };

    /**
     * First press: sets isExit, shows a toast and posts CLOSED_APP after 3000 ms. A second press
     * before then moves the task back, reports process end to analytics, runs the application
     * exit, finishes and exits the VM.
     */
    private void exitApp() {
        // 判断2次点击事件时间
        if (!isExit) {
            isExit = true;
            Util.t("再按一次退出程序");
            handler.sendEmptyMessageDelayed(CLOSED_APP, 3000);
        } else {
            moveTaskToBack(false);
            MobclickAgent.onKillProcess(context);
            BaseApplication.getInstance().exit();
            finish();
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    public void onResume() {
        // Values are re-read on every resume, so changes from login or the organization chooser
        // show up on return.
        loginUser = LockPatternUtils.getLockPattern(this, "loginTag");
        orgName = LockPatternUtils.getLockPattern(this, "orgName");
        orgIcon = LockPatternUtils.getLockPattern(this, "orgIcon");
        String headimgurl = LockPatternUtils.getLockPattern(this, "headimgurl");
        String nickname = LockPatternUtils.getLockPattern(this, "nickname");
        signOrg = LockPatternUtils.getLockPattern(this, "signOrg");
        // Avatar and nickname change only when a stored value exists. The organization name is
        // cleared, and its icon falls back to the app icon, when no value is stored.
        if (!Util.checkEmpty(headimgurl)) {
            ImageLoader.getInstance().displayImage(headimgurl, imageViewTop);
        }
        if (!Util.checkEmpty(nickname)) {
            login_or_register_id.setText("" + nickname);
        }
        if (!Util.checkEmpty(orgName)) {
            org_name_id.setText("" + orgName);
        } else {
            org_name_id.setText("");
        }
        if (!Util.checkEmpty(orgIcon)) {
            ImageLoader.getInstance().displayImage(orgIcon, bg_org_icon_id);
        } else {
            bg_org_icon_id.setImageResource(R.drawable.app_icon);
        }
        // Both requests run again on every resume, so the tiles and banner reflect the current
        // signOrg.
        getItems();
        initBanner();
        super.onResume();
    }

    // 加载首页分类商品&图片信息数据展示



    void getItems() {
        // code starts at 0 and becomes 1 only for a non-success returnCode. Reading "items" comes
        // before the code check, so a missing array throws. On an exception the message still
        // carries code 0 but an empty or partial list; the handler ignores an empty one.
        new Thread() {
            public void run() {
                List<JxItemModel> itemlist = null;
                Map<String, String> params = new HashMap<String, String>();
                params.put("orgNum", signOrg);
                HttpUtil httpUtil = new HttpUtil(URLConfig.service_urls + URLConfig.category_product_selected_url, "UTF-8");
                itemlist = new ArrayList<JxItemModel>();
                int code = 0;

                try {
                    String response = httpUtil.sendForm(params);
                    JSONObject objStr = new JSONObject(response);
                    JSONArray items = null;
                    String returnCode = objStr.getString("returnCode");
                    items = objStr.getJSONArray("items");
                    if ("000000".equals(returnCode)) {
                        code = 0;
                        if (items.length() > 0) {
                            for (int i = 0; i < items.length(); i++) {
                                JSONObject o = items.getJSONObject(i);
                                JxItemModel jxItem = (new Gson()).fromJson(o.toString(), JxItemModel.class);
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

    /*
     * 查询优贝数据
     */
    void queryYoubei() {
        // Maps returnCode to a handler code: "000000" gives 0, "100013" gives 2, anything else or
        // an exception gives 1.
        new Thread() {
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", "" + loginUser);
                HttpUtil httpUtil = new HttpUtil(URLConfig.service_urls + URLConfig.youbei_query, "UTF-8");
                int code = 0;
                try {
                    String response = httpUtil.sendForm(params);
                    JSONObject objStr = new JSONObject(response);
                    String returnCode = objStr.getString("returnCode");
                    if ("000000".equals(returnCode)) {
                        code = 0;
                    } else if ("100013".equals(returnCode)) {
                        code = 2;
                    } else {
                        code = 1;
                    }
                } catch (Exception e) {
                    code = 1;
                    e.printStackTrace();
                }
                Message msg = new Message();
                msg.what = YOUBEI_QUERY;
                msg.arg1 = code;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /* 获取服务器端返回的数据并解析 */

    void getYoubeiData() {
        // The progress dialog is shown on the calling thread before the request starts. A missing
        // "html" field throws and results in code 1, while an empty response also gives code 1.
        URLConfig.progressShow(context, "数据加载中...", null);
        new Thread() {
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", "" + loginUser);
                String infoHtml = "";
                HttpUtil httpUtil = new HttpUtil(URLConfig.service_urls + URLConfig.youbei_test, "UTF-8");
                int code = 0;
                try {
                    String response = httpUtil.sendForm(params);
                    if (!Util.checkEmpty(response)) {
                        JSONObject objStr = new JSONObject(response);
                        String returnCode = objStr.getString("returnCode");
                        infoHtml = objStr.getString("html");
                        if ("000000".equals(returnCode)) {
                            code = 0;
                        } else {
                            code = 1;
                        }
                    } else {
                        code = 1;
                    }
                } catch (Exception e) {
                    code = 1;
                    Log.e("HQCMBaseApplication", e.toString());
                    e.printStackTrace();
                }
                Message msg = new Message();
                msg.what = SUBMIT_DATA;
                msg.obj = infoHtml;
                msg.arg1 = code;
                handler.sendMessage(msg);
            }
        }.start();
    }





    // 分类商品信息
    JxItemModel jxItem0;
    JxItemModel jxItem1;
    JxItemModel jxItem2;
    JxItemModel jxItem3;

    /**
     * Attached only by initView, after the matching jxItem field is set, so the item for the
     * tapped tile is present. Every tile opens product detail with categoryNum "6" and that item's
     * openIid.
     */
    class MyClick implements OnClickListener {
        @Override
        public void onClick(View v) {

            if (!Util.isFastClick()) {
                Intent intent = new Intent();
                intent.setClass(context, ProductDetailsActivity_.class);
                intent.putExtra("categoryNum", "6");
                switch (v.getId()) {
                    case R.id.center_btn1:
                        intent.putExtra("openIid", jxItem1.getOpenIid());
                        break;
                    case R.id.center_btn2:
                        intent.putExtra("openIid", jxItem2.getOpenIid());
                        break;
                    case R.id.center_btn3:
                        intent.putExtra("openIid", jxItem3.getOpenIid());
                        break;
                    case R.id.center_btn4:
                        intent.putExtra("openIid", jxItem0.getOpenIid());
                        break;
                }
                startActivity(intent);
            }
        }
    }

    /**
     * Uses bgId both as the loading and as the empty-URI image. RGB_565 stores 2 bytes per pixel
     * instead of 4, and EXACTLY_STRETCHED scales the image to the exact target size.
     */
    DisplayImageOptions setLoadingBg(int bgId) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(bgId)
                .showImageOnLoading(bgId).cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
        return options;
    }
    void getMainBanner() {
        new Thread() {
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("orgNum", "" + signOrg);
                HttpUtil httpUtil = new HttpUtil(URLConfig.service_urls + URLConfig.app_main_banner_url, "UTF-8");
                // Starts at -1, so an exception sends -1 and the handler leaves the banner as it
                // is. The items array stays a raw string and is parsed in the handler.
                int code = -1;
                String items = "";
                try {
                    String response = httpUtil.sendForm(params);
                    if (!Util.checkEmpty(response)) {
                        JSONObject objStr = new JSONObject(response);
                        String returnCode = objStr.getString("returnCode");
                        if ("000000".equals(returnCode)) {
                            code = 0;
                            items = objStr.getString("items");
                        } else {
                            code = 1;
                        }
                    } else {
                        code = 1;
                    }

                } catch (Exception e) {
                    Log.e("HQCMBaseApplication", e.toString());
                    e.printStackTrace();
                }
                Message msg = new Message();
                msg.what = APP_MAIN_BANNER;
                msg.obj = items;
                msg.arg1 = code;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Sends the organization number, stored token and user ids, with headImageUrl empty. code
     * stays -1 on an exception, which the handler treats as a failure to retry. Success sets the
     * flag that onCreate checks.
     */
    void submitUserData() {
        new Thread() {
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                Organization org = BaseActivity.getOrganization();
                String accessToken = LockPatternUtils.getLockPattern(context, "accessToken");
                String userId = LockPatternUtils.getLockPattern(context, "userId");
                params.put("orgNum", "" + org.getOrgNum());
                params.put("accessToken", accessToken);
                params.put("userId", userId);
                params.put("headImageUrl", "");
                params.put("yyUserId", LockPatternUtils.getLockPattern(context, "loginTag"));
                HttpUtil httpUtil = new HttpUtil(URLConfig.service_urls + URLConfig.submit_user_org_info, "UTF-8");
                int code = -1;
                try {
                    String response = httpUtil.sendForm(params);
                    if (!Util.checkEmpty(response)) {
                        JSONObject objStr = new JSONObject(response);
                        String returnCode = objStr.getString("returnCode");
                        if ("000000".equals(returnCode)) {
                            code = 0;
                        } else {
                            code = 1;
                        }
                    } else {
                        code = 1;
                    }
                } catch (Exception e) {
                    Log.e("HQCMBaseApplication", e.toString());
                    e.printStackTrace();
                }
                Message msg = new Message();
                msg.what = SUBMIT_USER_DATA;
                msg.arg1 = code;
                handler.sendMessage(msg);
            }
        }.start();
    }
}
