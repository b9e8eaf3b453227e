/*
 * Runs naomic under Robolectric against the store that Start.phone binds, and checks what the game
 * prints, which screens it starts and what the store owns. Each test begins with stdout captured
 * into printed and a fresh store. start() builds the activity and drains the main looper so the
 * helper's posted results arrive before the asserts. Purchases are driven through naomic.OnRequest
 * and answered by passing the started intent to store.answer and then to onActivityResult.
 */
package com.norsalio.cosmicfantasy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.android.vending.billing.Store;
import com.norsalio.Billing.util.IabResult;
import com.norsalio.Billing.util.Inventory;
import com.norsalio.Billing.util.Purchase;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class NaomicTest {
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private final PrintStream stdout = System.out;
	private Store store;
	private ActivityController<naomic> game;

	@Before
	public void phone() throws Exception {
		// Captured so the game's printed output can be searched; autoflush makes each line visible
		// to printed() at once, and restoreOut puts the real stream back.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		store = Start.phone();
	}

	@After
	public void restoreOut() {
		System.setOut(stdout);
	}

	private naomic start() {
		game = Robolectric.buildActivity(naomic.class).setup();
		idle();
		return game.get();
	}

	private static void idle() {
		// Runs every task queued on the main looper, such as the helper's posted setup, query and
		// consume results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean printed(String text) {
		return printed.toString().contains(text);
	}

	private List<String> owned() throws Exception {
		// Reads the store's own item list, which shows what the store holds whether or not the
		// helper accepted the purchase.
		return store.getPurchases(3, "com.norsalio.cosmicfantasy", "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
	}

	private IntentForResult buy(naomic activity, int item) {
		naomic.OnRequest(item);
		idle();
		// Null when the request started no screen.
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	@Test
	public void startShowsTheGameAndHandsItTheDeviceAndCountry() {
		naomic activity = start();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
		assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertTrue(printed("GetUUID " + Start.ANDROID_ID + "\n"));
		assertTrue(printed("GetLanguage " + Start.SIM_COUNTRY + "\n"));
		// the ten items are checked and none is owned: a line each
		assertEquals(10, printed.toString().split("Querying inventory.\n")[1].split("\n").length);
	}

	@Test
	public void withNoStoreSetupFailsAndNoInventoryIsAsked() {
		// Makes bindService fail for the store's action, so startSetup posts billing-unavailable
		// (3).
		shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(Store.BIND_ACTION);
		start();
		assertTrue(printed("Problem setting up in-app billing"));
		assertFalse(printed("Querying inventory"));
	}

	@Test
	public void aPurchaseGoesThroughTheStoreAndThePlaceholderKeyRefusesIt() throws Exception {
		naomic activity = start();
		// Item index 10 is expected to start no purchase screen.
		assertNull(buy(activity, 10));
		IntentForResult screen = buy(activity, 2);
		assertEquals(naomic.RC_REQUEST, screen.requestCode);
		assertEquals(naomic.ITEM03, screen.intent.getStringExtra("sku"));
		// Request code 1 is expected to differ from naomic.RC_REQUEST, so handleActivityResult
		// must not claim this answer.
		shadowOf(activity).callOnActivityResult(1, Activity.RESULT_CANCELED, store.answer(screen.intent));
		assertFalse(printed("handled by IABUtil"));
		shadowOf(activity).callOnActivityResult(naomic.RC_REQUEST, Activity.RESULT_CANCELED, store.answer(screen.intent));
		assertTrue(printed("handled by IABUtil"));
		// Without letPay, the store answers RESPONSE_CODE 1 and records nothing.
		assertTrue(owned().isEmpty());

		store.letPay();
		screen = buy(activity, 2);
		// The store now records ITEM03, but its freshly generated key cannot match the key the
		// helper checks with, so verified returns null and no purchase line is printed.
		shadowOf(activity).callOnActivityResult(naomic.RC_REQUEST, Activity.RESULT_OK, store.answer(screen.intent));
		idle();
		assertEquals(List.of(naomic.ITEM03), owned());
		assertFalse(printed("Purchases "));
	}

	@Test
	public void consumingTakesThePurchaseFromTheStoreOnce() throws Exception {
		store.letPay();
		naomic activity = start();
		Intent paid = store.answer(buy(activity, 0).intent);
		// Built directly, skipping the signature check, so the consume can be tested on its own.
		Purchase purchase = new Purchase(paid.getStringExtra("INAPP_PURCHASE_DATA"), paid.getStringExtra("INAPP_DATA_SIGNATURE"));
		List<IabResult> results = new ArrayList<>();
		activity.mHelper.consumeAsync(purchase, (consumed, result) -> results.add(result));
		idle();
		assertTrue(results.get(0).isSuccess());
		assertTrue(owned().isEmpty());
		// The token is gone from the store, which now answers 8, a failure.
		activity.mHelper.consumeAsync(purchase, (consumed, result) -> results.add(result));
		idle();
		assertTrue(results.get(1).isFailure());
	}

	@Test
	public void anOwnedPurchaseThatFailsTheCheckFailsTheInventory() throws Exception {
		store.letPay();
		naomic activity = start();
		store.answer(buy(activity, 0).intent);
		List<Inventory> inventories = new ArrayList<>();
		// Keeps the inventory only on failure; on success null is added and the next line throws.
		activity.mHelper.queryInventoryAsync((result, inv) -> inventories.add(result.isFailure() ? inv : null));
		idle();
		// The store owns a purchase signed with its own key, so the check fails and that purchase
		// is left out.
		assertNull(inventories.get(0).getPurchase(naomic.ITEM01));
	}

	@Test
	public void onMarketOpensTheStorePage() {
		naomic activity = start();
		naomic.OnMarket("market://details?id=com.norsalio.cosmicfantasy");
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals(Uri.parse("market://details?id=com.norsalio.cosmicfantasy"), page.getData());
	}

	@Test
	public void closingUnbindsTheStore() {
		start();
		// Destroying the activity is expected to dispose the helper, unbinding its one connection.
		game.destroy();
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
	}
}
