package com.garvevik.cactus;

import android.content.Context;
import android.preference.PreferenceManager;

public class SettingsReader
{
	/** The content id kept in the default shared preferences, -1 where none is. */
	public static int readContentId(final Context p_context)
	{
		return PreferenceManager.getDefaultSharedPreferences(p_context).getInt("content_id", -1);
	}
}
