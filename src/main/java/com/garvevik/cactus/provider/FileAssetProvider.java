/*
 * A read-only content provider that opens the app's packaged assets by URI path. Every URI is
 * reported as JPEG. Query, insert, delete and update change nothing and return null or 0, so the
 * only working operation is opening a file.
 */
package com.garvevik.cactus.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

/** Serves the app's assets, such as shared photos, at content://<authority>/<asset path>. */
public class FileAssetProvider extends ContentProvider
{
	@Override
	public AssetFileDescriptor openAssetFile(final Uri p_uri, final String p_mode) throws FileNotFoundException
	{
		try
		{
			// The URI path starts with "/", which asset names do not, so it is dropped:
			// "/Gallery47534/gallery_0/a.jpg" becomes "Gallery47534/gallery_0/a.jpg". openFd also
			// needs the asset to be stored uncompressed in the package, and it throws otherwise.
			return getContext().getAssets().openFd(p_uri.getPath().substring(1));
		}
		catch (final IOException p_ex)
		{
			// openAssetFile may only throw FileNotFoundException, so any asset failure is reported
			// as that, carrying the URI.
			throw new FileNotFoundException(p_uri.toString());
		}
	}

	/**
	 * Given for every URI, whatever the file actually is.
	 */
	@Override
	public String getType(final Uri p_uri)  {  return "image/jpeg";  }

	@Override
	public boolean onCreate()  {  return true;  }

	@Override
	public Cursor query(final Uri p_uri, final String[] p_projection, final String p_selection, final String[] p_selectionArgs, final String p_sortOrder)  {  return null;  }

	@Override
	public Uri insert(final Uri p_uri, final ContentValues p_values)  {  return null;  }

	@Override
	public int delete(final Uri p_uri, final String p_selection, final String[] p_selectionArgs)  {  return 0;  }

	@Override
	public int update(final Uri p_uri, final ContentValues p_values, final String p_selection, final String[] p_selectionArgs)  {  return 0;  }
}
