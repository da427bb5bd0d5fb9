package com.dalvevex.androidapp.network;

import com.android.volley.Request;
import com.android.volley.VolleyError;

/*
* Interface that listen any response coming from volley requests
*/
public interface ResponseListener<T> {

	/**
	 * Fired when the response does not came successfully
	 * 
	 * @param request
	 *            The request generated
	 * @param error
	 *            The volley Error
	 */
	public void onResponseError(Request<T> request, VolleyError error);

	/**
	 * Fired when the response came successfully
	 * 
	 * @param request
	 *            The request generated
	 * @param response
	 *            The parsed response
	 */
	public void onResponseSuccess(Request<T> request, T response);
}
