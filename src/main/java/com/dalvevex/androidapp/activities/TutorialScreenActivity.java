/*
 * Shows a paged tutorial whose pages come from a TutorialContentsTask started at the end of
 * onCreate, with this activity as its listener. When the list arrives, the indicator and pager
 * adapter are sized to it and page 0 is selected by hand. Every page change then runs through
 * onPageSelected, which updates the background and logo, the footer buttons and the indicator.
 * Back steps one page left until the first page, and only then leaves. Skip and Start both open
 * BookFlightActivity and Login opens LoginActivity, and each one finishes this screen.
 */
package com.dalvevex.androidapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.adapters.TutorialScreenPageAdapter;
import com.dalvevex.androidapp.asynctasks.TutorialContentsTask;
import com.dalvevex.androidapp.helpers.AsyncTaskHelper;
import com.dalvevex.androidapp.model.timetable.TutorialItem;
import com.dalvevex.androidapp.views.PagerIndicatorLayout;

import java.util.List;

/**
 * The tutorial activity.
 */
public class TutorialScreenActivity extends AbstractActivity implements ViewPager.OnPageChangeListener,
        TutorialContentsTask.TutorialContentLoadingListener {

    private ViewPager mViewPager;
    private PagerIndicatorLayout mPagerIndicatorLayout;
    private TextView mStartedBtn;
    private TextView mLoginBtn;
    private TextView mSkipBtn;
    private ImageView mLogoView;
    private ImageView mSlideHelpView;
    private ImageView mBackground;

    /**
     * Stays null until loading completes. updateFooterButtons reads null as "no last page", so
     * Skip stays visible in that state.
     */
    private List<TutorialItem> mTutorialItemList;
    private TutorialContentsTask mTutorialContentsTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tutorial_screen);

        mViewPager = (ViewPager) findViewById(R.id.activity_tutorial_viewpager);
        mPagerIndicatorLayout = (PagerIndicatorLayout) findViewById(R.id.activity_tutorial_pager_indicator);

        mStartedBtn = (TextView) findViewById(R.id.activity_tutorial_started_btn);
        mLoginBtn = (TextView) findViewById(R.id.activity_tutorial_login_btn);
        mSkipBtn = (TextView) findViewById(R.id.activity_tutorial_skip_btn);

        mLogoView = (ImageView) findViewById(R.id.activity_tutorial_logo);
        mSlideHelpView = (ImageView) findViewById(R.id.activity_tutorial_slide_help);
        mBackground = (ImageView) findViewById(R.id.activity_tutorial_bg);

        // Registered before any adapter exists, so page events only start once the content has
        // loaded.
        mViewPager.addOnPageChangeListener(this);

        mSkipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TutorialScreenActivity.this, BookFlightActivity.class);
                startActivity(intent);
                // finish() removes the tutorial from the back stack, so back from the next screen
                // does not return here.
                finish();
            }
        });

        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TutorialScreenActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

        mStartedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TutorialScreenActivity.this, BookFlightActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Called last, after all views and listeners are bound, so the completion callback can use
        // every field.
        requestTutorials();
    }

    private void requestTutorials() {
        mTutorialContentsTask = new TutorialContentsTask(this);
        AsyncTaskHelper.executeAsyncTask(mTutorialContentsTask);
    }

    @Override
    public void onBackPressed() {

        // On the first page, or before the pager has content, the default back behaviour runs.
        // Example: on page 2, back shows page 1.
        if (mViewPager == null || mViewPager.getCurrentItem() <= 0) {
            super.onBackPressed();
            return;
        }

        mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
    }

    @Override
    public void onTutorialContentLoadingComplete(List<TutorialItem> result) {

        mTutorialItemList = result;

        // A null or empty result leaves the pager with no adapter and no page selected, so footer,
        // background and indicator keep their layout state.
        if (mTutorialItemList == null || mTutorialItemList.isEmpty()) {
            return;
        }

        // Setup the PageIndicator
        mPagerIndicatorLayout.init(result.size());

        // Setup the ViewPager
        mViewPager.setAdapter(new TutorialScreenPageAdapter(getSupportFragmentManager(), result));

        // The first page is not reported by the pager, so select it explicitly.
        onPageSelected(0);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {

        updateBackground(position);
        updateFooterButtons(position);
        updatePagerIndicator(position);
    }


    private void updateBackground(int position) {

        // Only page 0 shows the welcome background with the logo and the slide hint. Every later
        // page swaps in the tutorial background and hides both.
        if (position == 0) {
            mBackground.setImageResource(R.drawable.background_accueil);

            mLogoView.setVisibility(View.VISIBLE);
            mSlideHelpView.setVisibility(View.VISIBLE);
        } else {
            mBackground.setImageResource(R.drawable.background_tutoriel);

            mLogoView.setVisibility(View.GONE);
            mSlideHelpView.setVisibility(View.GONE);
        }

    }

    private void updatePagerIndicator(int position) {

        // Guards against a missing indicator view so that page selection still updates the rest of
        // the screen.
        if (mPagerIndicatorLayout == null) {
            return;
        }

        mPagerIndicatorLayout.setSelectedItem(position);
    }

    private void updateFooterButtons(int position) {

        // Example: with 4 items, position 3 is the last page. With a single item, page 0 is both
        // first and last, so the logo and the Start and Login buttons show together.
        boolean isLastPage = mTutorialItemList != null && mTutorialItemList.size() - 1 == position;
        mSkipBtn.setVisibility(isLastPage ? View.GONE : View.VISIBLE);
        // start button or login button should appear only on the last page
        mLoginBtn.setVisibility(isLastPage ? View.VISIBLE : View.GONE);
        mStartedBtn.setVisibility(isLastPage ? View.VISIBLE : View.GONE);
    }
}
