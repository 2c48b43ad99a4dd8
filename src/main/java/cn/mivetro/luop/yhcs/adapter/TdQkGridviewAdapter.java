/*
 * Binds a list of issue beans to grid cells, each showing a cover image loaded asynchronously and
 * a caption. The public constructor fixes the default layout, while subclasses pass their own
 * layout and view IDs through the protected one, so the binding logic lives only here. Rows are
 * recycled through a holder stored as the view tag.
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
import cn.mivetro.luop.yhcs.pojo.TdQkBean;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 同道期刊网格的适配器：封面图片和期数。
 * 促销DM（CxhdZxdmGridviewAdapter）和形象广告（GyyhXxggGridviewAdapter）用同一形状，只换布局。
 */
public class TdQkGridviewAdapter extends BaseAdapter {

	private Context context;
	private List<TdQkBean> list;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	/**
	 * The row layout and the image and text views inside it, all set once in the constructor.
	 */
	private int layoutId, imageId, textId;

	public TdQkGridviewAdapter(Context c, List<TdQkBean> list,
			DisplayImageOptions options, ImageLoader imageLoader) {
		this(c, list, options, imageLoader, R.layout.td_qk_gridview_item,
				R.id.td_qk_itemImage, R.id.td_qk_itemText);
	}

	protected TdQkGridviewAdapter(Context c, List<TdQkBean> list,
			DisplayImageOptions options, ImageLoader imageLoader,
			int layoutId, int imageId, int textId) {
		this.context = c;
		this.list = list;
		this.options = options;
		this.imageLoader = imageLoader;
		this.layoutId = layoutId;
		this.imageId = imageId;
		this.textId = textId;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Inflating only when no recycled row is offered keeps scrolling cheap, and the holder
		// avoids repeating the view lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
			vh = new ViewHolder();
			vh.image = (ImageView) convertView.findViewById(imageId);
			vh.text = (TextView) convertView.findViewById(textId);
			// The tag carries the holder so a recycled row can skip findViewById.
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		TdQkBean bean = list.get(position);
		// 期数，没有时显示发布日期
		String periods = bean.getPeriods();
		vh.text.setText(periods == null || periods.length() == 0 ? bean.getPublishDate() : periods);
		// This needs the loader initialized at application start; the options passed in control
		// placeholders and caching for every cell.
		imageLoader.displayImage(bean.getAttachurl(), vh.image, options);
		return convertView;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// BaseAdapter's observable throws on a null observer, so null calls are ignored here.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	private static class ViewHolder {
		ImageView image;
		TextView text;
	}
}
