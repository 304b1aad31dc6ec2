/*
 * Stores itself in a static for getInstance and sets up ImageLoader with an unlimited disk cache,
 * caching in memory and on disk by default. It also holds the article font size that PageParser
 * reads and keeps a list of activities that exitApp finishes.
 */
package com.torbenia.ear.common;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用：图片加载库的初始化，文章字体大小，退出时关闭的页面
 */
public class SEWApplication extends Application {
	/**
	 * Set in onCreate, so getInstance returns null before the application has been created.
	 */
	private static SEWApplication instance;

	/** 文章内容的字体大小 */
	public static String fontSize = "16px";

	/**
	 * Holds strong references to added activities until exitApp runs.
	 */
	private final List<Activity> activities = new ArrayList<Activity>();

	public static SEWApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(StorageUtils.getCacheDirectory(this)))
				.defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build())
				.build());
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * @function 关闭加入的页面
	 */
	public void exitApp() {
		for (Activity activity : activities) {
			activity.finish();
		}
		// Cleared so that a later exitApp does not finish the same activities again.
		activities.clear();
	}
}
