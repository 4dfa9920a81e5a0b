package com.zenvono.framework.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

/**
 * The app's image loader over Universal Image Loader. Images are cached in memory and on disk; the
 * disk cache is the folder that the settings screen clears.
 */
public class ImageLoader4nostra13 {

	private static final ImageLoader4nostra13 instance = new ImageLoader4nostra13();

	public static ImageLoader4nostra13 getInstance() {
		return instance;
	}

	/**
	 * @param maxWidth  largest width of a decoded image kept in memory, 0 for the screen width
	 * @param maxHeight largest height of a decoded image kept in memory, 0 for the screen height
	 */
	public static void initImageLoaderConfig(Context context, int maxWidth, int maxHeight) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheExtraOptions(maxWidth, maxHeight)
				.diskCache(new UnlimitedDiskCache(StorageUtils.getOwnCacheDirectory(context,
						"Android/data/" + context.getPackageName() + "/files/cache/image")))
				.defaultDisplayImageOptions(options(0))
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Shows uri in imageView, with defaultResId while loading and when the uri is empty or fails.
	 * A null imageView is ignored.
	 */
	public void displayImage(String uri, ImageView imageView, int defaultResId) {
		if (imageView != null) {
			ImageLoader.getInstance().displayImage(uri, imageView, options(defaultResId));
		}
	}

	public void displayImage(String uri, ImageView imageView) {
		if (imageView != null) {
			ImageLoader.getInstance().displayImage(uri, imageView);
		}
	}

	private static DisplayImageOptions options(int defaultResId) {
		return new DisplayImageOptions.Builder().showImageOnLoading(defaultResId)
				.showImageForEmptyUri(defaultResId).showImageOnFail(defaultResId)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}
}
