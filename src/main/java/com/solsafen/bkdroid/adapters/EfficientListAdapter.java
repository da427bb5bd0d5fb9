package com.solsafen.bkdroid.adapters;

import android.content.Context;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * <p>
 * Adapter class for lists that allow to achieve efficient rendering.
 * </p>
 * <p>
 * This class implements Holder-Pattern for ListView item. It allows to define Items with XML
 * definition (res/layout each item XML must have ONE root element, LinearLayout tag is not mandatory) and use
 * this adapter to display items within ListView and achieve efficient item rendering with Holder-Pattern
 * without having to define a new specialized ArrayAdapter object.
 * </p>
 * <p>
 * For this it needs specific parameters:
 * <ul>
 * <li>A context</li>
 * <li>A Java.lang.Class instance of the ViewHolderClass which extends the AbstractViewHolder (containing the
 * application logic)</li>
 * <li>The layout ID of the list element to provide the view.</li>
 * <li>The List of data consisting of business objects types of your choice for this List</li>
 * </ul>
 * </p>
 */
public class EfficientListAdapter<TBOItem> extends ArrayAdapter<TBOItem>
{
	/** Tag for logging. */
	private static final String TAG = "EfficientListAdapter";

	/** Element resource layout ID. */
	protected int mElementResLayoutId;

	/** Element holder class. */
	protected Class<? extends AbstractViewHolder<TBOItem>> mViewHolderClass;

	/**
	 * Maps each position to its enabled flag, filled as rows are bound. Entries are only
	 * overwritten on rebinding, never cleared, and unbound positions read as enabled.
	 */
	private SparseBooleanArray mEnabledElementList = new SparseBooleanArray();

	/**
	 * Constructor.
	 * 
	 * @param context
	 *           the current context.
	 * @param elementResLayoutId
	 *           the res layout ID of the elements layout resource.
	 * @param viewHolderClass
	 *           the ViewHolderClass instance reference which will be used by this adapter.
	 * @param elements
	 *           the data to be bound to the layout resource.
	 * @see ArrayAdapter
	 */
	public EfficientListAdapter(Context context, int elementResLayoutId,
		Class<? extends AbstractViewHolder<TBOItem>> viewHolderClass, List<TBOItem> elements)
	{
		// The resource ids are 0 because ArrayAdapter's own view creation is bypassed; getView and
		// getDropDownView are both overridden.
		super(context, 0, 0, elements);

		this.mElementResLayoutId = elementResLayoutId;
		this.mViewHolderClass = viewHolderClass;
	}

