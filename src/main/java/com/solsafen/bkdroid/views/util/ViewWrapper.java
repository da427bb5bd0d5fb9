/*
 * Wraps one Android View so that callers, such as list adapters, can set text, images, listeners,
 * progress, check state and remote-image loading without knowing its concrete type. Each typed
 * method tests the view with instanceof before casting and forwarding, and the generic ones test
 * only for null. On a mismatch the call is skipped and displayError logs a warning, which
 * withoutWarning can silence. Setters return the wrapper for chaining, while getters return a
 * fallback of null or false. Child lookup goes through a lazily created ViewHelper, and equals,
 * hashCode and toString defer to the wrapped view.
 */
package com.solsafen.bkdroid.views.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsafen.bkdroid.util.BkLog;
import com.solsafen.bkdroid.views.RemoteImageViewInterface;
import com.solsafen.bkdroid.views.RemoteImageViewListener;

/**
 * Utility class for views
 *
 * You can assign listener or attributes to view holder without knowing the view object (will be ignored if view does not support it), useful for adapter.
 */
public class ViewWrapper {
    private static final String TAG = "ViewWrapper";
    private static final String ERROR_MESSAGE = "## You can't call the method \"%s\" from this view (%s)";
    /**
     * Starts true, so every mismatched call logs until withoutWarning() is called; it affects
     * logging only, never whether a call is forwarded.
     */
    private boolean mDisplayWarning = true;

    /**
     * Assigned only in the constructor, so the wrapper and its lazily built helper stay tied to
     * one view for their whole lifetime; it may be null, in which case every method below takes
     * its fallback branch.
     */
    private View mView;
    private ViewHelper mViewHelper;

    public ViewWrapper(View view) {
        mView = view;
    }

    /**
     * Builds the helper on first use and then reuses it, so wrappers that never look up children
     * never allocate one.
     */
    public ViewHelper getViewHelper() {
        if(mViewHelper == null) {
            mViewHelper = new ViewHelper(mView);
        }

        return mViewHelper;
    }

    public View getView() {
        return mView;
    }

    public ViewWrapper withWarning() {
        mDisplayWarning = true;
        return this;
    }

    public ViewWrapper withoutWarning() {
        mDisplayWarning = false;
        return this;
    }

    /**
     * Delegates child lookup to the helper, which searches under this wrapper's view.
     */
    public ViewWrapper get(int id) {
        return getViewHelper().get(id);
    }

    public View findViewById(int id) {
        return getViewHelper().findViewById(id);
    }

    /**
     * Uses a raw AdapterView cast, so the adapter is not type-checked against the view's generic
     * parameter here.
     */
    public ViewWrapper setAdapter(Adapter adapter) {
        if (mView instanceof AdapterView) {
            ((AdapterView) mView).setAdapter(adapter);
        } else {
            displayError("setAdapter");
        }
        return this;
    }

    /**
     * Returns null after a warning when the view is not an AdapterView, so callers must handle
     * null either way.
     */
    public Adapter getAdapter() {
        if (mView instanceof AdapterView) {
            return ((AdapterView) mView).getAdapter();
        } else {
            displayError("getAdapter");
        }
        return null;
    }

    //replace text
    public ViewWrapper setText(int textId) {
        if (mView instanceof TextView) {
            ((TextView) mView).setText(textId);
        } else {
            displayError("setText");
        }
        return this;
    }

    //replace text
    public ViewWrapper setText(CharSequence text) {
        if (mView instanceof TextView) {
            ((TextView) mView).setText(text);
        } else {
            displayError("setText");
        }
        return this;
    }

    //get text value
    public CharSequence getText() {
        if (mView instanceof TextView) {
            return ((TextView) mView).getText();
        } else {
            displayError("getText");
        }
        return null;
    }

    public ViewWrapper setMovementMethod(MovementMethod movementMethod) {
        if (mView instanceof TextView) {
            ((TextView) mView).setMovementMethod(movementMethod);
        } else {
            displayError("setMovementMethod");
        }
        return this;
    }

    /**
     * Parses the string as HTML and then installs LinkMovementMethod; without that second step,
     * links in the spanned text would render but would not respond to taps.
     */
    public ViewWrapper setTextFromHTML(String htmlString) {
        if (mView instanceof TextView) {
            ((TextView) mView).setText(Html.fromHtml(htmlString));
            ((TextView) mView).setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            displayError("setTextFromHTML");
        }
        return this;
    }

