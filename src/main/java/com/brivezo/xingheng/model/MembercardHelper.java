package com.brivezo.xingheng.model;

/**
 * 会员卡的辅助类
 * 
 */
public class MembercardHelper {

	/** 身份会员类型 */
	public static final int IDENTITY_MEMBER_TYPE = 1;
}
