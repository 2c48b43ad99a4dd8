/*
 * Holds one investor relations item; ZbggBean extends it with one extra field. TzzgxListAdapter
 * renders the title as HTML and shows infotime as plain text.
 */
package cn.mivetro.luop.yhcs.pojo;

/**
 * 投资者关系列表bean
 */
public class TzzgxBean {
	private String id;
	private String title;
	private String url;
	private String infotime;
	/**
	 * The list adapter shows any value other than "1" as unread.
	 */
	private String isRead = "0";// 0 未阅读 1已阅读

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getInfotime() {
		return infotime;
	}

	public void setInfotime(String infotime) {
		this.infotime = infotime;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}
}
