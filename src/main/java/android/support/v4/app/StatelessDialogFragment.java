/*
 * Shows the dialog by adding itself to the given transaction with no container, and commits it
 * with state loss allowed, so the call still works after the host saved its state.
 */
package android.support.v4.app;

/**
 * A DialogFragment that can be shown after its host saved its state.
 * It sits in the support package to reach DialogFragment's package-private state.
 */
public class StatelessDialogFragment extends DialogFragment {

    /**
     * Same as {@link #show(FragmentTransaction, String)}, but commits allowing state loss.
     *
     * @return the back stack id of the committed transaction
     */
    public int showAllowingStateLoss(FragmentTransaction transaction, String tag) {
        mDismissed = false;
        mShownByMe = true;
        transaction.add(this, tag);
        mViewDestroyed = false;
        // Unlike commit, this does not throw after onSaveInstanceState, but the change is lost if
        // the host is later restored.
        mBackStackId = transaction.commitAllowingStateLoss();
        return mBackStackId;
    }
}
