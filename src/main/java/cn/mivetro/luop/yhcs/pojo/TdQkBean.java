/*
 * Holds twelve string properties, each with a plain getter and setter that do no checks. There is
 * no constructor, so every value starts as null, and a setter accepts null or any text.
 */
package cn.mivetro.luop.yhcs.pojo;

/**
 * 
 * 土豆亲考列表bean
 * 
 * @ClassName: TdQkBean
 * 
 */
public class TdQkBean {
	private String id;
	private String Periods;
	private String PublishDate;
	private String attachurl;
	/**
	 * CreatedDate and the later createddate are separate fields, because Java names are
	 * case-sensitive. getCreatedDate and getCreateddate therefore read different values.
	 */
	private String CreatedDate;
	private String tableid;
	private String attachrealname;
	private String attachname;
	private String attachextention;
	private String attachlocation;
	private String attachsize;
	private String createddate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPeriods() {
		return Periods;
	}

	/**
	 * Like the setters for PublishDate and CreatedDate, this assigns a capitalized field from a
	 * lower-case parameter. The two names differ only in case, so no this qualifier is needed.
	 */
	public void setPeriods(String periods) {
		Periods = periods;
	}

	public String getPublishDate() {
		return PublishDate;
	}

	public void setPublishDate(String publishDate) {
		PublishDate = publishDate;
	}

	public String getAttachurl() {
		return attachurl;
	}

	public void setAttachurl(String attachurl) {
		this.attachurl = attachurl;
	}

	public String getCreatedDate() {
		return CreatedDate;
	}

	public void setCreatedDate(String createdDate) {
		CreatedDate = createdDate;
	}

	public String getTableid() {
		return tableid;
	}

	public void setTableid(String tableid) {
		this.tableid = tableid;
	}

	public String getAttachrealname() {
		return attachrealname;
	}

	public void setAttachrealname(String attachrealname) {
		this.attachrealname = attachrealname;
	}

	public String getAttachname() {
		return attachname;
	}

	public void setAttachname(String attachname) {
		this.attachname = attachname;
	}

	public String getAttachextention() {
		return attachextention;
	}

	public void setAttachextention(String attachextention) {
		this.attachextention = attachextention;
	}

	public String getAttachlocation() {
		return attachlocation;
	}

	public void setAttachlocation(String attachlocation) {
		this.attachlocation = attachlocation;
	}

	public String getAttachsize() {
		return attachsize;
	}

	public void setAttachsize(String attachsize) {
		this.attachsize = attachsize;
	}

	public String getCreateddate() {
		return createddate;
	}

	public void setCreateddate(String createddate) {
		this.createddate = createddate;
	}
}
