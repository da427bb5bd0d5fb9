package com.solsafen.bkrxfingerprint;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * This dialog uses {@link AlertDialog} to display the fingerprint listener to users
 *
 */
@SuppressLint("NewApi")
public class RxBKFingerprintAuthDialogFragment extends DialogFragment {

    public static final String TAG = "RxBKFingerprintAuthDialogFragment";
    /**
     * How long showError keeps its message on screen before the subtitle returns.
     */
    private static final long ERROR_TIMEOUT_MILLIS = 3000;
    public static final String ERROR_FINGER_ARGS = "ERROR_FINGER_ARGS";
    public static final String ERROR_PERMISSION_ARGS = "ERROR_PERMISSION_ARGS";
    public static final String TITLE_ARGS = "TITLE_ARGS";
    public static final String TEXT_ARGS = "TEXT_ARGS";

    private ImageView mIconView;
    private View mIconBackgroundView;
    private TextView mErrorTextView;
    private TextView mSubtitleTextView;
    private CharSequence mErrorFingerMessage;
    private CharSequence mErrorPermissionMessage;
    private CharSequence mTextMessage;
    private FingerAuthDialogListener mFingerAuthDialogListener;


    /**
     * Create dialog with arguments
     * @param title title
     * @param text text
     * @param errorFingerMessage erroFingerMessage
     * @param errorPermissionMessage errorPermissionMessage
     * @return the new dialog fragment
     */
    public static RxBKFingerprintAuthDialogFragment newInstance(CharSequence title, CharSequence text,
                                                                CharSequence errorFingerMessage, CharSequence errorPermissionMessage) {
        Bundle args = new Bundle();
        args.putCharSequence(ERROR_FINGER_ARGS, errorFingerMessage);
        args.putCharSequence(ERROR_PERMISSION_ARGS, errorPermissionMessage);
        args.putCharSequence(TITLE_ARGS, title);
        args.putCharSequence(TEXT_ARGS, text);
        RxBKFingerprintAuthDialogFragment dialogFragment = new RxBKFingerprintAuthDialogFragment();
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    /**
     * newInstance
     * @return a new dialog fragment without title, text or error messages
     */
    public static RxBKFingerprintAuthDialogFragment newInstance() {
        // With null arguments the dialog keeps its layout texts and the error view's default text.
        return newInstance(null, null, null, null);
    }

    /**
     * Create & show DialogFragment
     * @param context context
     * @param title title
     * @param text subtitle text, shown as an error if the dialog is already displayed
     * @param errorFingerPrintMessage The message to display when an error occurs (ex: "user is not recognised")
     * @param errorPermissionMessage The message to display when permission is denied  (ex: "permission is denied")
     * @param fingerAuthDialogListener callback
     */
    public static void show(FragmentActivity context, @Nullable String title, @Nullable String text,
                            @Nullable String errorFingerPrintMessage,
                            @Nullable String errorPermissionMessage,
                            @Nullable FingerAuthDialogListener fingerAuthDialogListener) {
        // A null activity makes this call do nothing.
        if (context != null) {
            RxBKFingerprintAuthDialogFragment fragment = (RxBKFingerprintAuthDialogFragment) context.getSupportFragmentManager().findFragmentByTag(TAG);

            // Only one dialog exists under TAG. A second call shows its text as an error in the
            // existing dialog instead of stacking another one, and it ignores its other arguments.
            if (fragment != null) {
                fragment.showError(text);
            } else {
                FragmentTransaction transaction = context.getSupportFragmentManager().beginTransaction();
                // Added to the back stack so Back pops the dialog.
                transaction.addToBackStack(null);

                RxBKFingerprintAuthDialogFragment fingerprintAuthDialogFragment = RxBKFingerprintAuthDialogFragment.newInstance(title, text, errorFingerPrintMessage, errorPermissionMessage);
                // The listener lives only in this field, not in the arguments. It survives
                // rotation because the instance is retained.
                fingerprintAuthDialogFragment.setFingerAuthDialogListener(fingerAuthDialogListener);
                fingerprintAuthDialogFragment.show(transaction, TAG);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and with it the listener field, across configuration changes.
        setRetainInstance(true);

        // newInstance always sets the arguments. A fragment constructed directly has none and
        // would fail here.
        Bundle args = getArguments();
        mErrorFingerMessage = args.getCharSequence(ERROR_FINGER_ARGS);
        mErrorPermissionMessage = args.getCharSequence(ERROR_PERMISSION_ARGS);
        mTextMessage = args.getCharSequence(TEXT_ARGS);
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Stretches the dialog to full width; its height follows the content.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mIconView = (ImageView) view.findViewById(R.id.fragment_fingerprint_icon);
        mIconBackgroundView = view.findViewById(R.id.fragment_fingerprint_icon_backbround);
        mErrorTextView = (TextView) view.findViewById(R.id.fragment_fingerprint_error_textview);
        mSubtitleTextView = (TextView) view.findViewById(R.id.fragment_fingerprint_subtitle);
        final ViewGroup mainLayout = (ViewGroup) view.findViewById(R.id.fragment_fingerprint_main_layout);

        // Pins the layout height to its first measured value so later visibility and translation
        // changes inside it do not resize the dialog. The listener removes itself, so this runs
        // once.
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final ViewGroup.LayoutParams layoutParams = mainLayout.getLayoutParams();
                layoutParams.height = mainLayout.getHeight();
                mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Without a text argument the subtitle keeps the text from the layout.
        if (!TextUtils.isEmpty(mTextMessage)) {
            mSubtitleTextView.setText(mTextMessage);
        }

        startListening();

        // The icon becomes clickable only once an error is shown. Clicking it then dismisses the
        // error and restarts listening.
        mIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHideErrorView();
            }
        });
        mIconView.setClickable(false);
    }


