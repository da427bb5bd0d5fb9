package com.solsafen.bkdroid.webservices.parser;

import android.util.Log;

import com.solsafen.bkdroid.webservices.ParsingException;
import com.solsafen.bkdroid.webservices.initializer.Initializer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class parses a serialized JSONObject into a BO by using an {@link Initializer}.
 * 
 * @param <TBusinessObject> Generic type which is defined to be any Object.
 */
public class ParserJson<TBusinessObject> implements Parser<TBusinessObject> {
	private static final String TAG = "ParserJson";
	private Initializer<TBusinessObject, JSONObject> mInitializer;

	/**
	 * Creates a new parser with a pre-instantiated initializer.
	 * 
	 * @param pInitializer The initializer to use to parse the input
	 */
	public ParserJson(Initializer<TBusinessObject, JSONObject> pInitializer) {
		mInitializer = pInitializer;
	}

	@Override
	public TBusinessObject parse(
			Class<TBusinessObject> pBusinessObjectClass, String pBody
	) throws ParsingException {
		try {
			// A body that is not a single JSON object throws JSONException, which is reported as
			// ParsingException.
			JSONObject jsonObject = new JSONObject(pBody);
			// The target class needs an accessible no-argument constructor; otherwise the
			// reflection failure is rethrown unchecked, not as ParsingException.
			TBusinessObject bo = pBusinessObjectClass.newInstance();
			// The initializer passed to the constructor fills the new instance from the parsed
			// object.
			mInitializer.initBusinessObject(bo, jsonObject);
			return bo;
		} catch (JSONException jExc) {
			throw new ParsingException(jExc);
		} catch (IllegalAccessException e) {
			Log.w(TAG, e);
			throw new RuntimeException(e);
		} catch (InstantiationException e) {
			Log.w(TAG, e);
			throw new RuntimeException(e);
		}
	}
}
