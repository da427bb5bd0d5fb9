/*
 * Wraps one shared Jackson 1 ObjectMapper to convert JSON text, trees and streams into model
 * objects, and objects back into JSON. The mapper is configured once in the static initializer
 * before any call uses it. Most parse methods log the failure and return null rather than throw.
 * parseListNode(Class, InputStream) instead returns an empty list. loadJSONFromAsset reads a whole
 * asset file as UTF-8 text for these parsers.
 */
package com.dalvevex.androidapp.helpers;

import android.content.Context;

import com.dalvevex.androidapp.utils.DalvevexLog;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.type.JavaType;

public class ParserJacksonHelper {

    private final static String TAG = "ParserJacksonHelper";

    /**
     * Shared by every method. All settings are applied in the static block, so it must not be
     * reconfigured per call.
     */
    private static ObjectMapper sMapper = new ObjectMapper();

    // Default settings
    static {

        // Unknown JSON properties are skipped instead of failing the whole parse.
        sMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        // Disable auto-detection of getters, fields and 'is' getters for serialization:
        sMapper.configure(SerializationConfig.Feature.AUTO_DETECT_GETTERS, false);
        // With getter, field and is-getter detection off, serialization only writes members that
        // carry explicit Jackson annotations.
        sMapper.configure(SerializationConfig.Feature.AUTO_DETECT_FIELDS, false);
        sMapper.configure(SerializationConfig.Feature.AUTO_DETECT_IS_GETTERS, false);

        // Disable detection of fields for deserialization:
        sMapper.configure(DeserializationConfig.Feature.AUTO_DETECT_FIELDS, false);

        // Disable detection of setters:
        sMapper.configure(DeserializationConfig.Feature.AUTO_DETECT_SETTERS, false);
    }

    /**
     * Converts the json string into the targetClass object.
     */
    public static <TBusinessObject> TBusinessObject parse(Class<TBusinessObject> targetClass, String json) {
        TBusinessObject result = null;

        // A null class or null json returns null without touching the mapper.
        if (targetClass == null || json == null){
            return result;
        }

        // Parse, mapping and other IO failures are logged as warnings, while an EOFException
        // returns null silently.
        try {
            result = sMapper.readValue(json, targetClass);
        } catch (JsonParseException e) {
            DalvevexLog.w(TAG, e);
        } catch (JsonMappingException e) {
            DalvevexLog.w(TAG, e);
        } catch (EOFException e) {
            // do nothing
        } catch (IOException e) {
            DalvevexLog.w(TAG, e);
        }

        return result;
    }

    /**
     * Any exception, including one from a null json string, yields null rather than an empty list.
     */
    public static <TBusinessObject> List<TBusinessObject> parseList(Class<TBusinessObject> targetClass, String json) {
        List<TBusinessObject> result = null;
        try {
            JavaType javaType = sMapper.getTypeFactory().constructCollectionType(List.class, targetClass);
            result =  sMapper.readValue(json, javaType);

        } catch (Exception e) {
            return null;
        }
        return result;
    }

    /**
     * Returns the parsed tree, or null after logging a warning on IOException.
     */
    public static JsonNode parse(String json) {
        JsonNode result = null;


        try {
            result = sMapper.readTree(json);
        } catch (IOException e) {
            DalvevexLog.w(TAG, e.getMessage() , e);
        }


        return result;
    }

    public static <TBusinessObject> TBusinessObject parse(Class<TBusinessObject> targetClass, JsonNode node) {
        TBusinessObject result = null;

        if (targetClass == null){
            return result;
        }

        try {
            result = sMapper.readValue(node, targetClass);
        } catch (JsonParseException e) {
            DalvevexLog.w(TAG, e);
        } catch (JsonMappingException e) {
            DalvevexLog.w(TAG, e);
        } catch (EOFException e) {
            // do nothing
        } catch (IOException e) {
            DalvevexLog.w(TAG, e);
        }

        return result;
    }

    public static <TBusinessObject> List<TBusinessObject> parseListNode(Class<TBusinessObject> targetClass, JsonNode node) {
        List<TBusinessObject> result = null;

        // A null or empty node returns null, not an empty list.
        if (targetClass == null || node == null || node.size() <= 0){
            return result;
        }

        result = new ArrayList<TBusinessObject>();
        for (int i = 0; i < node.size(); i++) {
            // Each element is converted on its own, so an element that fails to map adds a null
            // entry: [{valid}, "x"] gives [object, null]. The list size always equals node.size().
            result.add(parse(targetClass, node.get(i)));
        }

        return result;
    }

    public static <TBusinessObject> List<TBusinessObject> parseListNode(Class<TBusinessObject> targetClass, InputStream is) {
        // Starting from an empty list means an IO failure returns an empty list here, unlike
        // parseList, which returns null.
        List<TBusinessObject> result = new ArrayList<TBusinessObject>();

        try {
            JavaType javaType = sMapper.getTypeFactory().constructCollectionType(List.class, targetClass);
            result =  sMapper.readValue(is, javaType);

        } catch (IOException e) {
            DalvevexLog.w(TAG, e);
        }

        return result;
    }
    /**
     * @param businessObject
     * @return the object as Json string
     */
    public static String pojoToJson(Object businessObject) {
        // Returns null, after logging, when serialization fails.
        String result = null;

        StringWriter sw = new StringWriter();

        try {
            sMapper.writeValue(sw, businessObject);
            result = sw.toString();
        } catch (IOException e) {
            DalvevexLog.w(TAG, e.getMessage(), e);
        }

        return result;
    }

    /**
     * Loads a json file from assets
     */
    public static String loadJSONFromAsset(Context context, String fileName) {
        String json = null;
        try {

            InputStream is = context.getAssets().open(fileName);

            // The buffer is sized from available(), filled by a single read, and decoded as UTF-8.
            // An IOException while opening or reading returns null.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            DalvevexLog.w(TAG, ex.getMessage(), ex);
            return null;
        }
        return json;
    }

}
