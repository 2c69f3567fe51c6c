/*
 * Loads local image files into ImageViews. A cached bitmap is set at once; otherwise one of two
 * background threads decodes a downsampled copy, caches it and posts it back to the main thread.
 * Callers must set each view's tag to its file path before calling, or the decoded result is never
 * shown.
 */
package com.branevio.highqualitycloudmall.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 加载SD卡中的本地图片：按屏幕尺寸缩小解码，缓存后显示
 */
public class SDCardImageLoader {

	private LruCache<String, Bitmap> imageCache;
	private ExecutorService executorService = Executors.newFixedThreadPool(2);
	private Handler handler = new Handler(Looper.getMainLooper());

	private int screenW, screenH;

	public SDCardImageLoader(int screenW, int screenH) {
		this.screenW = screenW;
		this.screenH = screenH;
		// 使用最大可用内存的1/8作为缓存
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		imageCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// The cache size is counted in bytes, to match the byte limit set above.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	/**
	 * 显示图片：smallRate为缩小倍数（图片宽高不超过屏幕宽高的1/smallRate），
	 * 只在imageView的tag仍是filePath时设置（列表复用时避免错位）
	 */
	public void loadImage(final int smallRate, final String filePath, final ImageView imageView) {
		Bitmap bmp = imageCache.get(filePath);
		if (bmp != null) {
			imageView.setImageBitmap(bmp);
			return;
		}
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = compressBitmap(filePath, smallRate);
				// A file that cannot be decoded gives null and leaves the view as it was.
				if (bitmap == null) {
					return;
				}
				imageCache.put(filePath, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// If a recycled view now holds another path, the decoded bitmap stays in
						// the cache but is not set.
						if (filePath.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap compressBitmap(String filePath, int smallRate) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		// Target size per side. A smallRate of 0 or less counts as 1, and the result is at least 1
		// px.
		int reqW = Math.max(1, screenW / Math.max(1, smallRate));
		int reqH = Math.max(1, screenH / Math.max(1, smallRate));
		int sampleSize = 1;
		// Doubles the sample size while one more halving would still leave both sides at or above
		// the target. Example: a 4000x3000 photo on a 1080x1920 screen with smallRate 3 targets
		// 360x640. A size of 2 gives 2000x1500 and 4 gives 1000x750, but 8 would give 500x375,
		// below 640, so 4 is used.
		while (opts.outWidth / (sampleSize * 2) >= reqW && opts.outHeight / (sampleSize * 2) >= reqH) {
			sampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(filePath, opts);
	}
}
