package com.garvevik.cactus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * The app's base activity: lays out the subclass's content and shows the action bar, with an Up
 * arrow to the first parent screen that loads.
 */
public abstract class AndromoActivity extends AppCompatActivity
{
	protected abstract void setContentView();
	protected abstract boolean isToolbarEnabled();
	public abstract String[] getParentClassNamesArray();
	protected abstract boolean isDetailActivity();
	protected abstract boolean isParentReachable();
	protected abstract String getActivityTitleForAnalytics();
	protected abstract String getActivityTypeForAnalytics();
	protected abstract boolean getHandleCustomWindowColor();

	/** Called once an ad may be shown after the screen has loaded. */
	public void onDelayedAdLoad()  {  }

	@Override
	protected void onCreate(final Bundle p_savedInstanceState)
	{
		super.onCreate(p_savedInstanceState);
		setContentView();

		ActionBar l_actionBar = getSupportActionBar();
		if (l_actionBar == null)  return;
		if (isToolbarEnabled())
		{
			l_actionBar.show();
			l_actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
		}
		else  l_actionBar.hide();
	}

	protected void setToolbarTitle(final int p_titleId)  {  setTitle(p_titleId);  }

	/** The first class named by getParentClassNamesArray() that loads, or null. */
	Class<?> getParentClass()
	{
		for (String l_name : getParentClassNamesArray())
		{
			try  {  return Class.forName(l_name);  }
			catch (ClassNotFoundException p_ex)  {  /* try the next one */  }
		}
		return null;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem p_item)
	{
		Class<?> l_parentClass = p_item.getItemId() == android.R.id.home ? getParentClass() : null;
		if (l_parentClass == null)  return super.onOptionsItemSelected(p_item);

		Intent l_intent = new Intent(this, l_parentClass);
		l_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(l_intent);
		finish();
		return true;
	}
}
