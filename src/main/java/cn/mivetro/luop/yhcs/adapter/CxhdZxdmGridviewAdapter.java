/*
 * Grid adapter for DM covers that reuses all of its parent's binding logic and only supplies its
 * own row layout and view IDs.
 */
package cn.mivetro.luop.yhcs.adapter;

import android.content.Context;

import cn.mivetro.luop.yhcs.R;
import cn.mivetro.luop.yhcs.pojo.TdQkBean;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 促销活动DM网格的适配器（与 TdQkGridviewAdapter 同形，布局 cxhd_zxdm_gridview_item）
 */
public class CxhdZxdmGridviewAdapter extends TdQkGridviewAdapter {

	public CxhdZxdmGridviewAdapter(Context c, List<TdQkBean> list,
			DisplayImageOptions options, ImageLoader imageLoader) {
		// Both IDs must exist inside cxhd_zxdm_gridview_item, because the parent looks them up in
		// each inflated row.
		super(c, list, options, imageLoader, R.layout.cxhd_zxdm_gridview_item,
				R.id.cxhd_zxdm_itemImage, R.id.cxhd_zxdm_itemText);
	}
}
