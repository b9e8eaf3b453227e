/*
 * Runs a Cocos2d-x game activity that connects the native game code with Google Play in-app
 * billing. Native code requests a purchase by passing an index from 0 to 9 to OnRequest. That
 * index is posted to a UI-thread Handler, which calls onLaunchPurchase to start the billing flow
 * for the matching product ID. The billing result returns through onActivityResult into the
 * helper; mPurchaseFinishedListener then consumes the purchase and reports the same index back
 * through Purchases. At startup the activity also starts billing setup, queries owned items, and
 * hands native code a device identifier and the SIM country code. The static handler and
 * webActivity are set only in onCreate, so the static entry points depend on it having run.
 */
package com.norsalio.cosmicfantasy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.norsalio.Billing.util.IabHelper;
import com.norsalio.Billing.util.IabResult;
import com.norsalio.Billing.util.Inventory;
import com.norsalio.Billing.util.Purchase;
import com.rastergrid.AdMobHelper;

import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Hosts the cocos2dcpp native library; its static methods are the Java ends of calls that cross
 * between Java and native code.
 */
public class naomic extends Cocos2dxActivity{

	static {
		// Runs once when the class is initialized, before any instance exists, so Purchases,
		// GetUUID and GetLanguage are bound before onCreate calls them; without it those calls
		// throw UnsatisfiedLinkError.
		System.loadLibrary("cocos2dcpp");
	}

	/**
	 * Product IDs sent to Play billing. From ITEM06 on, the constant number and the product suffix
	 * differ: ITEM06 is item11 and ITEM10 is item15.
	 */
	static final String ITEM01 = "com.norsalio.cosmicfantasy.item01";
	static final String ITEM02 = "com.norsalio.cosmicfantasy.item02";
	static final String ITEM03 = "com.norsalio.cosmicfantasy.item03";
	static final String ITEM04 = "com.norsalio.cosmicfantasy.item04";
	static final String ITEM05 = "com.norsalio.cosmicfantasy.item05";
	static final String ITEM06 = "com.norsalio.cosmicfantasy.item11";
	static final String ITEM07 = "com.norsalio.cosmicfantasy.item12";
	static final String ITEM08 = "com.norsalio.cosmicfantasy.item13";
	static final String ITEM09 = "com.norsalio.cosmicfantasy.item14";
	static final String ITEM10 = "com.norsalio.cosmicfantasy.item15";

	/**
	 * Indices that native code passes to OnRequest. Each one also equals the Purchases argument
	 * reported for the same product: index 5 launches ITEM06 (item11), and a successful purchase
	 * calls Purchases(5).
	 */
	private static final int HANDLER_ITEM01 = 0;
	private static final int HANDLER_ITEM02 = 1;
	private static final int HANDLER_ITEM03 = 2;
	private static final int HANDLER_ITEM04 = 3;
	private static final int HANDLER_ITEM05 = 4;
	private static final int HANDLER_ITEM06 = 5;
	private static final int HANDLER_ITEM07 = 6;
	private static final int HANDLER_ITEM08 = 7;
	private static final int HANDLER_ITEM09 = 8;
	private static final int HANDLER_ITEM10 = 9;

	/**
	 * No case in onLaunchPurchase matches this value, so a message carrying it reaches the default
	 * branch and does nothing.
	 */
	private static final int HANDLER_SHOW_DIALOG = -1;

	// A handler on the UI thread.
	private static Handler handler;

	/* base64EncodedPublicKey is the application's public key
	 * from the Google Play developer console.
	 */
	static final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

	/**
	 * Request code given to launchPurchaseFlow, so the billing screen's result comes back to
	 * onActivityResult tagged with this value.
	 */
	static final int RC_REQUEST = 10001; // 임의의 요청 코드.

	// The helper object
	IabHelper mHelper;

	/**
	 * Static methods such as OnMarket have no instance to start activities from, so they use this
	 * reference. It is set in onCreate.
	 */
	private static Activity webActivity = null; // 게임 인터페이스를 위한 스태틱 액티비티

	/**
	 * Created in onCreate with this activity; no other method here uses it.
	 */
	protected AdMobHelper mAdMobHelper;

