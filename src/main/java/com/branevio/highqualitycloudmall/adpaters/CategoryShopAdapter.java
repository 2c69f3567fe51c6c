/*
 * Feeds an adapter view from a list of CategoryItemModel and builds a new view_category_item row
 * for each position. For each item, getView uses buyType to pick the price field and the badge
 * style. It pads the price to two decimals, sizes the main image from the screen width, and leaves
 * image loading to the Universal Image Loader singleton. setCategoryList swaps the list but does
 * not notify the view, so the caller must do that.
 */
package com.branevio.highqualitycloudmall.adpaters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branevio.highqualitycloudmall.main.R;
import com.branevio.highqualitycloudmall.model.CategoryItemModel;
import com.branevio.highqualitycloudmall.util.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

@SuppressLint("ViewHolder")
public class CategoryShopAdapter extends BaseAdapter {

	/**
	 * Read on every call; getCount dereferences it, so it must be non-null before the adapter is
	 * attached.
	 */
	public List<CategoryItemModel> categoryList;
	public Context context;
	public void setCategoryList(List<CategoryItemModel> categoryList) {
		this.categoryList = categoryList;
	}

	public CategoryShopAdapter(List<CategoryItemModel> categoryList,
			Context context) {
		super();
		this.context = context;
		this.categoryList = categoryList;
	}

	@Override
	public int getCount() {
		return categoryList.size();
	}

	@Override
	public Object getItem(int position) {
		return categoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "NewApi", "ResourceAsColor" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CategoryItemModel categoryItem = categoryList.get(position);
		// Inflates a new row on every call and never reads convertView, which is why the
		// ViewHolder lint check is suppressed on the class.
		View view = View.inflate(context, R.layout.view_category_item, null);
		TextView shop_jifen_num_id = (TextView) view.findViewById(R.id.shop_jifen_num_id);
		TextView shop_price_num_id = (TextView) view.findViewById(R.id.shop_price_num_id);
		TextView shop_name_id = (TextView) view.findViewById(R.id.shop_name_id);
		ImageView shop_main_img_id = (ImageView) view.findViewById(R.id.shop_main_img_id);
		int w=ScreenUtils.getScreenWidth(context);
		
		ViewGroup.LayoutParams linearParams =shop_main_img_id.getLayoutParams();
		// Integer half of the screen width minus three times the dimension, truncated to int. For
		// example, a 1080 px screen with the dimension at 10 px gives 540 - 30 = 510.
		linearParams.height =(int)(w/2-3*context.getResources().getDimension(R.dimen.dimen_size_9_5));
		shop_main_img_id.setLayoutParams(linearParams);
		
		ImageView shop_from_logo_id = (ImageView) view.findViewById(R.id.shop_from_logo_id);
		// Starts empty, so any buyType other than "0" or "1" reaches the padding below with no
		// digits and shows only the prefix followed by ".00".
		String relPrice="";
		if("0".equals(categoryItem.getBuyType())){
			relPrice=categoryItem.getPrice()+"";
		}else if("1".equals(categoryItem.getBuyType())){
			relPrice=categoryItem.getCostEach();
		}else if("2".equals(categoryItem.getBuyType())){
			
		}
		// pad the price to two decimal places
		if(relPrice.contains(".")){
			// The digits after the dot decide the padding: "12.5" becomes "12.50", "12" becomes
			// "12.00", and "12.345" is shown unchanged.
			char[] tempC=relPrice.split("\\.")[1].toCharArray();
			int resultNum=tempC.length;
			if(resultNum==1){
				shop_price_num_id.setText("\uffe5"+relPrice+"" + "0");
			}else{
				shop_price_num_id.setText("\uffe5"+relPrice+"");
			}
			
		}else{
			shop_price_num_id.setText("\uffe5"+relPrice+"" + ".00");
		}
		
		shop_name_id.setText("" + categoryItem.getTitle());
		// Instalment items get a rounded white-text badge showing the instalment count. Score
		// items get a red-text badge showing the added score with a fixed suffix.
		if("1".equals(categoryItem.getBuyType())){
			shop_jifen_num_id.setBackgroundResource(R.drawable.bg_round_corner_btn);
			shop_jifen_num_id.setTextColor(context.getResources().getColor(R.color.white));
			shop_jifen_num_id.setText("   "+"x"+categoryItem.getNumFenqi()+"\u671f "+"");
		}else if("0".equals(categoryItem.getBuyType())){
			shop_jifen_num_id.setBackgroundResource(R.drawable.bg_nomal_btn);
			shop_jifen_num_id.setTextColor(context.getResources().getColor(R.color.app_red_color));
			shop_jifen_num_id.setText("+"+categoryItem.getScore()+""+"\u79ef\u5206");
		}else if("2".equals(categoryItem.getBuyType())){
			
		}
		
		
	if(position==position){
		// Only "taobao" and "tmall" load a source logo; any other sellType leaves the logo view as
		// inflated.
		if("taobao".equals(categoryItem.getSellType())){
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.taobao_small, shop_from_logo_id);
		}else if("tmall".equals(categoryItem.getSellType())){
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.tmall_small, shop_from_logo_id);
		}
	}

		// getImgUrl must be non-null here. An empty string skips loading and leaves the main image
		// as inflated.
		if(!categoryItem.getImgUrl().isEmpty()){
			// The value is comma-separated. With two or more entries the second is shown, so
			// "a.jpg,b.jpg" loads b.jpg; otherwise the only entry is used.
			String[] imgUrls=categoryItem.getImgUrl().split(",");
			if(imgUrls.length>1){
				ImageLoader.getInstance().displayImage(imgUrls[1], shop_main_img_id);
			}else{
				ImageLoader.getInstance().displayImage(imgUrls[0], shop_main_img_id);
			}
		}
		
		return view;
	}

}
