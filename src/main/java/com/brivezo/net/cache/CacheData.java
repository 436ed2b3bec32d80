/*
 * One cached row: key, stored JSON text and expiry time in epoch milliseconds.
 */
package com.brivezo.net.cache;

public class CacheData {
	
	public String key;
	
	public String data;
	
	public long expiredTime;

}
