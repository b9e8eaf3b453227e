/*
 * Holds one purchase's store JSON, parsed once in the constructor, and its signature; the getters
 * read fields from it on demand.
 */
package com.norsalio.Billing.util;

import org.json.JSONException;
import org.json.JSONObject;

// A purchase as the store describes it: its JSON data and the store's signature of it.
public class Purchase {
	private final String mSignature;
	private final JSONObject mJson;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		mSignature = signature;
		mJson = new JSONObject(jsonPurchaseInfo);
	}

	/**
	 * The opt getters never throw: a missing field gives an empty string or 0, so a purchase
	 * without orderId returns "".
	 */
	public String getOrderId() { return mJson.optString("orderId"); }
	public String getPackageName() { return mJson.optString("packageName"); }
	public String getSku() { return mJson.optString("productId"); }
	public long getPurchaseTime() { return mJson.optLong("purchaseTime"); }
	public int getPurchaseState() { return mJson.optInt("purchaseState"); }
	public String getDeveloperPayload() { return mJson.optString("developerPayload"); }
	public String getToken() { return mJson.optString("purchaseToken"); }
	public String getSignature() { return mSignature; }
}
