/*
 * Drives an expandable list of score records. Each group row is a ScoreModel from list and shows a
 * flow number and a signed score. Its children are the ScoreModel entries in childList at the same
 * index, shown as order lines with shop, item, quantity and a styled price-plus-score text.
 * childList is indexed in parallel with list, so it needs at least as many inner lists as list has
 * entries. Group and child rows both reuse convertView, so every field is rewritten on each bind,
 * and the setters replace the lists without notifying the view.
 */
package com.branevio.highqualitycloudmall.adpaters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branevio.highqualitycloudmall.main.R;
import com.branevio.highqualitycloudmall.model.ScoreModel;
import com.branevio.highqualitycloudmall.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class JifenDetailExpAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<ScoreModel> list;
	/**
	 * The outer index is the group position and the inner index is the child position; getChild
	 * and getChildrenCount both read it this way.
	 */
	private List<List<ScoreModel>> childList;

	public void setChildList(List<List<ScoreModel>> childList) {
		this.childList = childList;
	}

	public void setList(List<ScoreModel> list) {
		this.list = list;
	}

	public JifenDetailExpAdapter(Context context, List<ScoreModel> list,
			List<List<ScoreModel>> childList) {
		super();
		this.context = context;
		this.list = list;
		this.childList = childList;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ScoreModel childOrderItem = (ScoreModel) getChild(groupPosition,
				childPosition);
		// Inflates only when no recycled row is offered; the findViewById lookups below run on
		// every bind, whether the row is new or reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_expandable_listview_child_item, null);
		}
		TextView tb_num_id = (TextView) convertView.findViewById(R.id.tb_num_id);
		TextView tb_order_date_id = (TextView) convertView.findViewById(R.id.tb_order_date_id);
		ImageView shop_img_id = (ImageView) convertView.findViewById(R.id.shop_img_id);
		TextView sh_name_id = (TextView) convertView.findViewById(R.id.sh_name_id);
		TextView shop_name_id = (TextView) convertView.findViewById(R.id.shop_name_id);
		TextView shop_num_id = (TextView) convertView.findViewById(R.id.shop_num_id);
		TextView shop_price_id = (TextView) convertView.findViewById(R.id.shop_price_id);
		

		// Each text field is blanked when empty so that a recycled row does not keep the previous
		// order's text.
		if(!Util.checkEmpty(childOrderItem.getTbOrderId())){
			tb_num_id.setText("" + childOrderItem.getTbOrderId());
		}else{
			tb_num_id.setText("");
		}
		

		if(!Util.checkEmpty(childOrderItem.getCreateOrderTime())){
			tb_order_date_id.setText(childOrderItem.getCreateOrderTime());
		}else{
			tb_order_date_id.setText("");
		}
		
		
		if(!Util.checkEmpty(childOrderItem.getAuctionPictUrl())){
			ImageLoader.getInstance().displayImage(childOrderItem.getAuctionPictUrl(),
					shop_img_id);
		}else{
			// Cancelling first stops a load still pending for this view's previous row from
			// replacing the placeholder set next.
			ImageLoader.getInstance().cancelDisplayTask(shop_img_id);
			shop_img_id.setImageResource(R.drawable.com_image_onloding_square);
		}
		
		if(!Util.checkEmpty(childOrderItem.getShopTitle())){
			sh_name_id.setText(childOrderItem.getShopTitle());
		}else{
			sh_name_id.setText("");
		}
		
		
		if(!Util.checkEmpty(childOrderItem.getAuctionTitle())){
			shop_name_id.setText("" + childOrderItem.getAuctionTitle());
		}else{
			shop_name_id.setText("");
		}
		
		shop_num_id.setText("x" + childOrderItem.getAuctionAmount());
		
		// Builds an HTML snippet for Html.fromHtml: a padded price in dark grey, followed by the
		// score with a fixed suffix in red.
		String contentHtml="";
		contentHtml+="<label style='font-size:24px'>";
		contentHtml+="<font color=#333333>";
		contentHtml+="\uffe5 ";
		if(!Util.checkEmpty(childOrderItem.getRealPay())){
			// Price padding: "0" or an empty value gives "0.00 ", "3.5" gives "3.50", "3" gives
			// "3.00", and "3.25" stays as it is.
			if("0".equals(childOrderItem.getRealPay())){
				contentHtml+="0.00 ";
			}else{
				if(childOrderItem.getRealPay().contains(".")){
					char[] tempC=childOrderItem.getRealPay().split("\\.")[1].toCharArray();
					if(tempC.length==1){
						contentHtml+=childOrderItem.getRealPay()+"0";
					}else{
						contentHtml+=childOrderItem.getRealPay();
					}
				}else{
					contentHtml+=childOrderItem.getRealPay()+".00";
				}
			}
			
		}else{
			contentHtml+="0.00 ";
		}
		
		contentHtml+="</font>";
		contentHtml+="</label>";
		
		contentHtml+="<label style='font-size:20px;color:#ff2f2f'>";
		contentHtml+="<font color=#ff2f2f>";
		contentHtml+="+";
		contentHtml+=childOrderItem.getScore();
		contentHtml+="\u79ef\u5206";
		contentHtml+="</font>";
		contentHtml+="</label>";
		
		shop_price_id.setText(Html.fromHtml(contentHtml));
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ScoreModel orderItem = list.get(groupPosition);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_expandable_listview_main_item, null);
		}
		TextView order_num_id = (TextView) convertView
				.findViewById(R.id.order_num_id);
		TextView order_jifen_num_id = (TextView) convertView
				.findViewById(R.id.order_jifen_num_id);
		ImageView show_hide_img_id = (ImageView) convertView
				.findViewById(R.id.show_hide_img_id);

		order_num_id.setText("" + orderItem.getTransFlowNo());
		// Type "0" shows the score as a deduction with a minus sign, and type "1" shows it as a
		// gain with a plus sign.
		if("0".equals(orderItem.getType())){
			order_jifen_num_id.setText("-" + orderItem.getScore());
		}else if("1".equals(orderItem.getType())){
			order_jifen_num_id.setText("+" + orderItem.getScore());
		}
		
		
		// The arrow follows the expanded state that the list passes in on every bind, so it flips
		// each time the group is toggled.
		if (isExpanded) {
			show_hide_img_id.setBackgroundResource(R.drawable.icon_tab_up);
		} else {
			show_hide_img_id.setBackgroundResource(R.drawable.icon_tab_down);
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
