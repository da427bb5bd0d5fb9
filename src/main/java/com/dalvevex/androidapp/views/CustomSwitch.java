/*
 * A FrameLayout that works as a two-state switch. A horizontal container holding left text, an
 * image and right text slides sideways inside it, so the image sits beside one text or the other.
 * The constructor reads the custom attributes, and initView inflates and fills the children. A
 * one-shot pre-draw pass then sizes the texts, container and switch, and a second pass places the
 * container for the current state without animation. Clicks toggle with animation before the
 * caller's listener runs, and setShapeColor recolours the background from the enabled, services
 * and checked or selected state.
 */
package com.dalvevex.androidapp.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvevex.androidapp.R;

/**
 * This class can be used as Switch or ToggleButton.
 */
public class CustomSwitch extends FrameLayout implements Checkable {

    private boolean isChecked = false;
    //IF this switch used in service screen IF not its used as radio button or other
    private boolean isServicesSwitch = false;
    /*
    * Colors, texts and images come from the custom attributes
    * */
    private String leftTxt;
    private int leftTxtColor;
    private Drawable leftImg;
    private int min_x;
    private int bgColor;
    private int bgColorOff;
    private int bgColorDesable;
    private Drawable rightImg;
    private int rightTxtColor;
    private String rightTxt;
    private int textSize = 14;
    /**
     * The caller's listener, told of each click after the switch has toggled.
     */
    private OnClickListener mOnClickListener;
    //Inner view
    LinearLayout mMoviblecontner;
    private TextView mLeftTextView, mRightTextView;
    private ImageView mImageView;

