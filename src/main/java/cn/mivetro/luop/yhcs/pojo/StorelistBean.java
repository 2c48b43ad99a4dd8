/*
 * Mutable holder for one store row, with only getters and setters. Every value, including the
 * phone number and the opening fields, is a String kept exactly as set, with nothing parsed or
 * checked. Callers that group rows by shop_sheng or shop_qu therefore compare raw text.
 */
package cn.mivetro.luop.yhcs.pojo;

/**
 * 门店：门店列表（storelist）与新店招商列表的一行，字段名同服务器的 JSON 键
 */
public class StorelistBean {
	private String id;
	private String shop_sheng;
	private String shop_qu;
	private String shop_name;
	private String shop_add;
	/**
	 * Kept as text, so leading zeros and separators survive.
	 */
	private String shop_tel;
	private String shop_img;
	private String shop_open;
	private String shop_jhky;

	public void setId(String id) {
		this.id = id;
	}

	public String getShop_sheng() {
		return shop_sheng;
	}

	public void setShop_sheng(String shop_sheng) {
		this.shop_sheng = shop_sheng;
	}

	public String getShop_qu() {
		return shop_qu;
	}

	public void setShop_qu(String shop_qu) {
		this.shop_qu = shop_qu;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getShop_add() {
		return shop_add;
	}

	public void setShop_add(String shop_add) {
		this.shop_add = shop_add;
	}

	public String getShop_tel() {
		return shop_tel;
	}

	public void setShop_tel(String shop_tel) {
		this.shop_tel = shop_tel;
	}

	public String getShop_img() {
		return shop_img;
	}

	public void setShop_img(String shop_img) {
		this.shop_img = shop_img;
	}

	public String getShop_open() {
		return shop_open;
	}

	public void setShop_open(String shop_open) {
		this.shop_open = shop_open;
	}

	public String getShop_jhky() {
		return shop_jhky;
	}

	public void setShop_jhky(String shop_jhky) {
		this.shop_jhky = shop_jhky;
	}
}
