/*
 * Builds a floating action menu for a UIView from parallel arrays of titles and ids. It reports at
 * most one result per action mode to native code: the clicked item id, or -1 if the mode closes
 * with no choice. The handled flag links the click and destroy callbacks so only the first of them
 * reports. onGetContentRect places the menu over the given rect, or else over the whole view.
 */
package com.e1c.mobile;

import android.graphics.Rect;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public final class ActionModeHandler implements App.IActionModeCallback2, ActionMode.Callback
{
	public final UIView view;
	public final String[] itemTitles;
	/**
	 * Parallel to itemTitles and at least as long, since onCreateActionMode indexes it by the
	 * title positions.
	 */
	public final int[] itemIds;
	/**
	 * Left, top, right, bottom, in the order onGetContentRect passes them to Rect.set; null means
	 * use the view bounds.
	 */
	public final int[] contentRect;
	/**
	 * Set once a result has been sent, so onDestroyActionMode does not report -1 after a click.
	 */
	public boolean handled;

	public ActionModeHandler(UIView view, String[] itemTitles, int[] itemIds, int[] contentRect)
	{
		super();
		this.view = view;
		this.itemTitles = itemTitles;
		this.itemIds = itemIds;
		this.contentRect = contentRect;
	}
	
	@Override
	public final boolean onCreateActionMode(ActionMode mode, Menu menu)
	{
		for( int i = 0; i < this.itemTitles.length; ++i)
		{
			MenuItem item = menu.add(0, this.itemIds[i], 0, this.itemTitles[i]);
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM 
					| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		}

		return true;
	}

	@Override
	public final boolean onPrepareActionMode(ActionMode mode, Menu menu)
	{
		return true;
	}

	@Override
	public final boolean onActionItemClicked(ActionMode mode, MenuItem item)
	{
		int id = item.getItemId();
		if( !this.handled )
		{
			UIView.onActionModeResult(id, this.view.nativeObject);
			this.handled = true;
		}
		
		// finish leads to onDestroyActionMode, which then only clears view.actionMode because
		// handled is already true.
		mode.finish();
		return true;
	}

	@Override
	public final void onDestroyActionMode(ActionMode mode)
	{
		// -1 reports that no item was chosen
		if( !this.handled )
		{
			UIView.onActionModeResult(-1, this.view.nativeObject);
			this.handled = true;
		}

		this.view.actionMode = null;
	}

	@Override
	public final void onGetContentRect(ActionMode mode, View view, Rect outRect)
	{
		// Example: {10, 20, 110, 60} gives a 100 by 40 rect whose top-left corner is at (10, 20).
		if( this.contentRect != null )
			outRect.set(this.contentRect[0], this.contentRect[1], this.contentRect[2], this.contentRect[3]);
		else if( view != null )
			outRect.set(0, 0, view.getWidth(), view.getHeight());
		else
			outRect.set(0, 0, 0, 0);
	}
}
