package com.solsafen.bkdroid.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * An {@link EfficientListAdapter} using its own layout and holder class for the drop down views.
 * 
 * @param <TBOItem>
 *           The type of the list elements.
 */
public class DropDownEfficientListAdapter<TBOItem> extends EfficientListAdapter<TBOItem>
{
	/** Tag for logging. */
	@SuppressWarnings("unused")
	private static final String TAG = "DropDownEfficientListAdapter";

	/** Drop Down element resource layout ID. */
	protected int mDropDownResource;
	/** Drop Down element holder class. */
	protected Class<? extends AbstractViewHolder<TBOItem>> mDropDownViewHolderClass;

	/**
	 * Constructor.
	 * 
	 * @param activity
	 *           the current context.
	 * @param elementResLayoutId
	 *           the res layout ID of the elements layout resource.
	 * @param viewHolderClass
	 *           the ViewHolderClass instance reference which will be used by this adapter.
	 * @param dropDownResource
	 *           the list/spinner element drop down res layout ID.
	 * @param dropDownViewHolderClass
	 *           the drop down ViewHolderClass instance.
	 * @param elements
	 *           the data to be bound to the layout resource.
	 */
	public DropDownEfficientListAdapter(Activity activity, int elementResLayoutId,
		Class<? extends AbstractViewHolder<TBOItem>> viewHolderClass, int dropDownResource,
		Class<? extends AbstractViewHolder<TBOItem>> dropDownViewHolderClass, List<TBOItem> elements)
	{
		// The normal row layout and holder are still kept and used by getView.
		super(activity, elementResLayoutId, viewHolderClass, elements);

		this.mDropDownResource = dropDownResource;
		this.mDropDownViewHolderClass = dropDownViewHolderClass;
	}

	/** {@inheritDoc} */
	@Override
	public void setDropDownViewResource(int resource)
	{
		// This changes only the drop down layout. The drop down holder class stays the one given
		// to the constructor, so it must fit the new layout.
		this.mDropDownResource = resource;
	}

	/** {@inheritDoc} */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		// Drop down rows use their own layout and holder. A recycled convertView is expected to
		// carry a drop down holder as its tag.
		View listElement = computeView(position, convertView, parent, mDropDownResource,
			mDropDownViewHolderClass);

		// Only onRequestDropDownView runs here, not onRequestView, so hooks placed in
		// onRequestView do not fire for drop down rows.
		onRequestDropDownView(position, listElement, parent);

		return listElement;
	}

	/**
	 * Callback to override in order to give complementary instructions when the view is returned.
	 * 
	 * @param position
	 *           The position of the whole dataset according to this item
	 * @param listElement
	 *           The view that the getView/getDropdownView methods should display and return
	 * @param parent
	 *           The parent view group.
	 */
	protected void onRequestDropDownView(int position, View listElement, ViewGroup parent)
	{
		// Override in subclasses
	}
}
