// Stand-in for Robolectric 4.18.1's own WallpaperManager shadow, which names an SDK 36 class and
// so keeps WallpaperManager from loading on SDK 35. Given to every run in robolectric.properties.
package com.garvevik.cactus.stubs;

import android.app.WallpaperManager;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

@Implements(WallpaperManager.class)
public class WallpaperManagerShadow
{
	/** The image bytes of the wallpaper last set, or null. */
	public byte[] wallpaper;

	/** Keeps the wallpaper and tells the app that it changed, as the system does. */
	@Implementation
	protected void setStream(final InputStream p_data) throws IOException
	{
		wallpaper = p_data.readAllBytes();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
	}
}
