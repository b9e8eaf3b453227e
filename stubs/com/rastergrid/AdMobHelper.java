// Stand-in for the ad service's helper: it is made as naomic makes it and shows no ads.
package com.rastergrid;

import android.app.Activity;

public class AdMobHelper {

	public AdMobHelper(Activity activity) {
	}
}
