/*
 * Serializable data holder for one member card order, with nested beans for the cinema, the
 * purchased item and the sales channel with its group. Each class only stores values through
 * getters and setters; no field is derived from or checked against another. Ids such as channelId
 * and cinemaId sit beside the nested channel and cinema objects, and setting one does not update
 * the other. The order's toString prints every field, including the nested cinema and info
 * strings.
 */
package com.brivezo.xingheng.model;

import java.io.Serializable;

/**
 * 会员卡订单信息
 * 
 */
public class MembercardOrder implements Serializable {

	/**
	 * A fixed UID keeps serialized orders readable across compatible field changes; changing it
	 * makes data serialized earlier fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 914067980320187316L;

	private String introducer;
	private String orderId;
	private String payTime;
	/**
	 * Counts, ids and codes are plain ints that default to 0 when never set, so 0 cannot be told
	 * apart from a missing value.
	 */
	private int promotionCount;
	private String orderStatusDesc;
	/**
	 * Holds the full channel object; the separate channelId field is not kept in step with it.
	 */
	private ChannelEntity channel;
	/**
	 * Numeric status paired with the orderStatusDesc text; the class does not keep the two
	 * consistent.
	 */
	private int orderStatus;
	private int promotionId;
	private int activityId;
	private String orderTime;
	private int cinemaId;
	private int couponType;
	private int payMethod;
	/**
	 * As with channel, cinemaId is a separate copy that is not synced with this object.
	 */
	private CinemaEntity cinema;
	private int channelId;
	private InfoEntity info;
	/**
	 * unitPrice, agio and money are strings, so any arithmetic on them needs parsing by the
	 * caller.
	 */
	private String unitPrice;
	private String agio;
	private int count;
	private String mobile;
	private boolean sendMessage;
	private int userId;
	private int activityCount;

	/** 支付金额 */
    private String money;
    /** 卡类型 */
	private String memberType;

	/** 会员卡编号 */
	private int groupbuyId;

	/** 卡号 */
	private String cardNo;
	/** 会员卡名称 */
	private String cardName;

	public int getActivityCount() {
		return activityCount;
	}

	public int getActivityId() {
		return activityId;
	}

	public String getAgio() {
		return agio;
	}

	public String getCardName() {
		return cardName;
	}

	public String getCardNo() {
		return cardNo;
	}

	public ChannelEntity getChannel() {
		return channel;
	}

	public int getChannelId() {
		return channelId;
	}

	public CinemaEntity getCinema() {
		return cinema;
	}

	public int getCinemaId() {
		return cinemaId;
	}

	public int getCount() {
		return count;
	}

	public int getCouponType() {
		return couponType;
	}

	public int getGroupbuyId() {
		return groupbuyId;
	}

	public InfoEntity getInfo() {
		return info;
	}

	public String getIntroducer() {
		return introducer;
	}

	public String getMemberType() {
		return memberType;
	}

	public String getMobile() {
		return mobile;
	}

	public String getMoney() {
		return money;
	}