	/**
	 * Builds the billing helper and starts its asynchronous setup. It then creates the purchase
	 * handler, publishes this activity statically, and finally passes the device ID and SIM
	 * country to native code.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the screen in landscape but lets the sensor choose between the two landscape
		// directions.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE); 

		//admob
		mAdMobHelper = new AdMobHelper(this);

		mHelper = new IabHelper(this, base64EncodedPublicKey); // 애플리케이션의 컨텍스트, 공개키를 인자로 전달한다.
		// 애플리케이션마다 공개키는 다르기 때문에, 콘솔에서 발급받은 키를 입력.

		// enable debug logging (for a production application, you should set this to false).
		mHelper.enableDebugLogging(true);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		System.out.println("Starting setup.");

		// Setup finishes later on a callback, and the inventory query starts only from that
		// callback, so it never runs before setup has completed.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

			@Override
			public void onIabSetupFinished(IabResult result) { // 셋업을 완료한다면 처리하는 함수가 필요
				System.out.println("Setup finished.");

				// On a failed setup the callback returns without querying inventory, and native
				// code is not told.
				if (!result.isSuccess()) {		// 구글플레이와의 통신에 문제가 있다면 처리
					System.out.println("Problem setting up in-app billing: ");
					return;
				}

				// Have we been disposed of in the meantime? If so, quit.
				if (mHelper == null) // 자원을 다 반납했다면 같은 함수를 두번 호출할 이유가 없다.
					return;

				// IAB is fully set up. Now, let's get an inventory of stuff we own.
				System.out.println("Setup successful. Querying inventory.");

				// The result is delivered to mGotInventoryListener.
				mHelper.queryInventoryAsync(mGotInventoryListener);

			}

		});

		// 구매 요청에 대한 핸들러

		handler = new Handler() {

			// msg.what carries the item index from OnRequest. The no-argument Handler binds to the
			// looper of the thread that created it, the UI thread in onCreate, so the purchase
			// launch runs there.
			@Override
			public void handleMessage(Message msg) {

				onLaunchPurchase(msg.what);

			}

		};


		// 현재 액티비티를 전역으로 설정한다.

		webActivity = this;


		// 유저 아이디를 구한다

		String DevicesUUID = GetDevicesUUID(getBaseContext());

		// Native GetUUID receives the Android ID string that GetDevicesUUID returns, not the
		// composed UUID it prints.
		System.out.println("UniqueDeviceIDActivity: "+DevicesUUID);
		GetUUID(DevicesUUID);

		// 언어 구하기
		TelephonyManager manager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);

		// getSimCountryIso yields the SIM's two-letter country code, which may be empty without a
		// SIM; native code receives it through GetLanguage.
		GetLanguage( manager.getSimCountryIso() );

	}


	/**
	 * Disposes the billing helper and clears the field, so the null check in the setup callback
	 * stops a late inventory query.
	 */
	@Override
	public void onDestroy() {

		super.onDestroy();

		// very important:
		System.out.println("Destroying helper.");
		// The null check makes a second call harmless, since the field is already cleared.
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}

	}


	/**
	 * The surface requests 5-6-5 RGB bits, no alpha, and a 16-bit depth buffer alongside the
	 * stencil bits.
	 */
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// naomic should create stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}


	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

		// Looks up each of the ten product IDs in the inventory and only prints a message for each
		// one not owned. Owned purchases are neither consumed nor reported to native code here.
		@Override
		public void onQueryInventoryFinished(IabResult result,
				Inventory inv) {

			// Is it a failure?

			if (result.isFailure()) {
				// On a failed query, none of the ten checks run.
				return;
			}

			// getPurchase gives null when the product is not owned; the same variable is reused
			// for all ten lookups.
			Purchase itemXPurchase = inv.getPurchase(ITEM01);
			if(itemXPurchase == null){

				System.out.println("\uf9de\ubc44\uc619\u5360\uc3d9\uc619\u5360\uc3d9\uc619\uf9de\u044d\uc619\u5360\uc38c\ufffd\ubc44\uc619\ufffd\ufffd\u044d\uc619\uf9e2\ufffd\uf9de\uae37\ufffd\ufffd\u59e8\ufffd\uf9de\ufffd\u5360\uc38c\ufffd\ufffd\ufffd\ufffd\ufffd.");

			}

			itemXPurchase = inv.getPurchase(ITEM02);
			if(itemXPurchase == null){

				System.out.println("\uf9de\ubc44\uc619\u5360\uc3d9\uc619\u5360\uc3d9\uc619\uf9de\u044d\uc619\u5360\uc38c\ufffd\ubc44\uc619\uf9e2\ufffd\uf9de\uae37\ufffd\ufffd\u59e8\ufffd\uf9de\ufffd\u5360\uc38c\ufffd\ufffd\ufffd\ufffd\ufffd");

			}

			itemXPurchase = inv.getPurchase(ITEM03);
			if(itemXPurchase == null){

				System.out.println("\uf9de\ubc44\uc619\u5360\uc3d9\uc619\u5360\uc3d9\uc619\uf9de\u044d\uc619\u5360\uc38c\ufffd\ubc44\uc619\uf9e2\ufffd\uf9de\uae37\ufffd\ufffd\u59e8\ufffd\uf9de\ufffd\u5360\uc38c\ufffd\ufffd\ufffd\ufffd\ufffd");

			}

			itemXPurchase = inv.getPurchase(ITEM04);
			if(itemXPurchase == null){

				System.out.println("\uf9de\ubc44\uc619\u5360\uc3d9\uc619\u5360\uc3d9\uc619\uf9de\u044d\uc619\u5360\uc38c\ufffd\ubc44\uc619\uf9e2\ufffd\uf9de\uae37\ufffd\ufffd\u59e8\ufffd\uf9de\ufffd\u5360\uc38c\ufffd\ufffd\ufffd\ufffd\ufffd");

			}

			itemXPurchase = inv.getPurchase(ITEM05);
			if(itemXPurchase == null){

				System.out.println("\uf9de\ubc44\uc619\u5360\uc3d9\uc619\u5360\uc3d9\uc619\uf9de\u044d\uc619\u5360\uc38c\ufffd\ubc44\uc619\uf9e2\ufffd\uf9de\uae37\ufffd\ufffd\u59e8\ufffd\uf9de\ufffd\u5360\uc38c\ufffd\ufffd\ufffd\ufffd\ufffd");

			}

			itemXPurchase = inv.getPurchase(ITEM06);
			if(itemXPurchase == null){

				System.out.println("\uf9de\ubc44\uc619\u5360\uc3d9\uc619\u5360\uc3d9\uc619\uf9de\u044d\uc619\u5360\uc38c\ufffd\ubc44\uc619\uf9e2\ufffd\uf9de\uae37\ufffd\ufffd\u59e8\ufffd\uf9de\ufffd\u5360\uc38c\ufffd\ufffd\ufffd\ufffd\ufffd");

			}

			itemXPurchase = inv.getPurchase(ITEM07);
			if(itemXPurchase == null){

				System.out.println("\uf9de\ubc44\uc619\u5360\uc3d9\uc619\u5360\uc3d9\uc619\uf9de\u044d\uc619\u5360\uc38c\ufffd\ubc44\uc619\uf9e2\ufffd\uf9de\uae37\ufffd\ufffd\u59e8\ufffd\uf9de\ufffd\u5360\uc38c\ufffd\ufffd\ufffd\ufffd\ufffd");

			}

			itemXPurchase = inv.getPurchase(ITEM08);
			if(itemXPurchase == null){

				System.out.println("\uf9de\ubc44\uc619\u5360\uc3d9\uc619\u5360\uc3d9\uc619\uf9de\u044d\uc619\u5360\uc38c\ufffd\ubc44\uc619\uf9e2\ufffd\uf9de\uae37\ufffd\ufffd\u59e8\ufffd\uf9de\ufffd\u5360\uc38c\ufffd\ufffd\ufffd\ufffd\ufffd");

			}

			itemXPurchase = inv.getPurchase(ITEM09);
			if(itemXPurchase == null){

				System.out.println("\uf9de\ubc44\uc619\u5360\uc3d9\uc619\u5360\uc3d9\uc619\uf9de\u044d\uc619\u5360\uc38c\ufffd\ubc44\uc619\uf9e2\ufffd\uf9de\uae37\ufffd\ufffd\u59e8\ufffd\uf9de\ufffd\u5360\uc38c\ufffd\ufffd\ufffd\ufffd\ufffd");

			}

			itemXPurchase = inv.getPurchase(ITEM10);
			if(itemXPurchase == null){

				System.out.println("\uf9de\ubc44\uc619\u5360\uc3d9\uc619\u5360\uc3d9\uc619\uf9de\u044d\uc619\u5360\uc38c\ufffd\ubc44\uc619\uf9e2\ufffd\uf9de\uae37\ufffd\ufffd\u59e8\ufffd\uf9de\ufffd\u5360\uc38c\ufffd\ufffd\ufffd\ufffd\ufffd");

			}
		}
	};

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// Handles a finished purchase by matching its SKU against the ten IDs. The ifs are not
		// chained with else, but because the IDs are distinct, at most one branch runs. The
		// matching branch starts consuming the purchase so the product can be bought again, then
		// calls Purchases with its index without waiting for consumption to finish.
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase){
			// 콜백은 사용자가 어떤한 상품을 구매할려고 했을 때에 무언가를 확인하고 값을 처리하기 위해서 등록된다.

			if(result.isFailure()){
				// On failure native code gets no Purchases call, so the game learns nothing about
				// the attempt.
				return;
			}

			System.out.println("Purchase successful.");

			// For example, an item01 purchase is consumed and reported as Purchases(0), matching
			// HANDLER_ITEM01.
			if(purchase.getSku().equals(ITEM01)){
				System.out.println("SKU_PREMIUM \u5360\uc36c\ufffd\ufffd\u5360\uc38c\ufffd\ufffd\u5360\uc3d9\uc619\u5360\uc379\ufffd\uacd7\ufffd\u2464\ufffd\ufffd\u5360\ufffd \u5360\uc3d9\uc619\u5360\uc3d9\uc619\u5360\ufffd");
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				Purchases(0);
			}if(purchase.getSku().equals(ITEM02)){
				System.out.println("SKU_GAS \u5360\uc36c\ufffd\ufffd\u5360\uc38c\ufffd\ufffd\u5360\uc3d9\uc619\u5360\uc379\ufffd\uacd7\ufffd\u2464\ufffd\ufffd\u5360\ufffd \u5360\uc3d9\uc619\u5360\uc3d9\uc619\u5360\ufffd");
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				Purchases(1);
			}if(purchase.getSku().equals(ITEM03)){
				System.out.println("SKU_GAS \u5360\uc36c\ufffd\ufffd\u5360\uc38c\ufffd\ufffd\u5360\uc3d9\uc619\u5360\uc379\ufffd\uacd7\ufffd\u2464\ufffd\ufffd\u5360\ufffd \u5360\uc3d9\uc619\u5360\uc3d9\uc619\u5360\ufffd");
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				Purchases(2);
			}if(purchase.getSku().equals(ITEM04)){
				System.out.println("SKU_GAS \u5360\uc36c\ufffd\ufffd\u5360\uc38c\ufffd\ufffd\u5360\uc3d9\uc619\u5360\uc379\ufffd\uacd7\ufffd\u2464\ufffd\ufffd\u5360\ufffd \u5360\uc3d9\uc619\u5360\uc3d9\uc619\u5360\ufffd");
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				Purchases(3);
			}if(purchase.getSku().equals(ITEM05)){
				System.out.println("SKU_GAS \u5360\uc36c\ufffd\ufffd\u5360\uc38c\ufffd\ufffd\u5360\uc3d9\uc619\u5360\uc379\ufffd\uacd7\ufffd\u2464\ufffd\ufffd\u5360\ufffd \u5360\uc3d9\uc619\u5360\uc3d9\uc619\u5360\ufffd");
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				Purchases(4);
			}if(purchase.getSku().equals(ITEM06)){
				System.out.println("SKU_GAS \u5360\uc36c\ufffd\ufffd\u5360\uc38c\ufffd\ufffd\u5360\uc3d9\uc619\u5360\uc379\ufffd\uacd7\ufffd\u2464\ufffd\ufffd\u5360\ufffd \u5360\uc3d9\uc619\u5360\uc3d9\uc619\u5360\ufffd");
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				Purchases(5);
			}if(purchase.getSku().equals(ITEM07)){
				System.out.println("SKU_GAS \u5360\uc36c\ufffd\ufffd\u5360\uc38c\ufffd\ufffd\u5360\uc3d9\uc619\u5360\uc379\ufffd\uacd7\ufffd\u2464\ufffd\ufffd\u5360\ufffd \u5360\uc3d9\uc619\u5360\uc3d9\uc619\u5360\ufffd");
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				Purchases(6);
			}if(purchase.getSku().equals(ITEM08)){
				System.out.println("SKU_GAS \u5360\uc36c\ufffd\ufffd\u5360\uc38c\ufffd\ufffd\u5360\uc3d9\uc619\u5360\uc379\ufffd\uacd7\ufffd\u2464\ufffd\ufffd\u5360\ufffd \u5360\uc3d9\uc619\u5360\uc3d9\uc619\u5360\ufffd");
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				Purchases(7);
			}if(purchase.getSku().equals(ITEM09)){
				System.out.println("SKU_GAS \u5360\uc36c\ufffd\ufffd\u5360\uc38c\ufffd\ufffd\u5360\uc3d9\uc619\u5360\uc379\ufffd\uacd7\ufffd\u2464\ufffd\ufffd\u5360\ufffd \u5360\uc3d9\uc619\u5360\uc3d9\uc619\u5360\ufffd");
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				Purchases(8);
			}if(purchase.getSku().equals(ITEM10)){
				System.out.println("SKU_GAS \u5360\uc36c\ufffd\ufffd\u5360\uc38c\ufffd\ufffd\u5360\uc3d9\uc619\u5360\uc379\ufffd\uacd7\ufffd\u2464\ufffd\ufffd\u5360\ufffd \u5360\uc3d9\uc619\u5360\uc3d9\uc619\u5360\ufffd");
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				Purchases(9);
			}
		}
	};

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {

		// Runs after consumeAsync and only prints the purchase details on success; a failed
		// consume is ignored without notice.
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {

			if (result.isSuccess()) {
				System.out.println("\u5360\uc3d9\uc619\ufffd\ufffd\u03b2\ufffd\u317f\uc619\u5360\uc3d9\uc619\u5360\uc384\ub9b0\u5360\uc38c\uaebd\uf9de\ufffd \u5937\ufffd\u5360\uc36c\ufffd\ufffd\u5360\uc3d9\uc619 \uf9de\u044a\uaf08\u5360\uc36c\ufffd\ufffd\u5360\uc3d9\uc619\u5937\u2479\ufffd\ufffd\u5360\uc3d9\uc619\u5360\uc3d9\uc619~");
				System.out.println("OrderID : "+purchase.getOrderId());
				System.out.println("PackageName : "+purchase.getPackageName());
				System.out.println("PurchaseTime :"+purchase.getPurchaseTime());
				System.out.println("PurchaseState : "+purchase.getPurchaseState());
				System.out.println("developerPayload : "+purchase.getDeveloperPayload());
				System.out.println("Siginature : "+purchase.getSignature());
			}
		}
	};

	/**
	 * The billing helper sees the result first and returns true when it handled it. Any other
	 * result falls through to the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		System.out.println("onActivityResult(" + requestCode + "," + resultCode + "," + data);

		if (!mHelper.handleActivityResult(requestCode,resultCode, data)) { // 핸들러를 통해서 구매에 의해서 발생한 액티비티 결과를 처리.
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			System.out.println("onActivityResult handled by IABUtil.");
		}

	}

	/**
	 * Maps an index from 0 to 9 to its product ID and starts the purchase flow with RC_REQUEST and
	 * an empty developer payload. The outcome arrives later in mPurchaseFinishedListener.
	 */
	public void onLaunchPurchase(int iValue) {

		System.out.println("onLaunchPurchase.");

		// 개발자 페이로드에 추가할 값

		String strPayload = "";

		switch(iValue){

		case HANDLER_ITEM01:
			mHelper.launchPurchaseFlow(this, ITEM01, RC_REQUEST,
					mPurchaseFinishedListener, strPayload); // 사용자의 결재처리를 위한 화면 처리를 위한 핸들러
			break;

		case HANDLER_ITEM02:
			mHelper.launchPurchaseFlow(this, ITEM02, RC_REQUEST,
					mPurchaseFinishedListener, strPayload); // 사용자의 결재처리를 위한 화면 처리를 위한 핸들러
			break;

		case HANDLER_ITEM03:
			mHelper.launchPurchaseFlow(this, ITEM03, RC_REQUEST,
					mPurchaseFinishedListener, strPayload); // 사용자의 결재처리를 위한 화면 처리를 위한 핸들러
			break;

		case HANDLER_ITEM04:
			mHelper.launchPurchaseFlow(this, ITEM04, RC_REQUEST,
					mPurchaseFinishedListener, strPayload); // 사용자의 결재처리를 위한 화면 처리를 위한 핸들러
			break;

		case HANDLER_ITEM05:
			mHelper.launchPurchaseFlow(this, ITEM05, RC_REQUEST,
					mPurchaseFinishedListener, strPayload); // 사용자의 결재처리를 위한 화면 처리를 위한 핸들러
			break;

		case HANDLER_ITEM06:
			mHelper.launchPurchaseFlow(this, ITEM06, RC_REQUEST,
					mPurchaseFinishedListener, strPayload); // 사용자의 결재처리를 위한 화면 처리를 위한 핸들러
			break;

		case HANDLER_ITEM07:
			mHelper.launchPurchaseFlow(this, ITEM07, RC_REQUEST,
					mPurchaseFinishedListener, strPayload); // 사용자의 결재처리를 위한 화면 처리를 위한 핸들러
			break;

		case HANDLER_ITEM08:
			mHelper.launchPurchaseFlow(this, ITEM08, RC_REQUEST,
					mPurchaseFinishedListener, strPayload); // 사용자의 결재처리를 위한 화면 처리를 위한 핸들러
			break;

		case HANDLER_ITEM09:
			mHelper.launchPurchaseFlow(this, ITEM09, RC_REQUEST,
					mPurchaseFinishedListener, strPayload); // 사용자의 결재처리를 위한 화면 처리를 위한 핸들러
			break;

		case HANDLER_ITEM10:
			mHelper.launchPurchaseFlow(this, ITEM10, RC_REQUEST,
					mPurchaseFinishedListener, strPayload); // 사용자의 결재처리를 위한 화면 처리를 위한 핸들러
			break;

		// Values outside 0–9, including HANDLER_SHOW_DIALOG, fall here and start no purchase.
		default:
		}        

	}



	/*
     * 기기를 구분할 수 있는 고유한 값을 구해와서 처리하는 메소드.
     * @param Context mContext.
     * @return String androidId;
     */ 
	private String GetDevicesUUID(Context mContext){
		// Reads the IMEI, SIM serial and Android ID. Concatenating each with an empty string turns
		// a null result into the text "null", so the hashCode calls below cannot hit a null.
		final TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

		final String tmDevice, tmSerial, androidId;

		tmDevice = "" + tm.getDeviceId(); // IMEI

		tmSerial = "" + tm.getSimSerialNumber();
		// 좀 유동적인 아이디

		androidId = "" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// 유저의 절대적인 기기 아이디

		UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode()); // 디바이스의 UUID 셋팅

		// The composed UUID is only printed; the method returns the Android ID string itself.
		String deviceId = deviceUuid.toString();
		System.out.println("UniqueDeviceIDActivity, UUID: " +deviceId);
		return androidId;
	}




	/**
	 * Native code calls this to request a purchase by index. It wraps the index in a Message and
	 * posts it to the UI-thread handler, so it must be called only after onCreate has set handler.
	 */
	public static void OnRequest(int iValue){

		System.out.println("OnRequest call "+iValue);

		Message msg = new Message();

		msg.what = iValue;

		handler.sendMessage(msg);

	}

	/**
	 * Opens the given URL with an ACTION_VIEW intent, started from the static activity reference,
	 * which must already be set by onCreate.
	 */
	public static void OnMarket(String url){

		System.out.println("OnMarket.");

		Intent marketLaunch = new Intent(Intent.ACTION_VIEW);

		marketLaunch.setData(Uri.parse(url));

		webActivity.startActivity(marketLaunch);

	}



	/**
	 * Implemented in the cocos2dcpp library. Purchases receives the purchased item's index from 0
	 * to 9, GetUUID the Android ID string, and GetLanguage the SIM country code.
	 */
	public static native void Purchases(int iItem);
	public static native void GetUUID(String strParams);
	public static native void GetLanguage(String strParams);

}
