/*
 * Shows a fingerprint prompt with an icon, a subtitle, an error line and cancel and password
 * buttons. An optional error message passed to newInstance is read back from the arguments in
 * onCreate and shown once the views are bound. showError slides and fades the subtitle out and the
 * error text in, dims the icon while it changes, and after ERROR_TIMEOUT_MILLIS a runnable
 * reverses those steps. The password button dismisses the dialog and then notifies the listener
 * set through setFingerAuthDialogListener, if there is one.
 */
package com.solsafen.fingerprint;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.StatelessDialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsafen.bkrxfingerprint.R;

@SuppressLint("NewApi")
public class BKFingerprintAuthDialogFragment extends StatelessDialogFragment implements View.OnClickListener {

    public static final String ERROR_MSG_ARGS = "ERROR_MSG_ARGS";
    /**
     * Error shown when the view is created; null when built with the no-argument newInstance, in
     * which case no error appears at start.
     */
    private CharSequence mErrorMSG;

    /**
     * The message goes into the arguments Bundle rather than a field, so the framework restores it
     * if it recreates the fragment.
     */
    public static BKFingerprintAuthDialogFragment newInstance(CharSequence errorMSG) {
        Bundle args = new Bundle();
        args.putCharSequence(ERROR_MSG_ARGS, errorMSG);

        BKFingerprintAuthDialogFragment frag = new BKFingerprintAuthDialogFragment();
        frag.setArguments(args);
        return frag;
    }

    private FingerAuthDialogListener mFingerAuthDialogListener;

    public static BKFingerprintAuthDialogFragment newInstance() {
        return newInstance(null);
    }

    /**
     * How long an error stays on screen before mResetErrorTextRunnable restores the subtitle and
     * the analysis icon.
     */
    private final static long ERROR_TIMEOUT_MILLIS = 3000;

    private ImageView mIconView;
    private TextView mErrorTextView;
    private TextView mCancelButton;
    private TextView mPasswordButton;
    private TextView mSubtitleTextView;

    public static final String TAG = "BKFingerAuthDialogFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so mFingerAuthDialogListener, which is
        // not in the arguments, survives rotation.
        setRetainInstance(true);
        // getArguments() is non-null only when the fragment comes from newInstance; a directly
        // constructed fragment would fail here with a NullPointerException.
        mErrorMSG = getArguments().getCharSequence(ERROR_MSG_ARGS);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            // Makes the window full width with content height; getDialog() is null when the
            // fragment is not shown as a dialog, hence the check.
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike onStart, this assumes the dialog exists.
        getDialog().setTitle(getString(R.string.fingerPrint_dialog_title));
        return inflater.inflate(R.layout.fragment_dialog_fingerprint, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mCancelButton = (TextView) view.findViewById(R.id.fragment_fingerprint_cancel_button);
        mPasswordButton = (TextView) view.findViewById(R.id.fragment_fingerprint_password_button);
        mIconView = (ImageView) view.findViewById(R.id.fragment_fingerprint_icon);
        mErrorTextView = (TextView) view.findViewById(R.id.fragment_fingerprint_error_textview);
        mSubtitleTextView = (TextView) view.findViewById(R.id.fragment_fingerprint_subtitle);

        final ViewGroup mainLayout = (ViewGroup) view.findViewById(R.id.fragment_fingerprint_main_layout);

        // Pins the main layout to its first laid-out height, then unregisters so it runs only
        // once, which stops the dialog from resizing as the subtitle and error views animate.
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mainLayout.getLayoutParams().height = mainLayout.getHeight();
                        mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

        mCancelButton.setOnClickListener(this);
        mPasswordButton.setOnClickListener(this);
        // isEmpty covers both null and an empty message, so no error animation runs for them.
        if (!TextUtils.isEmpty(mErrorMSG)) {
            showError(mErrorMSG);
        }
    }


    public void showError(CharSequence error) {
        animateHideSubtitleView();
        animateShowErrorView();
        // animate icon updating
        animateUpdateImageView(R.drawable.ico_fingerprint_erreur);
        mErrorTextView.setText(error);
        // Cancelling the pending reset before reposting restarts the countdown: an error at 0 ms
        // and another at 2000 ms reset at 5000 ms, not 3000 ms.
        mErrorTextView.removeCallbacks(mResetErrorTextRunnable);
        mErrorTextView.postDelayed(mResetErrorTextRunnable, ERROR_TIMEOUT_MILLIS);
    }


