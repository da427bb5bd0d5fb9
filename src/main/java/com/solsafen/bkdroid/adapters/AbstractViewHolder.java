package com.solsafen.bkdroid.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.solsafen.bkdroid.views.util.ViewHelper;
import com.solsafen.bkdroid.views.util.ViewWrapper;

/**
 * The base class of the holder. Each class extending this one will be used inside an
 * {@link EfficientListAdapter}.
 * 
 * @param <TContent>
 *           The type of the content.
 */
public abstract class AbstractViewHolder<TContent>
{
	private ViewHelper mViewHelper;
	private View mRootView;
	private int mSizeList;
	private int mRootLayoutInflate;

	/**
	 * Sets the root view.
	 * 
	 * @param rootView
	 *           The root view containing the holder view elements.
	 */
	public void setRootView(View rootView)
	{
		this.mRootView = rootView;
		// Recycling reuses this holder, so the helper is re-pointed at the new root instead of
		// being rebuilt.
		if (mViewHelper == null)
			mViewHelper = new ViewHelper(rootView);
		else
			mViewHelper.setRootView(rootView);
	}

	/**
	 * Returns the root view.
	 * 
	 * @return The root view associated with this holder.
	 */
	protected View getRootView()
	{
		return mRootView;
	}

	/**
	 * Returns the {@link ViewHelper} instance.
	 * 
	 * @return The {@link ViewHelper} instance associated to this holder.
	 */
	protected ViewHelper getViewHelper()
	{
		// Created lazily; if called before setRootView, the helper wraps a null root.
		if (mViewHelper == null) mViewHelper = new ViewHelper(mRootView);
		return mViewHelper;
	}

	/**
	 * @param id
	 *           The id of the View.
	 * @return {@link ViewWrapper} instance corresponding to the view.
	 * @see {@link ViewHelper#get(int)}
	 */
	protected ViewWrapper get(int id)
	{
		return getViewHelper().get(id);
	}

	/**
	 * @param id
	 *           The id of the View.
	 * @return The inner view.
	 * @see {@link ViewHelper#findViewById(int)}
	 */
	protected View findViewById(int id)
	{
		return getViewHelper().findViewById(id);
	}

	/**
	 * @return The context
	 */
	protected Context getContext()
	{
		// Returns null until setRootView has been called.
		return mRootView != null ? mRootView.getContext() : null;
	}

	/**
	 * Called on every bind, including recycled rows, so it must overwrite every view state a
	 * previous element may have left.
	 */
	public abstract void setContent(Resources resources, int position, TContent bo);

	/**
	 * @return The number of elements in the list at the last binding.
	 */
	protected int getSizeList()
	{
		return mSizeList;
	}

	/**
	 * Package-private; the adapter sets it to getCount() on every bind, because the list may have
	 * grown since the holder was created.
	 */
	void setSizeList(int sizeList)
	{
		this.mSizeList = sizeList;
	}

	public int getRootLayoutInflate()
	{
		return mRootLayoutInflate;
	}

	/**
	 * Set once, when the row is inflated; recycled rows keep the layout they were created with.
	 */
	void setRootLayoutInflate(int rootLayoutInflate)
	{
		this.mRootLayoutInflate = rootLayoutInflate;
	}
}
