/*
 * Grid adapter for image advertising that inherits all binding from its parent and only swaps the
 * row layout and the two view IDs.
 */
package cn.mivetro.luop.yhcs.adapter;

import android.content.Context;

import cn.mivetro.luop.yhcs.R;
import cn.mivetro.luop.yhcs.pojo.TdQkBean;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 形象广告网格的适配器（与 TdQkGridviewAdapter 同形，布局 gyyh_xxgg_gridview_item）
 */
public class GyyhXxggGridviewAdapter extends TdQkGridviewAdapter {

	public GyyhXxggGridviewAdapter(Context c, List<TdQkBean> list,
			DisplayImageOptions options, ImageLoader imageLoader) {
		// Both IDs must belong to gyyh_xxgg_gridview_item, because the parent finds them inside
		// each inflated row.
		super(c, list, options, imageLoader, R.layout.gyyh_xxgg_gridview_item,
				R.id.gyyh_xxgg_itemImage, R.id.gyyh_xxgg_itemText);
	}
}
