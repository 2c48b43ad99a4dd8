/*
 * Adds the infolanmu value to the inherited fields, so bid notices can use the same list adapter.
 */
package cn.mivetro.luop.yhcs.pojo;

/**
 * 招标公告列表bean：投资者关系列表的字段加上栏目
 */
public class ZbggBean extends TzzgxBean {
	private String infolanmu;

	public String getInfolanmu() {
		return infolanmu;
	}

	public void setInfolanmu(String infolanmu) {
		this.infolanmu = infolanmu;
	}
}
