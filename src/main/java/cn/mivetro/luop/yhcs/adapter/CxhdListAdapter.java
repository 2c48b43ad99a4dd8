/*
 * Binds each activity record in a caller-owned list to one cxhd_list_item row of an Android list
 * view. getView inflates a row only when no recycled view is passed in. It caches the image and
 * three text views in a ViewHolder stored as the view's tag, then refills them from the record at
 * that position on every call. The title is rendered from HTML, the time line joins the begin and
 * end values, and the picture goes to the shared ImageLoader with the supplied options on every
 * bind, so a recycled ImageView is pointed at the current row's image.
 */
package cn.mivetro.luop.yhcs.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mivetro.luop.yhcs.R;
import cn.mivetro.luop.yhcs.pojo.CxhdListBean;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 车系活动列表的适配器
 * 
 */
public class CxhdListAdapter extends BaseAdapter {

	private Context context = null;
	private List<CxhdListBean> list = null;
	private DisplayImageOptions options = null;
	private ImageLoader imageLoader = null;

	public CxhdListAdapter(Context c, List<CxhdListBean> cxhdItem,
			DisplayImageOptions options, ImageLoader imageLoader) {
		super();

		this.context = c;
		this.list = cxhdItem;
		this.options = options;
		this.imageLoader = imageLoader;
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
		// The position doubles as the id, so an item's id changes whenever items are inserted or
		// removed ahead of it.
		return position;
	}

	/**
	 * 返回列表数据
	 * 
	 * @return
	 */
	public List<CxhdListBean> getList() {
		// Returns the same list object the adapter reads, so edits made through it reach getCount
		// and getView the next time the view is redrawn.
		return list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;

		if (null == convertView) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.cxhd_list_item, parent, false);

			vh.cxhd_item_image = (ImageView) convertView
					.findViewById(R.id.cxhd_item_image);
			vh.cxhd_item_title_text = (TextView) convertView
					.findViewById(R.id.cxhd_item_title_text);
			// Set only when a row is first inflated; recycled rows keep the bold face because
			// nothing else changes it.
			vh.cxhd_item_title_text.setTypeface(Typeface
					.defaultFromStyle(Typeface.BOLD));
			vh.cxhd_item_hdtime_text = (TextView) convertView
					.findViewById(R.id.cxhd_item_hdtime_text);
			vh.cxhd_item_content_text = (TextView) convertView
					.findViewById(R.id.cxhd_item_content_text);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		CxhdListBean cxhdListItem = list.get(position);

		String title = cxhdListItem.getTitle();
		String content = cxhdListItem.getText();

		String hdtime="";
		// Only the text before the first space is kept, so a value shaped like "yyyy-MM-dd HH:mm"
		// yields its date part, and a value with no space is kept whole.
		String temp1[] = cxhdListItem.getBegintime().split(" ");
		hdtime=hdtime+temp1[0];
		temp1 = cxhdListItem.getEndtime().split(" ");
		// The line reads as the begin part, then " 至 ", then the end part.
		hdtime=hdtime+" 至 "+temp1[0];
				
		String imgPath = cxhdListItem.getImg();

		vh.cxhd_item_title_text.setText(Html.fromHtml(title));
		vh.cxhd_item_content_text.setText(content);
		vh.cxhd_item_hdtime_text.setText("活动时间："+hdtime);

		// 加载大图
		imageLoader.displayImage(imgPath, vh.cxhd_item_image, options);

		return convertView;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			// A null observer returns here without reaching BaseAdapter.
			super.unregisterDataSetObserver(observer);
		}
	}

	/** 列表项显示的控件 */
	public static class ViewHolder {
		private ImageView cxhd_item_image;
		private TextView cxhd_item_title_text;
		private TextView cxhd_item_hdtime_text;
		private TextView cxhd_item_content_text;
	}
}
