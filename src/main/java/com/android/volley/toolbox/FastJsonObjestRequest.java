/*
 * The constructor serializes the fastjson body once into the string that JsonRequest sends.
 * parseNetworkResponse decodes the reply bytes with the charset from the headers, parses them with
 * fastjson and attaches the cache headers. An unknown charset or bad JSON becomes a ParseError.
 */
package com.android.volley.toolbox;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;

/**
 * A Volley request that posts a fastjson object as its JSON body and hands the answer back parsed
 * as a fastjson object.
 */
public class FastJsonObjestRequest extends JsonRequest<JSONObject> {

	public FastJsonObjestRequest(int method, String url, JSONObject jsonRequest,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// A null body stays null instead of being serialized.
		super(method, url, jsonRequest == null ? null : jsonRequest.toJSONString(), listener,
				errorListener);
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// parseCharset falls back to PROTOCOL_CHARSET when Content-Type names no charset.
			String json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
			return Response.success(JSON.parseObject(json),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		}
	}
}
