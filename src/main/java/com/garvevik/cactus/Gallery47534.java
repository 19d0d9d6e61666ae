/*
 * Shows the bundled gallery photos as a grid of square thumbnails, opens a detail screen on tap,
 * and offers set-as-wallpaper and share from a long-press menu. onCreate sizes the tiles from the
 * display and wires a RecyclerView to PhotoAdapter, whose ThumbnailHolder sends taps to
 * openPhotoDetail and builds the context menu. onContextItemSelected runs the chosen action:
 * wallpaper goes through a storage permission check and applyWallpaper, then either streams the
 * asset directly or takes the setAsWallpaper path (copy to Pictures, MediaStore lookup, system
 * chooser). The fields pendingPosition and permissionRequestCode carry state across the
 * asynchronous permission result, and wallpaperPending is cleared by WallpaperReceiver.
 */
package com.garvevik.cactus;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery47534 extends AndromoActivity implements PhotoClickListener
{
	protected RecyclerView recyclerView;
	protected PhotoAdapter adapter;
	protected RecyclerView.LayoutManager layoutManager;

	/**
	 * Computed once when the class loads, so it holds for every instance. ThumbnailHolder also
	 * reads it to decide whether a long press opens a menu at all.
	 */
	private static boolean wallpaperEnabled  = ! StoreLauncher.isRestricted();
	private static boolean shareEnabled = true;

	/**
	 * Static and shared by every instance of this screen; only isParentReachable uses it.
	 */
	private static ParentChecker parentChecker = new ParentChecker();

	// Toolbar
	@Override
	protected boolean isToolbarEnabled()  {  return true; }

	/**
	 * -1 means not yet set; onCreate then fills it from SettingsReader before anything else uses
	 * it.
	 */
	int contentId = -1;

	private int selectedIndex = AdapterView.INVALID_POSITION;
	/**
	 * Set to true just before a direct WallpaperManager.setStream, and set back to false on
	 * IOException. While it is true, the next wallpaper-changed broadcast shows the success toast
	 * once and clears it.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired,
	 * because unregistering a receiver that was never registered throws.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * itemSize is the side of each square tile in pixels and columns is the grid width; both are
	 * set in onCreate and stay 0 if the layout has no recycler.
	 */
	private int itemSize = 0;
	private int columns = 0;
	/**
	 * 1 selects the grid layout and the spacing decoration; 0 or any other value selects a
	 * vertical list.
	 */
	private int layoutMode = 1;


	@Override
	protected void setContentView()  {  setContentView(R.layout.photo_index_main);  }

	@Override
	public void onCreate(final Bundle p_savedInstanceState)
	{
		super.onCreate(p_savedInstanceState);

		IntentFilter l_wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered before any wallpaper action can run, so a change started from this screen is
		// always seen.
		registerReceiver(wallpaperReceiver, l_wallpaperFilter);


		// If contentId is not set, read it from the settings
		if (contentId == -1) contentId = SettingsReader.readContentId(this);

		// Set the toolbar title
		setToolbarTitle(R.string.Gallery47534_activity_title);


		recyclerView = findViewById(R.id.recycler);

		if(recyclerView != null)
		{
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// The first size is a third of the shorter side. For a 1000x1920 display: min(333,
			// 640) = 333, then 1000 / 333 = 3 columns.
			itemSize =  Math.min(display.getWidth() / 3, display.getHeight() / 3);

			columns = display.getWidth() / itemSize;

			// Rounds the column count up when the width does not divide evenly. In the example,
			// 1000 / 333.0 ≈ 3.003 > 3, so columns becomes 4.
			if(columns < (display.getWidth() / (double)itemSize)) {
				columns ++;
			}

			// Recomputed so the tiles fill the width exactly: 1000 / 4 = 250 px. A 1080-wide
			// display gives 360 px tiles in 3 columns, with no rounding up.
			itemSize = (display.getWidth() / columns);

			recyclerView.setHasFixedSize(true);
			// choose a list or grid layout manager
			switch (layoutMode) {
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					layoutManager = new GridLayoutManager(this, columns);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}

			recyclerView.setLayoutManager(layoutManager);

			// specify an adapter
			adapter = new PhotoAdapter(this, itemSize, this);


			if(layoutMode == 1) {
				// The spacing only makes sense between grid cells, so the list layout gets no
				// decoration.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
			}

			recyclerView.setAdapter(adapter);
		}

		LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);

		// Show an ad if one is available
		AdHelper.showAd(this, contentAdLayout);
	}

	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();

		// Show an ad if one is available
		LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
		// Repeats the ad setup from onCreate for ads that become available after the screen is
		// built.
		AdHelper.showAd(this, contentAdLayout);
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() { return false; }

	@Override
	protected boolean isParentReachable()
	{
		// Delegates to the shared checker with the key "material".
		return parentChecker.isReachable(this, "material");
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}


  @Override
  public void onResume()
  {
  	super.onResume();
  }


  @Override
	public void onPause()
  {
		super.onPause();
  }


  @Override
	public void onStart()
  {
		super.onStart();
  }


	@Override
	public void onStop()
	{
		super.onStop();
	}


	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Pairs with the registration in onCreate; the receiver must not outlive the activity.
		unregisterReceiver(wallpaperReceiver);
	}


	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery47534_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}


	@Override
	public boolean onContextItemSelected(final MenuItem p_item)
	{
		/* The item id holds the adapter position of the long-tapped photo */
		int l_arrayPosition = p_item.getItemId();
		// The item id comes from getAdapterPosition() in onCreateContextMenu, which is NO_POSITION
		// when the holder is not bound to a position, so no photo is acted on then.
		if (l_arrayPosition == RecyclerView.NO_POSITION)  return super.onContextItemSelected(p_item);

		// Group ids match those added in ThumbnailHolder.onCreateContextMenu: 1 is wallpaper and 3
		// is share. Group 2 is never added there, but is still consumed here.
		switch (p_item.getGroupId())
		{
			case 1: /* Wallpaper */
				if (Gallery47534.wallpaperEnabled)
				{
					// Both values are kept in fields because the permission answer arrives later,
					// in onRequestPermissionsResult. That method matches code 2 and reads
					// pendingPosition to know which photo to use.
					permissionRequestCode = 2;
					pendingPosition = l_arrayPosition;
					// Write access is checked because setAsWallpaper copies the asset into the
					// shared Pictures directory before offering it.
					if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

						// Should we show an explanation?
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							// Show an explanation to the user *asynchronously* -- don't block
							// this thread waiting for the user's response! After the user
							// sees the explanation, try again to request the permission.
							String message = getString(R.string.file_save_permission_request);

							AlertDialog.Builder l_builder = new AlertDialog.Builder(this);

							// The same listener serves both buttons; only OK asks for the
							// permission, so Cancel ends the flow and no wallpaper is set.
							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(final DialogInterface dialog, final int which) {
									if (which == DialogInterface.BUTTON_POSITIVE) {
										ActivityCompat.requestPermissions(Gallery47534.this,
												new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
												permissionRequestCode);
									}
								}
							};

							l_builder.setMessage(message)
									.setPositiveButton(android.R.string.ok, listener)
									.setNegativeButton(android.R.string.cancel, listener);
							l_builder.create().show();
						} else {

							// No explanation needed, we can request the permission.
							ActivityCompat.requestPermissions(this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									permissionRequestCode);
						}


					}else{
						// Permission is already held, so the wallpaper is applied at once with the
						// saved position.
						applyWallpaper(pendingPosition);
					}
				}

				// The event is consumed even when wallpaper is disabled or a permission request is
				// still pending.
				return true;

			case 2:
				return true;

			case 3: /* Share */

				if (Gallery47534.shareEnabled)
				{
					Intent l_returnedIntent = null;

					if (Gallery47534.shareEnabled)
					{
						Intent l_intent = new Intent(Intent.ACTION_SEND);
						l_intent.setType("image/jpeg");

						String l_fileName = getPhotoAssetPath(l_arrayPosition);
						if (l_fileName != "")
						{
							// The asset path, for example "Gallery47534/gallery_0/a.jpg", is
							// appended to the app's FileAssetProvider authority. The receiving app
							// reads the image through that provider rather than from a file.
							l_intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.garvevik.cactus.provider.FileAssetProvider/".concat(l_fileName)));
							l_returnedIntent = Intent.createChooser(l_intent, getString(R.string.share_using));
						}
					}

					// Stays null when the asset entry is empty, so nothing is started.
					if (l_returnedIntent != null)  startActivity(l_returnedIntent);
				}

				return true;

			default:
				return super.onContextItemSelected(p_item);
		}
	}

	private int pendingPosition;
	int permissionRequestCode;

	@Override
	public void onRequestPermissionsResult(
			int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			// Same code that onContextItemSelected stores before it requests the permission. A
			// denied or cancelled request does nothing.
			case 2 : {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					// Permission was granted; set the wallpaper.
					applyWallpaper(pendingPosition);
				}

				return;
			}

			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**************************
	 * PhotoClickListener impl
	 *************************/

	@Override
	public final void openPhotoDetail(final int p_position)
	{

		try {
			// The detail screen is looked up by name, so if that class is absent the tap is
			// silently ignored. CLEAR_TOP brings an existing instance forward instead of stacking
			// a new one, and "index_position" carries the tapped position.
			Class l_detailClass = Class.forName("com.garvevik.cactus.Gallery47534_Content");
			Intent l_intent = new Intent(this, l_detailClass);
			l_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			l_intent.putExtra("index_position", p_position);
			ActivityLauncher.launch(this, l_intent);
		} catch (java.lang.ClassNotFoundException e) {
		    /* Ignore if the detail activity is not present */
		}
	}

	/**
	 * Uses the full-size file array, which is a different resource from the thumbnail array that
	 * PhotoAdapter reads. Both are indexed by the same adapter position, so their order must
	 * match. Entry "a.jpg" becomes "Gallery47534/gallery_0/a.jpg"; a position outside the array
	 * throws.
	 */
	private String getPhotoAssetPath(final int p_position)
	{
		final String l_assetFile[] = getResources().getStringArray(R.array.Gallery47534_photo_files);

		if (l_assetFile[p_position] != "")
		{
			return "Gallery47534/gallery_0/" + l_assetFile[p_position];
		}
		return "";
	}

	private void applyWallpaper(final int p_position)
	{
		if (wallpaperEnabled)
		{
			// Before API 9, set the wallpaper directly
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD  &&  ! WallpaperSupport.supportsChooser())
			{
				final String l_assetPath = getPhotoAssetPath(p_position);

				if (l_assetPath != "")
				{
					try
					{
						// Set before setStream so the flag is already true when the change
						// broadcast reaches WallpaperReceiver.
						wallpaperPending = true;

						final InputStream l_inStream = getResources().getAssets().open(l_assetPath);
						WallpaperManager.getInstance(this).setStream(l_inStream);
						l_inStream.close();
						getActivityTitleForAnalytics();
					}
					catch (final IOException p_ex)
					{
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}

			// Otherwise offer the "set as" chooser
			else
			{
				setAsWallpaper(p_position);
			}
		}
	}

	private Uri saveImageToPictures(int p_position, boolean p_asWallpaper)
	{
		Uri l_imageUri;
		Uri l_writeUri;
		File l_file = null;
		AssetFileDescriptor l_assetDescriptor = null;
		String l_photoDir;
		String filenamePrefix = "";
		String filenameSuffix = ".jpg";


		l_imageUri = null;
		String assetPath = getPhotoAssetPath(p_position);
		if(assetPath != "") {
			l_imageUri = Uri.parse(assetPath);
		}

		if(l_imageUri != null)
		{

			filenamePrefix = l_imageUri.getLastPathSegment();
			// The suffix keeps the dot, for example ".png" from "cactus.png".
			filenameSuffix = filenamePrefix.substring(filenamePrefix.lastIndexOf("."));

			if(p_asWallpaper)
			{
				if (filenamePrefix != null && !"".equals(filenamePrefix)) {
					filenameSuffix = filenamePrefix.substring(filenamePrefix.lastIndexOf("."));
					filenamePrefix = "wallpaper";
				} else {
					filenamePrefix = "wallpaper";
					filenameSuffix = ".jpg";
				}
			}
			else
			{
				if (filenamePrefix == null || "".equals(filenamePrefix))
				{
					filenamePrefix = "image";
					filenameSuffix = ".jpg";
				}
			}

		}
		else
		{
			return null;
		}

		// Save image to Pictures
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
		{
			// On API 8 and above, the platform's public Pictures directory is used. Older levels
			// build the same folder by hand under external storage.
			l_photoDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Cactus Wallpapers").getAbsolutePath();
		}
		else
		{
			l_photoDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Cactus Wallpapers").getAbsolutePath();
		}

		File photoDirFile = new File(l_photoDir);
		if(!photoDirFile.exists())
		{
			photoDirFile.mkdirs();
		}


		String filePath;

		if(l_photoDir != null)  {
			filePath = uniqueFileName(l_photoDir, filenamePrefix, filenameSuffix);
		}
		else  {
			filePath = null;
		}


		if(filePath != null)
		{
			l_writeUri = Uri.parse(filePath);

			if(l_writeUri != null)  {
				l_file = new File(l_writeUri.getPath());
			}
		}
		else
		{
			l_writeUri = null;
		}


		if(l_file != null)
		{
			try
			{
				if (assetPath != "")
				{
					// openFd only works for assets stored uncompressed in the package. An
					// IOException here is printed, and no Uri is returned.
					l_assetDescriptor = getResources().getAssets().openFd(assetPath);
				}

				copyStream(l_assetDescriptor, l_file);

				// Make broadcast to media scanner that a file has been added
				final Intent l_mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, l_writeUri);
				Gallery47534.this.sendBroadcast(l_mediaScanIntent);
			}
			catch (final IOException p_ex)
			{
				p_ex.printStackTrace();
				// A null result makes setAsWallpaper skip the MediaStore lookup and the chooser.
				l_writeUri = null;
			}
		}

		return l_writeUri;
	}


	/**
	 * Copies the descriptor's bytes to the file in 8 KB chunks until read returns -1. Both streams
	 * are closed in finally, and any IOException is printed and rethrown to the caller.
	 */
	private static void copyStream(AssetFileDescriptor p_descriptor, File p_file) throws IOException
	{
		InputStream l_istream = null;
		OutputStream l_ostream = null;

		int l_read = 0;
		byte[] l_buffer;

		try
		{
			l_buffer = new byte[8192];
			l_istream = new BufferedInputStream(p_descriptor.createInputStream());
			l_ostream = new BufferedOutputStream(new FileOutputStream(p_file));

			while ((l_read = l_istream.read(l_buffer)) != -1)
			{
				l_ostream.write(l_buffer, 0, l_read);
			}
		}
		catch (final IOException p_ex)
		{
			p_ex.printStackTrace();
			throw p_ex;
		}
		finally
		{
			try
			{
				if (l_istream != null)  l_istream.close();
				if (l_ostream != null)  l_ostream.close();
			}
			catch (final IOException p_ex)
			{
				p_ex.printStackTrace();
				throw p_ex;
			}
		}
	}


	private static String uniqueFileName(final  String p_dir, final String p_prefix, final String p_suffix)
	{
		String l_filename = p_prefix + p_suffix;
		int l_index = 0;  /* number appended for uniqueness */

		for (File l_file = new File(p_dir, l_filename);
		     l_file.exists();
		     l_file = new File(p_dir, l_filename)
		)
		{
			// The pre-increment means the first retry uses 1, not 0; the loop's update step then
			// rebuilds the File from the new name.
			l_filename = p_prefix + ++l_index + p_suffix;
		}


		return  "file://" + p_dir + File.separator + l_filename;
	}


	/**
	 * Finds the MediaStore image row whose DATA column equals the file's absolute path and returns
	 * its content Uri (EXTERNAL_CONTENT_URI plus the row id). If there is no row but the file
	 * exists, it inserts one; otherwise it returns null. The cursor is closed on every path.
	 */
	private static Uri findOrInsertMediaUri(final Context p_context, final File p_file)
	{
		final String l_expectedFilePath = p_file.getAbsolutePath();

		/* Query the media ContentProvider for a row */
		Uri l_fileUri = null;
		Cursor l_cursor = p_context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
																													 new String[] { MediaStore.Images.Media._ID },
																													 MediaStore.Images.Media.DATA + "=? ",
																													 new String[] { l_expectedFilePath },
																													 null );

		/* If a row was found, then use that fileUri */
		if (l_cursor != null  &&  l_cursor.moveToFirst())
		{
			final int l_id = l_cursor.getInt(l_cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			l_fileUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(l_id));
		}

		/* Try inserting if a row is not found */
		else
		{
			if (p_file.exists())
			{
				final ContentValues l_values = new ContentValues();
				l_values.put(MediaStore.MediaColumns.DATA, l_expectedFilePath);
				l_fileUri = p_context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, l_values);
			}
		}

		if (l_cursor != null)  l_cursor.close();
		return  l_fileUri;
	}


	/**
	 * Saves the photo to Pictures, resolves a MediaStore content Uri for it, and offers it through
	 * an ATTACH_DATA ("set as") chooser with read and write grants. If no activity can handle the
	 * chooser, it falls back either to WallpaperSupport.runFallback or to the direct setStream
	 * used in applyWallpaper.
	 */
	private void setAsWallpaper(final int p_position)
	{
		if (wallpaperEnabled)
		{
			final String l_assetPath = getPhotoAssetPath(p_position);

			if (l_assetPath != "")
			{
				Uri l_writeUri = saveImageToPictures(p_position, wallpaperEnabled);

				Uri l_imageUri = (l_writeUri == null) ? null : findOrInsertMediaUri(this, new File(l_writeUri.getPath()));

				if (l_imageUri != null)
				{
					Intent selectorIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					selectorIntent.setDataAndType(l_imageUri, "image/*");
					selectorIntent.putExtra("mimeType", "image/*");
					selectorIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					final Intent l_selectorDialogIntent = Intent.createChooser(selectorIntent, getString(R.string.set_as_chooser_title));
					// NEW_TASK lets the chooser start as its own task.
					l_selectorDialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					getActivityTitleForAnalytics();

					try
					{
						startActivity(l_selectorDialogIntent);
					}
					catch (ActivityNotFoundException p_ex)
					{
						// If the set as dialog was not found on the system, try setting as Wallpaper
						if (WallpaperSupport.hasFallback()  == false)
						{
							try
							{
								if (l_assetPath != "")
								{  // TODO: duplicate code
									try
									{
										wallpaperPending = true;

										final InputStream l_inStream = getResources().getAssets().open(l_assetPath);
										WallpaperManager.getInstance(this).setStream(l_inStream);
										l_inStream.close();
										getActivityTitleForAnalytics();
									}
									catch (final IOException p_ex2)
									{
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							}
							catch (NullPointerException p_ex3)
							{
								return;
							}
						}
						else
						{
							WallpaperSupport.runFallback(this);
						}
					}
				}
			}
		}
	}



	/**
	 * A non-static inner class, so it reads and clears this activity's wallpaperPending. Any
	 * wallpaper change while the flag is set, whatever its source, triggers the toast.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(final Context p_context, final Intent p_intent)
		{
			if (wallpaperPending)
			{
				Toast.makeText(p_context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}


	/**
	 * Reads the thumbnail file list once in its constructor; the item count is that array's
	 * length, and each item is loaded through the shared ImageLoader.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter
	{

		private final LayoutInflater inflater;
		private ImageLoader imageLoader = null;
		Resources resources;
		String[] photoFiles;
		int photoFilesArrayId = R.array.Gallery47534_photo_index_files;
		private PhotoClickListener clickListener;
		private int itemWidth;

		public PhotoAdapter(final Context p_context, int p_width, final PhotoClickListener p_listener)
		{
			super();
			this.inflater =  LayoutInflater.from(p_context);
			this.imageLoader = ImageLoader.getInstance(p_context);
			resources = p_context.getResources();
			photoFiles = resources.getStringArray(photoFilesArrayId);
			itemWidth = p_width;
			clickListener = p_listener;
		}

		@Override
		public final int getItemCount()
		{
			return this.photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int p_position)
		{
			ThumbnailHolder thumbHolder = (ThumbnailHolder) holder;
			if (thumbHolder != null && thumbHolder.thumbnail != null) {

				// The view's tag is set to the asset name before loading. If loadDrawable returns
				// a drawable, it is shown and the tag is cleared; if it returns null, the tag
				// stays and the request holds the same view and name.
				final String l_photoName = "Gallery47534/gallery_0/" + photoFiles[p_position];
				final ImageLoadRequest l_imageRequest = new ImageLoadRequest(thumbHolder.thumbnail, l_photoName);
				thumbHolder.thumbnail.setTag(l_photoName);

				BitmapDrawable l_drawable = imageLoader.loadDrawable(l_photoName, l_imageRequest);
				if (l_drawable != null)
				{
					thumbHolder.thumbnail.setImageDrawable(l_drawable);

					/* Clear the existing tag; we don't need it now */
					thumbHolder.thumbnail.setTag(null);
				}

			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType)
		{
			// The entry is inflated with attachToRoot false, so the parent supplies layout params
			// but the RecyclerView adds the view itself.
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);

			return  new ThumbnailHolder(v, itemWidth, clickListener);
		}

		/**
		 * Holds one square thumbnail view and forwards taps and long presses to the activity
		 * through the listener. The context menu is attached only when wallpaper or share is
		 * enabled.
		 */
		public final static class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
		{

			ImageView thumbnail = null;
			private PhotoClickListener clickListener;

			public ThumbnailHolder(View v, int p_width, PhotoClickListener listener) {

				super(v);
				clickListener = listener;
				v.setOnClickListener(this);
				if (wallpaperEnabled || shareEnabled) {
					v.setOnCreateContextMenuListener(this);
				}

				thumbnail = v.findViewById(R.id.thumbnail);

				if(thumbnail != null)  {
					// Forces each thumbnail to the computed tile side in both directions, so the
					// cells are square.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(p_width, p_width));
				}
			}

			@Override
			public final void onClick(final View p_view)
			{
				if(clickListener != null) {
					// Can be RecyclerView.NO_POSITION if the holder is not bound; the value is
					// passed through unchanged.
					int position = this.getAdapterPosition();

					clickListener.openPhotoDetail(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info)
			{
				// The adapter position becomes the menu item id, and the group id names the
				// action. onContextItemSelected reads both back and ignores NO_POSITION.
				final int index = this.getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);

				if (wallpaperEnabled)  menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
				if (shareEnabled)  menu.add(3, index, 0, R.string.photo_context_menu_share);
			}
		}



	}

}
