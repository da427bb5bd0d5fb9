package com.solsafen.bkdroid.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.solsafen.bkdroid.views.util.ViewHelper;
import com.solsafen.bkdroid.views.util.ViewWrapper;

/**
 * A holder whose content setup also tells whether the element is enabled.
 * 
 * @param <TContent>
 *           The type of the content.
 */
public abstract class AbstractActivableViewHolder<TContent> extends AbstractViewHolder<TContent>
{
	/**
	 * These fields are separate from the base class fields; every accessor below is overridden to
	 * read these, so the base class copies stay unset.
	 */
	private ViewHelper mViewHelper;
	private View mRootView;

	/** {@inheritDoc} */
	@Override
	public void setRootView(View rootView)
	{
		this.mRootView = rootView;
		// A recycled row keeps the same holder, so the existing helper is re-pointed at the new
		// root rather than replaced.
		if (mViewHelper == null)
			mViewHelper = new ViewHelper(rootView);
		else
			mViewHelper.setRootView(rootView);
	}

	/** {@inheritDoc} */
	@Override
	public View getRootView()
	{
		return mRootView;
	}

	/**
	 * Returns the {@link ViewHelper} instance.
	 * 
	 * @return The {@link ViewHelper} instance associated to this holder.
	 */
	@Override
	public ViewHelper getViewHelper()
	{
		// Created lazily; if called before setRootView, the helper is built with a null root.
		if (mViewHelper == null) mViewHelper = new ViewHelper(mRootView);
		return mViewHelper;
	}

	/**
	 * @param id
	 *           The id of the View.
	 * @return {@link ViewWrapper} instance corresponding to the view.
	 * @see {@link ViewHelper#get(int)}
	 */
	@Override
	public ViewWrapper get(int id)
	{
		return getViewHelper().get(id);
	}

	/**
	 * @param id
	 *           The id of the View.
	 * @return The inner view.
	 * @see {@link ViewHelper#findViewById(int)}
	 */
	@Override
	public View findViewById(int id)
	{
		return getViewHelper().findViewById(id);
	}

	/**
	 * @return The context
	 */
	@Override
	public Context getContext()
	{
		// Returns null until setRootView has been called.
		return mRootView != null ? mRootView.getContext() : null;
	}

	/** The content is set in {@link #setContentAndResult(Resources, int, Object)} */
	@Override
	public final void setContent(Resources resources, int position, TContent content)
	{
		// Final so subclasses implement only setContentAndResult. The boolean is dropped here;
		// EfficientListAdapter calls setContentAndResult directly to record the enabled state.
		setContentAndResult(resources, position, content);
	}

	/**
	 * It sets the content of the holder. This method should not call setups on setListeners to the View elements
	 * included in the holder.
	 * 
	 * @param resources
	 *           Resources object to access resources from code.
	 * @param position
	 *           Position of the element.
	 * @param content
	 *           The content.
	 * @return Returns true if the element is activable/enabled.
	 */
	public abstract boolean setContentAndResult(Resources resources, int position, TContent content);
}
