/*
 * Binds investor relations items to rows that show a title and a time, coloring the title by read
 * state. The list is shared by reference: getList returns the same object, so a caller's changes
 * to items or their read flags appear once the rows are redrawn. Rows are recycled through a
 * holder stored as the view tag.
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
import cn.mivetro.luop.yhcs.pojo.TzzgxBean;

import java.util.List;

/**
 * 投资者关系列表的适配器
 */
public class TzzgxListAdapter extends BaseAdapter {

	private Context context = null;
	/**
	 * The wildcard type lets subclasses pass lists of bean subclasses, as the bid notice adapter
	 * does.
	 */
	private List<? extends TzzgxBean> list = null;

	public TzzgxListAdapter(Context c, List<? extends TzzgxBean> group) {
		super();
		this.context = c;
		this.list = group;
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
		return position;
	}

	/**
	 * 返回列表数据
	 */
	public List<? extends TzzgxBean> getList() {
		return list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (null == convertView) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.tzzgx_list_item, parent, false);
			vh.title = (TextView) convertView.findViewById(R.id.tzzgx_title_item_text);
			vh.time = (TextView) convertView.findViewById(R.id.tzzgx_time_item_text);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Any isRead value other than "1", including the default "0" and null, gets the unread
		// color below.
		TzzgxBean item = list.get(position);
		// Titles may contain HTML markup, which fromHtml renders as styled text instead of showing
		// the tags.
		vh.title.setText(Html.fromHtml(item.getTitle()));
		vh.time.setText(item.getInfotime());

		// 已阅读未阅读颜色的不同
		vh.title.setTextColor(context.getResources().getColor(
				"1".equals(item.getIsRead()) ? R.color.app_font_small_color
						: R.color.app_font_large_color));
		return convertView;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// A null observer would make the base observable throw, so it is skipped.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	/** 列表项显示的控件 */
	public static class ViewHolder {
		private TextView title;
		private TextView time;
	}
}
