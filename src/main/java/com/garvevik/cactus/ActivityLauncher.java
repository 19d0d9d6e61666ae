/*
 * Starts the given intent from the given activity, with no extra handling.
 */
package com.garvevik.cactus;

import android.app.Activity;
import android.content.Intent;

public class ActivityLauncher
{
	public static void launch(final Activity p_activity, final Intent p_intent)
	{
		p_activity.startActivity(p_intent);
	}
}