    public CustomSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);

        //Initialize values from attrs
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomSwitch);

        // Only attributes present in the XML are visited, so missing ones keep their field
        // defaults: colour 0, null text and images, and a text size of 14.
        int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.CustomSwitch_bgColor: // checked background color, also default for unchecked
                    bgColor = a.getInt(attr, bgColor);
                    // Reading the same attribute again means an unchecked colour is always set,
                    // even when the layout gives only bgColor.
                    bgColorOff = a.getInt(attr, bgColor);
                    break;
                case R.styleable.CustomSwitch_bgColorOff: // unchecked background color
                    bgColorOff = a.getInt(attr, bgColorOff);
                    break;
                case R.styleable.CustomSwitch_leftImg:
                    leftImg = a.getDrawable(attr);
                    break;
                case R.styleable.CustomSwitch_leftTxt:
                    leftTxt = a.getString(attr);
                    break;
                case R.styleable.CustomSwitch_leftTxtColor:
                    leftTxtColor = a.getColor(attr, leftTxtColor);
                    break;
                case R.styleable.CustomSwitch_rightImg:
                    rightImg = a.getDrawable(attr);
                    break;
                case R.styleable.CustomSwitch_rightTxt:
                    rightTxt = a.getString(attr);
                    break;
                case R.styleable.CustomSwitch_rightTxtColor:
                    rightTxtColor = a.getColor(attr, rightTxtColor);
                    break;
                case R.styleable.CustomSwitch_textSize:
                    textSize = a.getInt(attr, textSize);
                    break;

            }
        }

        // The disabled colour comes from a fixed resource and cannot be set through attributes.
        bgColorDesable = getResources().getColor(R.color.radio_button_gray);
        a.recycle();

        // Must run after the loop, because initView copies the attribute fields into the inflated
        // views.
        initView(context);
    }

    public void setIsServicesSwitch(boolean isServicesSwitch) {
        this.isServicesSwitch = isServicesSwitch;
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Programmatic changes jump straight to the new position, with no animation.
        forceRefreshView(checked, false);
    }

    @Override
    public void toggle() {
        setChecked(!isChecked);
    }

    private void initView(Context context) {
        // The background must be a LayerDrawable with a GradientDrawable layer of id switch_bg,
        // since this code and setShapeColor cast to those types.
        setBackgroundResource(R.drawable.switch_bg);
        setClipChildren(false);
        // Inflates the layout directly into this view, so the findViewById calls below resolve
        // against its children.
        inflate(getContext(), R.layout.view_custom_switch, this);

        mMoviblecontner = (LinearLayout) findViewById(R.id.moviblecontner);
        mLeftTextView = (TextView) findViewById(R.id.lefttxt);
        mRightTextView = (TextView) findViewById(R.id.righttxt);
        mImageView = (ImageView) findViewById(R.id.img);

        mLeftTextView.setText(leftTxt);
        mLeftTextView.setTextColor(leftTxtColor);
        mLeftTextView.setTextSize(textSize);
        mRightTextView.setText(rightTxt);
        mRightTextView.setTextColor(rightTxtColor);
        mRightTextView.setTextSize(textSize);
        mImageView.setImageDrawable(leftImg);

        // Set initial background color
        LayerDrawable bgDrawable = (LayerDrawable) getBackground();
        final GradientDrawable shape = (GradientDrawable) bgDrawable.findDrawableByLayerId(R.id.switch_bg);
        // Starts with the checked colour; the pre-draw pass below replaces it with the colour for
        // the real state.
        shape.setColor(bgColor);

        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing itself first makes this sizing run only once, before the first frame.
                getViewTreeObserver().removeOnPreDrawListener(this);
                //Calculate width for compunentes
                float max_width = Math.max(mLeftTextView.getWidth(), mRightTextView.getWidth());

                MarginLayoutParams layoutParams = ((MarginLayoutParams) mLeftTextView
                        .getLayoutParams());
                // Both texts get the same width, so each state shows an area of the same size.
                layoutParams.width = (int) max_width;
                mLeftTextView.setLayoutParams(layoutParams);

                MarginLayoutParams rightLayoutParams = ((MarginLayoutParams) mRightTextView.getLayoutParams());
                rightLayoutParams.width = (int) max_width;
                mRightTextView.setLayoutParams(rightLayoutParams);

                //Calculate width for container
                ViewGroup.LayoutParams params = mMoviblecontner.getLayoutParams();
                // With max_width 60 and a 30 px image, the container becomes 60 + 60 + 30 = 150
                // px.
                float containerWidth = 2 * max_width + mImageView.getWidth();
                params.width = (int) containerWidth;
                mMoviblecontner.setLayoutParams(params);

                //Calculate width for switch view
                ViewGroup.LayoutParams p = getLayoutParams();
                // The switch fits one text, its margins and the image. With 4 px margins each
                // side: 60 + 8 + 30 = 98 px.
                float switchWidth = max_width + layoutParams.leftMargin + layoutParams.rightMargin + mImageView.getWidth();
                p.width = (int) switchWidth;
                setLayoutParams(p);

                // Set minimul x position for container
                min_x = (int) max_width;

                //check current checked state
                getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        getViewTreeObserver().removeOnPreDrawListener(this);

                        if (isChecked()) {
                            forceRefreshView(true, false);
                        } else {
                            forceRefreshView(false, false);
                        }
                        // Returning false cancels this draw pass, so no frame is drawn with the
                        // container in a stale place.
                        return false;
                    }
                });
                // Cancels the draw so the old sizes are never shown on screen.
                return false;
            }
        });

        //Set custom click listener
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state flips and the animation starts before the caller is told, so
                // isChecked() in their listener already returns the new value.
                forceRefreshView(!isChecked, true);
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(view);
                }
            }
        });

    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Only stores the listener; the internal toggle listener stays installed, and passing null
        // just stops the notifications.
        mOnClickListener = listener;
    }

    /**
     * Moves the container to the checked or unchecked position and updates the background.
     *
     * @param checked  new checked state
     * @param animated whether the move is animated
     */
    public void forceRefreshView(boolean checked, boolean animated) {

        // Checked puts the container at x 0, so the left text and the image show. Unchecked shifts
        // it left by the image's x inside the container, which brings the image to the switch's
        // left edge and the right text into view.
        float containerFinalX = 0;
        if (checked) {
            mImageView.setImageDrawable(rightImg);
            containerFinalX = 0;
            isChecked = true;
        } else {
            mImageView.setImageDrawable(leftImg);
            containerFinalX = -mImageView.getX();
            isChecked = false;
        }

        if (animated) {
            // Animates the container's "x" property from where it is now to the target, with the
            // default duration.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mMoviblecontner, "x", containerFinalX);
            objectAnimator.start();
        } else {

            mMoviblecontner.setX(containerFinalX);
        }
        // The colour changes at once, even while the slide is still animating.
        setShapeColor();

    }

    private void setShapeColor() {
        LayerDrawable bgDrawable = (LayerDrawable) getBackground();
        final GradientDrawable shape = (GradientDrawable) bgDrawable.findDrawableByLayerId(R.id.switch_bg);

        //if switch is disable then override colors bacause if disable we override the selector
        if (!isEnabled()) {
            shape.setColor(bgColorDesable);
            return;
        }

        // In services mode the colour follows the checked state. Otherwise it follows the view's
        // selected state, so checking alone does not change the colour.
        if (isServicesSwitch ? isChecked : this.isSelected()) {
            shape.setColor(bgColor);
        } else {
            shape.setColor(bgColorOff);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // The children are enabled or disabled together with the switch, so state-based styling on
        // them matches.
        mLeftTextView.setEnabled(enabled);
        mRightTextView.setEnabled(enabled);
        mImageView.setEnabled(enabled);
        mMoviblecontner.setEnabled(enabled);

        setShapeColor();
    }
}
