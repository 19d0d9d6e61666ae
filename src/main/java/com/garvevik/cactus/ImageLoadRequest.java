package com.garvevik.cactus;

import android.widget.ImageView;

/** An ImageView waiting for the asset at path; it takes the drawable only while its tag is path. */
public class ImageLoadRequest
{
	final ImageView imageView;
	final String path;

	public ImageLoadRequest(final ImageView p_imageView, final String p_path)
	{
		imageView = p_imageView;
		path = p_path;
	}
}
