/*
 * Shows one tutorial page, filling a title, description and picture from a TutorialItem.
 * newInstance stores the item and its position in the fragment arguments, and onCreate reads them
 * back. onViewCreated then finds the views and passes the item to initView. The item holds
 * resource names rather than ids, and each setter resolves its name at runtime.
 */
package com.dalvevex.androidapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.model.timetable.TutorialItem;

public class TutorialScreenFragment extends Fragment {

    /**
     * Keys shared by newInstance and onCreate; both sides must use the same constants.
     */
    public static final String EXTRA_TUTORIAL_ITEM = "tutorial_item";
    public static final String EXTRA_TUTORIAL_ITEM_POSITION = "tutorial_item_position";

    private ImageView mImageView;
    private ImageView mBackground;
    private ImageView mLogoView;
    private ImageView mSlideHelpView;
    private TextView mTitleTextView;
    private TextView mDescriptionTextView;

    private TutorialItem mTutorialItem;
    private int mPosition;

    /**
     * The values go into arguments, so the framework can rebuild the fragment with the same item
     * and position after recreation.
     */
    public static TutorialScreenFragment newInstance(TutorialItem tutorialItem, int position) {
        final TutorialScreenFragment fragment = new TutorialScreenFragment();
        final Bundle arguments = new Bundle();
        arguments.putParcelable(EXTRA_TUTORIAL_ITEM, tutorialItem);
        arguments.putInt(EXTRA_TUTORIAL_ITEM_POSITION, position);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments set by newInstance; a fragment created any other way has null
        // arguments here.
        mTutorialItem = getArguments().getParcelable(EXTRA_TUTORIAL_ITEM);
        mPosition = getArguments().getInt(EXTRA_TUTORIAL_ITEM_POSITION);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tuto_screen, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTitleTextView = view.findViewById(R.id
                .fragment_tutorial_title);
        mDescriptionTextView = view.findViewById(R.id
                .fragment_tutorial_description);

        mImageView = view.findViewById(R.id.fragment_tutorial_picture);
        // Runs only after the three views are found, because the setters write into them.
        initView(mTutorialItem, mPosition);
    }

    private void initView(final TutorialItem item, final int position) {
        // A null item leaves every view showing what the layout defines.
        if (item != null) {
            setPicture(item.getPictureId());
            setTitle(item.getTitleId());
            setDescription(item.getDescId());
        }
    }

    private void setTitle(String titleId) {
        // getIdentifier maps a string resource name to its id in the app package and returns 0
        // when no string of that name exists; the title then keeps its layout text.
        int resId = getResources().getIdentifier(titleId, "string", getActivity().getPackageName());
        if (resId != 0) {
            mTitleTextView.setText(resId);
        }
    }

    private void setDescription(String descId) {
        int resId = getResources().getIdentifier(descId, "string", getContext().getApplicationContext().getPackageName());
        if (resId != 0) {
            mDescriptionTextView.setText(resId);
        }
    }

    private void setPicture(String pictureId) {
        // Same lookup for drawable resources; an unknown name leaves the image unchanged.
        int resId = getResources().getIdentifier(pictureId, "drawable", getActivity().getPackageName());
        if (resId != 0) {
            mImageView.setImageResource(resId);
        }
    }
}
