/*
 * Holds the cache rules for one request action, filled in through its setters. setValidity turns a
 * text duration into milliseconds in valid. setSuccess turns "key=value" text into successFactor.
 * The other fields list JSON fields, objects and arrays that must be non-empty before a response
 * may be cached.
 */
package com.brivezo.net.cache;

import android.text.TextUtils;

import com.brivezo.util.NumberUtil;

import java.util.Arrays;

public class CacheConfig {

	private String action;

	/**
	 * Lifetime in milliseconds; 0 until setValidity parses a known unit.
	 */
	private long valid;

	private String validity;

	private String[] fields;

	private String[] objects;

	private String[] arrays;

	private String success;

	private KeyValue successFactor;

	public String getAction() {
		return action;
	}

	public String[] getArrays() {
		return arrays;
	}

	public String[] getFields() {
		return fields;
	}

	public String[] getObjects() {
		return objects;
	}

	public KeyValue getSuccessFactor() {
		return successFactor;
	}

	public long getValid() {
		return valid;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setArrays(String[] arrays) {
		this.arrays = arrays;
	}

	public void setFields(String[] fields) {
		this.fields = fields;
	}

	public void setObjects(String[] objects) {
		this.objects = objects;
	}

	/**
	 * successFactor is cleared first, so bad input leaves no factor from an earlier call. "code=0"
	 * gives key "code" and value "0". "a=b=c" splits into three parts, and "=0" has an empty key,
	 * so both give no factor.
	 */
	public void setSuccess(String success) {
		this.success = success;
		this.successFactor=null;
		if(!TextUtils.isEmpty(success)){
			String[] keyVal=success.split("=");
			if(null!=keyVal&&keyVal.length==2&&!TextUtils.isEmpty(keyVal[0])&&!TextUtils.isEmpty(keyVal[1])){
				this.successFactor=new KeyValue();
				this.successFactor.key=keyVal[0];
				this.successFactor.value=keyVal[1];
			}
		}
	}

	/**
	 * Only takes effect while valid is still 0, so a second call cannot change it. The last
	 * character is the unit, and the number is all digits left after removing non-digits. "2h"
	 * gives 2*60*60*1000 = 7200000. An unknown unit such as "d" leaves valid at 0.
	 */
	public void setValidity(String str) {
		this.validity = str;

		if (this.valid == 0 && validity != null && validity.length() > 0) {
			String unit = validity.substring(validity.length() - 1, validity.length());
			long vl = NumberUtil.parseLong(validity.replaceAll("\\D", ""));
			if ("h".equals(unit)) {// 小时
				this.valid = vl * 60 * 60 * 1000;
			} else if ("m".equals(unit)) {// 分钟
				this.valid = vl * 60 * 1000;
			} else if ("s".equals(unit)) {// 秒
				this.valid = vl * 1000;
			}

		}

	}

	@Override
	public String toString() {
		return "CacheConfig [action=" + action + ", valid=" + valid + ", validity=" + validity + ", fields="
				+ Arrays.toString(fields) + ", objects=" + Arrays.toString(objects) + ", arrays="
				+ Arrays.toString(arrays) + ", success=" + success + "]";
	}
	
	/**
	 * Non-static inner class; instances are only created by setSuccess.
	 */
	public class KeyValue{
		public  String key;
		public String value;
	}

}
