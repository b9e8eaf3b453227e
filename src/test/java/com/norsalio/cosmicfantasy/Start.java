package com.norsalio.cosmicfantasy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.android.vending.billing.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

// The game's start (mvn test -Dtest=Start): the phone's part, then naomic started, its main looper
// run, and naomic closed. Robolectric is the phone; the game's own calls come from native code.
@RunWith(RobolectricTestRunner.class)
public class Start {
	/**
	 * Fixed values, which NaomicTest expects in the lines the game prints.
	 */
	static final String ANDROID_ID = "9774d56d682e549c";
	static final String SIM_COUNTRY = "kr";

	// The phone's part: the store registered for billing, an Android ID and a SIM country.
	static Store phone() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Store store = new Store(app);
		// The Store is handed to onServiceConnected as the binder, so asInterface finds it as the
		// local interface.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", Store.class.getName()), store);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
		shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso(SIM_COUNTRY);
		return store;
	}

	@Test
	public void start() throws Exception {
		phone();
		try (ActivityController<naomic> game = Robolectric.buildActivity(naomic.class).setup()) {
			// Closing the controller ends naomic after the looper has run.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
