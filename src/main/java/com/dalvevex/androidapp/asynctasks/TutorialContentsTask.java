/*
 * Loads the tutorial items off the main thread by parsing the tutos.json asset with
 * ParserJacksonHelper, then hands the list to a listener on the main thread. The listener is held
 * through a weak reference. A listener that has been collected is skipped both before parsing and
 * before delivery.
 */
package com.dalvevex.androidapp.asynctasks;

import android.os.AsyncTask;

import com.dalvevex.androidapp.BaseApplication;
import com.dalvevex.androidapp.helpers.ParserJacksonHelper;
import com.dalvevex.androidapp.model.timetable.TutorialItem;

import java.lang.ref.WeakReference;
import java.util.List;

public class TutorialContentsTask extends AsyncTask<Object, Void, List<TutorialItem>> {

	private final static String TAG = TutorialContentsTask.class.getSimpleName();
	private WeakReference<TutorialContentLoadingListener> mTutorialContentListener;


	/**
	 * Listener notified when the tutorial content has been loaded.
	 */
	public interface TutorialContentLoadingListener {

		/**
		 * Called when tutorial content loading is complete.
		 * 
		 * @param tutorials the loaded content
		 */
		void onTutorialContentLoadingComplete(List<TutorialItem> tutorials);
	}


	public TutorialContentsTask(TutorialContentLoadingListener listener) {

		mTutorialContentListener = new WeakReference<TutorialContentLoadingListener>(listener);
	}

	@Override
	protected List<TutorialItem> doInBackground(Object... params) {
		// The execute parameters are ignored. If the listener is already gone, parsing is skipped
		// and null is returned.
		if (mTutorialContentListener == null || mTutorialContentListener.get() == null) {
			return null;
		}

		List<TutorialItem> tutorialItems = ParserJacksonHelper.parseList(
				TutorialItem.class, ParserJacksonHelper.loadJSONFromAsset(
						BaseApplication.getAppContext(),
						"tutos.json"));

		return tutorialItems;
	}

	@Override
	protected void onPostExecute(List<TutorialItem> result) {
		if (mTutorialContentListener == null || mTutorialContentListener.get() == null) {
			return;
		}

		// The parsed list is passed on unchanged.
		mTutorialContentListener.get().onTutorialContentLoadingComplete(result);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();

	}
}
