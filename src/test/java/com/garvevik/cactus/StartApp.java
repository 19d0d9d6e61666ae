/*
 * Finds the launch activity through the package manager instead of naming a class, and builds it
 * with Robolectric. It then waits for background decodes while idling the main looper. Finally it
 * draws the decor view into an ARGB bitmap and writes it as PNG.
 */
package com.garvevik.cactus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** Starts the app as the launcher would and saves what its screen shows to target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		Context l_context = RuntimeEnvironment.getApplication();
		// This is null when the package has no launcher entry, and the next line then throws.
		Intent l_intent = l_context.getPackageManager().getLaunchIntentForPackage(l_context.getPackageName());
		// asSubclass throws ClassCastException if the launcher component is not an Activity.
		Class<? extends Activity> l_class = Class.forName(l_intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity l_activity = Robolectric.buildActivity(l_class, l_intent).setup().get();

		// let the thumbnails decode in the background and reach their views
		for (int l_wait = 0; l_wait < 20; l_wait++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		View l_screen = l_activity.getWindow().getDecorView();
		// The decor view must already have its size from setup; a zero width or height makes
		// createBitmap throw.
		Bitmap l_bitmap = Bitmap.createBitmap(l_screen.getWidth(), l_screen.getHeight(), Bitmap.Config.ARGB_8888);
		l_screen.draw(new Canvas(l_bitmap));
		// The path is relative to the working directory, and the target folder must exist, or
		// opening the file throws FileNotFoundException.
		try (FileOutputStream l_out = new FileOutputStream("target/screen.png"))
		{
			// PNG is lossless, so the quality value has no effect.
			l_bitmap.compress(Bitmap.CompressFormat.PNG, 100, l_out);
		}
	}
}
