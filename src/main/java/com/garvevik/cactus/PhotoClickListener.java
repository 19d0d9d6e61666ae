/*
 * Single-method callback that passes the implementer a photo's position.
 */
package com.garvevik.cactus;

public interface PhotoClickListener
{
	void openPhotoDetail(int p_position);
}
