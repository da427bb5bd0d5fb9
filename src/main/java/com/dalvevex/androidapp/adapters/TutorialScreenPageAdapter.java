/*
 * Feeds a view pager with one TutorialScreenFragment per tutorial item, giving each fragment its
 * item and its page index.
 */
package com.dalvevex.androidapp.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalvevex.androidapp.fragments.TutorialScreenFragment;
import com.dalvevex.androidapp.model.timetable.TutorialItem;

import java.util.List;

public class TutorialScreenPageAdapter extends FragmentPagerAdapter {

	private List<TutorialItem> mTutorialItemList;

	public TutorialScreenPageAdapter(FragmentManager fm, List<TutorialItem> tutorialItemList) {
		super(fm);
		mTutorialItemList = tutorialItemList;
	}

	@Override
	public Fragment getItem(int position) {
		return TutorialScreenFragment.newInstance(mTutorialItemList.get(position), position);
	}

	@Override
	public int getCount() {
		// A null list yields zero pages, so the pager requests no item from getItem.
		return mTutorialItemList != null ? mTutorialItemList.size() : 0;
	}
}
