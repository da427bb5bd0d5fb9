/*
 * Calls the request layer directly, with no screens, to check that the session token decides whose
 * profile comes back, that an ended token is refused, and that the error mapping turns a refused
 * request into the session message.
 */
package com.dalvevex.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.dalvevex.androidapp.helpers.ErrorHelper;
import com.dalvevex.androidapp.managers.RequestManager;
import com.dalvevex.androidapp.model.enums.ErrorType;
import com.dalvevex.androidapp.model.profile.ProfileData;

import org.junit.Test;

import java.util.Collections;

/** The app's network layer (RequestManager, its requests, parsing and error mapping) against the backend. */
public class NetworkTest extends AppTestCase {

    @Test
    public void theTokenHeaderSelectsTheAccountAndAnEndedTokenIsRefused() {
        // The answer arrives asynchronously. await's result carries value on success and error
        // otherwise, which is how both are read below.
        logIn("asmith", "password1");
        Reply<ProfileData> profile = new Reply<>();
        RequestManager.getInstance().sendGetUserProfileRequest(profile);
        assertEquals("Smith", profile.await().value.getProfile().getLastName());

        // Ending the session returns no error, and the same token is refused from then on.
        assertNull(endSession().error);
        Reply<ProfileData> after = new Reply<>();
        RequestManager.getInstance().sendGetUserProfileRequest(after);
        // The refusal maps to the AUTHENTICATION error type.
        assertEquals(ErrorType.AUTHENTICATION, ErrorHelper.manageError(after.await().error).getErrorType());
        // Ending an unknown token still succeeds, so a user can always log out.
        assertNull(endSession().error);
    }

    @Test
    public void aRefusedTokenShowsTheSessionMessage() {
        // Volley reports a 403 as an authentication failure, as it does a 401.
        NetworkResponse forbidden = new NetworkResponse(403, new byte[0], false, 0, Collections.emptyList());
        // For the mapped authentication error, getErrorMessage picks the session text.
        assertEquals(app().getString(R.string.generic_error_message_session_issue),
                ErrorHelper.getErrorMessage(app(), ErrorHelper.manageError(new AuthFailureError(forbidden))));
    }
}
