/*
 * Builds a Volley request that sends a JSON object as its body and turns the reply bytes into a
 * JSONObject. The text is decoded with the charset named in the reply headers, and any decoding or
 * parsing failure becomes a Volley error.
 */
package com.welretia.recover;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the recover parameters as a JSON body and parses the answer into a JSONObject.
 */
final class RecoverRequest extends JsonRequest<JSONObject> {
    private RecoverManager manager;

    RecoverRequest(RecoverManager manager, int method, String url, JSONObject body,
                   Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // JsonRequest takes the body as a string, so the object is serialized once here; a null
        // body throws before the request exists.
        super(method, url, body.toString(), listener, errorListener);
        this.manager = manager;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header; when the header names none,
            // PROTOCOL_CHARSET (UTF-8 in JsonRequest) is used.
            String text = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            return Response.success(new JSONObject(text), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Both an unknown charset and text that isn't a JSON object become a ParseError, which
            // Volley hands to the error listener.
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
