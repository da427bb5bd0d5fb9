package com.solsafen.bkdroid.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * This class was made for simple lists with similar sub-items. it's basically build with two parts:
 * <ul>
 * <li>One for displaying the headers.</li>
 * <li>One for holding the sections adapters and their items.</li>
 * </ul>
 * The main difference between this class and the {@link EfficientListAdapter} is that it's not intended to be
 * used for big lists (it's not using the ViewHolder pattern nor handle a better item rendering...).<br />
 * From the caller point of view, it's instantiated like a classic main Adapter. You can create the Headers
 * ArrayAdapter the way you want and pass it to this separated list adapter, then you add the different
 * sections (an {@link Adapter} for each section) to this adapter and voila.
 * 
 * @param <T>
 *           The type of the headers.
 */
public class SeparatedListAdapter<T> extends BaseAdapter
{
	/**
	 * Headers always use type 0; section item types are offset to start at 1, so they never
	 * collide with headers.
	 */
	public final static int TYPE_SECTION_HEADER = 0;

	/**
	 * Section i is shown under header i of mHeadersAdapter, so both must be added in the same
	 * order.
	 */
	private final List<Adapter> mSectionsAdapters = new ArrayList<Adapter>();
	private final ArrayAdapter<T> mHeadersAdapter;
	private boolean mAreSectionsHeadersSelectable = false;
	private boolean mAreSubItemsSelectable = true;
	/** By default: every section adapter is different */
	private boolean mAreAllSectionsAdaptersTheSame = false;

	public SeparatedListAdapter(Context context, ArrayAdapter<T> headersAdapter)
	{
		this.mHeadersAdapter = headersAdapter;
	}

	/** This method is used to add sections adapters. */
	public void addSection(Adapter sectionAdapter)
	{
		mSectionsAdapters.add(sectionAdapter);
	}

	/** Clears sections adapters array. */
	public void clearSections()
	{
		mSectionsAdapters.clear();
	}


	@Override
	public Object getItem(int position)
	{
		// Each section takes one header row followed by its items. For sections of 2 and 3 items,
		// position 5 becomes 5 - 3 = 2 in the second section, which is that section's item 1.
		for (int i = 0; i < mSectionsAdapters.size(); i++)
		{
			Adapter currentSectionAdapter = mSectionsAdapters.get(i);
			int currentSectionSize = currentSectionAdapter.getCount() + 1;

			if (position == 0) return mHeadersAdapter.getItem(i);

			if (position < currentSectionSize) return currentSectionAdapter.getItem(position - 1);

			position -= currentSectionSize;
		}
		// Positions past the last section return null.
		return null;
	}

	@Override
	public int getCount()
	{
		int count = 0;
		for (Adapter adapter : mSectionsAdapters)
			count += adapter.getCount() + 1; // one header row per section
		return count;
	}

	/** {@inheritDoc} */
	@Override
	public int getViewTypeCount()
	{
		// One type for headers plus every section's types. For two sections with 2 types each this
		// gives 5, or 3 when all adapters are the same and only the first section is counted. With
		// no sections it gives 1.
		int count = 1;
		for (Adapter adapter : mSectionsAdapters)
		{
			count += adapter.getViewTypeCount();

			/*
			 * If all adapter have the same amount of viewTypeCount => we return here
			 */
			if (mAreAllSectionsAdaptersTheSame) break;
		}
		return count;
	}

	/** {@inheritDoc} */
	@Override
	public int getItemViewType(int position)
	{
		// Types for section items start after the header type and after all earlier sections'
		// types. If the first section has 2 types, a type-0 item in the second section becomes 1 +
		// 2 + 0 = 3.
		int type = 1;
		for (int i = 0; i < mSectionsAdapters.size(); i++)
		{
			Adapter currentSectionAdapter = mSectionsAdapters.get(i);
			int currentSectionSize = currentSectionAdapter.getCount() + 1;

			if (position == 0) return TYPE_SECTION_HEADER;

			if (position < currentSectionSize) return type + currentSectionAdapter.getItemViewType(position - 1);

			position -= currentSectionSize;

			/* if all adapters are the same => we are not incrementing type; */
			if (!mAreAllSectionsAdaptersTheSame) type += currentSectionAdapter.getViewTypeCount();
		}
		// Positions past the last section return -1.
		return -1;
	}

	/** {@inheritDoc} */
	@Override
	public boolean areAllItemsEnabled()
	{
		// False unless headers and items are both selectable, so the list then asks isEnabled.
		return mAreSectionsHeadersSelectable && mAreSubItemsSelectable;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isEnabled(int position)
	{
		// Headers are recognised by type 0, which section items never get because of the offset of
		// 1.
		return getItemViewType(position) == TYPE_SECTION_HEADER ? mAreSectionsHeadersSelectable : mAreSubItemsSelectable;
	}

	/** {@inheritDoc} */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		for (int i = 0; i < mSectionsAdapters.size(); i++)
		{
			Adapter currentSectionAdapter = mSectionsAdapters.get(i);
			int currentSectionSize = currentSectionAdapter.getCount() + 1;

			// convertView is passed on unchanged; the view types keep header and item views from
			// being recycled into each other.
			if (position == 0) return mHeadersAdapter.getView(i, convertView, parent);

			if (position < currentSectionSize) return currentSectionAdapter.getView(position - 1, convertView,
				parent);

			position -= currentSectionSize;
		}
		return null;
	}

	/**
	 * @param sectionsHeadersSelectable
	 *           the sectionsHeadersSelectable to set
	 */
	public void setSectionsHeadersSelectable(boolean sectionsHeadersSelectable)
	{
		this.mAreSectionsHeadersSelectable = sectionsHeadersSelectable;
	}

	/**
	 * @return the areSectionsHeadersSelectable
	 */
	public boolean areSectionsHeadersSelectable()
	{
		return mAreSectionsHeadersSelectable;
	}

	/**
	 * @param subItemsSelectable
	 *           the subItemsSelectable to set
	 */
	public void setSubItemsSelectable(boolean subItemsSelectable)
	{
		this.mAreSubItemsSelectable = subItemsSelectable;
	}

	/**
	 * @return the areSubItemsSelectable
	 */
	public boolean areSubItemsSelectable()
	{
		return mAreSubItemsSelectable;
	}

	/**
	 * @return true if all sections adapters share the same view types.
	 */
	public boolean areAllSectionsAdaptersTheSame()
	{
		return mAreAllSectionsAdaptersTheSame;
	}

	/**
	 * @param areAllSectionsAdaptersTheSame
	 *           is set to false by default
	 */
	public void setAreAllSectionsAdaptersTheSame(boolean areAllSectionsAdaptersTheSame)
	{
		this.mAreAllSectionsAdaptersTheSame = areAllSectionsAdaptersTheSame;
	}

	@Override
	public long getItemId(int position)
	{
		// The id is the flat position, so ids do not follow items when sections change.
		return position;
	}
}
