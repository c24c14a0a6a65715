package com.torsano.lib.ext.volley.request;

import com.torsano.lib.ext.volley.AuthFailureError;
import com.torsano.lib.ext.volley.NetworkResponse;
import com.torsano.lib.ext.volley.Request;
import com.torsano.lib.ext.volley.Response;
import com.torsano.lib.ext.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A request whose result is the body as text, in the charset of its Content-Type (UTF-8 when
 * none is named). Pair data set on it is sent as a form body.
 */
public class StringRequest extends Request<String> {

    private final Response.Listener<String> listener;
    private Map<String, String> pairData;

    public StringRequest(int method, String url, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /** The form fields of the body. */
    public void setPairData(Map<String, String> pairData) {
        this.pairData = pairData;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return pairData;
    }

    @Override
    protected String parseNetworkResponse(NetworkResponse response) throws VolleyError {
        String charset = "UTF-8";
        String type = response.headers == null ? null : response.headers.get("Content-Type");
        if (type != null) {
            for (String part : type.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    charset = part.substring(8).trim();
                }
            }
        }
        try {
            return new String(response.data, charset);
        } catch (UnsupportedEncodingException e) {
            throw new VolleyError(e);
        }
    }

    @Override
    protected void deliverResponse(String response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
