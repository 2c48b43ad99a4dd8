/*
 * Configures the shared image loader with default settings once per process, before any activity
 * runs.
 */
package cn.mivetro.luop.yhcs;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：启动时初始化一次图片加载器，各页面的 ImageLoader.getInstance() 才能显示图片
 */
public class YhcsApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// Adapters call displayImage on this singleton, which needs this init to have run first.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
