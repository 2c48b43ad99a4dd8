/*
 * Binds each store record in a caller-owned list to an xdkz_list_item row, showing the planned
 * opening as text. getView inflates a row once, caches its image and text views in a ViewHolder
 * kept as the view tag, and on every call refills them from the record at that position. The
 * planned-opening value is reformatted through PubTools.StringPattern, or replaced by "暂无" when
 * absent. The shop image is loaded through the shared ImageLoader with the options supplied to the
 * constructor.
 */
package cn.mivetro.luop.yhcs.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mivetro.luop.yhcs.R;
import cn.mivetro.luop.yhcs.pojo.StorelistBean;
import cn.mivetro.luop.yhcs.tools.PubTools;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 
 * 筹建开业列表的适配器
 * 
 */
public class XdkzListAdapter extends BaseAdapter {

	private Context context = null;
	private List<StorelistBean> list = null;

	private DisplayImageOptions options = null;
	private ImageLoader imageLoader = null;

	public XdkzListAdapter(Context c, List<StorelistBean> storelistItem,
			DisplayImageOptions options, ImageLoader imageLoader) {
		super();

		this.context = c;
		this.list = storelistItem;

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
		// The position is the id, so it does not stay attached to a record when the list changes.
		return position;
	}

	/**
	 * 返回列表数据
	 * 
	 * @return
	 */
	public List<StorelistBean> getList() {
		// Gives back the same list instance the adapter reads from.
		return list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;

		if (null == convertView) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.xdkz_list_item, parent, false);

			// The holder keeps shop_ field names but reads the xdkz_ ids of this adapter's own
			// layout.
			vh.shop_img = (ImageView) convertView.findViewById(R.id.xdkz_img);

			vh.shop_sheng_text = (TextView) convertView
					.findViewById(R.id.xdkz_sheng_text);
			vh.shop_qu_text = (TextView) convertView
					.findViewById(R.id.xdkz_qu_text);
			vh.shop_name_text = (TextView) convertView
					.findViewById(R.id.xdkz_name_text);
			vh.shop_add_text = (TextView) convertView
					.findViewById(R.id.xdkz_add_text);
			vh.shop_tel_text = (TextView) convertView
					.findViewById(R.id.xdkz_tel_text);
			vh.shop_jhky_text = (TextView) convertView
					.findViewById(R.id.xdkz_jhky_text);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		StorelistBean storelistItem = list.get(position);

		// Fields are set as they come; no keyword highlighting is applied in this list.
		vh.shop_sheng_text.setText(storelistItem.getShop_sheng());
		vh.shop_qu_text.setText(storelistItem.getShop_qu());
		vh.shop_name_text.setText(storelistItem.getShop_name());
		vh.shop_add_text.setText(storelistItem.getShop_add());
		vh.shop_tel_text.setText(storelistItem.getShop_tel());

		if (storelistItem.getShop_jhky() != null
				&& !storelistItem.getShop_jhky().equals("")) {
			// A non-empty value is passed with the patterns "yyyy-MM" and "yyyy年MM月". The result
			// is placed between 计划于 and 开业, with two spaces on each side.
			String temp = PubTools.StringPattern(storelistItem.getShop_jhky(),
					"yyyy-MM", "yyyy年MM月");

			vh.shop_jhky_text.setText("计划于  " + temp + "  开业");
		} else {
			// Null and empty values both show "暂无", so a recycled row never keeps an earlier
			// record's plan.
			vh.shop_jhky_text.setText("暂无");
		}

		// 加载大图
		imageLoader.displayImage(storelistItem.getShop_img(), vh.shop_img,
				options);

		return convertView;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			// A null observer is dropped here instead of reaching BaseAdapter.
			super.unregisterDataSetObserver(observer);
		}
	}

	/** 列表项显示的控件 */
	public static class ViewHolder {
		private ImageView shop_img;
		private TextView shop_sheng_text;
		private TextView shop_qu_text;
		private TextView shop_name_text;
		private TextView shop_add_text;
		private TextView shop_jhky_text;
		private TextView shop_tel_text;
	}
}
