/*
 * Shows one gallery photo at full size. The photo is chosen by the "index_position" extra and
 * loaded through ImageLoader. A drawable that is already decoded is set at once. Otherwise the
 * decode runs in the background and reaches the view only while the view's tag still names that
 * photo. The Up arrow depends on getParentClassNamesArray, because the base onCreate enables it
 * only when ParentChecker finds a parent class that loads.
 */
package com.garvevik.cactus;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/** One photo of the gallery, full size. */
public class Gallery47534_Content extends AndromoActivity
{
	/**
	 * Shared by every instance; it keeps no state, so sharing it is harmless.
	 */
	private static ParentChecker parentChecker = new ParentChecker();

	@Override
	protected boolean isToolbarEnabled()  {  return true; }

	@Override
	protected void setContentView()  {  setContentView(R.layout.photo_detail);  }

	@Override
	public void onCreate(final Bundle p_savedInstanceState)
	{
		// The base onCreate has already inflated photo_detail by the time it returns, so
		// findViewById below can find the photo view.
		super.onCreate(p_savedInstanceState);

		setToolbarTitle(R.string.Gallery47534_activity_title);

		// index_position is the gallery's adapter position; both arrays list the photos in one order
		final int l_position = getIntent().getIntExtra("index_position", 0);
		// A missing extra falls back to 0, the first photo, and an index past the array's end
		// throws; the tests expect position 1 to show cactus_2.jpg.
		final String l_photoName = "Gallery47534/gallery_0/" + getResources().getStringArray(R.array.Gallery47534_photo_files)[l_position];

		ImageView l_photo = findViewById(R.id.photo);
		// The tag must equal the requested path, because the loader hands a background decode only
		// to a view tagged with that path.
		l_photo.setTag(l_photoName);
		BitmapDrawable l_drawable = ImageLoader.getInstance(this).loadDrawable(l_photoName, new ImageLoadRequest(l_photo, l_photoName));
		// A null result means the decode was queued, and the view is filled later.
		if (l_drawable != null)  l_photo.setImageDrawable(l_drawable);
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.Gallery47534_Content_classes);
	}

	@Override
	protected boolean isDetailActivity() { return true; }

	@Override
	protected boolean isParentReachable()
	{
		// The style argument is ignored, so this is true exactly when some listed parent class
		// loads.
		return parentChecker.isReachable(this, "material");
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery47534_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo Detail";
	}

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}
}
