/*
 * Bean for a subscription: product name, package name and start date. The start date is kept as an
 * unparsed String. toString lists all three fields.
 */
package com.raltevan.vo;

import com.raltevan.sdk.vo.BaseVO;

public class SubscriptionVO extends BaseVO {

	private static final long serialVersionUID = 8531112140408356245L;
	
	private String productName;
	private String packageName;
	private String subscriptionStartDate;
	public String getPackageName() {
		return packageName;
	}
	public String getProductName() {
		return productName;
	}
	public String getSubscriptionStartDate() {
		return subscriptionStartDate;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public void setSubscriptionStartDate(String subscriptionStartDate) {
		this.subscriptionStartDate = subscriptionStartDate;
	}
	/**
	 * Null fields show as "null" in the output.
	 */
	@Override
	public String toString() {
		return "SubscriptionVO [productName=" + productName + ", packageName="
				+ packageName + ", subscriptionStartDate="
				+ subscriptionStartDate + "]";
	}
	
	
	
}
