package com.solsafen.bkdroid.webservices.parser;

import android.util.Log;

import com.solsafen.bkdroid.webservices.ParsingException;
import com.solsafen.bkdroid.webservices.initializer.Initializer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * This class parses a serialized XML into a BO by using an {@link Initializer}.
 * 
 * @param <TBusinessObject> Generic type which is defined to be any Object.
 */
public class ParserXml<TBusinessObject> implements InitializableParser<TBusinessObject> {
	private static final String TAG = "ParserXml";
	private Initializer<TBusinessObject, Document> mInitializer;

	/**
	 * Creates a new parser without an initializer. You may then set an initializer using the {@link InitializableParser#setInitializer(Class)} method.
	 */
	public ParserXml() {
		// Nothing to do
	}

	/**
	 * Creates a new parser with a pre-instantiated initializer.
	 * 
	 * @param pInitializer The initializer to use to parse the input
	 */
	public ParserXml(Initializer<TBusinessObject, Document> pInitializer) {
		mInitializer = pInitializer;
	}

	@Override
	public TBusinessObject parse(
			Class<TBusinessObject> pBusinessObjectClass, String pBody
	) throws ParsingException {
		try {
			// Malformed XML already surfaces as ParsingException from the single-argument
			// overload. mInitializer must be set, through a constructor or setInitializer, before
			// this is called.
			Document doc = parse(pBody);
			TBusinessObject bo = pBusinessObjectClass.newInstance();
			mInitializer.initBusinessObject(bo, doc);
			return bo;
		} catch (IllegalAccessException e) {
			Log.w(TAG, e);
			throw new RuntimeException(e);
		} catch (InstantiationException e) {
			Log.w(TAG, e);
			throw new RuntimeException(e);
		}
	}


	/**
	 * Parses the body into a DOM Document. Configuration, syntax and I/O failures all become
	 * ParsingException.
	 */
	public Document parse(
			String pBody
	) throws ParsingException {
		// A new factory is built on every call, so the feature settings below apply only to this
		// parse.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Do not resolve external entities where the implementation allows it
		try {
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// Feature not supported by this parser implementation
		}
		// An XML declaration must be the very first characters, so leading whitespace would make
		// the parser reject the document.
		String sanitizedBody = pBody.trim();
		InputStream is = new ByteArrayInputStream(sanitizedBody.getBytes());

		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(is);
			// Merges adjacent text nodes so initializers see each text run as one node.
			doc.normalize();
			return doc;
		} catch (ParserConfigurationException e) {
			throw new ParsingException(e);
		} catch (SAXException e) {
			throw new ParsingException(e);
		} catch (IOException e) {
			throw new ParsingException(e);
		}
	}

	@Override
	public void setInitializer(
			Class<?> pInitializerClass
	) {
		try {
			@SuppressWarnings("unchecked")
			Initializer<TBusinessObject, Document> initializer = (Initializer<TBusinessObject, Document>) pInitializerClass.newInstance();
			mInitializer = initializer;
		} catch (InstantiationException e) {
			String msg = String.format("Unable to create instance of %s (the constructor threw an Exception: not enough memory)", pInitializerClass);
			Log.e(TAG, msg, e);
			throw new RuntimeException("Unable to create instance of " + pInitializerClass, e);
		} catch (IllegalAccessException e) {
			String msg = String.format("Unable to create instance of %s (default constructor not accessible)", pInitializerClass);
			Log.e(TAG, msg, e);
			throw new RuntimeException("Unable to create instance of " + pInitializerClass, e);
		}
	}
}
