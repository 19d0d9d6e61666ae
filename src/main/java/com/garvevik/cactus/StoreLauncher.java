package com.garvevik.cactus;

public class StoreLauncher
{
	/** Whether this build's app store restricts setting wallpapers; it does not. */
	public static boolean isRestricted()  {  return false;  }
}