	/**
	 * Returns true only when the holder class is set and is not an
	 * {@link AbstractActivableViewHolder}: rows of an activable holder, or of holder classes given per
	 * element (no holder class set), may be disabled, so the list then asks {@link #isEnabled(int)}.
	 */
	@Override
	public boolean areAllItemsEnabled()
	{
		return mViewHolderClass != null ? !AbstractActivableViewHolder.class.isAssignableFrom(mViewHolderClass)
			: false;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isEnabled(int position)
	{
		return mEnabledElementList.get(position, true);
	}

	public int getElementResLayoutId()
	{
		return mElementResLayoutId;
	}

	public Class<? extends AbstractViewHolder<TBOItem>> getViewHolderClass()
	{
		return mViewHolderClass;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View listElement = computeView(position, convertView, parent, mElementResLayoutId, mViewHolderClass);

		onRequestView(position, listElement, parent);

		return listElement;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		// Drop down rows here use the same layout, holder and onRequestView hook as normal rows.
		// In AutoExpandEfficientListAdapter, showing a drop down can therefore also trigger
		// loading.
		View listElement = computeView(position, convertView, parent, mElementResLayoutId, mViewHolderClass);

		onRequestView(position, listElement, parent);

		return listElement;
	}

	/**
	 * Computes the view for the item at the given position.
	 * 
	 * @param position
	 *           position of the item within the list.
	 * @param convertView
	 *           original converted view instance
	 * @param parent
	 *           parent viewgroup of the given convertView.
	 * @param layoutResId
	 *           the res layout ID of the elements layout resource.
	 * @param viewHolderClass
	 *           the ViewHolderClass instance reference.
	 * @return the row View for the current list element.
	 * @see #computeView(int, View, ViewGroup, int, Class, Object)
	 */
	protected View computeView(int position, View convertView, ViewGroup parent, int layoutResId,
		Class<? extends AbstractViewHolder<TBOItem>> viewHolderClass)
	{
		// ArrayAdapter.getItem throws for a position outside the list.
		TBOItem boElement = getItem(position);

		return computeView(position, convertView, parent, layoutResId, viewHolderClass, boElement);
	}

	/**
	 * @param position
	 *           position of the item within the list.
	 * @param convertView
	 *           original converted view instance
	 * @param parent
	 *           parent viewgroup of the given convertView.
	 * @param layoutResId
	 *           the res layout ID of the elements layout resource.
	 * @param viewHolderClass
	 *           the ViewHolderClass instance reference.
	 * @param boElement
	 *           the business object instance for which we want a view.
	 * 
	 * @return the row View for the current list element.
	 */
	protected View computeView(int position, View convertView, ViewGroup parent, int layoutResId,
		Class<? extends AbstractViewHolder<TBOItem>> viewHolderClass, TBOItem boElement)
	{
		AbstractViewHolder<TBOItem> viewHolder;

		// A new row is inflated and gets a new holder. The holder class needs an accessible
		// no-argument constructor, or this throws a RuntimeException.
		if (convertView == null)
		{
			convertView = inflateView(parent, layoutResId, viewHolderClass);
			try
			{
				viewHolder = viewHolderClass.newInstance();
			}
			catch (IllegalAccessException e)
			{
				Log.e(TAG, "Unable to instantiate the ViewHolder.", e);
				throw new RuntimeException(e);
			}
			catch (InstantiationException e)
			{
				Log.e(TAG, "Unable to instantiate the ViewHolder.", e);
				throw new RuntimeException(e);
			}
			// The holder is stored as the view tag so that the recycled view brings the same
			// holder back.
			viewHolder.setRootView(convertView);
			viewHolder.setRootLayoutInflate(layoutResId);
			convertView.setTag(viewHolder);
		}
		else
		{
			// The tag is cast without checking its class; HeterogeneousListAdapter clears
			// convertView beforehand when the holder class differs.
			viewHolder = (AbstractViewHolder<TBOItem>) convertView.getTag();
		}
		viewHolder.setSizeList(getCount());
		// Holders that are not activable always count as enabled.
		boolean isActive = true;
		if (viewHolder instanceof AbstractActivableViewHolder)
		{
			isActive = ((AbstractActivableViewHolder) viewHolder).setContentAndResult(getContext()
				.getResources(), position, boElement);
		}
		else
		{
			viewHolder.setContent(getContext().getResources(), position, boElement);
		}

		// Recorded after the content is set, so isEnabled reflects the latest bind of this
		// position.
		mEnabledElementList.put(position, isActive);

		return convertView;
	}

	/**
	 * Override this method to handle complementary operations.
	 * 
	 * @param position
	 *           The position of the whole dataset according to this item
	 * @param listElement
	 *           The view that the getView/getDropdownView methods should display and return
	 * @param parent
	 *           The parent view group.
	 */
	protected void onRequestView(int position, View listElement, ViewGroup parent)
	{
		// Override in subclasses
	}

	/**
	 * Override if needed to create a custom view.<br />
	 * By default, the layout is inflated without attaching it to a parent.
	 * 
	 * @param parent
	 *           the parent View group.
	 * @param layoutResId
	 *           the res layout ID of the elements layout resource.
	 * @param viewHolderClass
	 *           the ViewHolderClass instance reference.
	 * @return the inflated view instance.
	 */
	protected View inflateView(final ViewGroup parent, int layoutResId, Class<? extends AbstractViewHolder<TBOItem>> viewHolderClass)
	{
		final LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A null root with attachToRoot false returns a detached view, which ListView needs
		// because it adds rows itself. The root element's layout_ attributes are not resolved
		// against a parent.
		return li.inflate(layoutResId, null, false);
	}
}
