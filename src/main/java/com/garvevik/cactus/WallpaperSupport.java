package com.garvevik.cactus;

import android.app.Activity;
import android.content.Intent;

public class WallpaperSupport
{
	/** The platform has the "set as" chooser. */
	public static boolean supportsChooser()  {  return true;  }

	/** Without the chooser the wallpaper is set directly; there is no other fallback. */
	public static boolean hasFallback()  {  return false;  }

	/** Opens the system's wallpaper picker. */
	public static void runFallback(final Activity p_activity)
	{
		p_activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
