/*
 * Holds one news list item, and TdCenterBean reuses all of its fields. Every value is a string,
 * kept as the caller set it.
 */
package cn.mivetro.luop.yhcs.pojo;

/**
 * 新闻列表bean
 */
public class NewsCenterBean {
	private String id;
	private String title;
	private String date;
	private String source;
	private String text;
	/**
	 * Read state is kept as the text "0" or "1" rather than a boolean, and new items start unread.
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

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}
}
