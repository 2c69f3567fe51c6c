/*
 * Shows one product fetched by its open item id and runs the purchase flow for it. onResume reads
 * stored session values and the intent, then getProductDetail requests the item on a worker
 * thread. The shared handler parses the reply on the main thread and fills the views through
 * initData and initBanner. Pressing buy may first check an activity time window, then makes sure a
 * buyer id is stored, creates an order on the server and, depending on the reply, opens a
 * follow-up screen or a countdown dialog that leads to the item page through AliTools.
 * categoryItem, orderId and fromId are shared state that later steps read, so they must be set
 * before the buy path uses them.
 */
package com.branevio.highqualitycloudmall.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ali.auth.third.ui.context.CallbackContext;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.branevio.highqualitycloudmall.R;
import com.branevio.highqualitycloudmall.aliTools.AliTools;
import com.branevio.highqualitycloudmall.base.BaseActivity;
import com.branevio.highqualitycloudmall.base.BaseApplication;
import com.branevio.highqualitycloudmall.cofig.URLConfig;
import com.branevio.highqualitycloudmall.model.CategoryItemModel;
import com.branevio.highqualitycloudmall.model.Organization;
import com.branevio.highqualitycloudmall.util.HttpUtil;
import com.branevio.highqualitycloudmall.util.LockPatternUtils;
import com.branevio.highqualitycloudmall.util.ScreenUtils;
import com.branevio.highqualitycloudmall.util.Util;
import com.branevio.highqualitycloudmall.view.ImageSlide2View;
import com.branevio.highqualitycloudmall.view.ImageSlide2View.ImageSlide;
import com.branevio.highqualitycloudmall.view.ItemDialogCouponTipView;
import com.branevio.highqualitycloudmall.view.ItemDialogCouponTipView.CouponDoConfirm;
import com.branevio.highqualitycloudmall.view.ItemDialogDoubleView;
import com.branevio.highqualitycloudmall.view.ItemDialogDoubleView.DoConfirm;
import com.branevio.highqualitycloudmall.view.ItemDialogGifView;
import com.branevio.highqualitycloudmall.view.ItemDialogToView;
import com.branevio.highqualitycloudmall.view.ItemDialogToView.ToConfirm;
import com.branevio.highqualitycloudmall.view.MyScrollView;
import com.branevio.highqualitycloudmall.view.MyScrollView.OnScrollListener;
import com.branevio.highqualitycloudmall.view.TouchWebView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品详情
 */
@EActivity
public class ProductDetailsActivity extends Activity implements OnClickListener {

    private RelativeLayout fenqi_choose_button_id, fq_buy_ll_id;
    private RelativeLayout app_org_theme_bg_id;
    private LinearLayout main_top_slide;
    private MyScrollView scrollview_id;
    private TextView shop_name_id, shop_yj_id, kc_num_id;
    private ImageView shop_logo_from_id, shop_detail_back_btn_id;
    private ImageSlide2View imageSlideView;
    private LinearLayout jf_buy_ll_id, item_details_id;
    private TextView shop_app_price_id, shop_app_score_id, shop_buy_btn_id, to_top_btn_id, fenqi_info_tv_id;
    private TouchWebView item_display_id;
    Context context;
    String orderId;
    List<ImageSlide> listViews = new ArrayList<ImageSlide>();
    private DisplayImageOptions defaultOptions;
    String loginUser;
    /**
     * Static, so the id is shared by every instance and outlives this one. onResume overwrites it
     * from the intent when extras exist, and a later resume without extras keeps the last value.
     */
    private static String PRODUCT_OPENIID;
    CategoryItemModel categoryItem;
    /**
     * Handler what code for the activity-time check reply; getSysCurTime sends arg1 as 0, 1 or -1
     * with it.
     */
    private static final int GET_SYS_CUR_TIME = 997;
    /**
     * Request code used when starting CouponViewActivity for a result; onActivityResult checks it
     * together with RETURN_COUPON_VIEW_CODE.
     */
    private static final int TO_COUPON_VIEW_CODE = 998;
    /**
     * Result code expected back from the coupon screen; only this result paired with
     * TO_COUPON_VIEW_CODE leads on to toTaobao.
     */
    private static final int RETURN_COUPON_VIEW_CODE = 999;
    /**
     * Handler what codes; they only need to differ from each other and from 997.
     */
    protected static final int SHOW_PRODUCT_DETAIL = 0x0001;
    protected static final int ORDER_ADD = 0x0000;
    String tbuserId;
    String isH5;
    String signOrg;
    /**
     * Loading dialog created anew by each addOrder call and dismissed when the ORDER_ADD reply
     * arrives.
     */
    ItemDialogGifView itemDialogGifView;
    ItemDialogToView itemDialogToView;
    ItemDialogCouponTipView itemDialogCouponTipView;

