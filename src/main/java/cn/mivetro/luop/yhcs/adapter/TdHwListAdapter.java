/*
 * Binds each team-honour record in a caller-owned list to one td_list_item row for an Android list
 * view. A row is inflated once, its four text views are cached in a ViewHolder kept as the view
 * tag, and every getView call refills them from the record at that position. The title is rendered
 * from HTML, and the title and body are coloured by read state. The title's plain text is also
 * kept in shareStr for getShareStr.
 */
package cn.mivetro.luop.yhcs.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.mivetro.luop.yhcs.R;
import cn.mivetro.luop.yhcs.pojo.TdCenterBean;

import java.util.List;

/**
 * 团队荣誉和荣誉对应的列表的适配器
 * 
 */
public class TdHwListAdapter extends BaseAdapter {

	private Context context = null;
	private List<TdCenterBean> list = null;
	private String shareStr = null;// 分享的内容

	public TdHwListAdapter(Context c, List<TdCenterBean> tdHwItems) {
		super();

		this.context = c;
		this.list = tdHwItems;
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
		// The position is returned as the id, so ids move when items are added or removed before a
		// row.
		return position;
	}

	/**
	 * 返回列表数据
	 * 
	 * @return
	 */
	public List<TdCenterBean> getList() {
		// The returned list is the one the adapter reads, not a copy made here.
		return list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;

		if (null == convertView) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.td_list_item, parent, false);

			vh.td_item_id = (TextView) convertView
					.findViewById(R.id.td_item_id);

			vh.td_item_title = (TextView) convertView
					.findViewById(R.id.td_item_title);
			vh.td_item_date_source = (TextView) convertView
					.findViewById(R.id.td_item_date_source);
			vh.td_item_text = (TextView) convertView
					.findViewById(R.id.td_item_text);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		TdCenterBean tdHwItem = list.get(position);

		vh.td_item_id.setText(tdHwItem.getId());
		vh.td_item_title.setText(Html.fromHtml(tdHwItem.getTitle()));
		// Replaced on each bind, so getShareStr returns the tag-free title of the row bound last,
		// not necessarily one the user picked.
		shareStr = vh.td_item_title.getText().toString();

		// A null date shows as "null". Date and source are separated by two spaces.
		String date_source_str = tdHwItem.getDate() + "  " + tdHwItem.getSource();

		vh.td_item_date_source.setText(date_source_str);
		vh.td_item_text.setText(tdHwItem.getText());

		// 已阅读未阅读颜色的不同
		if (tdHwItem.getIsRead().equals("1")) {
			// A record is treated as read only when getIsRead equals "1"; such rows dim the title
			// and body to the small font colour.
			vh.td_item_title.setTextColor(context.getResources().getColor(
					R.color.app_font_small_color));
			vh.td_item_text.setTextColor(context.getResources().getColor(
					R.color.app_font_small_color));
		} else {
			// Any other value gets the large title colour and the news text colour for the body.
			// Because both branches set both views, recycled rows do not carry over old colours.
			vh.td_item_title.setTextColor(context.getResources().getColor(
					R.color.app_font_large_color));
			vh.td_item_text.setTextColor(context.getResources().getColor(
					R.color.app_font_news_text_color));
		}
		return convertView;
	}

	/**
	 * 
	 * @return 分享的文字
	 */
	public String getShareStr() {
		return shareStr;
	}
	
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			// Skips a null observer rather than handing it to BaseAdapter.
			super.unregisterDataSetObserver(observer);
		}
	}

	/** 列表项显示的控件 */
	public static class ViewHolder {
		private TextView td_item_id;
		private TextView td_item_title;
		private TextView td_item_date_source;
		private TextView td_item_text;
	}
}
