/*
 * Holds one advertisement record as six string fields, filled and read through plain getters and
 * setters, with a toString that prints every field in single quotes.
 */
package com.ralsatix.dyd.applicationclass;

/**
 * 
 * 广告对象
 */
public class BannerInfo {
	private String f_id; // ID【主键
	private String f_gnurl; // 功能链接
	private String f_tpurl; // 图片链接
	private String f_gnnr; // 功能内容
	/**
	 * Creation time is kept as the raw string it was set with; nothing here parses or checks it.
	 */
	private String f_cjsj; // 创建时间
	private String f_sfxs; // 是否显示，0：否，1：是

	public String getF_id() {
		return f_id;
	}

	public void setF_id(String f_id) {
		this.f_id = f_id;
	}

	public String getF_gnurl() {
		return f_gnurl;
	}

	public void setF_gnurl(String f_gnurl) {
		this.f_gnurl = f_gnurl;
	}

	public String getF_tpurl() {
		return f_tpurl;
	}

	public void setF_tpurl(String f_tpurl) {
		this.f_tpurl = f_tpurl;
	}

	public String getF_gnnr() {
		return f_gnnr;
	}

	public void setF_gnnr(String f_gnnr) {
		this.f_gnnr = f_gnnr;
	}

	public String getF_cjsj() {
		return f_cjsj;
	}

	public void setF_cjsj(String f_cjsj) {
		this.f_cjsj = f_cjsj;
	}

	public String getF_sfxs() {
		return f_sfxs;
	}

	public void setF_sfxs(String f_sfxs) {
		this.f_sfxs = f_sfxs;
	}

	@Override
	public String toString() {
		// Null fields print as the word null inside the quotes, e.g. f_id='null'.
		return "BannerInfo{" +
				"f_id='" + f_id + '\'' +
				", f_gnurl='" + f_gnurl + '\'' +
				", f_tpurl='" + f_tpurl + '\'' +
				", f_gnnr='" + f_gnnr + '\'' +
				", f_cjsj='" + f_cjsj + '\'' +
				", f_sfxs='" + f_sfxs + '\'' +
				'}';
	}
}
