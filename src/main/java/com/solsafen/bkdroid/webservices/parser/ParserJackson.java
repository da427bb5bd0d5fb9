package com.solsafen.bkdroid.webservices.parser;

import android.util.Log;

import com.solsafen.bkdroid.webservices.ParsingException;

import java.io.EOFException;
import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * This class wraps a {@link ObjectMapper} in order to parse a <code>String</code> into a JO thanks to the Jackson 1.x library.
 * 
 * @param <TBusinessObject> Generic type which is defined to be any Object.
 */
public class ParserJackson<TBusinessObject> implements Parser<TBusinessObject> {
	private static final String TAG = "ParserJackson";
	/**
	 * One mapper is shared by every instance of this class, so the setting below applies to all of
	 * them.
	 */
	private static ObjectMapper mapper = new ObjectMapper();
	static {
		// JSON properties with no matching field on the target class are skipped instead of
		// failing the mapping.
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	@Override
	public TBusinessObject parse(
			Class<TBusinessObject> pBusinessObjectClass, String pBody
	) throws ParsingException {
		try {
			// Jackson's parse and mapping exceptions extend IOException, so they must stay caught
			// before the IOException clause.
			return mapper.readValue(pBody, pBusinessObjectClass);
		} catch (JsonParseException e) {
			Log.w(TAG, pBody, e);
			throw new ParsingException(e);
		} catch (JsonMappingException e) {
			Log.w(TAG, pBody, e);
			throw new ParsingException(e);
		} catch (EOFException e) {
			throw new ParsingException(e);
		} catch (IOException e) {
			// Any other I/O failure is rethrown unchecked, not as ParsingException.
			Log.w(TAG, e);
			throw new RuntimeException(e);
		}
	}

}
