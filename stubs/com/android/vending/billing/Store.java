// Stand-in for the store app's in-app billing service (version 3): it keeps the items it owns and
// signs each purchase with its own RSA key. Its purchase screen answers unpaid (canceled) unless a
// test's own call to letPay() lets it pay.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Store extends IInAppBillingService.Stub {
	public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";

	private final Context context;
	private final KeyPair keys;
	private final Map<String, String[]> owned = new LinkedHashMap<>(); // sku -> data, signature, token
	private boolean paying;
	private int orders;

	public Store(Context context) throws GeneralSecurityException {
		this.context = context;
		// Each Store makes its own RSA key pair, so no fixed application key matches its
		// signatures. The real store signs with the key the application's public key belongs to.
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		keys = generator.generateKeyPair();
	}

	public void letPay() {
		paying = true;
	}

	// The purchase screen started from a buy intent: the result data it answers with.
	public Intent answer(Intent screen) throws GeneralSecurityException, JSONException {
		Intent result = new Intent();
		if (!paying) {
			return result.putExtra("RESPONSE_CODE", 1);
		}
		String sku = screen.getStringExtra("sku");
		String token = UUID.randomUUID().toString();
		String data = new JSONObject().put("orderId", "order." + ++orders)
				.put("packageName", screen.getStringExtra("packageName")).put("productId", sku)
				.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
				.put("developerPayload", screen.getStringExtra("developerPayload"))
				.put("purchaseToken", token).toString();
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(keys.getPrivate());
		signer.update(data.getBytes(StandardCharsets.UTF_8));
		String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
		owned.put(sku, new String[] {data, signature, token});
		return result.putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data)
				.putExtra("INAPP_DATA_SIGNATURE", signature);
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		if (owned.containsKey(sku)) {
			return response(7);
		}
		Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
				.putExtra("sku", sku).putExtra("packageName", packageName).putExtra("developerPayload", developerPayload);
		Bundle bundle = response(0);
		bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		return bundle;
	}

	/**
	 * Ignores continuationToken and its other arguments, and returns every owned item at once with
	 * no continuation token, whereas the real service may split results into pages.
	 */
	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> data = new ArrayList<>(), signatures = new ArrayList<>();
		for (String[] purchase : owned.values()) {
			data.add(purchase[0]);
			signatures.add(purchase[1]);
		}
		Bundle bundle = response(0);
		bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(owned.keySet()));
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return bundle;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return owned.values().removeIf(purchase -> purchase[2].equals(purchaseToken)) ? 0 : 8;
	}

	private static Bundle response(int code) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", code);
		return bundle;
	}
}
