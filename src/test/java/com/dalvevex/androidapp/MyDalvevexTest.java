package com.dalvevex.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dalvevex.androidapp.activities.MyDalvevexHomeActivity;
import com.dalvevex.androidapp.fragments.MyDalvevexMyDetailFragment;
import com.dalvevex.androidapp.helpers.ParserJacksonHelper;
import com.dalvevex.androidapp.helpers.SharedPreferencesHelper;
import com.dalvevex.androidapp.managers.DataManager;
import com.dalvevex.androidapp.managers.RequestManager;
import com.dalvevex.androidapp.model.profile.User;
import com.dalvevex.androidapp.model.profile.UserAuthenticate;
import com.dalvevex.androidapp.network.ResponseListener;
import com.dalvevex.androidapp.utils.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MyDalvevexTest extends AppTestCase {

    /** Logs in through the app's own request and token store, then opens the account area as the drawer does. */
    private static MyDalvevexHomeActivity openAccount(String userId, String password) {
        User user = new User();
        user.setUserId(userId);
        user.setPassword(password);
        String[] token = new String[1];
        RequestManager.getInstance().authenticatePostProfile(new ResponseListener<UserAuthenticate>() {
            @Override
            public void onResponseSuccess(Request<UserAuthenticate> request, UserAuthenticate response) {
                token[0] = response.getToken();
            }

            @Override
            public void onResponseError(Request<UserAuthenticate> request, VolleyError error) {
                token[0] = "";
            }
        }, "test", Constants.AUTHENTICATE_USER_URL, ParserJacksonHelper.pojoToJson(user));
        waitFor("the login", () -> token[0] != null);
        SharedPreferencesHelper.setUserToken(RuntimeEnvironment.getApplication(), token[0]);
        MyDalvevexHomeActivity activity = start(MyDalvevexHomeActivity.class);
        waitFor("the profile", () -> DataManager.getInstance().getProfile() != null);
        return activity;
    }

    private static Fragment shown(MyDalvevexHomeActivity activity, String tag) {
        waitFor(tag, () -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.isResumed();
        });
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void explore() {
        MyDalvevexHomeActivity activity = openAccount("jdoe", "Sunny#Day2030");
        System.out.println("WELCOME " + ((TextView) activity.findViewById(R.id.my_dalvevex_home_welcome_label)).getText());
        click(activity, R.id.aboutme);
        shown(activity, MyDalvevexMyDetailFragment.FRAGMENT_TAG);
        System.out.println("NAME " + ((TextView) activity.findViewById(R.id.firstname)).getText());
        System.out.println("BIRTH " + ((TextView) activity.findViewById(R.id.birthday)).getText());
    }
}
