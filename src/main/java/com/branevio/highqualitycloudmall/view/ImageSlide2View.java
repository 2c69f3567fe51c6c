/*
 * Inflates an image carousel into the given parent, with a ViewPager of images, a title line and a
 * row of dot indicators. The images come from at most six ImageSlide entries. When there is more
 * than one slide, the adapter reports Integer.MAX_VALUE pages and starts at size*100, and it maps
 * every page back to a slide with modulo, so swiping seems endless in both directions.
 * onPageSelected calls setpic, which keeps the dots and the title in step with the pager.
 * startScroll runs a Timer whose task posts a one-page advance to the pager. Image clicks pass the
 * slide index to the listener set by setOnItemClickListener.
 */
package com.branevio.highqualitycloudmall.view;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branevio.highqualitycloudmall.main.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ImageSlide2View {
	private View slide;

	// 状态圆点
	private View views[];
	private LinearLayout viewGroup;

	// 顶部滚动图片控件
	private CustomViewpager vPager;
	// 顶部滚动内容
	public List<ImageSlide> mListViews;
	private TextView showTitle;

	/**
	 * Holds the slide index of the page instantiated most recently, which can be a neighbour of
	 * the visible page.
	 */
	private int curposition =0;
	private long curPeriod;
	private Context context;
	private ImageSlide imageSlide;
	private AdapterView.OnItemClickListener listener;

	/**
	 * Caps the number of slides kept from the caller's list.
	 */
	private final int SLIDE_MAXNUM = 6;
	private Timer timer = null;
	/**
	 * Written on the Timer thread and read by the Runnable posted to the pager.
	 */
	private int index = 0;
	private DisplayImageOptions option;

	/**
	 * One carousel entry: the title shown under the pager, the image Uri, and an optional object
	 * handed back by getObj. The class has no setters.
	 */
	public static class ImageSlide {
		private Object obj;// 业务信息
		private String title;
		private Uri uri;

		public ImageSlide(String title, Uri uri) {
			this.title = title;
			this.uri = uri;
		}

		public ImageSlide(String title, Uri uri,Object obj) {
			this.title = title;
			this.uri = uri;
			this.obj=obj;
		}

		public String getTitle() {
			return title;
		}


		public Uri getUri() {
			return uri;
		}

		public Object getObj() {
			return obj;
		}

	}

	public ImageSlide2View(Context appContext, List<ImageSlide> listView, ViewGroup phone_box) {
		initView(appContext, listView, phone_box, null);
	}

	public ImageSlide2View(Context appContext, List<ImageSlide> listView, ViewGroup phone_box, DisplayImageOptions option) {
		initView(appContext, listView, phone_box, option);
	}

	public void initView(Context appContext, List<ImageSlide> listView, ViewGroup phone_box, DisplayImageOptions option) {
		this.context = appContext;
		// When no options are given, the default options cache images in memory and on disc.
		if(option == null){
			this.option = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true).build();
		}else{
			this.option = option;
		}
		// With 9 slides, only the first 6 are copied into a new list. With 6 or fewer, the
		// caller's own list object is kept.
		if (listView.size() > SLIDE_MAXNUM) {
			mListViews = new ArrayList<ImageSlide>();
			for (int i = 0; i < SLIDE_MAXNUM; i++) {
				ImageSlide slide = listView.get(i);
				mListViews.add(slide);
			}

		} else {
			mListViews = listView;
		}

		// Passing phone_box as the root attaches the layout to it; the returned view is then
		// searched for the pager, the title and the dot row.
		slide = View.inflate(appContext, R.layout.com_view_image_slide2, phone_box);
		vPager = (CustomViewpager) slide.findViewById(R.id.vPager);
		vPager.setAdapter(new MainTopPagerAdapter());
		// With 4 slides this is page 400, and 400 % 4 = 0, so the first slide shows with 400 pages
		// to swipe back through. With one slide, getCount is 1, so the pager stays on its only
		// page.
		vPager.setCurrentItem(mListViews.size() * 100);// 设置viewPager的当前项为第一项
		// The listener is registered after the initial jump, so that jump fires no callback; the
		// setpic(0) at the end sets the first dot and title instead.
		vPager.setOnPageChangeListener(new PageChangeListener());
		showTitle = (TextView) slide.findViewById(R.id.showTitle);
		viewGroup = (LinearLayout) slide.findViewById(R.id.viewGroup);
		views = new View[mListViews.size()];

		// 设置状态图视图到状态图组视图（该状态视图组在主界面的顶部，与viewpager共享数据源）
		for (int i = 0; i < mListViews.size(); i++) {
			ImageView imageView = new ImageView(appContext);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The margins are raw pixels, 4 on each side of every dot.
			lp.setMargins(4, 0, 4, 0);
			imageView.setLayoutParams(lp);
			views[i] = imageView;
			viewGroup.addView(views[i]);
		}
		setpic(0);
	}

	public class PageChangeListener implements ViewPager.OnPageChangeListener {
		boolean isScrolled = false;

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		public void onPageSelected(int position) {
			// With 4 slides, page 401 maps to slide 1.
			setpic(position % mListViews.size());// 设置状态组图的焦点
		}

		public void onPageScrollStateChanged(int state) {
		}
	}

	public class MainTopPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the ImageView that instantiateItem added; each page is its own key object.
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			// One slide or none gives a single page, so nothing scrolls.
			return mListViews.size() > 1 ? Integer.MAX_VALUE : 1;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object view = null;
			// An empty list still yields a blank ImageView, so the single page has a view.
			if (mListViews.size() == 0) {
				ImageView imageView = new ImageView(context);
				container.addView(imageView);
				view = imageView;
			} else {
				curposition =position%mListViews.size();
				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				// The tag carries the slide index so the click handler can recover it, because one
				// slide backs many page positions.
				imageView.setTag(curposition);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						int position = (Integer)v.getTag();
						// Only the position argument carries data; the parent and the view are
						// null and the id is 0.
						listener.onItemClick(null, null, position, 0);
					}
				});
				ImageSlide slide = mListViews.get(curposition);
				if (slide != null) {
					Uri uri = slide.getUri();
					// Only the http and https schemes, in any case, go through ImageLoader. Every
					// other URI, one without a scheme included, goes to setImageURI.
					if (uri != null && ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))) {
						ImageLoader.getInstance().displayImage(uri.toString(), imageView, option);  
					} else {
						imageView.setImageURI(uri);
					}
				}
				container.addView(imageView);
				view = imageView;
			}
			return view;
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.listener = listener;
	}
	
	
	/**
	 * 开始轮播
	 */
	public void startScroll() {
		startScroll(4000);
	}
	
	/**
	 * 开始轮播
	 */
	public void startScroll(long SPACE_TIME) {
		if(timer !=null){
			timer.cancel();
			timer =null;
		}
		timer = new Timer();
		CustomViewpager.isTouch = true;
		// new Date() makes the first run immediate, and later runs follow with a fixed delay of
		// SPACE_TIME milliseconds. Because isTouch was just set, that first run only clears the
		// flag.
		timer.schedule(new ScrollTask(), new Date(), SPACE_TIME);
	}

	public void stopScroll() {
		timer.cancel();
		timer = null;
	}

	private class ScrollTask extends TimerTask {
		public void run() {

			// A set isTouch flag makes the tick skip one advance and clear the flag.
			if (CustomViewpager.isTouch) {
				CustomViewpager.isTouch = false;
			} else {
				index = vPager.getCurrentItem();
				if (mListViews.size() > 1) {
					index++;
					// The page change is posted to the pager's thread rather than made on the
					// Timer thread. For example, current item 400 becomes 401, which then selects
					// dot 1.
					vPager.post(new Runnable() {
						public void run() {
							vPager.setCurrentItem(index);
						}
					});
				}
			}
		}
	}

	/**
	 * Highlights the dot at position, takes the title from that slide, and unfocuses every other
	 * dot. A position outside 0..length-1 leaves no dot focused and the title unchanged.
	 */
	public void setpic(int position) {
		for (int i = 0; i < views.length; i++) {
			if (i == position) {
				imageSlide = mListViews.get(position);
				showTitle.setText(imageSlide.getTitle());
				// 设置为选中的点
				views[i].setBackgroundResource(R.drawable.com_view_image_slide_dianfocus);
			} else {
				// 设置为未选中的点
				views[i].setBackgroundResource(R.drawable.com_view_image_slide_dianunfocus);
			}
		}
	}

}
