package com.garvevik.cactus;

/** Tells whether an activity has a parent screen to go Up to. */
public class ParentChecker
{
	/** This build has one navigation style, so p_navigationStyle does not change the answer. */
	public boolean isReachable(final AndromoActivity p_activity, final String p_navigationStyle)
	{
		return p_activity.getParentClass() != null;
	}
}