	public String getOrderId() {
		return orderId;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public String getOrderStatusDesc() {
		return orderStatusDesc;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public int getPayMethod() {
		return payMethod;
	}

	public String getPayTime() {
		return payTime;
	}

	public int getPromotionCount() {
		return promotionCount;
	}

	public int getPromotionId() {
		return promotionId;
	}

	public String getUnitPrice() {
		return unitPrice;
	}

	public int getUserId() {
		return userId;
	}

	public boolean isSendMessage() {
		return sendMessage;
	}

	public void setActivityCount(int activityCount) {
		this.activityCount = activityCount;
	}

	public void setActivityId(int activityId) {
		this.activityId = activityId;
	}

	public void setAgio(String agio) {
		this.agio = agio;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setChannel(ChannelEntity channel) {
		this.channel = channel;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public void setCinema(CinemaEntity cinema) {
		this.cinema = cinema;
	}

	public void setCinemaId(int cinemaId) {
		this.cinemaId = cinemaId;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setCouponType(int couponType) {
		this.couponType = couponType;
	}

	public void setGroupbuyId(int groupbuyId) {
		this.groupbuyId = groupbuyId;
	}

	public void setInfo(InfoEntity info) {
		this.info = info;
	}

	public void setIntroducer(String introducer) {
		this.introducer = introducer;
	}

	public void setMemberType(String memberType) {
		this.memberType = memberType;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public void setOrderStatusDesc(String orderStatusDesc) {
		this.orderStatusDesc = orderStatusDesc;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public void setPayMethod(int payMethod) {
		this.payMethod = payMethod;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}

	public void setPromotionCount(int promotionCount) {
		this.promotionCount = promotionCount;
	}

	public void setPromotionId(int promotionId) {
		this.promotionId = promotionId;
	}

	public void setSendMessage(boolean sendMessage) {
		this.sendMessage = sendMessage;
	}

	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	/**
	 * ChannelEntity defines no toString, so the channel appears as its class name and hash code,
	 * while cinema and info print their own fields; null nested objects print as null.
	 */
	@Override
	public String toString() {
		return "MembercardOrder{" + "introducer='" + introducer + '\''
				+ ", orderId='" + orderId + '\'' + ", payTime='" + payTime
				+ '\'' + ", promotionCount=" + promotionCount
				+ ", orderStatusDesc='" + orderStatusDesc + '\'' + ", channel="
				+ channel + ", orderStatus=" + orderStatus + ", promotionId="
				+ promotionId + ", activityId=" + activityId + ", orderTime='"
				+ orderTime + '\'' + ", cinemaId=" + cinemaId + ", couponType="
				+ couponType + ", payMethod=" + payMethod + ", cinema="
				+ cinema + ", channelId=" + channelId + ", info=" + info
				+ ", unitPrice='" + unitPrice + '\'' + ", agio='" + agio
				+ '\'' + ", count=" + count + ", mobile='" + mobile + '\''
				+ ", sendMessage=" + sendMessage + ", userId=" + userId
				+ ", activityCount=" + activityCount + ", money='" + money
				+ '\'' + ", memberType='" + memberType + '\'' + ", groupbuyId="
				+ groupbuyId + ", cardNo='" + cardNo + '\'' + ", cardName='"
				+ cardName + '\'' + '}';
	}

	/**
	 * Cinema reference inside an order: district, cinema, group and city ids, a hot value and a
	 * machine type code, all ints that default to 0.
	 */
	public static class CinemaEntity implements Serializable {

		/**
		 * Each nested type is serialized as part of the order, so it carries its own fixed UID for
		 * the same reason as the outer class.
		 */
		private static final long serialVersionUID = -2174551314399141916L;

		private int districtId;
		private int cinemaId;
		private int groupId;
		private int cityId;
		private int hot;
		private int machineType;

		public int getCinemaId() {
			return cinemaId;
		}

		public int getCityId() {
			return cityId;
		}

		public int getDistrictId() {
			return districtId;
		}

		public int getGroupId() {
			return groupId;
		}

		public int getHot() {
			return hot;
		}

		public int getMachineType() {
			return machineType;
		}

		public void setCinemaId(int cinemaId) {
			this.cinemaId = cinemaId;
		}

		public void setCityId(int cityId) {
			this.cityId = cityId;
		}

		public void setDistrictId(int districtId) {
			this.districtId = districtId;
		}

		public void setGroupId(int groupId) {
			this.groupId = groupId;
		}

		public void setHot(int hot) {
			this.hot = hot;
		}

		public void setMachineType(int machineType) {
			this.machineType = machineType;
		}

		/**
		 * Prints all six int fields.
		 */
		@Override
		public String toString() {
			return "CinemaEntity{" + "districtId=" + districtId + ", cinemaId="
					+ cinemaId + ", groupId=" + groupId + ", cityId=" + cityId
					+ ", hot=" + hot + ", machineType=" + machineType + '}';
		}
	}

	/**
	 * Details of the purchased item: boolean flags, type and platform codes, names, prices and
	 * validity text.
	 */
	public static class InfoEntity implements Serializable {

		private static final long serialVersionUID = 588246314990392056L;

		private boolean multiple;
		private boolean hasValue;
		private boolean mixed;
		private int type;
		private int platform;
		private boolean canBuy;
		private String maskName;
		/**
		 * price and vipPrice are separate strings; nothing here chooses between them.
		 */
		private String price;
		private String name;
		private String vipPrice;
		private String screenType; // 影院设备类型
		private String validTime;
		private boolean asCash;

		public String getMaskName() {
			return maskName;
		}

		public String getName() {
			return name;
		}

		public int getPlatform() {
			return platform;
		}

		public String getPrice() {
			return price;
		}

		public String getScreenType() {
			return screenType;
		}

		public int getType() {
			return type;
		}

		public String getValidTime() {
			return validTime;
		}

		public String getVipPrice() {
			return vipPrice;
		}

		public boolean isAsCash() {
			return asCash;
		}

		public boolean isCanBuy() {
			return canBuy;
		}

		public boolean isHasValue() {
			return hasValue;
		}

		public boolean isMixed() {
			return mixed;
		}

		public boolean isMultiple() {
			return multiple;
		}

		public void setAsCash(boolean asCash) {
			this.asCash = asCash;
		}

		public void setCanBuy(boolean canBuy) {
			this.canBuy = canBuy;
		}

		public void setHasValue(boolean hasValue) {
			this.hasValue = hasValue;
		}

		public void setMaskName(String maskName) {
			this.maskName = maskName;
		}

		public void setMixed(boolean mixed) {
			this.mixed = mixed;
		}

		public void setMultiple(boolean multiple) {
			this.multiple = multiple;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setPlatform(int platform) {
			this.platform = platform;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public void setScreenType(String screenType) {
			this.screenType = screenType;
		}

		public void setType(int type) {
			this.type = type;
		}

		public void setValidTime(String validTime) {
			this.validTime = validTime;
		}

		public void setVipPrice(String vipPrice) {
			this.vipPrice = vipPrice;
		}

		/**
		 * Prints every field, including both prices and all flags.
		 */
		@Override
		public String toString() {
			return "InfoEntity{" + "multiple=" + multiple + ", hasValue="
					+ hasValue + ", mixed=" + mixed + ", type=" + type
					+ ", platform=" + platform + ", canBuy=" + canBuy
					+ ", maskName='" + maskName + '\'' + ", price='" + price
					+ '\'' + ", name='" + name + '\'' + ", vipPrice='"
					+ vipPrice + '\'' + ", screenType='" + screenType + '\''
					+ ", validTime='" + validTime + '\'' + ", asCash=" + asCash
					+ '}';
		}
	}

	/**
	 * Sales channel of the order with its group; having no toString, it prints as its class name
	 * and hash code.
	 */
	public static class ChannelEntity implements Serializable {

		private static final long serialVersionUID = -6037264550831170550L;

		/**
		 * desKey and md5Key are only stored and returned; nothing in this class uses them.
		 */
		private String desKey;
		private String md5Key;
		private int channelId;
		private GroupEntity group;
		private String channelName;

		public int getChannelId() {
			return channelId;
		}

		public String getChannelName() {
			return channelName;
		}

		public String getDesKey() {
			return desKey;
		}

		public GroupEntity getGroup() {
			return group;
		}

		public String getMd5Key() {
			return md5Key;
		}

		public void setChannelId(int channelId) {
			this.channelId = channelId;
		}

		public void setChannelName(String channelName) {
			this.channelName = channelName;
		}

		public void setDesKey(String desKey) {
			this.desKey = desKey;
		}

		public void setGroup(GroupEntity group) {
			this.group = group;
		}

		public void setMd5Key(String md5Key) {
			this.md5Key = md5Key;
		}

		/**
		 * Channel group, holding a numeric id and a display name.
		 */
		public static class GroupEntity implements Serializable {

			private static final long serialVersionUID = -3379570170529728439L;

			private int channelGroupId;
			private String channelGroupName;

			public int getChannelGroupId() {
				return channelGroupId;
			}

			public String getChannelGroupName() {
				return channelGroupName;
			}

			public void setChannelGroupId(int channelGroupId) {
				this.channelGroupId = channelGroupId;
			}

			public void setChannelGroupName(String channelGroupName) {
				this.channelGroupName = channelGroupName;
			}
		}
	}
}
