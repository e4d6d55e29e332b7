/*
 * Stand-in for the UC game SDK, which cannot be had here: what pay is asked to charge.
 */
package cn.uc.gamesdk.info;

public class PaymentInfo {
	private String customInfo;
	private float amount;

	public void setCustomInfo(String customInfo) {
		this.customInfo = customInfo;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}
}
