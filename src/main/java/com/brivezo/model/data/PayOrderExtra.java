/*
 * Carries a placed ticket order to the payment screen through an Android Bundle. It holds cinema,
 * movie and showing details plus the order's ids, seats, phone number, ticket count, amount,
 * status, service fee, subsidy and discount. ExtraDataHelper fills it from a TicketOrder and can
 * turn it back into a TicketOrder or into a ChooseSeatExtra. Across the Bundle, writeToParcel
 * flattens the twenty fields in a fixed order, and CREATOR rebuilds the object through the Parcel
 * constructor, which reads them in that same order.
 */
package com.brivezo.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivezo.util.TimeUtil;

/**
 * 下单界面传入的Bundle额外参数
 */
public class PayOrderExtra implements Parcelable{
    /**
     * Android finds this static field by name when the Bundle is read. createFromParcel delegates
     * to the Parcel constructor, and newArray only allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<PayOrderExtra> CREATOR = new Parcelable.Creator<PayOrderExtra>(){
        @Override
        public PayOrderExtra createFromParcel(Parcel source) {
            return new PayOrderExtra(source);
        }

        @Override
        public PayOrderExtra[] newArray(int size) {
            return new PayOrderExtra[size];
        }
    };

	private String cinemaId; // 影院id
	private String cinemaName; // 影院名称
	private String movieId; // 影片id
	private String movieName;// 影片名称
	private String orderId; // 订单id
    private String channelOrderId;
	private String seatInfo; // 座位信息
	private String planId; // 场次id
	private String planTime; // 场次时间
	private String language; // 放映语言
	private String screenType; // 屏幕大小类型
	private String hallName; // 放映厅

	private String mobile; // 手机号
	/**
	 * Defaults to 0 when no setter is called, like the double fields below, and that zero is
	 * written to the parcel as it is.
	 */
	private int count; // 购票数量
	private double orderMoney; // 订单金额
	private String orderStatus; // 订单状态

    /**
     * ExtraDataHelper.createPayOrderExtra reads 0 here as not set by the order and then copies in
     * the plan's pay service price instead.
     */
    private double servicePrice;//服务费
    private String subsidyDesc; //补贴描述
    private double subsidyPrice;//补贴
    private double agio;//折扣


    /**
     * Leaves every string null and every number 0 until setters are called.
     */
    public PayOrderExtra(){
	}

	/**
	 * Used by CREATOR. Each value is read with the same type and at the same position that
	 * writeToParcel wrote it: strings with readString, count with readInt and the money fields
	 * with readDouble. A mismatch in type or order garbles that field and every one after it.
	 */
	protected PayOrderExtra(Parcel in) {
		this.cinemaId = in.readString();
		this.cinemaName = in.readString();
		this.movieId = in.readString();
		this.movieName = in.readString();
		this.orderId = in.readString();
        this.channelOrderId=in.readString();
		this.seatInfo = in.readString();
		this.planId = in.readString();
		this.planTime = in.readString();
		this.language = in.readString();
		this.screenType = in.readString();
		this.hallName = in.readString();
		this.mobile = in.readString();
		// count is the only int in the sequence. Reading it with anything but readInt at this spot
		// would misalign all the values that follow.
		this.count = in.readInt();
		this.orderMoney = in.readDouble();
		this.orderStatus = in.readString();
		this.servicePrice = in.readDouble();
		this.subsidyDesc = in.readString();
		this.subsidyPrice = in.readDouble();
		this.agio = in.readDouble();
	}

	public double getAgio() {
		return agio;
	}

    public String getChannelOrderId() {
        return channelOrderId;
    }

    public String getCinemaId() {
		return cinemaId;
	}

	public String getCinemaName() {
		return cinemaName;
	}

	public int getCount() {
		return count;
	}

	public String getHallName() {
		return hallName;
	}

	public String getLanguage() {
		return language;
	}

	public String getMobile() {
		return mobile;
	}

	public String getMovieId() {
		return movieId;
	}

	public String getMovieName() {
		return movieName;
	}

	public String getOrderId() {
		return orderId;
	}

