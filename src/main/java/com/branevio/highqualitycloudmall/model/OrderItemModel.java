/*
 * Holds one row of the user's order list as a serializable bean, with each field exposed through a
 * plain getter and setter pair and no logic of its own. Money fields differ in type: realPay is
 * text, while paidFee and costEach are Integer amounts in fen, so 12.50 yuan per period is stored
 * as 1250. sellerNick, rateFenqi, feeEach and createDate are declared next to their accessors
 * rather than at the top, so the full field set is spread through the class. buyType is a Short
 * whose meaning comes from the numbered code list on its declaration.
 */
package com.branevio.highqualitycloudmall.model;

import java.io.Serializable;

/** 我的订单的数据模型 */
public class OrderItemModel implements Serializable {

	/**
	 * Fixed at 1, so serialized orders stay readable only while the field layout remains
	 * compatible; change it when fields change incompatibly.
	 */
	private static final long serialVersionUID = 1L;

	/** 发放的优惠券游戏领取地址 */
	private String couponUrl;
	// 只返回给前端的数据信息
	private String orgName;
	/**
	 * Boxed flag that stays null until set; the note above groups it with orgName and orderStatus
	 * as values only returned to the front end.
	 */
	private Integer isEticket;
	private Integer orderStatus;

	// 订单详细ID
	private Long orderDetailId;
	// 订单ID
	private Long orderId;
	// 用户名称
	private String buyerId;
	// 订单创建时间
	private String createOrderTime;
	// 商品的标题副标题
	private String shopTitle;
	// 1：淘宝 2：天猫
	private String sellType;
	// 预拟天猫订单号
	private String tbDetailOrderId;
	// 宝贝的id
	private String auctionId;
	// 宝贝的标题
	private String auctionTitle;
	// 宝贝的图片
	private String auctionPictUrl;
	// 实际支付
	private String realPay;
	// 宝贝数量
	private Integer auctionAmount;
	// 下单时的期数
	private Integer numFenqi;
	// 1:新参团 2:追加参团 3:拼团待付款 4:待拼团 5:已拼团 6:待支付 7:已完成 9:无效 100:协议订单 101:撤单 102:出账成功 103:出款失败
	private Short buyType;
	// 天猫交易订单号
	private String tbOrderId;
	// 扩展字段json
	private String extre;
	// 每期下单时实际支付 分为单位
	private Integer paidFee;
	// 每期实际创建订单清款 分为单位
	private Integer costEach;
	// 流水号
	private String transFlowNo;

	//精选期数
	private Integer score;
	//首期
	private Integer firstFenqi;
	
	
	public Integer getScore() {
		return score;
	}

	public void setScore(Integer score) {
		this.score = score;
	}

	public Integer getFirstFenqi() {
		return firstFenqi;
	}

	public void setFirstFenqi(Integer firstFenqi) {
		this.firstFenqi = firstFenqi;
	}

	public Integer getNumFenqi() {
		return numFenqi;
	}

	public void setNumFenqi(Integer numFenqi) {
		this.numFenqi = numFenqi;
	}

	public String getCouponUrl() {
		return couponUrl;
	}

	public void setCouponUrl(String couponUrl) {
		this.couponUrl = couponUrl;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public Integer getIsEticket() {
		return isEticket;
	}

	public void setIsEticket(Integer isEticket) {
		this.isEticket = isEticket;
	}

	public Integer getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(Integer orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getBuyerId() {
		return buyerId;
	}

	public void setBuyerId(String buyerId) {
		this.buyerId = buyerId;
	}

	public String getCreateOrderTime() {
		return createOrderTime;
	}

	public void setCreateOrderTime(String createOrderTime) {
		this.createOrderTime = createOrderTime;
	}

	public String getExtre() {
		return extre;
	}

	public void setExtre(String extre) {
		this.extre = extre;
	}

	public String getTbOrderId() {
		return tbOrderId;
	}

	public void setTbOrderId(String tbOrderId) {
		this.tbOrderId = tbOrderId;
	}

	/**
	 * Amount in fen held as an Integer, so it is null when unset and its upper bound is
	 * Integer.MAX_VALUE fen.
	 */
	public Integer getPaidFee() {
		return paidFee;
	}

	public void setPaidFee(Integer paidFee) {
		this.paidFee = paidFee;
	}

	/**
	 * Declared midway through the class but still an ordinary instance field, serialized along
	 * with the rest.
	 */
	private String sellerNick;

	public String getSellerNick() {
		return sellerNick;
	}

	public void setSellerNick(String sellerNick) {
		this.sellerNick = sellerNick;
	}

	public String getShopTitle() {
		return shopTitle;
	}

	public void setShopTitle(String shopTitle) {
		this.shopTitle = shopTitle;
	}

	public Long getOrderDetailId() {
		return orderDetailId;
	}

	public void setOrderDetailId(Long orderDetailId) {
		this.orderDetailId = orderDetailId;
	}

	public Long getOrderId() {
		return orderId;
	}

	public void setOrderId(Long orderId) {
		this.orderId = orderId;
	}

	public String getTbDetailOrderId() {
		return tbDetailOrderId;
	}

	public void setTbDetailOrderId(String tbDetailOrderId) {
		this.tbDetailOrderId = tbDetailOrderId;
	}

	public String getAuctionId() {
		return auctionId;
	}

	public void setAuctionId(String auctionId) {
		this.auctionId = auctionId;
	}

	public String getAuctionTitle() {
		return auctionTitle;
	}

	public void setAuctionTitle(String auctionTitle) {
		this.auctionTitle = auctionTitle;
	}

	public String getAuctionPictUrl() {
		return auctionPictUrl;
	}

	public void setAuctionPictUrl(String auctionPictUrl) {
		this.auctionPictUrl = auctionPictUrl;
	}

	public String getRealPay() {
		return realPay;
	}

	public void setRealPay(String realPay) {
		this.realPay = realPay;
	}

	public Integer getAuctionAmount() {
		return auctionAmount;
	}

	public void setAuctionAmount(Integer auctionAmount) {
		this.auctionAmount = auctionAmount;
	}

	/**
	 * Typed as Short, so a caller setting one of the listed codes must pass a Short, for example
	 * (short) 7 for a completed order.
	 */
	public Short getBuyType() {
		return buyType;
	}

	public void setBuyType(Short buyType) {
		this.buyType = buyType;
	}


	// 分期利率
	private Integer rateFenqi;

	/**
	 * Integer rate with no stated scale; it is stored and returned unchanged.
	 */
	public Integer getRateFenqi() {
		return rateFenqi;
	}

	public void setRateFenqi(Integer rateFenqi) {
		this.rateFenqi = rateFenqi;
	}

	/**
	 * An Integer in fen, unlike the string costEach of the category-page model, so copying between
	 * the two requires converting both type and unit.
	 */
	public Integer getCostEach() {
		return costEach;
	}

	public void setCostEach(Integer costEach) {
		this.costEach = costEach;
	}

	// 分期的资费
	private Integer feeEach;

	public Integer getFeeEach() {
		return feeEach;
	}

	public void setFeeEach(Integer feeEach) {
		this.feeEach = feeEach;
	}

	public String getSellType() {
		return sellType;
	}

	public void setSellType(String sellType) {
		this.sellType = sellType;
	}

	/**
	 * Kept separate from createOrderTime; both are plain strings and neither is parsed here.
	 */
	private String createDate;

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}


	public String getTransFlowNo() {
		return transFlowNo;
	}

	public void setTransFlowNo(String transFlowNo) {
		this.transFlowNo = transFlowNo;
	}

}
