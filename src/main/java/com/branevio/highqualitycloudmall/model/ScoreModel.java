/*
 * Exposes one score record through getters only. With no setters and no constructor arguments, the
 * values come only from whatever fills the private fields by name.
 */
package com.branevio.highqualitycloudmall.model;

/** 积分明细的数据模型（由Gson按字段名从服务器数据填充） */
public class ScoreModel {

	// 流水号
	private String transFlowNo;
	// 0：扣减积分 1：增加积分
	private String type;
	// 积分
	private Integer score;
	// 天猫交易订单号
	private String tbOrderId;
	// 订单创建时间
	private String createOrderTime;
	// 宝贝的图片
	private String auctionPictUrl;
	// 商品的标题副标题
	private String shopTitle;
	// 宝贝的标题
	private String auctionTitle;
	// 宝贝数量
	private Integer auctionAmount;
	// 实际支付
	private String realPay;

	public String getTransFlowNo() {
		return transFlowNo;
	}

	public String getType() {
		return type;
	}

	/**
	 * score and auctionAmount are Integer, so a record without them yields null rather than 0, and
	 * unboxing it throws.
	 */
	public Integer getScore() {
		return score;
	}

	public String getTbOrderId() {
		return tbOrderId;
	}

	public String getCreateOrderTime() {
		return createOrderTime;
	}

	public String getAuctionPictUrl() {
		return auctionPictUrl;
	}

	public String getShopTitle() {
		return shopTitle;
	}

	public String getAuctionTitle() {
		return auctionTitle;
	}

	public Integer getAuctionAmount() {
		return auctionAmount;
	}

	public String getRealPay() {
		return realPay;
	}
}
