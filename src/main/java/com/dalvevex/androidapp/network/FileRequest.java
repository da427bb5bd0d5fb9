package com.dalvevex.androidapp.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalvevex.androidapp.utils.DalvevexLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Volley request that writes the raw response body to filePath and delivers the resulting File.
 */
public class FileRequest extends Request<File> {
    private static final String TAG = "FileRequest";

    /**
     * The listener notified of the response or error.
     */
    protected ResponseListener mListener;
    /**
     * Starts empty; addHeader puts into this map, so a second header with the same name replaces
     * the first.
     */
    protected Map<String, String> mHeaders = new HashMap<String, String>();
    protected String mRequestBody;
    protected String mBodyContentType = "application/x-www-form-urlencoded; charset=UTF-8";
    private String filePath;
    protected Map<String, String> mParams;

    /**
     * Instantiates a new file request.
     *
     * @param method      the method
     * @param url         the url
     * @param params      the params
     * @param requestBody the request body
     * @param listener    the listener
     * @param filePath    the file path
     */
    public FileRequest(int method, String url, Map<String, String> params,
                       String requestBody, ResponseListener listener, String filePath) {
        // No Volley error listener is passed; deliverError below sends errors to mListener
        // instead.
        super(method, url, null);
        mListener = listener;
        mRequestBody = requestBody;
        mParams = params;
        this.filePath = filePath;
    }

    /**
     * Get rest request params.
     *
     * @return params  the map with params
     */
    @Override
    protected Map<String, String> getParams() {
        return mParams;
    }

    /**
     * Deliver response.
     *
     * @param response the response
     */
    @Override
    protected void deliverResponse(File response) {
        // mListener must be non-null, since both success and error are delivered only through it.
        mListener.onResponseSuccess(this, response);
    }

    @Override
    public void deliverError(VolleyError error) {
        mListener.onResponseError(this, error);
    }

    /**
     * Returns the raw POST or PUT body to be sent.
     *
     * @return the body
     * @throws AuthFailureError the auth failure error
     */
    @Override
    public byte[] getBody() throws AuthFailureError {
        // The body is always mRequestBody in the platform default charset; mParams is not encoded
        // into it. requestBody must be non-null whenever Volley asks for a body.
        return mRequestBody.getBytes();
    }

    /**
     * Get headers Map.
     *
     * @return the Map with headers
     * @throws AuthFailureError the auth failure error
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Returns the live map, so headers added after this call still reach it.
        return mHeaders;
    }

    /**
     * Adds a header
     *
     * @param name  key of the header
     * @param value value of the header
     */
    public void addHeader(String name, String value) {
        mHeaders.put(name, value);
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
        mBodyContentType = contentType;
    }

    /**
     * Writes the response data to the file path and returns the file.
     *
     * @param response the response
     * @return the network parsed response, or null if the file could not be written
     */
    @Override
    protected Response<File> parseNetworkResponse(NetworkResponse response) {
        // Write the file
        byte[] data = response.data;
        // FileOutputStream truncates an existing file at this path, so earlier content is
        // replaced. This runs on Volley's network thread, not the main thread.
        File file = new File(filePath);
        FileOutputStream outputStream;
        try {
            outputStream = new FileOutputStream(file);
            outputStream.write(data);
            outputStream.close();
            // Pairs the file with the request's cache entry, which Volley may use for caching.
            return Response.success(file, getCacheEntry());

        } catch (FileNotFoundException e) {
            DalvevexLog.d("FileNotFoundException for file %s", filePath);
        } catch (IOException e) {
            DalvevexLog.d("IOException mapping for file %s", filePath);
        }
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
