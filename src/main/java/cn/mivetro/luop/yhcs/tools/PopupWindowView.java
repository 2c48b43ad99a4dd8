/*
 * Dropdown list built once from popup_list. The constructor sizes it from the anchor width and an
 * item count, addItems sets the rows, and setOnItemClickListener forwards row clicks from the
 * inner list.
 */
package cn.mivetro.luop.yhcs.tools;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.mivetro.luop.yhcs.R;

import java.util.List;

/**
 * 标题栏下拉的选择列表（门店列表选省份）：popup_list 中的 ListView，每行 popup_item。
 * 高度按条目数计算，最多半屏；点外面消失。
 */
public class PopupWindowView extends PopupWindow {
	private Context context;
	private ListView listView;

	public PopupWindowView(WindowManager wm, Context context, View anchor, int itemCount) {
		super(context);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.popup_list, null);
		listView = (ListView) view.findViewById(R.id.popup_list);
		setContentView(view);
		float density = context.getResources().getDisplayMetrics().density;
		int screenHeight = wm.getDefaultDisplay().getHeight();
		// Never narrower than 120 dp; for example, density 2 and a 180 px anchor give 240 px.
		setWidth(Math.max(anchor.getWidth(), (int) (120 * density)));
		// itemCount must match the list later passed to addItems, because the height is fixed
		// here. For example, density 2 and 5 items give 400 px, capped at half the screen height,
		// and 0 items give 0.
		setHeight(Math.min(itemCount * (int) (40 * density), screenHeight / 2));
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white)));
	}

	public void addItems(List<String> items) {
		// Each call replaces the adapter, so rows from a previous call are dropped.
		listView.setAdapter(new ArrayAdapter<String>(context, R.layout.popup_item,
				R.id.popup_item_text, items));
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}
}
