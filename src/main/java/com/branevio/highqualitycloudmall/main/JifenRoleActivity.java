/*
 * Shows a static points rules page covering points payment, refunds and balance lookup. The page
 * is built as one HTML string and rendered into a single scrolling TextView, and a back button
 * closes the screen.
 */
package com.branevio.highqualitycloudmall.main;

import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branevio.highqualitycloudmall.base.BaseActivity;
import com.branevio.highqualitycloudmall.base.BaseApplication;

public class JifenRoleActivity extends BaseActivity implements View.OnClickListener{
	private TextView app_top_title_id;
	private LinearLayout back_btn_id;
	private TextView us_detail_id;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jifen_role);
		BaseApplication.getInstance().addActivity(this);
		// The title bar is passed to the immersive layout helper from BaseActivity.
		setImmerseLayout( findViewById(R.id.common_back_title));
		us_detail_id = (TextView) findViewById(R.id.us_detail_id);
		
		app_top_title_id = (TextView) findViewById(R.id.app_top_title_id);
		app_top_title_id.setText("积分规则");
		back_btn_id = (LinearLayout) findViewById(R.id.back_btn_id);
		back_btn_id.setOnClickListener(this);
		
		// The HTML is built in order as three heading/body pairs. Each heading is wrapped in a
		// red-tinted font tag and each body in a grey one, and the &nbsp; runs indent the
		// paragraphs.
		String contentHtml = "";
		contentHtml +="<label style='font-size:22px;'>";
		contentHtml +="<font color=#FC6B6A>";
		contentHtml +="积分支付<br>";
		contentHtml +="</font>";
		contentHtml +="</label>";
		contentHtml +="<label style='font-size:18px;'>";
		contentHtml +="<font color=#8B8B8B>";
		contentHtml +="      &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;您在云优商城使用积分购买商品，确认支付后，云优商城积分系统会自动扣减您积分购订单的积分。<br>";
		contentHtml +="</font>";
		contentHtml +="</label>";
		
		contentHtml +="<label style='font-size:22px;'>";
		contentHtml +="<font color=#FC6B6A>";
		contentHtml +="积分退还<br>";
		contentHtml +="</font>";
		contentHtml +="</label>";
		contentHtml +="<label style='font-size:18px;'>";
		contentHtml +="<font color=#8B8B8B>";
		contentHtml +="     &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;1.您在天猫或淘宝发起申请退款或退货，天猫或淘宝订单更新为“退款成功”后，云优商城积分系统会自动按原路径退还您积分购订单的积分。<br>";
		contentHtml +="     &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;2.您在天猫或淘宝生成了订单，选择延期支付或取消订单，天猫或淘宝订单状态更新为“交易关闭”后，云优商城积分系统自动按原路径退还您积分购订单的积分。<br>";
		contentHtml +="     &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;3.若您在云优商城完成积分支付，跳转天猫或淘宝生成订单时提示库存不足，或因您未完成天猫或淘宝交易，时间超过48小时后，云优商城积分系统自动按原路径退还您积分购订单的积分。<br>";
		contentHtml +="</font>";
		contentHtml +="</label>";
		
		
		contentHtml +="<label style='font-size:22px;color:#ff2f2f'>";
		contentHtml +="<font color=#FC6B6A>";
		contentHtml +="积分查询<br>";
		contentHtml +="</font>";
		contentHtml +="</label>";
		contentHtml +="<label style='font-size:18px;color:#ff2f2f'>";
		contentHtml +="<font color=#8B8B8B>";
		contentHtml +="      &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;您可以在个人中心中，点击“我的积分”查询功能，查询您积分余额及积分收支明细。<br>";
		contentHtml +="</font>";
		contentHtml +="</label>";
		
		// Html.fromHtml turns the font colours and <br> breaks into styled text.
		us_detail_id.setText( Html.fromHtml(contentHtml)   );
		// Lets the TextView scroll its own text when the rules are longer than the view.
		us_detail_id.setMovementMethod(ScrollingMovementMethod.getInstance());		
	}
	
	/**
	 * Only the back button is wired to this listener, and it finishes the activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn_id:
			finish();
			break;

		default:
			break;
		}
	}
}