    /**
     * Category passed in the intent. "6" turns on the time-window check before buying and the tip
     * dialog in onResume. It starts empty, so comparisons with "6" are false until onResume sets
     * it.
     */
    String categoryNum = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detail);
        // Translucent status and navigation flags let the layout extend under the system bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        context = this;
        BaseApplication.getInstance().addActivity(this);
        app_org_theme_bg_id = (RelativeLayout) findViewById(R.id.app_org_theme_bg_id);
        Organization ot = BaseActivity.getOrganization();
        if (ot != null) {
            // The org color is applied when it is set. Color.parseColor
            // takes forms such as #RRGGBB.
            if (!Util.checkEmpty(ot.getOrgColor())) {
                app_org_theme_bg_id.setBackgroundColor(android.graphics.Color.parseColor(ot.getOrgColor()));
            }
        }
        shop_detail_back_btn_id = (ImageView) findViewById(R.id.shop_detail_back_btn_id);
        shop_detail_back_btn_id.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        scrollview_id = (MyScrollView) findViewById(R.id.scrollview_id);
        // The to-top button appears once the page scrolls and hides again at the top. Its click
        // listener is set again on every scroll event, and each call replaces the one before.
        scrollview_id.setListener(new OnScrollListener() {
            @Override
            public void onPageScroll() {
                to_top_btn_id.setVisibility(View.VISIBLE);
                to_top_btn_id.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (scrollview_id != null) {
                            // Scrolls back near the top and hides the button here, without waiting
                            // for onPageScrollTop.
                            scrollview_id.scrollTo(10, 10);
                            to_top_btn_id.setVisibility(View.GONE);
                        }
                    }
                });

            }

            @Override
            public void onPageScrollTop() {
                to_top_btn_id.setVisibility(View.GONE);
            }

        });
        main_top_slide = (LinearLayout) findViewById(R.id.main_top_slide);

        // 设置广告栏高度为屏幕宽度
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) main_top_slide.getLayoutParams();
        // Height equal to the screen width makes the banner square; for example, 1080 px wide
        // gives 1080 px high.
        lp.height = ScreenUtils.getScreenWidth(context);
        main_top_slide.setLayoutParams(lp);

        shop_name_id = (TextView) findViewById(R.id.shop_name_id);
        kc_num_id = (TextView) findViewById(R.id.kc_num_id);
        shop_yj_id = (TextView) findViewById(R.id.shop_yj_id);
        shop_logo_from_id = (ImageView) findViewById(R.id.shop_logo_from_id);
        jf_buy_ll_id = (LinearLayout) findViewById(R.id.jf_buy_ll_id);
        shop_app_price_id = (TextView) findViewById(R.id.shop_app_price_id);
        shop_app_score_id = (TextView) findViewById(R.id.shop_app_score_id);
        item_details_id = (LinearLayout) findViewById(R.id.item_details_id);
        item_display_id = (TouchWebView) findViewById(R.id.item_display_id);
        shop_buy_btn_id = (TextView) findViewById(R.id.shop_buy_btn_id);
        shop_buy_btn_id.setOnClickListener(this);
        to_top_btn_id = (TextView) findViewById(R.id.to_top_btn_id);
        fq_buy_ll_id = (RelativeLayout) findViewById(R.id.fq_buy_ll_id);
        fenqi_info_tv_id = (TextView) findViewById(R.id.fenqi_info_tv_id);
    }

    /**
     * Fills the product views from categoryItem, which the SHOW_PRODUCT_DETAIL branch must set
     * first, because every value here is read through it. It also sets up the description WebView
     * and the property table.
     */
    private void initData() {
        // Concatenating with "" turns a null title into the text "null" instead of throwing.
        shop_name_id.setText("" + categoryItem.getTitle());
        // Pads the original price to two decimals by counting the digits after the point. "12.5"
        // becomes "￥12.50", "12" becomes "￥12.00", and "12.345" keeps all three digits as
        // "￥12.345".
        String price, oldPrice = "" + categoryItem.getOldPrice();
        if (oldPrice.contains(".")) {
            String[] priceParts = oldPrice.split("\\.");
            char[] decimals = priceParts[1].toCharArray();
            int decimalCount = decimals.length;
            if (decimalCount == 1) {
                price = "￥" + oldPrice + "0";

            } else {
                price = "￥" + oldPrice;
            }
        } else {
            price = "￥" + oldPrice + ".00";
        }
        SpannableString sp = new SpannableString(price);
        // The strikethrough covers the whole string, currency sign included.
        sp.setSpan(new StrikethroughSpan(), 0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        shop_yj_id.setText(sp);


        // Builds a small HTML snippet with font colors so the stock count stands out between grey
        // text. Html.fromHtml turns it into styled text for the TextView.
        String contentHtml = "";
        contentHtml += "<font color=#888888>";
        contentHtml += "仅剩:  ";
        contentHtml += "</font>";
        contentHtml += "<font color=#FC6B6A>";
        contentHtml += categoryItem.getItemQuantity();
        contentHtml += "</font>";
        contentHtml += "<font color=#888888>";
        contentHtml += "件";
        contentHtml += "</font>";

        kc_num_id.setText(Html.fromHtml(contentHtml));

        // buyType "0" shows the price-plus-points row and hides the installment row, and "1" does
        // the reverse. Any other value leaves both rows as the layout set them.
        if ("0".equals(categoryItem.getBuyType())) {
            fq_buy_ll_id.setVisibility(View.GONE);
            jf_buy_ll_id.setVisibility(View.VISIBLE);
            String relPrice = "" + categoryItem.getPrice();
            // Same two-decimal padding as the original price above; for example, "9.9" shows as
            // "￥9.90".
            if (relPrice.contains(".")) {
                String[] priceParts = relPrice.split("\\.");
                char[] decimals = priceParts[1].toCharArray();
                int decimalCount = decimals.length;
                if (decimalCount == 1) {
                    shop_app_price_id.setText("￥" + categoryItem.getPrice() + "0");
                } else {
                    shop_app_price_id.setText("￥" + categoryItem.getPrice());
                }
            } else {
                shop_app_price_id.setText("￥" + categoryItem.getPrice() + ".00");
            }
            shop_app_score_id.setText("+" + categoryItem.getScore() + "积分");
        } else if ("1".equals(categoryItem.getBuyType())) {
            fq_buy_ll_id.setVisibility(View.VISIBLE);
            jf_buy_ll_id.setVisibility(View.GONE);
            fenqi_info_tv_id.setText("支持有贝白条");
        }
        // Only sellType "taobao" or "tmall" sets a source logo. Other values leave the image as
        // the layout has it.
        if ("taobao".equals(categoryItem.getSellType())) {
            shop_logo_from_id.setBackgroundResource(R.drawable.taobao_small);
        } else if ("tmall".equals(categoryItem.getSellType())) {
            shop_logo_from_id.setBackgroundResource(R.drawable.tmall_small);
        }
        // itemProperties is parsed as a JSON array of objects with name and value. A parse failure
        // or a missing key is caught here: rows already added stay and the rest are skipped.
        String itemProperties = categoryItem.getItemProperties();

        try {
            JSONArray ja = new JSONArray(itemProperties);
            setItemDetail(ja);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Loads an empty page first; the real content is loaded at the end, after the settings are
        // applied.
        item_display_id.loadDataWithBaseURL(null, "", "text/html", "utf-8",
                null);
        // Every link clicked inside the description is loaded in this same WebView rather than
        // handed to another app.
        item_display_id.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                item_display_id.loadUrl(url);
                return true;
            }
        });

        item_display_id.setBackgroundColor(Color.parseColor("#000000"));
        WebSettings settings = item_display_id.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        item_display_id.setInitialScale(90);
        // Picks a default zoom from the density. 240, 320 and 213 give FAR, 120 gives CLOSE, and
        // 160 or any other value gives MEDIUM. The first test uses the raw value and the later
        // ones use the int-truncated copy.
        int mDensity = (int) ScreenUtils.getScreenDensity();
        if (ScreenUtils.getScreenDensity() == 240) {
            settings.setDefaultZoom(ZoomDensity.FAR);
        } else if (mDensity == 160) {
            settings.setDefaultZoom(ZoomDensity.MEDIUM);
        } else if (mDensity == 120) {
            settings.setDefaultZoom(ZoomDensity.CLOSE);
        } else if (mDensity == 320) {
            settings.setDefaultZoom(ZoomDensity.FAR);
        } else if (mDensity == 213) {
            settings.setDefaultZoom(ZoomDensity.FAR);
        } else {
            settings.setDefaultZoom(ZoomDensity.MEDIUM);
        }
        settings.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
        // 禁用放缩
        settings.setSupportZoom(false);
        // 禁用放缩
        settings.setBuiltInZoomControls(false);

        String htmlContent = categoryItem.getContent();
        // Each img tag gets an inline full-width style, so pictures scale to the page width and
        // keep their aspect ratio. replaceAll reads "<img" as a regex, which here matches
        // literally.
        htmlContent = htmlContent.replaceAll("<img", "<img style='width:100%;height:auto' ");
        String fontSize;
        // Font size by density: above 2 and below 3 gives 12px, 3 or more gives 10px, and anything
        // up to 2 gives 20px.
        if (ScreenUtils.getScreenDensity() > 2 && ScreenUtils.getScreenDensity() < 3) {
            fontSize = "12px";
        } else if (ScreenUtils.getScreenDensity() >= 3) {
            fontSize = "10px";
        } else {
            fontSize = "20px";
        }
        // Wraps the content in a page whose viewport fixes the scale at 1.0 and turns off user
        // scaling, in line with the zoom settings above.
        String html = "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta name=\"viewport\" content=\"width=device-width, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\" /></head><body style='width:100%;font-size:" + fontSize + ";background-color:#FFF;'>"
                + htmlContent + "</body></html>";
        item_display_id.loadDataWithBaseURL("about:blank", html, "text/html", "utf-8", null);
    }

    /**
     * Rebuilds the property table. It clears the old rows, then adds one horizontal row per array
     * element, with the name and value side by side. It throws JSONException when an element lacks
     * name or value, and rows added before that stay in place.
     */
    void setItemDetail(JSONArray ja) throws JSONException {
        item_details_id.removeAllViews();
        for (int i = 0; i < ja.length(); i++) {
            LinearLayout rowLayout = new LinearLayout(this);
            LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            TextView nameView = new TextView(this);
            JSONObject property = (JSONObject) ja.get(i);
            String name = property.getString("name");
            String value = property.getString("value");
            nameView.setText("" + name);
            // Uses fixed small sizes on higher-density screens and a dimension resource otherwise;
            // the value view below repeats the same three-way choice.
            if (BaseApplication.getScreenDensity() > 2 && ScreenUtils.getScreenDensity() < 3) {
                nameView.setTextSize(12);
            } else if (BaseApplication.getScreenDensity() >= 3) {
                nameView.setTextSize(10);
            } else {
                nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_sp_6));
            }

            nameView.setTextColor(Color.parseColor("#888888"));
            nameView.setGravity(Gravity.LEFT);
            nameView.setPadding((int) getResources().getDimension(R.dimen.text_sp_6),
                    (int) getResources().getDimension(R.dimen.text_sp_4),
                    (int) getResources().getDimension(R.dimen.text_sp_6),
                    (int) getResources().getDimension(R.dimen.text_sp_4));
            nameView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            rowLayout.addView(nameView, nameParams);
            // Weight 3 against the name's 1 gives the value three quarters of the row width. For
            // example, on a 1080 px row the name gets 270 px and the value 810 px.
            LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 3);
            valueParams.gravity = Gravity.CENTER_VERTICAL;
            TextView valueView = new TextView(this);
            valueView.setText(value);
            if (BaseApplication.getScreenDensity() > 2 && ScreenUtils.getScreenDensity() < 3) {
                valueView.setTextSize(12);
            } else if (BaseApplication.getScreenDensity() >= 3) {
                valueView.setTextSize(10);
            } else {
                valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_sp_6));
            }
            valueView.setTextColor(Color.parseColor("#888888"));
            // The value gets a wider left padding (text_sp_12) than the name, which sets the two
            // columns apart.
            valueView.setPadding((int) getResources().getDimension(R.dimen.text_sp_12),
                    (int) getResources().getDimension(R.dimen.text_sp_4),
                    (int) getResources().getDimension(R.dimen.text_sp_6),
                    (int) getResources().getDimension(R.dimen.text_sp_4));
            valueView.setGravity(Gravity.LEFT);
            valueView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            rowLayout.setGravity(Gravity.CENTER);
            rowLayout.addView(valueView, valueParams);
            rowLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            item_details_id.addView(rowLayout);


        }
    }

    /**
     * 广告栏
     */
    void initBanner() {
        // The options must exist before ImageSlideShow hands them to the slide view.
        initViewOptions();
        // imgUrl is split on commas, and each URL becomes a slide tagged with its index as a
        // string; "a.jpg,b.jpg" gives slides "0" and "1". Slides are appended to listViews, which
        // is not cleared here.
        String[] imgItem = categoryItem.getImgUrl().split(",");
        for (int i = 0; i < imgItem.length; i++) {
            listViews.add(new ImageSlide("", Uri
                    .parse(imgItem[i]), i + ""));
        }
        ImageSlideShow();
    }

    /**
     * Display options for the banner: a placeholder while loading or for an empty URI, memory and
     * disk caching, and EXIF orientation applied.
     */
    private void initViewOptions() {
        defaultOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.com_image_onloding_square)
                .showImageForEmptyUri(R.drawable.com_image_onloding_square).cacheInMemory(true).cacheOnDisc(true)
                .considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();

    }

    @SuppressLint("ResourceAsColor")
    @UiThread
    public void ImageSlideShow() {

        // Clears the container before the new slide view attaches to it, so repeated calls don't
        // stack banners.
        main_top_slide.removeAllViews();
        imageSlideView = new ImageSlide2View(this, listViews, main_top_slide, defaultOptions);
        imageSlideView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

            }
        });
        imageSlideView.startScroll(5000);
    }

    /**
     * Runs on the main thread and receives the replies of all three worker threads, so all view
     * updates and dialogs happen here. msg.what picks the branch.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case ORDER_ADD:
                    // The loading dialog closes before parsing, so it goes away even when the
                    // reply is bad. A null body from a failed request becomes the text "null",
                    // which fails JSON parsing and ends in the catch.
                    itemDialogGifView.dismissGifView();
                    String returnInfo = String.valueOf(msg.obj);
                    try {
                        JSONObject info = new JSONObject(returnInfo);
                        String returnCode = info.getString("returnCode");

                        // On 000000 the reply carries html and orderId. orderId is kept for the
                        // item page opened later.
                        if ("000000".equals(returnCode)) {
                            String infoHtml = info.getString("html");
                            orderId = info.getString("orderId");
                            // Empty html goes straight on to the item page. fromId is set from
                            // sellType ("taobao" 0, "tmall" 1; any other value keeps the previous
                            // one), and toTaobao starts the countdown dialog.
                            if (Util.checkEmpty(infoHtml)) {
                                if ("taobao".equals(categoryItem.getSellType())) {
                                    fromId = 0;
                                } else if ("tmall".equals(categoryItem.getSellType())) {
                                    fromId = 1;
                                }
                                toTaobao();
                            } else {
                                // Non-empty html goes to a follow-up screen. buyType 0 waits for a
                                // result, so onActivityResult can continue to toTaobao; buyType 1
                                // starts the installment screen without waiting.
                                Intent intent = new Intent();
                                intent.putExtra("orderId", orderId);
                                intent.putExtra("infoHtml", infoHtml);
                                if ("0".equals(categoryItem.getBuyType())) { //积分购
                                    intent.setClass(context, CouponViewActivity.class);
                                    startActivityForResult(intent, TO_COUPON_VIEW_CODE);
                                } else if ("1".equals(categoryItem.getBuyType())) { //分期购
                                    intent.setClass(context, FenqiBuyView.class);
                                    startActivity(intent);
                                }
                            }


                        } else if ("999999".equals(returnCode)) {

                            Toast.makeText(context, "系统繁忙,请稍后重试.", Toast.LENGTH_LONG)
                                    .show();
                        } else {

                            // Any other code shows the server's message. A missing message key
                            // throws, and then no toast is shown.
                            String message = info.getString("message");
                            Toast.makeText(context, message, Toast.LENGTH_LONG)
                                    .show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.i("info", returnInfo);
                    break;

                case SHOW_PRODUCT_DETAIL:
                    // Dismisses the loading dialog opened in getProductDetail.
                    URLConfig.progressDismiss();
                    String s = (String) msg.obj;
                    try {
                        JSONObject result = new JSONObject(s);

                        // itemDetails is read before returnCode. A reply without itemDetails
                        // therefore falls into the catch even when it carries an error message.
                        String details = result.getString("itemDetails");
                        String returnCode = result.getString("returnCode");
                        if ("000000".equals(returnCode)) {
                            // Gson maps the detail JSON onto categoryItem. Only after this do
                            // initData and initBanner have data, and onResume stops refetching
                            // once it is set.
                            categoryItem = new Gson().fromJson(details, CategoryItemModel.class);
                            initData();
                            initBanner();
                        } else if ("999999".equals(returnCode)) {
                            Toast.makeText(context, "系统繁忙,请稍后重试.", Toast.LENGTH_LONG)
                                    .show();
                        } else {
                            String message = result.getString("message");
                            Toast.makeText(context, message, Toast.LENGTH_LONG)
                                    .show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case GET_SYS_CUR_TIME:
                    // arg1 was set by getSysCurTime. The message text is read on a best-effort
                    // basis and stays empty when the body is missing or has no message.
                    String info = (String) msg.obj;
                    String message = "";
                    try {
                        message = new JSONObject(info).getString("message");
                    } catch (Exception e) {

                    }
                    // 0 goes on to the buy flow, 1 shows the server's message, and -1 shows a busy
                    // notice.
                    if (msg.arg1 == 0) {
                        toBuyAction();
                    } else if (msg.arg1 == 1) {
                        Util.t(message);
                    } else if (msg.arg1 == -1) {
                        Util.t("系统繁忙，请稍候");
                    }
                    break;
                default:

                    break;
            }

        }
    };
    /**
     * Passed to AliTools.showItemDetailPage; the ORDER_ADD branch sets it from sellType.
     */
    int fromId = 0;
    /**
     * Delay in milliseconds between countdown runs.
     */
    private int TIME = 1000;
    private int timeCount = 1;
    Handler timeHandler = new Handler();
    /**
     * Countdown that opens the item page on its own. Each run re-posts itself first, then counts.
     * Starting from 1, the fifth run reaches 6 and fires about five seconds after toTaobao posted
     * it. On firing it closes the dialog, removes the pending re-post and leaves timeCount at -1,
     * so a later countdown needs seven runs.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            try {
                timeHandler.postDelayed(this, TIME);
                timeCount++;
                if (timeCount > 5) {
                    itemDialogToView.dismissDialog();
                    AliTools.showItemDetailPage(ProductDetailsActivity.this,
                            categoryItem.getOpenIid(), fromId, orderId);
                    timeHandler.removeCallbacks(runnable);
                    timeCount = 0;
                    timeCount--;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Util.isFastClick gates the switch, so a tap it flags as too quick after the last one is
        // ignored.
        if (!Util.isFastClick()) {
            switch (v.getId()) {
                case R.id.shop_buy_btn_id://点击购买
                    // Category 6 must pass a server time-window check first.
                    // categoryItem.getMain() picks the beginTime sent, and all four share the same
                    // endTime. Values other than 1 to 4 do nothing.
                    if ("6".equals(categoryNum)) {
                        String position = categoryItem.getMain();
                        if ("1".equals(position)) {//小贝一号
                            getSysCurTime("100000", "235959");
                        } else if ("2".equals(position)) {//小贝二号
                            getSysCurTime("130000", "235959");
                        } else if ("3".equals(position)) {//小贝三号
                            getSysCurTime("160000", "235959");
                        } else if ("4".equals(position)) {//小贝四号
                            getSysCurTime("190000", "235959");
                        }
                    } else {
                        toBuyAction();
                    }


                    break;
                case R.id.back_btn_id:
                    finish();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 淘宝授权处理
     */
    void toBuyAction() {
        // Uses the buyer id saved earlier. If there is none, it asks AliTools.showLogin for one
        // and continues only when that returns a non-empty id; otherwise the press ends here.
        tbuserId = LockPatternUtils.getLockPattern(context, "tbuserId");
        if (!Util.checkEmpty(tbuserId)) {
            isScoreOrFenqiBuy();
        } else {
            tbuserId = AliTools.showLogin(this);
            if (!Util.checkEmpty(tbuserId)) {
                isScoreOrFenqiBuy();
            }
        }
    }

    /**
     * isH5 "0" creates the order at once for either buy type. Otherwise a points purchase asks for
     * confirmation first, and an installment purchase does nothing.
     */
    void isScoreOrFenqiBuy() {
        if ("0".equals(categoryItem.getBuyType())) {//1:分期购 0:积分购
            if ("0".equals(isH5)) {
                addOrder(loginUser, categoryItem.getBuyType(),
                        categoryItem.getOpenIid());
            } else {
                showScoreConfirmDialog();//积分扣除确认弹窗
            }

        } else if ("1".equals(categoryItem.getBuyType())) {//1:分期购 0:积分购
            if ("0".equals(isH5)) {
                addOrder(loginUser, categoryItem.getBuyType(), categoryItem.getOpenIid());
            }
        }
    }

    /**
     * 积分扣除确认弹窗
     */
    void showScoreConfirmDialog() {
        // The dialog text states how many points will be deducted. addOrder runs only from its
        // confirm callback, and the second callback opens the points rules screen.
        ItemDialogDoubleView confirmDialog = new ItemDialogDoubleView(context, "提示", "");
        confirmDialog.showView("系统将扣除您" + categoryItem.getScore() + "积分,并跳转淘宝完成交易,确认执行?");
        DoConfirm doConfirm = new DoConfirm() {

            @Override
            public void doConfirm() {
                addOrder("" + loginUser,
                        categoryItem.getBuyType(),
                        categoryItem.getOpenIid());
            }

            @Override
            public void doReadRole() {
                Intent intent = new Intent();
                intent.setClass(context, JifenRoleActivity.class);
                startActivity(intent);

            }
        };
        confirmDialog.setDoConfirm(doConfirm);
    }

    /**
     * 订单创建服务端接口
     */
    void addOrder(final String userId, final String buyType, final String openIid) {
        // Shows a loading dialog, then posts the order form on a worker thread, since Android
        // forbids network calls on the main thread. The reply, or null on failure, reaches the
        // handler as ORDER_ADD.
        itemDialogGifView = new ItemDialogGifView(context);
        itemDialogGifView.showGifView();
        new Thread() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", "" + userId);
                // Reads the tbuserId field when the thread runs; toBuyAction has just set it.
                params.put("buyerId", tbuserId);
                params.put("buyType", "" + buyType);
                params.put("openIid", "" + openIid);
                // The id stored under "userId" is sent as openId. It is separate from the userId
                // parameter, which carries loginUser.
                String orgOpenId = LockPatternUtils.getLockPattern(context, "userId");
                params.put("openId", "" + orgOpenId);
                params.put("orgNum", signOrg);
                String s = null;

                HttpUtil ht = new HttpUtil(
                        URLConfig.service_urls + URLConfig.order_add_url,
                        HTTP.UTF_8);
                try {
                    s = ht.sendForm(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Message msg = new Message();
                msg.what = ORDER_ADD;
                msg.obj = s;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 跳转淘宝
     */
    void toTaobao() {
        // Each call logs two analytics events with title and price: one named by buy type and one
        // named Sales.
        Map<String, String> map = new HashMap<String, String>();
        map.put("shopName", "" + categoryItem.getTitle());
        map.put("shopPrice", "" + categoryItem.getPrice());
        if ("0".equals(categoryItem.getBuyType())) {//积分购
            setMobclick("jifengou", map);

        } else if ("1".equals(categoryItem.getBuyType())) {//分期购
            setMobclick("fengqigou", map);

        }
        setMobclick("Sales", map);

        // The dialog shows the points value. Its confirm opens the item page at once, while the
        // countdown posted here opens it after the timed runs unless onStop or the back key
        // removes it first.
        itemDialogToView = new ItemDialogToView(context, "提示");
        itemDialogToView.showView("" + categoryItem.getScore());
        timeHandler.postDelayed(runnable, TIME);
        ToConfirm doCofirm = new ToConfirm() {

            @Override
            public void doConfirm() {
                AliTools.showItemDetailPage(ProductDetailsActivity.this,
                        categoryItem.getOpenIid(), fromId, orderId);
            }
        };
        itemDialogToView.setDoConfirm(doCofirm);

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (URLConfig.getProgress() != null) {
            if (URLConfig.getProgress().isShowing()) {
                URLConfig.progressDismiss();
                URLConfig.getProgress().cancel();
            }
        }
        timeHandler.removeCallbacks(runnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Session values are read again on every resume, so changes made in other screens, such as
        // a login, are picked up before the next buy.
        loginUser = LockPatternUtils.getLockPattern(context, "loginTag");
        tbuserId = LockPatternUtils.getLockPattern(context, "tbuserId");
        signOrg = LockPatternUtils.getLockPattern(this, "signOrg");
        isH5 = LockPatternUtils.getLockPattern(context, "isH5");
        Intent intent = getIntent();
        // With extras, openIid and categoryNum come from the intent. When Util.checkEmpty reports
        // the id empty, the id kept by BaseActivity is used instead.
        if (intent.getExtras() != null) {
            PRODUCT_OPENIID = intent.getStringExtra("openIid");
            categoryNum = intent.getStringExtra("categoryNum");
        }
        if (Util.checkEmpty(PRODUCT_OPENIID)) {
            PRODUCT_OPENIID = BaseActivity.getProduct_openIid();

        }
        if (URLConfig.getProgress() != null) {
            URLConfig.progressDismiss();
        }
        // Fetches only while categoryItem is unset, so returning from the coupon or item screen
        // keeps the loaded product.
        if (categoryItem == null) {
            getProductDetail();//请求商品信息
        }
        // For category 6 the tip dialog appears on every resume until the user confirms it, which
        // stores isNoTips as "1".
        if ("6".equals(categoryNum)) {
            String isNoTips = LockPatternUtils.getLockPattern(context, "isNoTips");
            if (!"1".equals(isNoTips)) {
                showTipDialog();
            }
        }

    }

    /**
     * 请求商品信息
     */
    void getProductDetail() {
        // The progress dialog stays until the SHOW_PRODUCT_DETAIL branch, onStop or the next
        // onResume dismisses it.
        URLConfig.progressShowNoCancel(context, "数据加载中...", null);
        new Thread() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                // Appending "" sends the text "null" when no id was found.
                params.put("openIid", PRODUCT_OPENIID + "");
                params.put("orgNum", signOrg);

                String s = null;

                HttpUtil ht = new HttpUtil(
                        URLConfig.service_urls + URLConfig.category_product_detail_url,
                        HTTP.UTF_8);
                try {
                    s = ht.sendForm(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Message msg = new Message();
                msg.what = SHOW_PRODUCT_DETAIL;
                msg.obj = s;
                handler.sendMessage(msg);
            }
        }.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back stops the countdown and clears the image loader's memory and disk caches before
        // finishing. The event is still passed to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            timeHandler.removeCallbacks(runnable);
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    @SuppressLint("NewApi")
    public void initWebView(WebView webView) {
        // Images load automatically on KitKat and later; on older versions automatic loading is
        // turned off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }

    }


    /**
     * Returns whether src contains dest. A null src throws NullPointerException.
     */
    public static boolean containsString(String src, String dest) {
        boolean flag = false;
        if (src.contains(dest)) {
            flag = true;
        }
        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the coupon screen returning RETURN_COUPON_VIEW_CODE continues to toTaobao. Every
        // other result is passed to the auth SDK's CallbackContext.
        if (requestCode == TO_COUPON_VIEW_CODE && resultCode == RETURN_COUPON_VIEW_CODE) {
            toTaobao();
        } else {
            CallbackContext.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the trade SDK before the activity is torn down.
        AlibcTradeSDK.destory();
        super.onDestroy();
    }

    /**
     * Confirming saves isNoTips, so onResume stops showing the dialog. Cancel stores nothing, so
     * the dialog comes back on the next resume.
     */
    void showTipDialog() {
        itemDialogCouponTipView = new ItemDialogCouponTipView(context, "提示");
        itemDialogCouponTipView.showChoose("");
        CouponDoConfirm couponCofirm = new CouponDoConfirm() {
            @Override
            public void doConfirm() {
                LockPatternUtils.saveLockPattern(context, "isNoTips", "1");
            }

            @Override
            public void doCancel() {
            }
        };
        itemDialogCouponTipView.setDoConfirm(couponCofirm);
    }

    /**
     * 校验当前时间是否在活动时间段内
     */
    void getSysCurTime(final String startTime, final String endTime) {
        // Runs on a worker thread and sends the raw body in obj, so the handler can show the
        // server's message.
        new Thread() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("beginTime", startTime);
                params.put("endTime", endTime);
                String s = null;
                // code starts at 0, and the handler treats 0 as inside the window and goes on to
                // buy. A parsed returnCode changes it: 999999 gives -1 and any other code gives 1.
                // A request or parse exception gives -1, the busy toast.
                int code = 0;
                HttpUtil ht = new HttpUtil(
                        URLConfig.service_urls + URLConfig.get_time_for_activity,
                        HTTP.UTF_8);
                try {
                    s = ht.sendForm(params);
                    JSONObject obj = new JSONObject(s);
                    String returnCode = obj.getString("returnCode");
                    if ("000000".equals(returnCode)) {
                        code = 0;
                    } else if ("999999".equals(returnCode)) {
                        code = -1;
                    } else {
                        code = 1;
                    }
                } catch (Exception e) {
                    code = -1;
                    e.printStackTrace();
                }
                Message msg = new Message();
                msg.what = GET_SYS_CUR_TIME;
                msg.obj = s;
                msg.arg1 = code;
                handler.sendMessage(msg);

            }
        }.start();
    }

    /**
     * 数据统计
     */
    void setMobclick(String id, Map<String, String> map_value) {
        // The fixed 3000 is passed to MobclickAgent.onEventValue as the event's numeric value.
        int duration = 3 * 1000;
        MobclickAgent.onEventValue(context, id, map_value, duration);

    }
}
