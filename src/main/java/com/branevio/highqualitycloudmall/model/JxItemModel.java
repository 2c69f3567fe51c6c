/*
 * Carries one featured item as a serializable bean and shares most fields with the category-page
 * model. In place of that model's string installment fields and buyType, it has a single Integer
 * fenQi, and it adds cover. Every value goes in and out through getter and setter pairs without
 * checks, so whatever a caller stores is returned unchanged; boxed fields start as null and the
 * double prices start at 0.0.
 */
package com.branevio.highqualitycloudmall.model;

import java.io.Serializable;

/** 精选商品信息数据模型 */
public class JxItemModel implements Serializable {

	private static final long serialVersionUID = 1L;
	/** 分期 */
	private Integer fenQi;
	/** ID */
	private Long itemCategoryId;
	/** 综合评分 */
	private Integer score;
	/** 数字IID */
	private String numIid;
	/** open IID */
	private String openIid;
	/** 标题 */
	private String title;
	/** 原价 */
	private double oldPrice;
	/** 现价 */
	private double price;
	/** 销量 */
	private Integer itemQuantity;
	/** 图片路径 */
	private String imgUrl;
	/** 详情链接 */
	private String content;
	/** 商品属性 */
	private String itemProperties;
	/** 1：淘宝 2：天猫 */
	private String sellType;
	/** 所属类别 */
	private String categoryName;
	/** 是否为精选 */
	private Integer isWellChosen;
	/**
	 * Plain text field with no inline note, reached only through getMain and setMain.
	 */
	private String main;
	/** 封面 */
	private String cover;

	public Long getItemCategoryId() {
		return itemCategoryId;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setItemCategoryId(Long itemCategoryId) {
		this.itemCategoryId = itemCategoryId;
	}

	public String getMain() {
		return main;
	}

	public void setMain(String main) {
		this.main = main;
	}

	/**
	 * An Integer here, unlike the string numFenqi of the category model, so moving values between
	 * the two needs a conversion; null until set.
	 */
	public Integer getFenQi() {
		return fenQi;
	}

	public void setFenQi(Integer fenQi) {
		this.fenQi = fenQi;
	}

	public Integer getScore() {
		return score;
	}

	public void setScore(Integer score) {
		this.score = score;
	}

	public String getNumIid() {
		return numIid;
	}

	public void setNumIid(String numIid) {
		this.numIid = numIid;
	}

	public String getOpenIid() {
		return openIid;
	}

	public void setOpenIid(String openIid) {
		this.openIid = openIid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Primitive double, so an unset old price reads as 0.0.
	 */
	public double getOldPrice() {
		return oldPrice;
	}

	public void setOldPrice(double oldPrice) {
		this.oldPrice = oldPrice;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public Integer getItemQuantity() {
		return itemQuantity;
	}

	public void setItemQuantity(Integer itemQuantity) {
		this.itemQuantity = itemQuantity;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getItemProperties() {
		return itemProperties;
	}

	public void setItemProperties(String itemProperties) {
		this.itemProperties = itemProperties;
	}

	public String getSellType() {
		return sellType;
	}

	public void setSellType(String sellType) {
		this.sellType = sellType;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public Integer getIsWellChosen() {
		return isWellChosen;
	}

	public void setIsWellChosen(Integer isWellChosen) {
		this.isWellChosen = isWellChosen;
	}
}
