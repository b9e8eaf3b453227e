/*
 * Binds the store's billing service and turns its calls into listener callbacks. startSetup must
 * come first: it binds through the application context and, once the connection arrives, stores
 * the service in mService, which every later call uses. queryInventoryAsync and consumeAsync post
 * their remote calls to a main-looper Handler, so both the call and its listener run on the UI
 * thread. launchPurchaseFlow saves the request code and listener that handleActivityResult later
 * checks and clears. Every purchase handed to a listener has passed verified against the key given
 * to the constructor, and dispose unbinds and drops the shared state.
 */
package com.norsalio.Billing.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

import org.json.JSONException;

// The store's in-app billing service (version 3) for the application: setup, owned items, purchases
// (each verified with the application's public key) and consumption. Async calls answer on the UI thread.
public class IabHelper {
	/**
	 * Store response codes this class produces or reads; IabResult counts only 0 as success.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

	static final int API_VERSION = 3;
	static final String ITEM_TYPE_INAPP = "inapp";
	static final String RESPONSE_CODE = "RESPONSE_CODE";
	static final String TAG = "IabHelper";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private final Context mContext;
	private final String mSignatureBase64;
	/**
	 * Bound to the main looper, so every posted callback runs on the UI thread, whichever thread
	 * posts it.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog;
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	/**
	 * These two fields hold a single pending purchase; a second launch overwrites the first.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		// Keeps the application context rather than the caller's, and both binding and unbinding
		// go through it.
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				int response;
				try {
					// Asks whether API version 3 supports one-time in-app items for this package;
					// a RemoteException counts as error 6.
					response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
				} catch (RemoteException e) {
					response = BILLING_RESPONSE_RESULT_ERROR;
				}
				// Android delivers connection callbacks on the main thread, so the listener runs
				// there.
				listener.onIabSetupFinished(result(response, "In-app billing setup"));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// mServiceConn stays set after a disconnect, so dispose can still unbind.
				mService = null;
			}
		};
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// bindService returns false when nothing in the store's package answers the action. The
		// failure is posted rather than called, so, as on the connected path, the listener runs
		// after startSetup returns.
		if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			mHandler.post(() -> listener.onIabSetupFinished(
					result(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device")));
		}
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		// Runs after the caller returns. The listener gets the inventory even on failure, holding
		// whatever verified purchases were added before.
		mHandler.post(() -> {
			Inventory inv = new Inventory();
			int response;
			try {
				response = queryPurchases(inv);
			} catch (RemoteException e) {
				response = BILLING_RESPONSE_RESULT_ERROR;
			}
			listener.onQueryInventoryFinished(result(response, "Inventory query"), inv);
		});
	}

	// Adds each owned purchase whose signature is verified; one that is not makes the query fail.
	private int queryPurchases(Inventory inv) throws RemoteException {
		// Passes a null continuation token and reads this one answer only.
		Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
		// A bundle without RESPONSE_CODE counts as OK (see getResponseCode).
		int response = getResponseCode(owned);
		if (response != BILLING_RESPONSE_RESULT_OK) {
			return response;
		}
		// The two lists are parallel: signature i belongs to data entry i.
		List<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
		List<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
		// The loop goes on after a failed check. For example, with three purchases where the
		// second fails, the first and third are added and 6 is returned.
		for (int i = 0; i < data.size(); i++) {
			Purchase purchase = verified(data.get(i), signatures.get(i));
			if (purchase == null) {
				response = BILLING_RESPONSE_RESULT_ERROR;
			} else {
				inv.addPurchase(purchase);
			}
		}
		return response;
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		try {
			// extraData goes to the store as the developer payload, which comes back inside the
			// purchase JSON.
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			int response = getResponseCode(buyIntentBundle);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onIabPurchaseFinished(result(response, "Unable to buy " + sku), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// Saved only once a buy intent exists, so a refused SKU leaves any earlier pending
			// purchase in place.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			// The screen's result arrives in the activity's onActivityResult, which has to pass it
			// to handleActivityResult.
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (RemoteException | IntentSender.SendIntentException e) {
			// Cleared because the listener may have been saved before the throw; a later result
			// under this code is then ignored rather than reported a second time.
			mPurchaseListener = null;
			listener.onIabPurchaseFinished(result(BILLING_RESPONSE_RESULT_ERROR, "Failed to start the purchase"), null);
		}
	}

	// Takes the purchase screen's answer for the request code of launchPurchaseFlow, and no other.
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		if (requestCode != mRequestCode || listener == null) {
			return false;
		}
		// Cleared before the callback, so each launch is answered at most once, even if the
		// listener starts another purchase.
		mPurchaseListener = null;
		Purchase purchase = null;
		// Canceled gives 1, and any other non-OK result or missing data gives 6. Otherwise the
		// RESPONSE_CODE extra decides, and a missing one counts as OK. For example, RESULT_OK with
		// RESPONSE_CODE 1 in the extras yields 1.
		int response = resultCode == Activity.RESULT_CANCELED ? BILLING_RESPONSE_RESULT_USER_CANCELED
				: resultCode != Activity.RESULT_OK || data == null ? BILLING_RESPONSE_RESULT_ERROR
				: getResponseCode(data.getExtras());
		if (response == BILLING_RESPONSE_RESULT_OK) {
			// A success still needs data and a signature that verify; otherwise the code becomes 6
			// and the listener gets a null purchase.
			purchase = verified(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
			response = purchase == null ? BILLING_RESPONSE_RESULT_ERROR : response;
		}
		listener.onIabPurchaseFinished(result(response, "Purchase"), purchase);
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		mHandler.post(() -> {
			int response;
			try {
				// Consumes by token and passes the store's code straight through, so a repeated
				// consume reports whatever non-zero code the store answers.
				response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
			} catch (RemoteException e) {
				response = BILLING_RESPONSE_RESULT_ERROR;
			}
			listener.onConsumeFinished(purchase, result(response, "Consume " + purchase.getSku()));
		});
	}

	public void dispose() {
		// Unbinds only if startSetup ran; clearing mServiceConn makes a second dispose skip the
		// unbind.
		if (mServiceConn != null) {
			mContext.unbindService(mServiceConn);
			mServiceConn = null;
		}
		mService = null;
		mPurchaseListener = null;
	}

	/* The purchase, if signature is the store's SHA1withRSA signature of purchaseData under the
	 * application's X.509 public key (both Base64); else null, also when either can't be read.
	 */
	private Purchase verified(String purchaseData, String signature) {
		// A missing extra or list entry fails the check instead of throwing.
		if (purchaseData == null || signature == null) {
			return null;
		}
		try {
			Signature sig = Signature.getInstance("SHA1withRSA");
			// The key is decoded and parsed on each call. A key string that is not valid Base64 or
			// X.509 lands in the catch, and then every purchase fails.
			sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
			// The exact UTF-8 bytes of the JSON string are checked, so the data must arrive
			// unchanged from the store.
			sig.update(purchaseData.getBytes(StandardCharsets.UTF_8));
			// Purchase's constructor parses the JSON, so data that verifies but is not a JSON
			// object throws JSONException and also gives null.
			return sig.verify(Base64.decode(signature, Base64.DEFAULT)) ? new Purchase(purchaseData, signature) : null;
		} catch (GeneralSecurityException | IllegalArgumentException | JSONException e) {
			return null;
		}
	}

	private static int getResponseCode(Bundle bundle) {
		Object code = bundle == null ? null : bundle.get(RESPONSE_CODE);
		// Accepts any Number, so an int or a long both work; a missing or non-number value counts
		// as 0, which is OK.
		return code instanceof Number ? ((Number) code).intValue() : BILLING_RESPONSE_RESULT_OK;
	}

	private IabResult result(int response, String message) {
		IabResult result = new IabResult(response, message);
		// With debug logging on, every result built here is logged under TAG.
		if (mDebugLog) {
			Log.d(TAG, result.toString());
		}
		return result;
	}
}
