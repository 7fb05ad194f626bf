/*
 * Volley request that always uses POST, with the map returned by getParams sent as the form body.
 * The response bytes are decoded with the charset named in the response headers and parsed as a
 * single JSON object. A successful parse is handed to the listener on delivery. A decoding or JSON
 * failure becomes a ParseError, so the error listener runs instead.
 */
package com.ixnovio.platform.helper.http;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Posts its params and answers the server's JSON object. */
public class CustomVolleyRequest extends Request<JSONObject> {
	private final Map<String, String> params;
	private final Response.Listener<JSONObject> listener;

	public CustomVolleyRequest(String url, Map<String, String> params,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		this.params = params;
		this.listener = listener;
	}

	@Override
	protected Map<String, String> getParams() {
		return params;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// parseCharset falls back to Volley's default charset when the headers name none.
			String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			return Response.success(new JSONObject(text), HttpHeaderParser.parseCacheHeaders(response));
		} catch (java.io.UnsupportedEncodingException | JSONException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		listener.onResponse(response);
	}
}
