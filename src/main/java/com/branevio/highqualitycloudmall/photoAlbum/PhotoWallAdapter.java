/*
 * Fills a grid of local image paths, showing each as a thumbnail with a checkbox, and lets a tap
 * on the image toggle that checkbox within a selection limit. The adapter shares selectedDataList
 * with its caller. getView reads the list to restore check marks, and the click handler reads its
 * size for the limit, but the adapter itself never adds or removes paths, so the caller must keep
 * it current, for example in OnItemClickListener. After each tap the OK button text is refreshed
 * from the list's size.
 */
package com.branevio.highqualitycloudmall.photoAlbum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.branevio.highqualitycloudmall.cofig.URLConfig;
import com.branevio.highqualitycloudmall.main.R;
import com.branevio.highqualitycloudmall.util.SDCardImageLoader;
import com.branevio.highqualitycloudmall.util.ScreenUtils;

import java.util.ArrayList;

/**
 * 显示照片墙的GridView的适配器，其中还包括加载本地SDCard中图片的功能。
 */
public class PhotoWallAdapter extends BaseAdapter {

    /**
     * 图片路径集合
     */
    private ArrayList<String> imagePathList = null;

    /**
     * 上下文
     */
    private Context context;

    /**
     * 已选中的图片路径集合
     */
    private ArrayList<String> selectedDataList;

    /**
     * Rewritten after every tap: 完成(n/9) in multi-image mode, 确定 in single-background mode.
     */
    Button buttonOk;

    /**
     * true：只能选一张背景图；false：最多选9张图片
     */
    private boolean singleBackground = false;
    /**
     * Shared by all rows and created once with the screen width and height.
     */
    private SDCardImageLoader loader;

    /**
     * A null selectedDataList becomes an empty list; otherwise the caller's list object is kept,
     * so both sides share it. singleBackground true allows one background image, false allows up to 9.
     */
    public PhotoWallAdapter(Context context, ArrayList<String> imagePathList,ArrayList<String> selectedDataList, Button buttonOk, boolean singleBackground) {
        super();
        this.context = context;
        this.imagePathList = imagePathList;
        this.buttonOk = buttonOk;
        this.singleBackground = singleBackground;
        if(selectedDataList != null) {
            this.selectedDataList = selectedDataList;
        } else {
            this.selectedDataList = new ArrayList<String>();
        }
        loader = new SDCardImageLoader(ScreenUtils.getScreenW(), ScreenUtils.getScreenH());

    }

    @Override
    public int getCount() {
        // A null path list gives an empty grid instead of throwing.
        return imagePathList == null ? 0 : imagePathList.size();
    }

    @Override
    public Object getItem(int position) {
        return imagePathList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final String filePath = (String) getItem(position);
        // Recycled rows take their ViewHolder from the tag, so the findViewById lookups run only
        // when a row is first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.photo_wall_item,
                    null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.photo_wall_item_photo);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.photo_wall_item_cb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ViewHolder itemHolder = holder;
        // A new listener replaces the old one on each bind, because a recycled row's previous
        // listener would still refer to that row's former position.
        holder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Limits are checked against selectedDataList.size(), not against checked boxes,
                // so they only change when the list is edited. For example, in multi-image mode
                // with 9 paths already in the list, tapping an unchecked image falls through to
                // the last branch and shows the 9-image message.
                boolean isChecked = itemHolder.checkBox.isChecked();
                if(isChecked) {
                    // 原本已选中，取消选中
                    itemHolder.checkBox.setChecked(false);
                    if(mOnItemClickListener != null) {
                        // The listener receives the state after the change, which is false here.
                        mOnItemClickListener.onItemClick(itemHolder.checkBox, position, imagePathList.get(position), itemHolder.checkBox.isChecked());
                    }

                } else if(singleBackground == false && selectedDataList.size() < 9) {
                    // 原本未选中并且当前已选中图片数量小于9
                    itemHolder.checkBox.setChecked(true);
                    if(imagePathList != null && mOnItemClickListener != null && position < imagePathList.size()) {
                        mOnItemClickListener.onItemClick(itemHolder.checkBox, position, imagePathList.get(position), itemHolder.checkBox.isChecked());
                    }

                } else if(singleBackground == true && selectedDataList.size() < 1) {
                    // 背景图 选中一张
                    itemHolder.checkBox.setChecked(true);
                    // Single-background mode allows a check only while the list is empty.
                    if(imagePathList != null && mOnItemClickListener != null && position < imagePathList.size()) {
                        mOnItemClickListener.onItemClick(itemHolder.checkBox, position, imagePathList.get(position), itemHolder.checkBox.isChecked());
                    }
                } else if(singleBackground == true && selectedDataList.size() == 1) {
                    URLConfig.progressShow(context, "背景图只能选取一张", null);
                    URLConfig.progressDelayDismiss(1000);
                } else{
                    // In single-background mode this branch is also reached when the list holds
                    // more than one path, so that case shows the 9-image message.
                    URLConfig.progressShow(context, "不能超过9张图片", null);
                    URLConfig.progressDelayDismiss(1000);
                }

                // Runs after every branch, including refused taps; with 3 paths in the list the
                // button reads 完成(3/9).
                if (!singleBackground){
                    buttonOk.setText("完成"+"(" + selectedDataList.size() + "/9)");
                }else {
                    buttonOk.setText("确定");
                }
            }
        });
        // Set from the list on every bind, because a recycled checkbox still shows the previous
        // row's state.
        if(isInSelectedDataList(filePath)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        holder.imageView.setTag(filePath);
        loader.loadImage(4, filePath, holder.imageView);
        return convertView;
    }

    /**
     * 选中的条目是否存在于selectedDataList中
     * @param selectedString 图片路径
     * @return true存在
     */
    private boolean isInSelectedDataList(String selectedString) {
        // Linear scan with equals; a null entry in selectedDataList would throw here.
        boolean isInSelectedDataList = false;
        for(int i = 0; i < selectedDataList.size(); i++) {
            if(selectedDataList.get(i).equals(selectedString)) {
                isInSelectedDataList = true;
                break;
            }
        }
        return isInSelectedDataList;
    }

    public ArrayList<String> getSelectedDataList() {
        return selectedDataList;
    }

    /**
     * Unlike the constructor, this does not replace null with an empty list, so a later bind would
     * throw on selectedDataList.size().
     */
    public void setSelectedDataList(ArrayList<String> selectedDataList) {
        this.selectedDataList = selectedDataList;
    }

    private class ViewHolder {

        CheckBox checkBox;
        ImageView imageView;
    }

    /**
     * Optional; every call site checks it for null, so taps still toggle the checkbox without it.
     */
    private OnItemClickListener mOnItemClickListener;
    public interface OnItemClickListener{
        public void onItemClick(CheckBox checkBox, int position, String path, boolean isChecked);
    }

    public void setOnItemClickListener(OnItemClickListener l){
        this.mOnItemClickListener = l;
    }

}
