// Stand-in for the media provider: Robolectric's refuses any insert that sets _data, which Android
// accepts from an app that targets SDK 28. The runs that set wallpapers set it up for "media".
package com.garvevik.cactus.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/** Keeps the rows it is given in one table and answers queries on it. */
public class MediaProviderStub extends ContentProvider
{
	private SQLiteDatabase database;

	@Override
	public boolean onCreate()
	{
		database = SQLiteDatabase.create(null);
		database.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT)");
		return true;
	}

	@Override
	public Uri insert(final Uri p_uri, final ContentValues p_values)
	{
		return ContentUris.withAppendedId(p_uri, database.insert("files", null, p_values));
	}

	@Override
	public Cursor query(final Uri p_uri, final String[] p_projection, final String p_selection, final String[] p_selectionArgs, final String p_sortOrder)
	{
		return database.query("files", p_projection, p_selection, p_selectionArgs, null, null, p_sortOrder);
	}

	@Override
	public String getType(final Uri p_uri)  {  return null;  }

	@Override
	public int delete(final Uri p_uri, final String p_selection, final String[] p_selectionArgs)  {  return 0;  }

	@Override
	public int update(final Uri p_uri, final ContentValues p_values, final String p_selection, final String[] p_selectionArgs)  {  return 0;  }
}
