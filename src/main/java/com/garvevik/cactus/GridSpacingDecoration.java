/*
 * Gives every grid cell the same inset on all four sides, converted from dp to pixels.
 */
package com.garvevik.cactus;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/** Puts the given dp of spacing around each cell. */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration
{
	private final int spacing;

	public GridSpacingDecoration(final Context p_context, final float p_spacingDp)
	{
		// Converted once using the screen density and rounded; for example, 4 dp at density 2.0
		// gives 8 px.
		spacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, p_spacingDp, p_context.getResources().getDisplayMetrics()));
	}

	@Override
	public void getItemOffsets(final Rect p_outRect, final View p_view, final RecyclerView p_parent, final RecyclerView.State p_state)
	{
		// Neighbouring cells each add their own inset, so the gap between two cells is twice the
		// spacing.
		p_outRect.set(spacing, spacing, spacing, spacing);
	}
}
