/*
 * Sends a bodiless POST to a URI and returns the response body as text, with 10-second connect and
 * read timeouts.
 */
package com.syretro.webapp.until;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class HttpPostUtil {
	
	public static String httpReString(String uri) throws Exception {

        HttpPost httpRequest = new HttpPost(uri);

        //取得默认的HttpClient
        HttpClient httpclient = new DefaultHttpClient();
        //连接超时
        httpclient.getParams().setParameter(
                CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
        //读取超时
        httpclient.getParams().setParameter(
                CoreConnectionPNames.SO_TIMEOUT, 10000);

        // Blocks until the response arrives or a timeout throws, so this has to run off the main
        // thread.
        HttpResponse httpResponse = httpclient.execute(httpRequest);
        String strResult = "";
        int recode = httpResponse.getStatusLine().getStatusCode();
        Log.w("debug", "recode=" + Integer.toString(recode));
        if (recode == HttpStatus.SC_OK) {
            strResult = EntityUtils.toString(httpResponse.getEntity());
            Log.w("debug", "strResult=" + strResult);
        } else {
            // On any status but 200 the result is just the code as text: "" + 404 gives "404".
            strResult = strResult + recode;
        }
        // Each call creates its own client, so its connections are released here.
        httpclient.getConnectionManager().shutdown();
        return strResult;

	}

}
