// Stand-in for the ad service, which is not built here: no ad is ever available.
package com.garvevik.cactus;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public class AdHelper
{
	/** No ad is available, so the ad area stays empty and hidden. */
	public static void showAd(final Activity p_activity, final LinearLayout p_adLayout)
	{
		if (p_adLayout != null)  p_adLayout.setVisibility(View.GONE);
	}
}