	/**
	 * 金额
	 * @return
	 */
    public double getOrderMoney() {
        return orderMoney;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getPlanId() {
        return planId;
    }

    public String getPlanTime() {
        return planTime;
    }

	/**
	 * Passes planTime to TimeUtil.formatTime with the pattern yyyy-MM-dd HH:mm:ss, so planTime
	 * must be stored in that form. ExtraDataHelper fills it from the plan's feature time.
	 */
	public long getPlanTimeLong() {
		return TimeUtil.formatTime(planTime, "yyyy-MM-dd HH:mm:ss");
	}

	public String getScreenType() {
        return screenType;
    }

    public String getSeatInfo() {
        return seatInfo;
    }

    public double getServicePrice() {
        return servicePrice;
    }

    public String getSubsidyDesc() {
        return subsidyDesc;
    }

    public double getSubsidyPrice() {
        return subsidyPrice;
    }

    public void setAgio(double agio) {
		this.agio = agio;
	}

    public void setChannelOrderId(String channelOrderId) {
        this.channelOrderId = channelOrderId;
    }

    public void setCinemaId(String cinemaId) {
		this.cinemaId = cinemaId;
	}

	public void setCinemaName(String cinemaName) {
		this.cinemaName = cinemaName;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setHallName(String hallName) {
		this.hallName = hallName;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setMovieId(String movieId) {
		this.movieId = movieId;
	}

	public void setMovieName(String movieName) {
		this.movieName = movieName;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setOrderMoney(double orderMoney) {
        this.orderMoney = orderMoney;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setPlanTime(String planTime) {
        this.planTime = planTime;
    }

    public void setScreenType(String screenType) {
        this.screenType = screenType;
    }

    public void setSeatInfo(String seatInfo) {
        this.seatInfo = seatInfo;
    }

    public void setServicePrice(double servicePrice) {
        this.servicePrice = servicePrice;
    }

    public void setSubsidyDesc(String subsidyDesc) {
        this.subsidyDesc = subsidyDesc;
    }

    public void setSubsidyPrice(double subsidyPrice) {
        this.subsidyPrice = subsidyPrice;
    }

    @Override
    public String toString() {
        return "PayOrderExtra{" +
                "cinemaId='" + cinemaId + '\'' +
                ", cinemaName='" + cinemaName + '\'' +
                ", movieId='" + movieId + '\'' +
                ", movieName='" + movieName + '\'' +
                ", orderId='" + orderId + '\'' +
                ", channelOrderId='" + channelOrderId + '\'' +
                ", seatInfo='" + seatInfo + '\'' +
                ", planId='" + planId + '\'' +
                ", planTime='" + planTime + '\'' +
                ", language='" + language + '\'' +
                ", screenType='" + screenType + '\'' +
                ", hallName='" + hallName + '\'' +
                ", mobile='" + mobile + '\'' +
                ", count=" + count +
                ", orderMoney=" + orderMoney +
                ", orderStatus='" + orderStatus + '\'' +
                ", servicePrice=" + servicePrice +
                ", subsidyDesc='" + subsidyDesc + '\'' +
                ", subsidyPrice=" + subsidyPrice +
                ", agio=" + agio +
                '}';
    }


    /**
     * Returns 0 because the parcel holds only strings, one int and doubles, with no file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cinemaId);
        dest.writeString(this.cinemaName);
        dest.writeString(this.movieId);
        dest.writeString(this.movieName);
        dest.writeString(this.orderId);
        dest.writeString(this.channelOrderId);
        dest.writeString(this.seatInfo);
        dest.writeString(this.planId);
        dest.writeString(this.planTime);
        dest.writeString(this.language);
        dest.writeString(this.screenType);
        dest.writeString(this.hallName);
        dest.writeString(this.mobile);
        dest.writeInt(this.count);
        dest.writeDouble(this.orderMoney);
        dest.writeString(this.orderStatus);
        dest.writeDouble(this.servicePrice);
        dest.writeString(this.subsidyDesc);
        dest.writeDouble(this.subsidyPrice);
        dest.writeDouble(this.agio);
    }
}
