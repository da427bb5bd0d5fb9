/*
 * Converts a Volley failure into an ErrorBody with an ErrorType, turns that body into a
 * user-facing string resource, and shows it as a toast. manageError takes the server's JSON error
 * body when it parses, then tags a type from the HTTP status and the Volley exception class.
 * getErrorMessage maps the type to a generic message unless the body's code names its own string
 * resource. The showToastError overloads chain those two steps and skip display when the message
 * is empty.
 */
package com.dalvevex.androidapp.helpers;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.model.ErrorBody;
import com.dalvevex.androidapp.model.enums.ErrorType;

public class ErrorHelper {

    /**
     * For a null volleyError, this returns a fresh ErrorBody without setting any type.
     */
    public static ErrorBody manageError(VolleyError volleyError) {
        ErrorBody errorBody = new ErrorBody();
        if (volleyError != null) {
            final NetworkResponse networkResponse = volleyError.networkResponse;
            if (networkResponse != null) {
                // When the body is missing or fails to parse, the default ErrorBody is kept. The
                // bytes are decoded with the platform default charset.
                if (networkResponse.data != null) {

                    // Parse error body from json
                    ErrorBody resultParsed = ParserJacksonHelper.parse(ErrorBody.class, new String(networkResponse.data));
                    if (resultParsed != null) {
                        errorBody = resultParsed;
                    }
                }

                // Status codes set the type first, and the exception-class checks below run
                // afterwards and overwrite it when they match, except that a 403, which Volley
                // also reports as AuthFailureError, stays LOST_TOKEN. NoConnectionError is tested
                // before NetworkError because in Volley it is a subclass of it.
                if (networkResponse.statusCode == 401) {
                    errorBody.setErrorType(ErrorType.AUTHENTICATION);
                }
                else if (networkResponse.statusCode == 403) {
                    errorBody.setErrorType(ErrorType.LOST_TOKEN);
                }
            }

            // Parse errorType class
            if (volleyError instanceof NoConnectionError) {
                errorBody.setErrorType(ErrorType.NO_CONNECTION);
            } else if (volleyError instanceof AuthFailureError && errorBody.getErrorType() != ErrorType.LOST_TOKEN) {
                errorBody.setErrorType(ErrorType.AUTHENTICATION);
            } else if (volleyError instanceof TimeoutError) {
                errorBody.setErrorType(ErrorType.TIMEOUT);
            } else if (volleyError instanceof NetworkError) {
                errorBody.setErrorType(ErrorType.NETWORK);
            }
            else if (volleyError instanceof ServerError) {
                // Volley errors that match none of these classes keep whatever type the status
                // code or the parsed body gave them.
                errorBody.setErrorType(ErrorType.SERVER);
            }
        }

        return errorBody;
    }

    /**
     * Returns "" when ctx or error is null. NETWORK, TIMEOUT and NO_CONNECTION share the network
     * message, while SERVER, AUTHENTICATION and any other type get the technical message.
     */
    public static String getErrorMessage(Context ctx, ErrorBody error) {
        String result = "";

        if (ctx == null || error == null) {
            return result;
        }

        // Default translate error type
        ErrorType errorType = error.getErrorType();
        // A null type leaves the message empty, and so does DALVEVEX. An empty message makes
        // showToastError show nothing.
        if (errorType != null) {
            switch (errorType) {
                case NETWORK:
                case TIMEOUT:
                case NO_CONNECTION:
                    result = ctx.getResources().getString(R.string.generic_error_message_network_issue);
                    break;

                case SERVER:
                    result = ctx.getResources().getString(R.string.generic_error_message_technical_issue);
                    break;

                case DALVEVEX:
                    break;

                case LOST_TOKEN:
                    result = ctx.getResources().getString(R.string.generic_error_message_session_issue);
                    break;
                case AUTHENTICATION:
                default:
                    result = ctx.getResources().getString(R.string.generic_error_message_technical_issue);
                    break;
            }
        }


        // A code containing "bmp" in any case overrides the type-based message, including the
        // empty DALVEVEX one. For example, "BMP-042" looks up the string resource "bmp_042".
        if(error.getCode()!=null && error.getCode().toLowerCase().contains("bmp")) {
            result = getStringResourceByName(ctx, error.getCode().toLowerCase().replace("-", "_"));
        }


        return result;
    }

    public static void showToastError(Context ctx, String message) {
        if (!TextUtils.isEmpty(message)) {
            final Toast toast = Toast.makeText(ctx, message, Toast.LENGTH_LONG);
            // Long toast centred on screen.
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * A null ctx shows nothing, and a null error produces an empty message, so no toast appears.
     */
    public static void showToastError(Context ctx, ErrorBody errorModel) {
        if (ctx != null) {
            String msg = getErrorMessage(ctx, errorModel);
            showToastError(ctx, msg);
        }
    }

    private static String getStringResourceByName(Context context, String resourceName) {
        String packageName = context.getPackageName();
        int resId = context.getResources().getIdentifier(resourceName, "string", packageName);

        // getIdentifier returns 0 when no string of that name exists in the app package, so
        // unknown codes fall back to the technical message.
        if(resId==0)
            return context.getResources().getString(R.string.generic_error_message_technical_issue);

        return context.getString(resId);
    }
}
