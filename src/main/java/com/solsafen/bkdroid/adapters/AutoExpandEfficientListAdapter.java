package com.solsafen.bkdroid.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * An extension of the {@link EfficientListAdapter} providing an auto expandable for long lists.<br />
 * The container activity has to implement the {@link OnReachingEndListener} to handle more elements
 * adding. Elements are ArrayAdapter, so addAll and go.<br />
 * <b>Warning</b> The adapter only holds a {@link WeakReference} to the {@link OnReachingEndListener} to
 * prevent memory leaks.
 * 
 * @param <TBOItem>
 *           The type of the list elements.
 */
public class AutoExpandEfficientListAdapter<TBOItem> extends EfficientListAdapter<TBOItem>
{
	/** Tag for logging. */
	@SuppressWarnings("unused")
	private static final String TAG = "AutoExpandEfficientListAdapter";

	/**
	 * Loading is requested when the row this many places before the last one is bound. With 20
	 * items, that is position 17.
	 */
	private static final int NUMBER_OF_REMAINING_ROWS_TO_LOAD_MORE_DATA = 3;

	/** WeakReference to the OnReachingEndListener to prevent memory leaks. */
	WeakReference<OnReachingEndListener> mWeakReferenceListener;

	public AutoExpandEfficientListAdapter(OnReachingEndListener listener, int elementResLayoutId,
		Class<? extends AbstractViewHolder<TBOItem>> viewHolderClass, List<TBOItem> elements)
	{
		// The listener must also be an Activity, or construction fails with a ClassCastException.
		super((Activity) listener, elementResLayoutId, viewHolderClass, elements);
		this.mWeakReferenceListener = new WeakReference<OnReachingEndListener>(listener);
	}

	/** {@inheritDoc} */
	@Override
	protected void onRequestView(int position, View convertView, ViewGroup parent)
	{
		// This only matches that exact position, so it fires again each time that row is rebound
		// until the list grows. With fewer than 3 items the target is negative and it never fires.
		if (position == (getCount() - NUMBER_OF_REMAINING_ROWS_TO_LOAD_MORE_DATA))
		{
			// The listener may already have been collected; in that case nothing is loaded.
			OnReachingEndListener listener = mWeakReferenceListener.get();
			if (listener != null)
			{
				// Reaching end of the list, load more callback
				listener.onReachingEnd();
			}
		}
	}

	/**
	 * Interface to detect when the activity is reaching the end of the list.
	 */
	public interface OnReachingEndListener
	{
		/** Reach the end of the list. */
		void onReachingEnd();
	}
}
