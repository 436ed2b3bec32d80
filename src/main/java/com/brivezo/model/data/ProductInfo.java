/*
 * Holds a product id and a count that fastjson maps under the JSON names productId and count. The
 * same names sit on both fields and setters, so reading and writing use identical keys.
 */
package com.brivezo.model.data;

import com.alibaba.fastjson.annotation.JSONField;

public class ProductInfo {
	@JSONField(name="productId")
	private String productId;
	@JSONField(name="count")
	private int count;

	public int getCount() {
		return count;
	}

	public String getProductId() {
		return productId;
	}

	@JSONField(name="count")
	public void setCount(int count) {
		this.count = count;
	}

	@JSONField(name="productId")
	public void setProductId(String productId) {
		this.productId = productId;
	}

	@Override
	public String toString() {
		return "ProductInfo{" +
				"productId='" + productId + '\'' +
				", count=" + count +
				'}';
	}
}
