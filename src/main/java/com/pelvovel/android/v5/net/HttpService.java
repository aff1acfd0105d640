/*
 * Fetches a URL with a fresh HTTP client per call, returning the body as bytes or as UTF-8-decoded
 * text, in versions that throw or that log and return null.
 */
package com.pelvovel.android.v5.net;

import com.syladex.util.UTF;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;

public class HttpService {

    public static byte[] fetchUrlAsBytesEx(String url) throws IOException {
        HttpClient hc = new HttpClient();
        GetMethod pm = new GetMethod(url);
        try {
            hc.executeMethod(pm);
            // Any status of 400 or above becomes an IOException carrying the status line.
            if (pm.getStatusCode() >= 400) {
                throw new IOException(pm.getStatusLine().toString());
            }
            byte mret[] = pm.getResponseBody();
            return mret;
        } finally {
            // Runs after the body is read or on failure, so the connection is released either way.
            pm.releaseConnection();
        }
    }

    public static byte[] fetchUrlAsBytes(String url) {
        byte[] mret = null;
        try {
            mret = fetchUrlAsBytesEx(url);
        } catch (IOException ex) {
            Logger.getLogger(HttpService.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Null means the fetch failed.
        return mret;
    }

    public static String fetchUrlAsStringEx(String url) throws IOException {
        byte[] bytes = fetchUrlAsBytesEx(url);
        if (bytes == null) {
            // An absent body yields an empty string, so the non-Ex caller can tell an empty reply
            // ("") from a failure (null).
            return "";
        }
        StringBuilder finalstr = new StringBuilder();
        UTF.utf8ToUnicodeOver(bytes, 0, bytes.length, finalstr);
        return finalstr.toString();
    }

    public static String fetchUrlAsString(String url) {
        String mret = null;
        try {
            mret = fetchUrlAsStringEx(url);
        } catch (IOException ex) {
            Logger.getLogger(HttpService.class.getName()).log(Level.SEVERE, null, ex);
        }
        return mret;
    }
}
