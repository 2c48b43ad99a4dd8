/*
 * Binds each store record in a caller-owned list to a store_list_item row for an Android list
 * view, with optional search highlighting and an open-versus-preparing mode. getView inflates a
 * row once, caches its views in a ViewHolder kept as the view tag, and refills them from the
 * record at the position on each call. A non-null keyname sends the province, district, name and
 * address through PubTools.textHighBright. A non-null iscjz shows the preparing text in place of
 * the opening block on every row. The shop image is then loaded through the shared ImageLoader
 * with the supplied options.
 */
package cn.mivetro.luop.yhcs.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mivetro.luop.yhcs.R;
import cn.mivetro.luop.yhcs.pojo.StorelistBean;
import cn.mivetro.luop.yhcs.tools.PubTools;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 门店列表的适配器
 * 
 */
public class StoreListAdapter extends BaseAdapter {

	private Context context = null;
	private List<StorelistBean> list = null;
	/**
	 * Mode flag fixed at construction. Any non-null value, even an empty string, switches every
	 * row to the preparing layout, and it is never read per item.
	 */
	private String iscjz = null;
	/**
	 * Search keyword used for highlighting; null means plain text. It can be replaced later
	 * through setKeyname.
	 */
	private String keyname = null;

	private DisplayImageOptions options = null;
	private ImageLoader imageLoader = null;

	public StoreListAdapter(Context c, List<StorelistBean> storelistItem,
			String keyname, String iscjz, DisplayImageOptions options,
			ImageLoader imageLoader) {
		super();

		this.context = c;
		this.list = storelistItem;
		this.keyname = keyname;
		this.iscjz = iscjz;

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
		// Position serves as the id, so it does not follow an item when the list changes.
		return position;
	}

	/**
	 * 返回列表数据
	 * 
	 * @return
	 */
	public List<StorelistBean> getList() {
		return list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;

		if (null == convertView) {
			vh = new ViewHolder();

			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.store_list_item, parent, false);

			vh.shop_img = (ImageView) convertView.findViewById(R.id.shop_img);

			vh.shop_sheng_text = (TextView) convertView
					.findViewById(R.id.shop_sheng_text);
			vh.shop_qu_text = (TextView) convertView
					.findViewById(R.id.shop_qu_text);
			vh.shop_name_text = (TextView) convertView
					.findViewById(R.id.shop_name_text);
			vh.shop_add_text = (TextView) convertView
					.findViewById(R.id.shop_add_text);
			vh.shop_open_text = (TextView) convertView
					.findViewById(R.id.shop_open_text);
			vh.shop_tel_text = (TextView) convertView
					.findViewById(R.id.shop_tel_text);
			vh.shop_open_layout = (LinearLayout) convertView
					.findViewById(R.id.shop_open_layout);
			vh.shop_prepare_text = (TextView) convertView
					.findViewById(R.id.shop_prepare_text);
			// Hidden at inflate, but the mode branch below sets its visibility again on every
			// bind.
			vh.shop_prepare_text.setVisibility(android.view.View.GONE);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		StorelistBean storelistItem = list.get(position);
		String shop_sheng = storelistItem.getShop_sheng();
		String shop_qu = storelistItem.getShop_qu();
		String shop_name = storelistItem.getShop_name();
		String shop_add = storelistItem.getShop_add();

		//查询结果高亮显示
		if (keyname != null) {
			// Only these four fields take the keyword; the phone and opening text below are always
			// set without highlighting.
			vh.shop_sheng_text.setText(PubTools.textHighBright(shop_sheng, keyname));
			vh.shop_qu_text.setText(PubTools.textHighBright(shop_qu, keyname));
			vh.shop_name_text.setText(PubTools.textHighBright(shop_name, keyname));
			vh.shop_add_text.setText(PubTools.textHighBright(shop_add, keyname));
		} else {
			// Setting all four fields in both branches keeps a recycled row from showing
			// highlighting left over from another keyword.
			vh.shop_sheng_text.setText(shop_sheng);
			vh.shop_qu_text.setText(shop_qu);
			vh.shop_name_text.setText(shop_name);
			vh.shop_add_text.setText(shop_add);
		}
		vh.shop_tel_text.setText(storelistItem.getShop_tel());
		vh.shop_open_text.setText(storelistItem.getShop_open());

		// 开业与筹建
		if (iscjz != null) {
			// Preparing mode shows the preparing text and removes the opening block from layout.
			vh.shop_prepare_text.setVisibility(android.view.View.VISIBLE);
			vh.shop_open_layout.setVisibility(android.view.View.GONE);
		} else {
			// Both views are set in both branches, so a recycled row cannot keep the other mode's
			// visibility.
			vh.shop_prepare_text.setVisibility(android.view.View.GONE);
			vh.shop_open_layout.setVisibility(android.view.View.VISIBLE);
		}

		// 加载大图
		imageLoader.displayImage(storelistItem.getShop_img(), vh.shop_img,
				options);

		return convertView;
	}

	/**
	 * 获取查询关键词
	 * 
	 * @return
	 */
	public String getKeyname() {
		return keyname;
	}

	/**
	 * 输入查询关键词
	 * 
	 * @param keyname
	 */
	public void setKeyname(String keyname) {
		// Only the field changes. Rows already on screen show the new keyword only when getView
		// runs for them again, and null turns highlighting off.
		this.keyname = keyname;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			// A null observer is ignored instead of being passed to BaseAdapter.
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
		private TextView shop_open_text;
		private TextView shop_prepare_text;
		private TextView shop_tel_text;
		private LinearLayout shop_open_layout;
	}
}
