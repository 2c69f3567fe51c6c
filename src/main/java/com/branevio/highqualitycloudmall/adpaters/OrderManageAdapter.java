/*
 * Binds a list of order records to list rows, showing each order's number or flow number, date,
 * shop, status label, item count and an HTML price summary, and wires per-row buttons. Rows whose
 * status is 6, 7 or 8 get a delete button that opens a confirmation dialog. Confirming starts a
 * background thread that posts the order id to the delete endpoint and sends the result to a
 * main-thread Handler, which removes the matching order from orderList and refreshes the list.
 * Other rows show a coupon button instead, but only when a coupon URL exists. The static isChecked
 * map records, per position, whether a row is deletable.
 */
package com.branevio.highqualitycloudmall.adpaters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.branevio.highqualitycloudmall.aliTools.AliTools;
import com.branevio.highqualitycloudmall.cofig.URLConfig;
import com.branevio.highqualitycloudmall.main.CouponViewActivity;
import com.branevio.highqualitycloudmall.main.R;
import com.branevio.highqualitycloudmall.model.OrderItemModel;
import com.branevio.highqualitycloudmall.util.HttpUtil;
import com.branevio.highqualitycloudmall.util.Util;
import com.branevio.highqualitycloudmall.view.ItemDialogTipView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Row views are recycled through OrderHolder tags, so each getView call must reset every view it
 * may have changed for an earlier row.
 */
public class OrderManageAdapter extends BaseAdapter{
	private List<OrderItemModel> orderList;
	private Context context;
	/**
	 * Message.what value that loadData sets when it posts its result and that handler switches on.
	 */
	protected static final int ORDER_ITEMS_DELET=0;
	/**
	 * Static, so all instances share one map keyed by list position; it is rebuilt by init in the
	 * constructor and then overwritten in getView for each bound row. Entries are not shifted when
	 * an order is removed.
	 */
	public static Map<Integer, Boolean> isChecked;
	/**
	 * Replaces the backing list without rebuilding isChecked or calling notifyDataSetChanged, so
	 * the caller must refresh the view.
	 */
	public void setOrderList(List<OrderItemModel> orderList) {
		this.orderList = orderList;
	}
	/**
	 * The list must be non-null, because init and getCount read its size.
	 */
	public OrderManageAdapter(List<OrderItemModel> orderList, Context context){
		this.orderList=orderList;
		this.context=context;
		init();
	}

	@Override
	public int getCount() {
		return orderList.size();
	}

	@Override
	public Object getItem(int position) {
		return orderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when a deletion shifts later orders up.
		return position;
	}
	/**
	 * Sets every position present at construction to false; getView later overwrites the entry for
	 * each row it binds.
	 */
	private void init() {
		isChecked = new HashMap<Integer, Boolean>();
		for (int i = 0; i < orderList.size(); i++) {
			isChecked.put(i, false);
		}
	}

