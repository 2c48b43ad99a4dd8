/*
 * Reuses the investor relations rows for bid notice beans and narrows getList to the subclass
 * type.
 */
package cn.mivetro.luop.yhcs.adapter;

import android.content.Context;

import cn.mivetro.luop.yhcs.pojo.ZbggBean;

import java.util.List;

/**
 * 招标公告列表的适配器：行与投资者关系列表相同（标题、时间，已读变灰）
 */
public class ZbggListAdapter extends TzzgxListAdapter {

	public ZbggListAdapter(Context c, List<ZbggBean> group) {
		super(c, group);
	}

	/**
	 * 返回列表数据
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<ZbggBean> getList() {
		// The cast holds because the only constructor accepts a List<ZbggBean>.
		return (List<ZbggBean>) super.getList();
	}
}