    public ViewWrapper setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        if (mView instanceof AdapterView) {
            ((AdapterView) mView).setOnItemClickListener(listener);
        } else {
            displayError("setOnItemClickListener");
        }
        return this;
    }

    /**
     * Listener and state methods from here on work on any View, so they check only for null rather
     * than for a subtype.
     */
    public ViewWrapper setOnClickListener(View.OnClickListener listener) {
        if (mView != null) {
            mView.setOnClickListener(listener);
        } else {
            displayError("setOnClickListener");
        }

        return this;
    }

    public ViewWrapper setOnLongClickListener(View.OnLongClickListener listener) {
        if (mView != null) {
            mView.setOnLongClickListener(listener);
        } else {
            displayError("setOnLongClickListener");
        }

        return this;
    }

    public ViewWrapper setOnTouchListener(View.OnTouchListener listener) {
        if (mView != null) {
            mView.setOnTouchListener(listener);
        } else {
            displayError("setOnTouchListener");
        }

        return this;
    }

    public ViewWrapper setOnKeyListener(View.OnKeyListener listener) {
        if (mView != null) {
            mView.setOnKeyListener(listener);
        } else {
            displayError("setOnKeyListener");
        }

        return this;
    }

    public ViewWrapper setEnabled(boolean enable) {
        if (mView != null) {
            mView.setEnabled(enable);
        } else {
            displayError("setEnabled");
        }

        return this;
    }

    /**
     * Forwards to setEnabled(true), so a null view logs the warning under the name setEnabled, not
     * setEnable.
     */
    public ViewWrapper setEnable() {
        setEnabled(true);
        return this;
    }

    /**
     * Returns false for a null view, the same value as a disabled view.
     */
    public boolean isEnabled() {
        if (mView != null) {
            return mView.isEnabled();
        } else {
            displayError("isEnabled");
        }

        return false;
    }

    /**
     * Counterpart of setEnable; logs under setEnabled on a null view.
     */
    public ViewWrapper setDisable() {
        setEnabled(false);
        return this;
    }

    public ViewWrapper setSelected(boolean selected) {
        if (mView != null) {
            mView.setSelected(selected);
        } else {
            displayError("setSelected");
        }

        return this;
    }

    public ViewWrapper setSelected(){
        return setSelected(true);
    }

    public ViewWrapper setUnselected(){
        return setSelected(false);
    }

    /**
     * Sets the raw progress value, in the bar's own units up to getMax().
     */
    public ViewWrapper setProgress(int progress) {
        if (mView instanceof ProgressBar) {
            ((ProgressBar) mView).setProgress(progress);
        } else {
            displayError("setProgress");
        }

        return this;
    }

    /**
     * Treats the argument as a fraction of the bar's maximum, rounded to the nearest step: 0.25
     * with max 200 gives 50, and 0.333 with max 100 gives 33.3, which rounds to 33. Math.round
     * returns a long here, hence the int cast.
     */
    public ViewWrapper setProgress(double progress) {
        if (mView instanceof ProgressBar) {
            ((ProgressBar) mView).setProgress((int) Math.round(progress * ((ProgressBar) mView).getMax()));
        } else {
            displayError("setProgress");
        }

        return this;
    }

    /**
     * setAnimation only attaches the animation, while startAnimation below also starts it at once.
     */
    public ViewWrapper setAnimation(Animation animation) {
        if (mView != null) {
            mView.setAnimation(animation);
        } else {
            displayError("setAnimation");
        }

        return this;
    }

    public ViewWrapper startAnimation(Animation animation) {
        if (mView != null) {
            mView.startAnimation(animation);
        } else {
            displayError("startAnimation");
        }

        return this;
    }

    /**
     * Takes one of View.VISIBLE, View.INVISIBLE or View.GONE; the three shortcuts below pass each
     * of these constants.
     */
    public ViewWrapper setVisibility(int visibility) {
        if (mView != null) {
            mView.setVisibility(visibility);
        } else {
            displayError("setVisibility");
        }

        return this;
    }

    public ViewWrapper setVisible() {
        return setVisibility(View.VISIBLE);
    }

    public ViewWrapper setInvisible() {
        return setVisibility(View.INVISIBLE);
    }

    public ViewWrapper setVisibilityGone() {
        return setVisibility(View.GONE);
    }

    public ViewWrapper setImageResource(int resourceId) {
        if (mView instanceof ImageView) {
            ((ImageView) mView).setImageResource(resourceId);
        } else {
            displayError("setImageResource");
        }

        return this;
    }

    public ViewWrapper setImageURI(Uri uri) {
        if (mView instanceof ImageView) {
            ((ImageView) mView).setImageURI(uri);
        } else {
            displayError("setImageURI");
        }

        return this;
    }

    /**
     * Works only on a RemoteImageViewInterface view, not a plain ImageView, and loads without the
     * cache; on a mismatch the warning names startLoading, not setImageURL.
     */
    public ViewWrapper setImageURL(String url) {
       return startLoading(url, false);
    }

    public ViewWrapper setImageURL(String url, boolean useCache){
        return startLoading(url, useCache);
    }

    public ViewWrapper setImageDrawable(Drawable drawable) {
        if (mView instanceof ImageView) {
            ((ImageView) mView).setImageDrawable(drawable);
        } else {
            displayError("setImageDrawable");
        }

        return this;
    }

    public ViewWrapper setImageBitmap(Bitmap bitmap) {
        if (mView instanceof ImageView) {
            ((ImageView) mView).setImageBitmap(bitmap);
        } else {
            displayError("setImageBitmap");
        }

        return this;
    }

    public ViewWrapper setBackgroundColor(int color) {
        if (mView != null) {
            mView.setBackgroundColor(color);
        } else {
            displayError("setBackgroundColor");
        }

        return this;
    }

    /**
     * Background changes apply to any non-null view.
     */
    @SuppressWarnings("deprecation")
    public ViewWrapper setBackgroundResource(int resourceId) {
        if (mView != null) {
            mView.setBackgroundResource(resourceId);
        } else {
            displayError("setBackgroundResource");
        }

        return this;
    }

    /**
     * The suppression covers View.setBackgroundDrawable, which the platform deprecated in favour
     * of setBackground.
     */
    @SuppressWarnings("deprecation")
    public ViewWrapper setBackgroundDrawable(Drawable drawable) {
        if (mView != null) {
            mView.setBackgroundDrawable(drawable);
        } else {
            displayError("setBackgroundDrawable");
        }

        return this;
    }

    public ViewWrapper setPadding(int left, int top, int right, int bottom) {
        if (mView != null) {
            mView.setPadding(left, top, right, bottom);
        } else {
            displayError("setPadding");
        }

        return this;
    }

    /**
     * Returns null both for a null view and for a view not yet attached to a parent with layout
     * params.
     */
    public ViewGroup.LayoutParams getLayoutParams() {
        if (mView != null) {
            return mView.getLayoutParams();
        } else {
            displayError("getLayoutParams");
        }

        return null;
    }

    public ViewWrapper setLayoutParams(ViewGroup.LayoutParams params) {
        if (mView != null) {
            mView.setLayoutParams(params);
        } else {
            displayError("setLayoutParams");
        }

        return this;
    }


    /**
     * Drawables passed here must already have bounds set, as Android requires for
     * TextView.setCompoundDrawables; the WithIntrinsicBounds variants size them from their
     * intrinsic dimensions instead.
     */
    public ViewWrapper setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (mView instanceof TextView) {
            ((TextView) mView).setCompoundDrawables(left, top, right, bottom);
        } else {
            displayError("setCompoundDrawables");
        }
        return this;
    }

    /**
     * Takes drawable resource ids, where 0 leaves that side empty.
     */
    public ViewWrapper setCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
        if (mView instanceof TextView) {
            ((TextView) mView).setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        } else {
            displayError("setCompoundDrawablesWithIntrinsicBounds");
        }
        return this;
    }

    public ViewWrapper setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (mView instanceof TextView) {
            ((TextView) mView).setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        } else {
            displayError("setCompoundDrawablesWithIntrinsicBounds");
        }
        return this;
    }


    public ViewWrapper setChecked(boolean checked) {
        if (mView instanceof Checkable) {
            ((Checkable) mView).setChecked(checked);
        } else {
            displayError("setChecked");
        }
        return this;
    }

    /**
     * Returns false for non-Checkable views, the same value as an unchecked view.
     */
    public boolean isChecked() {
        if (mView instanceof Checkable) {
            return ((Checkable) mView).isChecked();
        } else {
            displayError("isChecked");
        }

        return false;
    }

    public ViewWrapper toggle() {
        if (mView instanceof Checkable) {
            ((Checkable) mView).toggle();
        } else {
            displayError("toggle");
        }
        return this;
    }

    /**
     * Requires CompoundButton rather than Checkable, so Checkable views outside that hierarchy,
     * such as CheckedTextView, log a warning here even though setChecked and toggle work on them.
     */
    public ViewWrapper setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        if (mView instanceof CompoundButton) {
            ((CompoundButton) mView).setOnCheckedChangeListener(listener);
        } else {
            displayError("setOnCheckedChangeListener");
        }
        return this;
    }

    /**
     * This method and the rest up to startLoading forward only to views that implement
     * RemoteImageViewInterface, and log a warning for any other view, including plain ImageViews.
     */
    public ViewWrapper setDefaultImageResource(int resourceId) {
        if (mView instanceof RemoteImageViewInterface) {
            ((RemoteImageViewInterface) mView).setDefaultImageResource(resourceId);
        } else {
            displayError("setDefaultImageResource");
        }

        return this;
    }

    /**
     * Forwards the flag along with the resource; what the flag triggers is decided by the view's
     * own implementation.
     */
    public ViewWrapper setDefaultImageResource(int resourceId, boolean autoReloadIfAlreadyLoaded) {
        if (mView instanceof RemoteImageViewInterface) {
            ((RemoteImageViewInterface) mView).setDefaultImageResource(resourceId, autoReloadIfAlreadyLoaded);
        } else {
            displayError("setDefaultImageResource");
        }

        return this;
    }

    public ViewWrapper setListener(RemoteImageViewListener listener) {
        if (mView instanceof RemoteImageViewInterface) {
            ((RemoteImageViewInterface) mView).setListener(listener);
        } else {
            displayError("setListener");
        }

        return this;
    }

    public ViewWrapper resetImageToDefault() {
        if (mView instanceof RemoteImageViewInterface) {
            ((RemoteImageViewInterface) mView).resetImageToDefault();
        } else {
            displayError("resetImageToDefault");
        }

        return this;
    }

    public ViewWrapper cancelLoading() {
        if (mView instanceof RemoteImageViewInterface) {
            ((RemoteImageViewInterface) mView).cancelLoading();
        } else {
            displayError("cancelLoading");
        }

        return this;
    }

    public ViewWrapper startLoading(String url, boolean useCache) {
        if (mView instanceof RemoteImageViewInterface) {
            ((RemoteImageViewInterface) mView).startLoading(url, useCache);
        } else {
            displayError("startLoading");
        }

        return this;
    }

    /**
     * Overloads taking a folder name forward it unchanged along with the cacheToSdCard flag.
     */
    public ViewWrapper startLoading(String url, boolean cacheToSdCard, String folderName) {
        if (mView instanceof RemoteImageViewInterface) {
            ((RemoteImageViewInterface) mView).startLoading(url, cacheToSdCard, folderName);
        } else {
            displayError("startLoading");
        }

        return this;
    }

    public ViewWrapper startLoading(String url, boolean cacheToSdCard, String folderName, boolean absolute) {
        if (mView instanceof RemoteImageViewInterface) {
            ((RemoteImageViewInterface) mView).startLoading(url, cacheToSdCard, folderName, absolute);
        } else {
            displayError("startLoading");
        }

        return this;
    }

    /**
     * Equal when the other object is a wrapper around an equal view, or is itself an equal View. A
     * wrapper with a null view is equal to nothing, not even to itself.
     */
    @Override
    public boolean equals(Object o) {
        if(mView != null) {
            if (o instanceof ViewWrapper) {
                return mView.equals(((ViewWrapper)o).getView());
            } else if (o instanceof View) {
                return mView.equals(o);
            }
        }

        return false;
    }

    /**
     * Uses the view's hash so that two wrappers around the same view hash alike, matching equals;
     * with a null view it falls back to the identity hash.
     */
    @Override
    public int hashCode() {
        if(mView != null) {
            return mView.hashCode();
        }

        return super.hashCode();
    }

    @Override
    public String toString() {
        if(mView != null) {
            return mView.toString();
        }

        return super.toString();
    }

    /**
     * Formats the method name and the view's simple class name into ERROR_MESSAGE, so calling
     * setText on an ImageView logs a line naming setText and ImageView. A null view logs null as
     * its class name.
     */
    private void displayError(String methodName) {
        if(mDisplayWarning) {
            BkLog.w(TAG, ERROR_MESSAGE, methodName, mView != null ? mView.getClass().getSimpleName() : null);
        }
    }
}