    Runnable mResetErrorTextRunnable = new Runnable() {
        @Override
        public void run() {
            animateHideErrorView();
            animateShowSubtitleView();
            animateUpdateImageView(R.drawable.ico_fingerprint_analyse);
        }
    };

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.fragment_fingerprint_cancel_button) {
            dismiss();
        } else if (viewId == R.id.fragment_fingerprint_password_button) {
            // The dialog is dismissed before the listener is notified, so the listener always sees
            // it already closed.
            this.dismiss();
            if (mFingerAuthDialogListener != null) {
                mFingerAuthDialogListener.onDialogPasswordButtonClick();
            }
        }
    }

    public interface FingerAuthDialogListener {
        void onDialogPasswordButtonClick();
    }


    /*************UIUPDATE*****************/

    public void setFingerAuthDialogListener(FingerAuthDialogListener fingerAuthDialogListener) {
        this.mFingerAuthDialogListener = fingerAuthDialogListener;
    }


    private void animateShowSubtitleView() {
        mSubtitleTextView.setVisibility(View.VISIBLE);
        // Before the first layout the measured height is 0; measure(0, 0) uses an unspecified spec
        // to get the natural height, so the slide distance is not zero.
        int height = mSubtitleTextView.getMeasuredHeight();
        if (height == 0) {
            mSubtitleTextView.measure(0, 0);
            height = mSubtitleTextView.getMeasuredHeight();
        }
        // Slides in from one height above its place while fading in; the hide method runs the same
        // path in reverse.
        startYTranslationAnimation(mSubtitleTextView, -height, 0, 0, 1);
    }

    private void animateHideSubtitleView() {
        // Visibility is set to VISIBLE even when hiding, because hiding is done only by animating
        // alpha to 0.
        mSubtitleTextView.setVisibility(View.VISIBLE);
        int height = mSubtitleTextView.getMeasuredHeight();
        if (height == 0) {
            mSubtitleTextView.measure(0, 0);
            height = mSubtitleTextView.getMeasuredHeight();
        }
        startYTranslationAnimation(mSubtitleTextView, 0, -height, 1, 0);
    }

    private void animateShowErrorView() {
        mErrorTextView.setVisibility(View.VISIBLE);
        int height = mErrorTextView.getMeasuredHeight();
        if (height == 0) {
            mErrorTextView.measure(0, 0);
            height = mErrorTextView.getMeasuredHeight();
        }
        // The error text uses a positive offset, so it enters from below and leaves downward,
        // while the subtitle moves above.
        startYTranslationAnimation(mErrorTextView, height, 0, 0, 1);
    }

    private void animateHideErrorView() {
        mErrorTextView.setVisibility(View.VISIBLE);
        int height = mErrorTextView.getMeasuredHeight();
        if (height == 0) {
            mErrorTextView.measure(0, 0);
            height = mErrorTextView.getMeasuredHeight();
        }
        startYTranslationAnimation(mErrorTextView, 0, height, 1, 0);
    }

    /**
     * Change the resId on the finger print layout by using
     * a 350 milliseconds anim
     */
    private void animateUpdateImageView(final int resId) {

        // Fades to half opacity in 350 ms, swaps the drawable, then fades back in 350 ms; clearing
        // the listener on the second animation stops its end from triggering this callback again.
        mIconView.animate().alpha(0.5f).setDuration(350).setListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                mIconView.setImageResource(resId);
                mIconView.animate().alpha(1).setDuration(350).setListener(null);
            }
        });

    }

    /**
     * Translate the view from fromYDelta position
     * to toYDelta position while fading from alphaFrom to alphaTo
     */
    private void startYTranslationAnimation(View view, int fromYDelta, int toYDelta, float alphaFrom, float alphaTo) {
        // Alpha is applied before start so the view does not show its old alpha during the 10 ms
        // start delay.
        view.setAlpha(alphaFrom);

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator translateAnim = ObjectAnimator.ofFloat(view,
                "translationY", fromYDelta, toYDelta);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view,
                "alpha", alphaFrom, alphaTo);

        animatorSet.playTogether(translateAnim, alphaAnim);
        animatorSet.setStartDelay(10);
        animatorSet.setDuration(750);
        animatorSet.start();
    }
}
