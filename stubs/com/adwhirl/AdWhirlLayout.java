package com.adwhirl;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * Stand-in for the AdWhirl ad view (an ad service): an empty view that shows no ads.
 */
public class AdWhirlLayout extends FrameLayout {

	/** What an activity showing the ad view implements. */
	public interface AdWhirlInterface {
	}

	/**
	 * The config key is ignored and no ads load, unlike AdWhirl's layout.
	 */
	public AdWhirlLayout(Activity activity, String configKey) {
		super(activity);
	}

	public void setAdWhirlInterface(AdWhirlInterface adWhirlInterface) {
	}
}
