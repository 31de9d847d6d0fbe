/*
 * Reads a raw resource as UTF-8 text and copies a JSON array into a typed list, both as static
 * helpers that share no state.
 */
package com.ixvino.dealertool.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ResourceUtil {
    /**
     * Converts raw resource file to string
     *
     * @param context  context
     * @param resource R resource
     * @return String
     */
    public static String readTextFromRaw(Context context, int resource) {
        // The stream is opened before the try so the finally block can close it; a missing
        // resource id throws here, before any reading starts.
        InputStream inputStream = context.getResources()
                .openRawResource(resource);
        final Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            // Copies in 1024-char chunks until read returns -1; if an IOException occurs mid-read,
            // the text copied so far is still returned.
            final Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return writer.toString();
    }

    /**
     * Converts JSONarray to ArrayList
     *
     * @param jsonArr JSONarray
     * @return ArrayList
     */
    public static <T> ArrayList<T> convertToArrayList(JSONArray jsonArr) {
        // The result is never null: a null or empty array gives an empty list, and if get throws,
        // the elements added before it stay. The cast to T is unchecked, so a wrong element type
        // only shows up when a caller reads the element.
        ArrayList<T> list = new ArrayList<T>();
        if (jsonArr != null && jsonArr.length() > 0) {
            try {
                int size = jsonArr.length();
                for (int i = 0; i < size; i++) {
                    list.add((T) jsonArr.get(i));
                }
            } catch (JSONException e) {
                // Empty
            }
        }
        return list;
    }
}
