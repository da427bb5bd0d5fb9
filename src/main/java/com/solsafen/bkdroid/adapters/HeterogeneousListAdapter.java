package com.solsafen.bkdroid.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * <p>
 * Used for heterogeneous List. i.e. Lists that have different type of items (different layout definitions).
 * </p>
 * <p>
 * Its usage is a bit different as the other {@link EfficientListAdapter}s, so please follow the instructions:
 * <ul>
 * <li>Instantiate it using a Context object, an {@link ElementFactory} and your List of data corresponding to
 * this List.</li>
 * <li>Use the <code>{@link #setViewTypeCount(int)}</code> to set manually the number of types it will
 * implement.</li>
 * <li>Implement the <code>getLayoutId</code> method of the {@link ElementFactory}.</li>
 * <li>Implement the <code>getLayoutType</code> method of the {@link ElementFactory}.</li>
 * <li>Implement the <code>getViewHolderClass</code> method of the {@link ElementFactory}.</li>
 * <li>Et voila !</li>
 * </ul>
 * </p>
 */
public class HeterogeneousListAdapter<TBOItem> extends EfficientListAdapter<TBOItem>
{
	/** Tag for logging. */
	@SuppressWarnings("unused")
	private static final String TAG = "HeterogeneousListAdapter";

	/**
	 * 0 means unset; getViewTypeCount then falls back to the default.
	 */
	private int viewTypeCount = 0;

	private static final int DEFAULT_VIEW_TYPE_COUNT = 2;

	/** Provides the layout and holder class of each element. */
	protected ElementFactory<TBOItem> mElementFactory;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *           the current context.
	 * @param layoutBuilder
	 *           the factory providing the layouts and holder classes of the elements.
	 * @param elements
	 *           the data to be bound to the layout resource.
	 * @see ArrayAdapter
	 */
	public HeterogeneousListAdapter(Context context, ElementFactory<TBOItem> layoutBuilder,
		List<TBOItem> elements)
	{
		// Layouts and holders come from the factory for each element, so the base layout id stays
		// 0 and the holder class stays null.
		super(context, 0, null, elements);
		this.mElementFactory = layoutBuilder;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		TBOItem boElement = getItem(position);

		// Asked of the factory on every bind. It must give the same layout id that getItemViewType
		// uses, or rows of one type could get another layout.
		int elementResLayoutId = mElementFactory.getLayoutId(getContext(), position, boElement);

		Class<? extends AbstractViewHolder<TBOItem>> viewHolderClass = mElementFactory.getViewHolderClass(
			getContext(), position, boElement);

		/*
		 * We secure the view recycling process in this way: we first cast the inner tag of the potential
		 * recycled view in a generic AbstractViewHolder - then try to cast it in the holder class of this
		 * element - if it succeeds we really got a recyclable view - if not we just reset the View to null so
		 * the computeView will treat it as a new View
		 */
		if (convertView != null)
		{
			// The tag of a recycled row is expected to be a holder set by computeView.
			@SuppressWarnings("rawtypes")
			AbstractViewHolder tmpTag = (AbstractViewHolder) convertView.getTag();
			try
			{
				// Throws only when the tag's holder is not this class or a subclass of it; a
				// subclass holder counts as recyclable.
				viewHolderClass.cast(tmpTag);
			}
			catch (ClassCastException e)
			{
				// A null convertView makes computeView inflate a fresh row with the right layout
				// and holder.
				convertView = null;
			}
		}

		View listElement = computeView(position, convertView, parent, elementResLayoutId, viewHolderClass);

		onRequestView(position, listElement, parent);

		return listElement;
	}

	/**
	 * This method allows you to set manually the number of type of views in your list. By default its 2.
	 * 
	 * @param numTypes
	 *           the number of view types; values not above 0 restore the default.
	 */
	public void setViewTypeCount(int numTypes)
	{
		this.viewTypeCount = numTypes;
	}

	@Override
	public int getViewTypeCount()
	{
		// Zero or negative values give the default of 2. ListView requires every getItemViewType
		// result to be at least 0 and below this count.
		return viewTypeCount > 0 ? viewTypeCount : DEFAULT_VIEW_TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position)
	{
		TBOItem boElement = getItem(position);

		// The type is derived from the layout id, so getLayoutType must map each layout to one
		// distinct value from 0 to getViewTypeCount() - 1.
		return mElementFactory.getLayoutType(mElementFactory.getLayoutId(getContext(), position, boElement));
	}

	/**
	 * Interface to handle the definition of different types of layouts and avoid inheriting this class.<br />
	 * The two first methods will be used in the {@link HeterogeneousListAdapter#getView(int, View, ViewGroup)}
	 * method, while the last two are used in the
	 * {@link HeterogeneousListAdapter#getItemViewType(int)} method.
	 */
	public interface ElementFactory<TBOItem>
	{
		Class<? extends AbstractViewHolder<TBOItem>> getViewHolderClass(Context context, int position,
			TBOItem bo);

		int getLayoutId(Context context, int position, TBOItem bo);

		int getLayoutType(int layoutId);
	}
}
