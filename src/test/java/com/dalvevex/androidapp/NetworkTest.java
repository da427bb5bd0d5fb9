package com.dalvevex.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dalvevex.androidapp.helpers.ErrorHelper;
import com.dalvevex.androidapp.helpers.ParserJacksonHelper;
import com.dalvevex.androidapp.helpers.SharedPreferencesHelper;
import com.dalvevex.androidapp.managers.RequestManager;
import com.dalvevex.androidapp.model.enums.ErrorType;
import com.dalvevex.androidapp.model.profile.ProfileData;
import com.dalvevex.androidapp.model.profile.User;
import com.dalvevex.androidapp.model.profile.UserAuthenticate;
import com.dalvevex.androidapp.network.ResponseListener;
import com.dalvevex.androidapp.utils.Constants;

import org.junit.Test;

/** The app's network layer (RequestManager, its requests, parsing and error mapping) against the backend. */
public class NetworkTest extends AppTestCase {

    /** Keeps what a request's listener got. */
    static class Reply<T> implements ResponseListener<T> {
        T value;
        VolleyError error;
        boolean done;

        @Override
        public void onResponseError(Request<T> request, VolleyError error) {
            this.error = error;
            done = true;
        }

        @Override
        public void onResponseSuccess(Request<T> request, T response) {
            value = response;
            done = true;
        }

        Reply<T> await() {
            waitFor("a reply", () -> done);
            return this;
        }
    }

    private static Reply<UserAuthenticate> login(String userId, String password) {
        User user = new User();
        user.setUserId(userId);
        user.setPassword(password);
        Reply<UserAuthenticate> reply = new Reply<>();
        RequestManager.getInstance().authenticatePostProfile(reply, "NetworkTest", Constants.AUTHENTICATE_USER_URL,
                ParserJacksonHelper.pojoToJson(user));
        return reply.await();
    }

    @Test
    public void loginGivesATokenOnlyForTheRightPassword() {
        assertFalse(login("jdoe", "Sunny#Day2030").value.getToken().isEmpty());
        Reply<UserAuthenticate> wrong = login("jdoe", "Rainy#Day2030");
        assertEquals(ErrorType.AUTHENTICATION, ErrorHelper.manageError(wrong.error).getErrorType());
    }

    @Test
    public void theTokenHeaderSelectsTheAccountAndAnEndedTokenIsRefused() {
        SharedPreferencesHelper.setUserToken(app(), login("asmith", "password1").value.getToken());
        Reply<ProfileData> profile = new Reply<>();
        RequestManager.getInstance().sendGetUserProfileRequest(profile);
        assertEquals("Smith", profile.await().value.getProfile().getLastName());

        Reply<String> logout = new Reply<>();
        RequestManager.getInstance().sendLogOutUserRequest(logout);
        assertNull(logout.await().error);
        Reply<ProfileData> after = new Reply<>();
        RequestManager.getInstance().sendGetUserProfileRequest(after);
        assertEquals(ErrorType.AUTHENTICATION, ErrorHelper.manageError(after.await().error).getErrorType());
        // Ending an unknown token still succeeds, so a user can always log out.
        Reply<String> again = new Reply<>();
        RequestManager.getInstance().sendLogOutUserRequest(again);
        assertNull(again.await().error);
    }
}
