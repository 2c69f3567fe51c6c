/*
 * Describes one organization's branding and business settings as a serializable bean: names,
 * contacts, colors, a banner list, review status, and the point and installment rates. Values are
 * stored exactly as given through getter and setter pairs. Nothing here splits orgBanners on ';',
 * parses periods, or checks status against its listed codes. No serialVersionUID is declared, so
 * Java derives one from the class shape, and adding or removing fields changes it. The no-argument
 * constructor leaves object fields null, scoreRate at 0 and fenqiTotalRate at 0.0f.
 */
package com.branevio.highqualitycloudmall.model;

import java.io.Serializable;

/**
  * @comment 组织信息数据模型
  */
public class Organization implements Serializable {

	/** 组织的包名 */
	private String orgPackage;
	/** 组织名称 */
	private String orgName;
	/** 组织名字的缩写 */
	private String orgShortName;
	/** 组织编号 */
	private String orgNum;
	/** 联系人 */
	private String contactName;
	/** 联系电话 */
	private String contactTel;
	/** Logo图片的网址 */
	private String orgLogo;
	/** 邮箱 */
	private String orgEmail;
	/** 地址 */
	private String orgAddress;
	/** 标签、备注 */
	private String orgRemark;
	/** 主色调的颜色+透明 */
	private String orgColor;
	/** 主色调的颜色（用在界面的菜单项颜色） */
	private String orgTitleColor;
	/** BANNER图片地址,如果多个用“;”分割 */
	private String orgBanners;
	/** 0：未审 1：审核通过，2：未通过 */
	private Short status;
	/** 积分的比例（多少积分兑换一元） */
	private int scoreRate;
	/** 分期的比例（比如：绝对 利息是10%，按月算法，则分期总比例=10%*期数） */
	private float fenqiTotalRate;
	/** 分期的最多期数 */
	private String periods;
	/** 商品排序，1：淘宝 2：天猫 3：分期折扣 */
	private Short buyType;	
	
	// 只返回给前端的数据信息
	private String sortId;
	/**
	 * Kept as a string rather than a boolean; the note above marks it, like sortId and
	 * isInstalled, as a value only returned to the front end.
	 */
	private String isH5;
	private String isInstalled;

	public String getIsInstalled() {
		return isInstalled;
	}

	public void setIsInstalled(String isInstalled) {
		this.isInstalled = isInstalled;
	}

	public String getIsH5() {
		return isH5;
	}

	public void setIsH5(String isH5) {
		this.isH5 = isH5;
	}

	public String getSortId() {
		return sortId;
	}

	public void setSortId(String sortId) {
		this.sortId = sortId;
	}

	public String getOrgPackage() {
		return orgPackage;
	}

	public void setOrgPackage(String orgPackage) {
		this.orgPackage = orgPackage;
	}

	/**
	 * Explicit no-argument constructor that sets nothing, keeping that form available if other
	 * constructors are added.
	 */
	public Organization() {
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getOrgShortName() {
		return orgShortName;
	}

	public void setOrgShortName(String orgShortName) {
		this.orgShortName = orgShortName;
	}

	public String getOrgNum() {
		return orgNum;
	}

	public void setOrgNum(String orgNum) {
		this.orgNum = orgNum;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactTel() {
		return contactTel;
	}

	public void setContactTel(String contactTel) {
		this.contactTel = contactTel;
	}

	public String getOrgLogo() {
		return orgLogo;
	}

	public void setOrgLogo(String orgLogo) {
		this.orgLogo = orgLogo;
	}

	public String getOrgEmail() {
		return orgEmail;
	}

	public void setOrgEmail(String orgEmail) {
		this.orgEmail = orgEmail;
	}

	public String getOrgAddress() {
		return orgAddress;
	}

	public void setOrgAddress(String orgAddress) {
		this.orgAddress = orgAddress;
	}

	public String getOrgRemark() {
		return orgRemark;
	}

	public void setOrgRemark(String orgRemark) {
		this.orgRemark = orgRemark;
	}

	public String getOrgColor() {
		return orgColor;
	}

	public void setOrgColor(String orgColor) {
		this.orgColor = orgColor;
	}

	public String getOrgTitleColor() {
		return orgTitleColor;
	}

	public void setOrgTitleColor(String orgTitleColor) {
		this.orgTitleColor = orgTitleColor;
	}

	/**
	 * Returns the raw joined string, so "a.png;b.png" comes back as one value and splitting on ';'
	 * is left to the caller.
	 */
	public String getOrgBanners() {
		return orgBanners;
	}

	public void setOrgBanners(String orgBanners) {
		this.orgBanners = orgBanners;
	}

	public Short getStatus() {
		return status;
	}

	public void setStatus(Short status) {
		this.status = status;
	}

	/**
	 * Primitive int, so an unset rate reads as 0, which a caller converting points to yuan must
	 * not divide by.
	 */
	public int getScoreRate() {
		return scoreRate;
	}

	public void setScoreRate(int scoreRate) {
		this.scoreRate = scoreRate;
	}

	/**
	 * Per the field note, 10% interest over 3 periods gives a total of 10% * 3 = 30%; this getter
	 * only returns the stored float and does no multiplication.
	 */
	public float getFenqiTotalRate() {
		return fenqiTotalRate;
	}

	public void setFenqiTotalRate(float fenqiTotalRate) {
		this.fenqiTotalRate = fenqiTotalRate;
	}

	/**
	 * Maximum period count kept as a string; callers parse it themselves.
	 */
	public String getPeriods() {
		return periods;
	}

	public void setPeriods(String periods) {
		this.periods = periods;
	}

	public Short getBuyType() {
		return buyType;
	}

	public void setBuyType(Short buyType) {
		this.buyType = buyType;
	}
}