    private void startListening() {
        if (mFingerAuthDialogListener != null) {
            mFingerAuthDialogListener.shouldStartFingerprintListening(this);
        }
    }

    /**
     * Show an error with an animation & hide it after an amount of seconds
     * @param message The error mesage to display
     */
    public void showError(final CharSequence message) {
        // Posted, so callers may invoke this from any thread; the work runs on the view's UI
        // thread.
        mErrorTextView.post(new Runnable() {
            @Override
            public void run() {
                animateHideSubtitleView();
                animateShowErrorView();
                animateUpdateImageView(R.drawable.background_error);
                mErrorTextView.setText(message);
                // After ERROR_TIMEOUT_MILLIS (3 s) the subtitle returns. Hiding the error also
                // restarts listening through startListening.
                mErrorTextView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateHideErrorView();
                        animateShowSubtitleView();
                        animateUpdateImageView(R.drawable.background_success);
                    }
                }, ERROR_TIMEOUT_MILLIS);
            }
        });
    }


    /**
     * Display an error when a permission is denied
     */
    public void displayErrorPermission() {
        // An empty or missing message leaves whatever text the error view already holds.
        if (!TextUtils.isEmpty(mErrorPermissionMessage)) {
            mErrorTextView.setText(mErrorPermissionMessage);
        }
        animateShowErrorView();
    }

    /**
     * Display an error when a fingerprint cannot be checked (fingerprint not
     * recognized, etc)
     */
    public void displayErrorFinger() {
        // As in displayErrorPermission, an empty message keeps the current text.
        if (!TextUtils.isEmpty(mErrorFingerMessage)) {
            mErrorTextView.setText(mErrorFingerMessage);
        }
        animateShowErrorView();
    }

    /**
     * Set the {@link com.solsafen.bkrxfingerprint.RxBKFingerprintAuthDialogFragment.FingerAuthDialogListener} callback
     * @param fingerAuthDialogListener the callback to notify
     */
    public void setFingerAuthDialogListener(FingerAuthDialogListener fingerAuthDialogListener) {
        this.mFingerAuthDialogListener = fingerAuthDialogListener;
    }


    /**
     * This interface is the callback fired when a fingerprint listening should be stopped / started or when
     * use click on the "password" button
     */
    public interface FingerAuthDialogListener {
        /**
         * Fired when an user wants start a fingerprint authentication
         * @param dialogFragment Reference of the dialog
         */
        void shouldStartFingerprintListening(RxBKFingerprintAuthDialogFragment dialogFragment);

        /**
         * Fired when an user wants stop a fingerprint authentication
         * @param dialogFragment Reference of the dialog
         */
        void shouldStopFingerprintListening(RxBKFingerprintAuthDialogFragment dialogFragment);

        /**
         * Fired when an user clicks on the "password" button
         * @param dialogFragment Reference of the dialog
         */
        void onDialogPasswordButtonClick(RxBKFingerprintAuthDialogFragment dialogFragment);
    }

    /**
     * animation to show the {@link #mSubtitleTextView}
     */
    private void animateShowSubtitleView() {
        mSubtitleTextView.post(new Runnable() {
            @Override
            public void run() {
                mSubtitleTextView.setVisibility(View.VISIBLE);
                int height = mSubtitleTextView.getMeasuredHeight();
                // A view that was never laid out reports 0. Measuring it unconstrained gives its
                // natural height to slide by.
                if (height == 0) {
                    mSubtitleTextView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    height = mSubtitleTextView.getMeasuredHeight();
                }
                // Slides down from one full height above its place, for example from -48 px to 0,
                // while fading in.
                startYTranslationAnimation(mSubtitleTextView, -height, 0, 0.0f, 1.0f);
            }
        });
    }

    /**
     * animation to hide the {@link #mSubtitleTextView}
     */
    private void animateHideSubtitleView() {
        mSubtitleTextView.post(new Runnable() {
            @Override
            public void run() {
                // Left VISIBLE even when hiding: fading alpha to 0 hides the view, so it keeps its
                // space in the layout.
                mSubtitleTextView.setVisibility(View.VISIBLE);
                int height = mSubtitleTextView.getMeasuredHeight();
                if (height == 0) {
                    mSubtitleTextView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    height = mSubtitleTextView.getMeasuredHeight();
                }
                startYTranslationAnimation(mSubtitleTextView, 0, -height, 1.0f, 0.0f);
            }
        });
    }

    /**
     * animation to show the {@link #mErrorTextView}
     */
    private void animateShowErrorView() {
        mErrorTextView.post(new Runnable() {
            @Override
            public void run() {
                mErrorTextView.setVisibility(View.VISIBLE);
                int height = mErrorTextView.getMeasuredHeight();
                if (height == 0) {
                    mErrorTextView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    height = mErrorTextView.getMeasuredHeight();
                }
                // The error slides up from below. For a 48 px view, translationY goes from 48 to 0
                // over 750 ms.
                startYTranslationAnimation(mErrorTextView, height, 0, 0.0f, 1.0f);
                animateUpdateImageView(R.drawable.background_error);

                // Clicks are accepted 700 ms after the error starts showing, shortly before its
                // 760 ms slide (10 ms delay plus 750 ms) ends.
                mIconView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIconView.setClickable(true);
                    }
                }, 700);
            }
        });
    }

    /**
     * animation to hide the {@link #mErrorTextView}
     */
    private void animateHideErrorView() {
        mErrorTextView.post(new Runnable() {
            @Override
            public void run() {
                mErrorTextView.setVisibility(View.VISIBLE);
                int height = mErrorTextView.getMeasuredHeight();
                if (height == 0) {
                    mErrorTextView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    height = mErrorTextView.getMeasuredHeight();
                }
                startYTranslationAnimation(mErrorTextView, 0, height, 1.0f, 0.0f);

                animateUpdateImageView(R.drawable.background_success);

                // Icon clicks are ignored again until the next error is shown.
                mIconView.setClickable(false);
                // Every hide of the error restarts fingerprint listening through the listener.
                startListening();
            }
        });
    }

    /**
     * Update the {@link #mIconBackgroundView} with a backgroundDrawable
     * @param backgroundDrawable The background to apply on the {@link #mIconBackgroundView}
     */
    private void animateUpdateImageView(final @DrawableRes int backgroundDrawable) {
        mIconView.post(new Runnable() {
            @Override
            public void run() {
                // Dims the icon to half over 350 ms, swaps the background while it is dimmed, then
                // restores full opacity over another 350 ms: 700 ms in total.
                mIconView.animate().alpha(0.5f).setDuration(350).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mIconBackgroundView.setBackgroundResource(backgroundDrawable);
                        mIconView.animate().alpha(1f).setDuration(350).setListener(null);
                    }
                });
            }
        });
    }

    /**
     * Animate translation of a view
     * @param view View to do the animation
     * @param fromY Start Y from the view
     * @param toY The end Y to move the view
     * @param fromAlpha Start alpha from the view
     * @param toAlpha End alpha from the view
     */
    private void startYTranslationAnimation(final View view, final int fromY, final int toY, final float fromAlpha, final float toAlpha) {
        view.post(new Runnable() {
            @Override
            public void run() {
                // Set before starting so the view does not show its old alpha during the 10 ms
                // start delay.
                view.setAlpha(fromAlpha);

                // Property names are resolved by reflection against View setters, so they must
                // match setTranslationY and setAlpha.
                ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(view, "translationY", fromY, toY);
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", fromAlpha, toAlpha);

                AnimatorSet set = new AnimatorSet();
                set.playTogether(translateAnimator, alphaAnimator);
                set.setStartDelay(10);
                set.setDuration(750);
                set.start();
            }
        });
    }

    /**
     * Creates an {@link AlertDialog} with 2 buttons ({@link DialogInterface#BUTTON_NEGATIVE} & {@link DialogInterface#BUTTON_POSITIVE}).
     * The first one cancels the {@link Dialog}, the latter dismisses it and notifies the listener of a click on the "password" button.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CharSequence title = getArguments().getCharSequence(TITLE_ARGS);
        // Inflated with no parent because the dialog window does not exist yet; setView makes the
        // AlertDialog host it.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.fragment_dialog_rxfingerprint, null);

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel the Dialog and stop the fingerprint listening
                        dialog.cancel();
                        if (mFingerAuthDialogListener != null) {
                            mFingerAuthDialogListener.shouldStopFingerprintListening(RxBKFingerprintAuthDialogFragment.this);
                        }
                    }
                })
                .setPositiveButton(R.string.fingerPrint_password, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The password choice is reported before listening is asked to stop.
                        if (mFingerAuthDialogListener != null) {
                            mFingerAuthDialogListener.onDialogPasswordButtonClick(RxBKFingerprintAuthDialogFragment.this);
                        }
                        if (mFingerAuthDialogListener != null) {
                            mFingerAuthDialogListener.shouldStopFingerprintListening(RxBKFingerprintAuthDialogFragment.this);
                        }
                    }
                })
                .setView(v).create();

        // This class does not override onCreateView, so the fragment has no view and the framework
        // never calls onViewCreated. It is called here to bind the dialog's views and start
        // listening.
        onViewCreated(v, savedInstanceState);
        return dialog;
    }
}
