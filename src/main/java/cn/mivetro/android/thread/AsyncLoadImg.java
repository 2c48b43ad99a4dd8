/*
 * Downloads one image in an AsyncTask and shows it in an ImageView, optionally through a map of
 * bitmaps shared between tasks. onPreExecute sets the loading resource as the view's background,
 * doInBackground decodes the first URL argument, and onPostExecute sets the result as the view's
 * image, drawn over that background.
 */
package cn.mivetro.android.thread;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.AsyncTask;
import android.widget.ImageView;

import cn.mivetro.android.tools.log.Log;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

/**
 * 使用AsyncTask异步加载图片
 * 
 */
public class AsyncLoadImg extends AsyncTask<String, Integer, Bitmap> {

	/** 图片显示对象 */
	private ImageView imageView;

	/** 缩放比例 */
	private int scale = 1;

	/** 加载中显示的图片 */
	private int loadingImageResource = -1;

	/**位图缓存【为null时不使用缓存】*/
	private Map<String, Bitmap> bitMapCache; 

	/**结合bitMapCache,使用其作为bitMapCache中存在的键*/
	private int currentIndex;
	
	public AsyncLoadImg(int scale, int loadingImageResource, ImageView imageView,Map<String, Bitmap> bitMapCache,int currentIndex) {
		super();
		this.scale = scale;
		this.loadingImageResource = loadingImageResource;
		this.imageView = imageView;
		this.bitMapCache = bitMapCache;
		this.currentIndex = currentIndex;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// 加载中显示的资源
		imageView.setBackgroundResource(loadingImageResource);
	}

	@Override
	protected Bitmap doInBackground(String... imgUrl) {
		Bitmap bitmap = null;
		try {
			URL url = new URL(imgUrl[0]);
			Options op = new Options();
			// scale 2 decodes at half the width and height, a quarter of the pixels.
			op.inSampleSize = scale;
			if(bitMapCache!=null){
				// The map stays locked for the whole download, so tasks sharing one map load one
				// at a time. The key is currentIndex, not the URL: an index already present
				// returns its cached bitmap even for a different URL.
				synchronized (bitMapCache) {
					if (bitMapCache.get(currentIndex + "") == null && imgUrl != null && imgUrl.length > 0) {
						InputStream is = url.openStream();
						bitmap = BitmapFactory.decodeStream(is, null, op);
						is.close();
						// A failed decode stores null, so the next task with this index downloads
						// again.
						bitMapCache.put(currentIndex + "", bitmap);
					}
					bitmap = bitMapCache.get(currentIndex + "");
				}
			}else{
				InputStream is = url.openStream();
				bitmap = BitmapFactory.decodeStream(is, null, op);
				is.close();
			}
		} catch (Exception e) {
			// Any failure, a malformed URL included, gives a null result, and onPostExecute sets
			// that null on the view.
			Log.e(e);
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		try {
			super.onPostExecute(result);
			imageView.setImageBitmap(result);
		} catch (Exception e) {
			Log.e(e);
		}
	}
}
