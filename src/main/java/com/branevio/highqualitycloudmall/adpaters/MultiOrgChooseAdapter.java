/*
 * Shows a list of Organization entries, inflating a new view_org_item row for each position. Each
 * row gets a circular logo, a name and a background chosen by the install flag. setList replaces
 * the list, which is read on every call, so it must not be null.
 */
package com.branevio.highqualitycloudmall.adpaters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branevio.highqualitycloudmall.main.R;
import com.branevio.highqualitycloudmall.model.Organization;
import com.branevio.highqualitycloudmall.util.Util;
import com.branevio.highqualitycloudmall.view.CircularImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MultiOrgChooseAdapter extends BaseAdapter {
	Context context;
	List<Organization> list;

	public void setList(List<Organization> list) {
		this.list = list;
	}

	public MultiOrgChooseAdapter(Context context,List<Organization> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Organization organization = list.get(position);
		// convertView is ignored, so each call inflates a new row.
		View view = View.inflate(context, R.layout.view_org_item, null);
		CircularImage orgLogo = (CircularImage) view.findViewById(R.id.orgLogoId);

		TextView orgName = (TextView) view.findViewById(R.id.orgNameId);
		ImageView org_item_bg_id = (ImageView) view.findViewById(R.id.org_item_bg_id);
		// "0" and "1" select different backgrounds; any other value keeps the layout's default
		// background.
		if("0".equals(organization.getIsInstalled())){
			org_item_bg_id.setBackgroundResource(R.drawable.bg_org_recommend_item);
		}else if("1".equals(organization.getIsInstalled())){
			org_item_bg_id.setBackgroundResource(R.drawable.bg_org_list_item);
		}
		
		// Without a logo URL, the view gets a default avatar background instead of a loaded image.
		if (!Util.checkEmpty(organization.getOrgLogo())) {
			ImageLoader.getInstance().displayImage(organization.getOrgLogo(), orgLogo);
		} else {
			orgLogo.setBackgroundResource(R.drawable.bg_communicate_avator);
		}

		if (!Util.checkEmpty(organization.getOrgName())) {
			orgName.setText(organization.getOrgName() + "");
		} else {
			orgName.setText("");
		}

		return view;
	}

}
