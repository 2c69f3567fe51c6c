/*
 * Holds one item shown on a category page as a serializable bean, with private fields reached only
 * through plain getter and setter pairs and no checks or derived values. Prices are doubles, while
 * buyType and the installment values firstFenqi, numFenqi and costEach are strings, so any
 * arithmetic on them needs parsing by the caller. Boxed Integer and Long fields stay null until
 * set, whereas oldPrice and price start at 0.0.
 */
package com.branevio.highqualitycloudmall.model;

import java.io.Serializable;

/**
 * 分类页面商品信息的数据模型
 * 
 */
public class CategoryItemModel implements Serializable {

	/**
	 * Fixed at 1, so Java serialization treats saved instances as compatible with this class until
	 * the value is changed; bump it when the field layout changes incompatibly.
	 */
	private static final long serialVersionUID = 1L;
	/** 分期利息 */
	private String main;
	/** 商品排序 */
	private String buyType;
	/** 首期分期 */
	private String firstFenqi;
	/** 期数 */
	private String numFenqi;
	/** 分期价格 */
	private String costEach;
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

	public String getMain() {
		return main;
	}

	public void setMain(String main) {
		this.main = main;
	}

	public String getBuyType() {
		return buyType;
	}

	public void setBuyType(String buyType) {
		this.buyType = buyType;
	}

	public String getFirstFenqi() {
		return firstFenqi;
	}

	public void setFirstFenqi(String firstFenqi) {
		this.firstFenqi = firstFenqi;
	}

	public String getNumFenqi() {
		return numFenqi;
	}

	public void setNumFenqi(String numFenqi) {
		this.numFenqi = numFenqi;
	}

	/**
	 * Returned exactly as stored; the setter accepts any text and checks no numeric format.
	 */
	public String getCostEach() {
		return costEach;
	}

	public void setCostEach(String costEach) {
		this.costEach = costEach;
	}

	public Long getItemCategoryId() {
		return itemCategoryId;
	}

	public void setItemCategoryId(Long itemCategoryId) {
		this.itemCategoryId = itemCategoryId;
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
	 * The field is a primitive, so an item whose old price was never set returns 0.0 and cannot be
	 * told apart from a real zero price.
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

	/**
	 * May return null when the count was never set; unboxing that into an int throws
	 * NullPointerException.
	 */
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

	/**
	 * Null until set, so callers comparing the flag with a number must handle the unset case
	 * first.
	 */
	public Integer getIsWellChosen() {
		return isWellChosen;
	}

	public void setIsWellChosen(Integer isWellChosen) {
		this.isWellChosen = isWellChosen;
	}
}