	@SuppressLint({ "SimpleDateFormat", "ResourceAsColor" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final OrderItemModel orderItem = orderList.get(position);
		OrderHolder holder = null;
		// A new row inflates the layout and caches its child views in a holder stored as the
		// view's tag; a recycled row reuses that holder and skips the findViewById calls.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.view_order_item, null);
			holder = new OrderHolder();
			

			holder.jifen_or_fenqi_img_id = (ImageView) convertView.findViewById(R.id.jifen_or_fenqi_img_id);
			holder.order_num_id = (TextView) convertView.findViewById(R.id.order_num_id);
			holder.order_add_date_id = (TextView) convertView.findViewById(R.id.order_add_date_id);
			holder.shop_img_id = (ImageView) convertView.findViewById(R.id.shop_img_id);
			holder.sh_name_id = (TextView) convertView.findViewById(R.id.sh_name_id);
			holder.transaction_state_id = (TextView) convertView.findViewById(R.id.transaction_state_id);
			holder.shop_name_id = (TextView) convertView.findViewById(R.id.shop_name_id);
			holder.shop_num_id = (TextView) convertView.findViewById(R.id.shop_num_id);
			holder.item_dele_btn_id=(TextView) convertView.findViewById(R.id.item_dele_btn_id);
			holder.shop_price_count_num_id = (TextView) convertView.findViewById(R.id.shop_price_count_num_id);
			holder.item_to_taobao_btn_id = (TextView) convertView.findViewById(R.id.item_to_taobao_btn_id);
			holder.order_num_tv_id = (TextView) convertView.findViewById(R.id.order_num_tv_id);
			holder.item_coupon_btn_id = (TextView) convertView.findViewById(R.id.item_coupon_btn_id);

			convertView.setTag(holder);
		} else {
			holder = (OrderHolder) convertView.getTag();
		}
		// Buy types 0 and 1 select the badge image and the delete button's border and text colour.
		// Any other value keeps whatever a recycled row last had.
		if (orderItem.getBuyType()==0) {
			holder.jifen_or_fenqi_img_id.setBackgroundResource(R.drawable.jifen_tip);
			holder.item_dele_btn_id.setBackgroundResource(R.drawable.bg_border_order);
			holder.item_dele_btn_id.setTextColor(context.getResources().getColor(R.color.text_color_gray4));
		} else if(orderItem.getBuyType()==1){
			holder.jifen_or_fenqi_img_id.setBackgroundResource(R.drawable.fenqi_tip);
			holder.item_dele_btn_id.setBackgroundResource(R.drawable.bg_border_order_red);
			holder.item_dele_btn_id.setTextColor(context.getResources().getColor(R.color.text_color_red2));
		}

		holder.item_to_taobao_btn_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A non-empty tbOrderId opens the orders page. Otherwise the item detail page
				// opens, with fromId 1 for sellType tmall and 0 for taobao or any other value.
				if(!Util.checkEmpty(orderItem.getTbOrderId())) {
					AliTools.showMyOrdersPage((Activity)context);
				} else {
					int fromId = 0;
					if("taobao".equals(orderItem.getSellType())) {
						fromId = 0;
					} else if("tmall".equals(orderItem.getSellType())) {
						fromId = 1;
					}
					AliTools.showItemDetailPage((Activity)context,  orderItem.getAuctionId(), fromId, "" + orderItem.getOrderId());
				}
			}
		});
		if(!Util.checkEmpty(orderItem.getAuctionPictUrl())) {
			ImageLoader.getInstance().displayImage(orderItem.getAuctionPictUrl(), holder.shop_img_id);
		} else {
			// Cancelling the pending load keeps an earlier row's image request from landing in
			// this recycled ImageView after the placeholder is set.
			ImageLoader.getInstance().cancelDisplayTask(holder.shop_img_id);
			holder.shop_img_id.setImageResource(R.drawable.com_image_onloding_square);
		}
		// The label and the number switch together: the row shows the tbOrderId when present, else
		// the transaction flow number.
		if(!Util.checkEmpty(orderItem.getTbOrderId())) {
			holder.order_num_tv_id.setText("订单编号:");
			holder.order_num_id.setText(orderItem.getTbOrderId());
		} else {
			holder.order_num_tv_id.setText("流水号:");
			holder.order_num_id.setText("" + orderItem.getTransFlowNo());
		}
		if(!Util.checkEmpty(orderItem.getCreateOrderTime())) {
			holder.order_add_date_id.setText("" + orderItem.getCreateOrderTime());
		} else {
			holder.order_add_date_id.setText("" + orderItem.getCreateDate());
		}
		if(!Util.checkEmpty(orderItem.getShopTitle())) {
			holder.sh_name_id.setText("" + orderItem.getShopTitle());
		} else {
			holder.sh_name_id.setText(" ");
		}

		// Only statuses 6, 7 and 8 make a row deletable. A status outside 0 to 8 leaves the status
		// text from a recycled row unchanged.
		boolean canDelete = false;
		if(orderItem.getOrderStatus() == 0) {
			holder.transaction_state_id.setText("创建订单");
		} else if(orderItem.getOrderStatus() == 1) {
			holder.transaction_state_id.setText("待付款");
		} else if(orderItem.getOrderStatus() == 2) {
			holder.transaction_state_id.setText("待发货");
		} else if(orderItem.getOrderStatus() == 3) {
			holder.transaction_state_id.setText("交易成功");
		} else if(orderItem.getOrderStatus() == 4) {
			holder.transaction_state_id.setText("退款中");
		} else if(orderItem.getOrderStatus() == 5) {
			holder.transaction_state_id.setText("退款成功");
		} else if(orderItem.getOrderStatus() == 6) {
			holder.transaction_state_id.setText("交易关闭");
			canDelete = true;
		} else if(orderItem.getOrderStatus() == 7) {
			canDelete = true;
			holder.transaction_state_id.setText("退款成功");
		} else if(orderItem.getOrderStatus() == 8) {
			canDelete = true;
			holder.transaction_state_id.setText("订单关闭");
		}
		if(canDelete) {
			holder.item_coupon_btn_id.setVisibility(View.GONE);
			// The entry is set to true just before it is read, so the delete button is shown for
			// every deletable row.
			isChecked.put(position,true);
			if(isChecked.get(position)) {
				holder.item_dele_btn_id.setVisibility(View.VISIBLE);
			} else {
				holder.item_dele_btn_id.setVisibility(View.GONE);
			}
			// The listener captures this row's order id and position; the handler later uses the
			// id, not the position, to pick the order to remove.
			holder.item_dele_btn_id.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogView(orderItem.getOrderId(),position);
				}
			});
		} else {
			// A non-deletable row hides the delete button and shows the coupon button only when a
			// coupon URL exists. Tapping it opens CouponViewActivity with that URL as the infoHtml
			// extra.
			isChecked.put(position, false);
			holder.item_dele_btn_id.setVisibility(View.GONE);
			String couponUrl = orderItem.getCouponUrl();
			if(!Util.checkEmpty(couponUrl)) {
				holder.item_coupon_btn_id.setVisibility(View.VISIBLE);
				holder.item_coupon_btn_id.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(context, CouponViewActivity.class);
						intent.putExtra("infoHtml", orderItem.getCouponUrl());
						context.startActivity(intent);
					}
				});
			} else {
				holder.item_coupon_btn_id.setVisibility(View.GONE);
			}
		}
		if(!Util.checkEmpty(orderItem.getAuctionTitle())) {
			holder.shop_name_id.setText("" + orderItem.getAuctionTitle());
		} else {
			holder.shop_name_id.setText("");
		}
		holder.shop_num_id.setText("x" + orderItem.getAuctionAmount());
		// Builds markup for Html.fromHtml: a grey total, then a red plus sign followed by the
		// score and orgName.
		String contentHtml="";
		contentHtml+="<label style='font-size:24px'>";
		contentHtml+="<font color=#333333>";
		//判断金额是否带小数点
		contentHtml+="合计:  ￥ ";
		// realPay is padded to two decimals: "0" or "0.00" shows 0.00, "12.5" shows 12.50, "12"
		// shows 12.00, and "12.34" stays as it is. An empty value shows spaces.
		if(!Util.checkEmpty(orderItem.getRealPay())){
			if("0.00".equals(orderItem.getRealPay())||"0".equals(orderItem.getRealPay())){
				contentHtml+="0.00";
			}else{
				if(orderItem.getRealPay().contains(".")){
					//有.
					char[] tempC=orderItem.getRealPay().split("\\.")[1].toCharArray();
					if(tempC.length==1){
						contentHtml+=orderItem.getRealPay()+"0";
					}else{
						contentHtml+=orderItem.getRealPay();
					}
				}else{
					//没.
					contentHtml+=orderItem.getRealPay()+".00";
				}
			}
		}else{
			contentHtml+="       ";
		}
		contentHtml+="</font>";
		contentHtml+="</label>";
		contentHtml+="<label style='font-size:20px;color:#ff2f2f'>";
		contentHtml+="<font color=#ff2f2f>";
		contentHtml+="+";
		//需要作判断
		if(Util.checkEmpty(orderItem.getScore()+"")){
			contentHtml+="0"+orderItem.getOrgName();
		}else{
			contentHtml+=orderItem.getScore()+orderItem.getOrgName();
		}
		contentHtml+="</font>";
		contentHtml+="</label>";
		holder.shop_price_count_num_id.setText(Html.fromHtml(contentHtml));
		return convertView;
	}
	/**
	 * Opens a confirmation dialog. Only the confirm action starts the server delete; cancel does
	 * nothing.
	 */
	void  DialogView(final Long orderId,final int position) {
		ItemDialogTipView mdc=new ItemDialogTipView(context,"授权确认");
		mdc.showChoose("确认删除订单?");
		ItemDialogTipView.DoConfirm doConfirm=new ItemDialogTipView.DoConfirm() {

			@Override
			public void doConfirm() {
				loadData(orderId,position);
			}

			@Override
			public void doCancel() {
				
			}
		};
		mdc.setDoConfirm(doConfirm);
	}
	/**
	 * A no-argument Handler binds to the looper of the thread that creates the adapter, so
	 * loadData's worker-thread results are handled there, where the list and views can be changed.
	 */
	private Handler handler=new Handler( ) {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case ORDER_ITEMS_DELET:
				// arg1 0 means the server accepted the delete: the first order whose id equals
				// msg.obj is removed and the list redraws. Any other arg1 shows a timeout toast
				// and leaves the list unchanged.
				if (msg.arg1==0) {
					Toast.makeText(context, "订单删除成功", Toast.LENGTH_LONG).show();
					//把item移除掉对应的数据
					for (int i = 0; i < OrderManageAdapter.this.orderList.size(); i++) {
						// msg.obj holds the boxed order id, so equals compares it by value with
						// each order's id.
						if (msg.obj.equals(OrderManageAdapter.this.orderList.get(i).getOrderId())) {
							OrderManageAdapter.this.orderList.remove(i);
							break;
						}
					}
	                //刷新view
		            OrderManageAdapter.this.notifyDataSetChanged(); 
				}else {
					Toast.makeText(context, "服务器连接超时 请稍后", Toast.LENGTH_LONG).show();
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Runs the HTTP call off the main thread and reports back only through handler.
	 */
	private void loadData(final Long orderId,final int position) {
		new Thread() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				// String.valueOf receives a Long, so a null id would be sent as the text "null".
				params.put("orderId", ""+String.valueOf(orderId));
				int code = 0;        
				HttpUtil ht = new HttpUtil(URLConfig.service_urls + URLConfig.order_delete_item_url, "UTF-8");
				try {
					String s = ht.sendForm(params);
					JSONObject obj = new JSONObject(s);
					String returnCode = obj.getString("returnCode");
					// Only returnCode 000000 counts as success (code 0). Any other code, a
					// non-JSON reply, a missing returnCode or a network error gives code 1.
					if("000000".equals(returnCode)) {
						code = 0;   
					} else {
						code = 1;   
					}
				} catch (Exception e) {
					e.printStackTrace();	
					code = 1;
				}

				Message msg = new Message();
				msg.what = ORDER_ITEMS_DELET;
				msg.arg1 = code;
				// arg2 carries the position, but the handler finds the order by the id in obj.
				msg.arg2 = position;
				msg.obj = orderId;
				handler.sendMessage(msg);
			};
		}.start();
	}
	/**
	 * Holds the child views of one inflated row, so recycled rows avoid repeated lookups.
	 */
	static class OrderHolder{
		private TextView item_dele_btn_id;
		private ImageView jifen_or_fenqi_img_id;
		private TextView order_num_id;
		private TextView order_add_date_id;
		private ImageView shop_img_id;
		private TextView sh_name_id;
		private TextView transaction_state_id;
		private TextView shop_name_id;
		private TextView shop_num_id;
		private TextView shop_price_count_num_id;
		private TextView item_to_taobao_btn_id;
		private TextView order_num_tv_id;
		private TextView item_coupon_btn_id;//优惠券查看按钮
	}
}
