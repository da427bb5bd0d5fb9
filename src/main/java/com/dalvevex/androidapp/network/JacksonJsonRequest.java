package com.dalvevex.androidapp.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalvevex.androidapp.helpers.ParserJacksonHelper;
import com.dalvevex.androidapp.utils.DalvevexLog;

import java.util.HashMap;
import java.util.Map;

/*
* A rest request whose response is mapped to the given class with Jackson.
*/
public class JacksonJsonRequest<T> extends Request<T> {
    private static final String TAG = "JacksonJsonRequest";

    /** The m listener. */
    protected ResponseListener mListener;
    
    /** The m headers. */
    protected Map<String, String> mHeaders = new HashMap<String, String>();

    /** The m request body. */
    protected String mRequestBody;
    
    /** The m body content type. */
    protected String mBodyContentType = "application/x-www-form-urlencoded; charset=UTF-8";
    
    /** The m class. */
    protected final Class<T> mClass;
    
    /** The m params. */
    protected Map<String, String> mParams;

    /**
     * Instantiates a new jackson json request.
     *
     * @param method the method
     * @param url the url
     * @param params the params
     * @param requestBody the request body
     * @param listener the listener
     * @param clazz the clazz
     */
    public JacksonJsonRequest(int method, String url, Map<String, String> params, String requestBody,
            ResponseListener listener, Class<T> clazz) {
        // No Volley error listener is passed; deliverError below sends errors to mListener
        // instead.
        super(method, url, null);
        this.mListener = listener;
        this.mRequestBody = requestBody;
        // mClass is the type the JSON body is parsed into; it is final and fixed per request.
        this.mClass = clazz;
        this.mParams = params;
    }

    /**
     * Get rest request params
     *
     * @return the map with params
     */
    @Override
    protected Map<String, String> getParams() {
        return mParams;
    }

    @Override
    protected void deliverResponse(T response) {
        // ResponseListener is used raw here, so the parsed object reaches the listener unchecked.
        mListener.onResponseSuccess(this, response);
    }

    @Override
    public void deliverError(VolleyError error) {
        mListener.onResponseError(this, error);
    }

    /**
     * Returns the raw POST or PUT body to be sent.
     *
     * @return the raw POST or PUT body
     */
    @Override
    public byte[] getBody() throws AuthFailureError {
        // The body is always mRequestBody in the platform default charset; mParams is not encoded
        // into it. requestBody must be non-null whenever Volley asks for a body.
        return mRequestBody.getBytes();
    }

    /**
     * Get headers
     *
     * @return the headers map
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Returns the live map, so headers added later still apply.
        return mHeaders;
    }

    /**
     * Add header to the request
     *
     * @param key the key
     * @param value the value
     */
    public void addHeader(String key, String value) {
        mHeaders.put(key, value);
    }

    /**
     * Returns the content type of the POST or PUT body.
     *
     * @return the body content type
     */
    @Override
    public String getBodyContentType() {
        return mBodyContentType;
    }

    /**
     * Sets the content type of the POST or PUT body.
     *
     * @param contentType the new body content type
     */
    public void setBodyContentType(String contentType) {
        this.mBodyContentType = contentType;
    }

    /**
     * parses the response and create a <T> object
     *
     * @param response the response
     * @return a new object that corresponds the response object
     */
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        // Decodes with the platform default charset and ignores any charset in the response
        // headers.
        String body = new String(response.data);
        try {
            return Response.success(ParserJacksonHelper.parse(mClass, body),
                    getCacheEntry());
        } catch (Exception e) {
            DalvevexLog.d("IOException mapping the json string %s", body);
        }
        // Any parse failure ends here and returns null.
        return null;
    }

    /**
     * Gets the listener.
     *
     * @return the listener
     */
    public ResponseListener getListener() {
        return mListener;
    }

}
