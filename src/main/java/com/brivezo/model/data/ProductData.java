package com.brivezo.model.data;

import com.brivezo.model.Product;

/**
 * 购买商品的封装
 * @see {@link Product}
 */
public class ProductData {
	/**
	 * A plain holder whose public fields are set and read directly, with no checks.
	 */
	public Product product;
	public int count;
}
