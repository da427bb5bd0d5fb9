/*
 * Exercises the shared list adapters, background task and fingerprint helper inside a bare
 * activity. Two adapters over the same rows must skip a disabled first row when selecting. A task
 * must pass its constructor argument to doWork and the result to onTaskCompleted. Two fingerprint
 * callbacks in a row must reuse one dialog rather than add another.
 */
package com.dalvevex.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solsafen.bkdroid.adapters.AbstractActivableViewHolder;
import com.solsafen.bkdroid.adapters.AbstractViewHolder;
import com.solsafen.bkdroid.adapters.EfficientListAdapter;
import com.solsafen.bkdroid.adapters.HeterogeneousListAdapter;
import com.solsafen.bkdroid.tasks.Task;
import com.solsafen.fingerprint.BKFingerprintAuthDialogFragment;
import com.solsafen.fingerprint.BKFingerprintManager;
import com.solsafen.fingerprint.BKFingerprintUiHelper;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** The maker's library parts that the app's screens build on. */
public class LibraryTest extends AppTestCase {

    /** A row that is disabled when its text starts with "-". */
    public static class Row extends AbstractActivableViewHolder<String> {
        @Override
        public boolean setContentAndResult(Resources resources, int position, String content) {
            ((TextView) getRootView()).setText(content);
            // The returned flag marks the row active; the list test expects a false here to make
            // the adapter report the row as not enabled, so "-closed" cannot be selected.
            return !content.startsWith("-");
        }
    }

    /** Selecting the first row of a list drawn without touch lands on the first enabled row. */
    private static int firstSelectable(ListAdapter adapter) {
        FragmentActivity activity = start(FragmentActivity.class);
        ListView list = new ListView(activity);
        activity.setContentView(list);
        list.setAdapter(adapter);
        idleFor(100);
        // ListView keeps a selection and skips disabled rows only outside touch mode; in touch
        // mode no item is selected, so this guards the meaning of the returned position.
        assertFalse(list.isInTouchMode());
        // Asking for row 0 lets the list look forward for the first enabled row: with rows
        // disabled, enabled, disabled, enabled it lands on 1.
        list.setSelection(0);
        idleFor(100);
        return list.getSelectedItemPosition();
    }

    @Test
    public void listsOfRowsThatCanBeDisabledSelectOnlyEnabledRows() {
        List<String> rows = Arrays.asList("-closed", "open", "-closed", "open");
        assertEquals(1, firstSelectable(new EfficientListAdapter<String>(app(), android.R.layout.simple_list_item_1,
                Row.class, rows)));
        // The factory gives every row the same holder class and layout and maps that layout to the
        // single type 0, so this adapter is held to the same result as the one above.
        assertEquals(1, firstSelectable(new HeterogeneousListAdapter<String>(app(),
                new HeterogeneousListAdapter.ElementFactory<String>() {
                    @Override
                    public Class<? extends AbstractViewHolder<String>> getViewHolderClass(Context context, int position, String bo) {
                        return Row.class;
                    }

                    @Override
                    public int getLayoutId(Context context, int position, String bo) {
                        return android.R.layout.simple_list_item_1;
                    }

                    @Override
                    public int getLayoutType(int layoutId) {
                        return 0;
                    }
                }, rows)));
    }

    @Test
    public void aTaskWorksOnTheParametersItWasGiven() {
        // A one-element array carries the result out of the anonymous task, since its callbacks
        // may only use effectively final locals but can still write into the array.
        final Integer[] result = new Integer[1];
        new Task<String, Void, Integer>("Paris") {
            @Override
            protected Integer doWork(String params) {
                return params.length();
            }

            @Override
            protected void onTaskCancelled(Exception e) {
            }

            @Override
            protected void onTaskCompleted(Integer length) {
                result[0] = length;
            }

            @Override
            protected void onTaskFailed(Exception error) {
                // Turns a failure in doWork into a test error carrying its cause, rather than
                // leaving only a null result for the assertion to find.
                throw new AssertionError(error);
            }
        }.run();
        // The result is read only after pending main-looper work has run, which is where the
        // completion callback is expected to arrive.
        idleFor(0);
        assertEquals(Integer.valueOf(5), result[0]);
    }

    @Test
    public void aSecondFingerprintErrorUpdatesTheDialogNotYetDrawn() {
        FragmentActivity activity = start(FragmentActivity.class);
        BKFingerprintUiHelper helper = new BKFingerprintUiHelper.FingerprintUiHelperBuilder(activity,
                BKFingerprintManager.getInstance(activity)).build(null);
        helper.onAuthenticationFailed();
        // The dialog is added; its window is drawn on the next frame.
        activity.getSupportFragmentManager().executePendingTransactions();
        // The help message comes after the first dialog is committed but before it is drawn; the
        // helper must update that dialog, not add a second one.
        helper.onAuthenticationHelp(1001, "Press more firmly.");
        idleFor(1000);
        int dialogs = 0;
        BKFingerprintAuthDialogFragment dialog = null;
        // Every fragment is counted rather than stopping at the first match, so a duplicate dialog
        // added by the second callback would fail the count of exactly one.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BKFingerprintAuthDialogFragment) {
                dialog = (BKFingerprintAuthDialogFragment) fragment;
                dialogs++;
            }
        }
        assertEquals(1, dialogs);
        TextView error = dialog.getView().findViewById(R.id.fragment_fingerprint_error_textview);
        assertEquals("Press more firmly.", error.getText().toString());
    }
}
