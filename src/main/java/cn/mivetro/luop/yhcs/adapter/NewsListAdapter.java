/*
 * Fills one news_list_item row per news record in a caller-owned list for an Android list view. A
 * row is inflated once, cached in a ViewHolder kept as the view tag, and refilled from the record
 * at the given position on every getView call. Besides binding the id, title, date, source and
 * body, getView colours the title and body by read state. It also records the bound title's plain
 * text in shareStr, which getShareStr returns.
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
import cn.mivetro.luop.yhcs.pojo.NewsCenterBean;

import java.util.List;

/**
 * 新闻列表的适配器
 * 
 */
public class NewsListAdapter extends BaseAdapter {

	private Context context = null;
	private List<NewsCenterBean> list = null;
	private String shareStr = null;// 分享的内容

	public NewsListAdapter(Context c, List<NewsCenterBean> group) {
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
		// Position serves as the id, so ids do not stay with an item when the list changes.
		return position;
	}

	/**
	 * 返回列表数据
	 * 
	 * @return
	 */
	public List<NewsCenterBean> getList() {
		return list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;

		if (null == convertView) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.news_list_item, parent, false);

			vh.news_id = (TextView) convertView
					.findViewById(R.id.news_item_id);

			vh.news_title = (TextView) convertView
					.findViewById(R.id.news_item_title);
			vh.news_date_source = (TextView) convertView
					.findViewById(R.id.news_item_date_source);
			vh.news_text = (TextView) convertView.findViewById(R.id.news_item_text);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		NewsCenterBean newsItem = list.get(position);

		vh.news_id.setText(newsItem.getId());
		vh.news_title.setText(Html.fromHtml(newsItem.getTitle()));
		// Overwritten on every bind, so it holds the tag-free title text of whichever row was
		// bound most recently.
		shareStr = vh.news_title.getText().toString();

		// A null date shows as "null". Date and source are separated by two spaces.
		String date_source_str = newsItem.getDate() + "  " + newsItem.getSource();

		vh.news_date_source.setText(date_source_str);
		vh.news_text.setText(newsItem.getText());

		// 已阅读未阅读颜色的不同
		if (newsItem.getIsRead().equals("1")) {
			// Only the exact string "1" counts as read, and a read row dims both its title and its
			// body to the small font colour.
			vh.news_title.setTextColor(context.getResources().getColor(
					R.color.app_font_small_color));
			vh.news_text.setTextColor(context.getResources().getColor(
					R.color.app_font_small_color));
		} else {
			// Unread rows get the large colour for the title and the news text colour for the
			// body. Both branches set both views, so a recycled row never keeps the previous
			// item's colours.
			vh.news_title.setTextColor(context.getResources().getColor(
					R.color.app_font_large_color));
			vh.news_text.setTextColor(context.getResources().getColor(
					R.color.app_font_news_text_color));
		}
		return convertView;
	}

	/**
	 * 
	 * @return 分享的内容
	 */
	public String getShareStr() {
		return shareStr;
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
		private TextView news_id;
		private TextView news_title;
		private TextView news_date_source;
		private TextView news_text;
	}
}
