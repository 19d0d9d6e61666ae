package com.garvevik.cactus;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Decodes asset images off the main thread and keeps them for the next bind. */
public class ImageLoader
{
	private static ImageLoader instance;

	private final Map<String, BitmapDrawable> drawables = new HashMap<>();  /* main thread only */
	private final Executor executor = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static synchronized ImageLoader getInstance(final Context p_context)
	{
		if (instance == null)  instance = new ImageLoader();
		return instance;
	}

	/**
	 * Returns the drawable already decoded for p_path, else null; the decode then runs in the
	 * background and the request's view gets it if its tag still equals p_path.
	 */
	public BitmapDrawable loadDrawable(final String p_path, final ImageLoadRequest p_request)
	{
		BitmapDrawable l_drawable = drawables.get(p_path);
		if (l_drawable != null)  return l_drawable;

		final Resources l_resources = p_request.imageView.getResources();
		executor.execute(() -> {
			try (InputStream l_stream = l_resources.getAssets().open(p_path))
			{
				final BitmapDrawable l_decoded = new BitmapDrawable(l_resources, BitmapFactory.decodeStream(l_stream));
				mainHandler.post(() -> {
					drawables.put(p_path, l_decoded);
					if (p_request.path.equals(p_request.imageView.getTag()))  p_request.imageView.setImageDrawable(l_decoded);
				});
			}
			catch (final IOException p_ex)
			{
				p_ex.printStackTrace();
			}
		});
		return null;
	}
}
