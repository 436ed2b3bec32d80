package com.brivezo.lib.payment;

/**
 * Success is not final here; the server's check decides the real outcome.
 */
public interface IOnPayListener {
	/**
	 * <pre>
	 *     支付结束, 第三方支付, 支付结果不一定准确, 还需要以服务端校验结果为准
	 * </pre>
	 * @param payment 第三方支付对象
	 * @param success 支付成功/支付失败
	 * @param msg 需要显示的提示msg
	 */
	public void onPayFinished(Payment payment, boolean success, String msg);
}
