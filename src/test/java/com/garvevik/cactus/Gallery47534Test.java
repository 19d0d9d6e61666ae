/*
 * Robolectric tests that drive the gallery and its photo screen through the real views and menus.
 * They cover thumbnail decoding, tag-checked image delivery, tapping a photo and going Up, sharing
 * a photo, and the wallpaper flow with its storage-permission branches. Each test builds a fresh
 * gallery after registering MediaProviderStub under "media". Image decodes run on ImageLoader's
 * background thread and finish with main-looper posts, so tests that check pictures wait through
 * waitForLoads first.
 */
package com.garvevik.cactus;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.view.MenuItem;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.garvevik.cactus.stubs.MediaProviderStub;
import com.garvevik.cactus.stubs.WallpaperManagerShadow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Gallery47534Test
{
	/**
	 * This must match the prefix that Gallery47534_Content puts before each photo name.
	 */
	private static final String FOLDER = "Gallery47534/gallery_0/";
	private final Application application = RuntimeEnvironment.getApplication();
	private Gallery47534 gallery;

	@Before
	public void startGallery()
	{
		// This is registered before the activity is built, so the wallpaper flow's media inserts
		// and the test's later query go to this provider.
		Robolectric.setupContentProvider(MediaProviderStub.class, "media");
		gallery = Robolectric.buildActivity(Gallery47534.class).setup().get();
	}

	/** Runs the main looper while the background decodes reach their views. */
	private static void waitForLoads() throws InterruptedException
	{
		// Twenty rounds of 50 ms give the background thread about a second; a decode slower than
		// that leaves views empty and the assertions fail.
		for (int l_wait = 0; l_wait < 20; l_wait++)
		{
			Thread.sleep(50);
			// Each idle runs the posted callbacks that cache the decoded drawables and set them on
			// views.
			shadowOf(getMainLooper()).idle();
		}
	}

	private byte[] asset(final String p_file) throws IOException
	{
		return application.getAssets().open(FOLDER + p_file).readAllBytes();
	}

	private boolean shows(final ImageView p_view, final String p_file) throws IOException
	{
		// This compares decoded pixels rather than file bytes, because the view holds only a
		// bitmap; an empty view or a non-bitmap drawable gives false.
		return p_view.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) p_view.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeStream(application.getAssets().open(FOLDER + p_file)));
	}

	/** The item at p_index of the long-press menu that the gallery builds for p_position. */
	private MenuItem menuItem(final int p_position, final int p_index)
	{
		// The builder collects whatever items the item view's context-menu listener adds. The
		// holder at the position must already be laid out, or findViewHolderForAdapterPosition
		// returns null.
		ContextMenuBuilder l_menu = new ContextMenuBuilder(gallery);
		gallery.recyclerView.findViewHolderForAdapterPosition(p_position).itemView.createContextMenu(l_menu);
		return l_menu.getItem(p_index);
	}

	private File picture(final String p_name)
	{
		// Saved wallpapers are expected in this folder under the public Pictures directory.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Cactus Wallpapers/" + p_name);
	}

	@Test
	public void galleryShowsEachThumbnailInGrid() throws Exception
	{
		assertEquals("Cactus Wallpapers", gallery.getSupportActionBar().getTitle());
		// a 320x470 screen: cells of 106 px fit 3.02 times across, so 4 columns
		assertEquals(4, ((GridLayoutManager) gallery.recyclerView.getLayoutManager()).getSpanCount());
		// Three photos, all laid out on screen at once.
		assertEquals(3, gallery.recyclerView.getChildCount());
		waitForLoads();
		for (int l_index = 0; l_index < 3; l_index++)
		{
			// Thumbnail names count from 1, so child 0 shows cactus_1_thumb.jpg.
			assertTrue(shows((ImageView) gallery.recyclerView.getChildAt(l_index).findViewById(R.id.thumbnail), "cactus_" + (l_index + 1) + "_thumb.jpg"));
		}
	}

	@Test
	public void loadIsNotShownOnViewBoundElsewhere() throws Exception
	{
		ImageView l_view = new ImageView(gallery);
		// The view is tagged with a different photo than the one requested.
		l_view.setTag(FOLDER + "cactus_1.jpg");
		assertNull(ImageLoader.getInstance(gallery).loadDrawable(FOLDER + "cactus_3.jpg", new ImageLoadRequest(l_view, FOLDER + "cactus_3.jpg")));
		waitForLoads();
		// Even after the decode finishes, the tag mismatch keeps it off the view.
		assertNull(l_view.getDrawable());
	}

	@Test
	public void tapOpensPhotoAndUpReturnsToGallery() throws Exception
	{
		gallery.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
		Intent l_intent = shadowOf(gallery).getNextStartedActivity();
		// The default of -1 tells a missing extra apart from position 0.
		assertEquals(1, l_intent.getIntExtra("index_position", -1));

		// Starting the detail screen with the gallery's own intent reproduces the real launch.
		Gallery47534_Content l_detail = Robolectric.buildActivity(Gallery47534_Content.class, l_intent).setup().get();
		waitForLoads();
		assertTrue(shows((ImageView) l_detail.findViewById(R.id.photo), "cactus_2.jpg"));
		// The Up arrow is shown because a parent class was found.
		assertTrue((l_detail.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

		// Up goes through the base onOptionsItemSelected, which starts the parent, clears the
		// screens above it and finishes this one.
		shadowOf(l_detail).clickMenuItem(android.R.id.home);
		Intent l_up = shadowOf(l_detail).getNextStartedActivity();
		assertEquals(Gallery47534.class.getName(), l_up.getComponent().getClassName());
		assertTrue((l_up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(l_detail.isFinishing());
	}

	@Test
	public void shareSendsThePhoto() throws Exception
	{
		// Menu index 1 of photo position 1 is share; returning true means the item was handled.
		assertTrue(gallery.onContextItemSelected(menuItem(1, 1)));
		Intent l_chooser = shadowOf(gallery).getNextStartedActivity();
		// The started activity is a chooser, and the actual send intent is wrapped inside it.
		Intent l_send = l_chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, l_send.getAction());
		// Reading the shared stream URI must give back exactly the asset's bytes.
		assertArrayEquals(asset("cactus_2.jpg"), application.getContentResolver().openInputStream(l_send.getParcelableExtra(Intent.EXTRA_STREAM)).readAllBytes());
	}

	@Test
	public void wallpaperIsSavedAndOfferedToSetAs() throws Exception
	{
		// Granting the permission up front skips the request flow.
		shadowOf(application).grantPermissions(WRITE_EXTERNAL_STORAGE);
		// Menu index 0 saves the photo and then offers it for "set as".
		gallery.onContextItemSelected(menuItem(1, 0));
		assertArrayEquals(asset("cactus_2.jpg"), Files.readAllBytes(picture("wallpaper.jpg").toPath()));

		Intent l_setAs = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, l_setAs.getAction());
		// The media row for the saved file's path must exist, and its id must be the one the
		// set-as intent points to.
		Cursor l_row = application.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_id" },
				"_data=?", new String[] { picture("wallpaper.jpg").getAbsolutePath() }, null);
		assertTrue(l_row.moveToFirst());
		assertEquals(l_row.getLong(0), ContentUris.parseId(l_setAs.getData()));

		// With wallpaper.jpg already present, a second save goes to wallpaper1.jpg instead of
		// overwriting it.
		gallery.onContextItemSelected(menuItem(1, 0));
		assertArrayEquals(asset("cactus_2.jpg"), Files.readAllBytes(picture("wallpaper1.jpg").toPath()));
	}

	@Test
	public void wallpaperWaitsForStoragePermission()
	{
		gallery.onContextItemSelected(menuItem(1, 0));
		// Without the permission, nothing is saved yet and request code 2 is issued.
		assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
		gallery.onRequestPermissionsResult(2, new String[] { WRITE_EXTERNAL_STORAGE }, new int[] { PackageManager.PERMISSION_DENIED });
		// A denial leaves no file behind.
		assertFalse(picture("wallpaper.jpg").exists());
		gallery.onRequestPermissionsResult(2, new String[] { WRITE_EXTERNAL_STORAGE }, new int[] { PackageManager.PERMISSION_GRANTED });
		// A grant on the same code runs the save that was waiting.
		assertTrue(picture("wallpaper.jpg").exists());
	}

	@Test
	public void rationaleDialogAsksForPermission()
	{
		shadowOf(application.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
		gallery.onContextItemSelected(menuItem(1, 0));
		// While the rationale is pending, the dialog appears first and nothing is requested.
		assertNull(shadowOf(gallery).getLastRequestedPermission());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// This runs the posted work from the button click before checking.
		shadowOf(getMainLooper()).idle();
		assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
	}

	@Test
	public void withoutSetAsScreenWallpaperIsSetDirectly() throws Exception
	{
		shadowOf(application).grantPermissions(WRITE_EXTERNAL_STORAGE);
		// startActivity now fails when nothing resolves the intent, so there is no set-as screen
		// and the gallery sets the wallpaper itself.
		shadowOf(application).checkActivities(true);
		gallery.onContextItemSelected(menuItem(1, 0));
		WallpaperManagerShadow l_wallpaper = Shadow.extract(WallpaperManager.getInstance(gallery));
		// The shadow recorded the bytes passed to setStream.
		assertArrayEquals(asset("cactus_2.jpg"), l_wallpaper.wallpaper);
		// The toast is not shown synchronously; it appears only after queued main-thread work
		// runs.
		assertNull(ShadowToast.getTextOfLatestToast());
		shadowOf(getMainLooper()).idle();
		assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
	}
}
