/*
 * Serves some WebView requests through the app's HttpRequest layer instead of the network,
 * choosing them by URL suffix. resourceMap maps a suffix to a MIME type. Both
 * shouldInterceptRequest overloads pass the URL to resolveLocalResponse, which loads a match
 * synchronously and wraps it as a UTF-8 WebResourceResponse. Unmatched URLs and failed loads fall
 * back to the default WebViewClient handling. The client also turns automatic image loading back
 * on when a page finishes, and cancels every load that hits an SSL error.
 */
package lib.core.web;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;

import lib.core.request.CacheSettings;
import lib.core.request.HttpRequest;
import lib.core.request.MockResponse;
import lib.core.request.ParsedListener;
import lib.core.util.ByteStreamSource;
import lib.core.util.StringUtils;

public class ResourceWebViewClient extends WebViewClient {

    private LinkedHashMap<String, String> resourceMap;

    /**
     * Until a map is set, resolveLocalResponse matches nothing and every request goes to the
     * default handling.
     */
    public void setResourceMap(LinkedHashMap<String, String> resourceMap) {
        this.resourceMap = resourceMap;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // If image loading was switched off in the settings, it is switched on once the page is
        // finished, so images load after the page itself.
        if(!view.getSettings().getLoadsImagesAutomatically()) {
            view.getSettings().setLoadsImagesAutomatically(true);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse response;
        if(!StringUtils.isEmpty(url)) {
            response = resolveLocalResponse(url);
            if(!StringUtils.isNull(response)) {
                return response;
            }
        }
        response = super.shouldInterceptRequest(view, url);
        return response;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse response;
        // The newer overload is guarded by the API level check, and only the URL is used from the
        // request.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                request != null && request.getUrl() != null) {
            response = resolveLocalResponse(request.getUrl().toString());
            if(!StringUtils.isNull(response)) {
                return response;
            }
        }
        response = super.shouldInterceptRequest(view, request);
        return response;
    }

    // Looks up the mime type by URL suffix; unmatched URLs return null
    private WebResourceResponse resolveLocalResponse(String url) {
        // Only the URL is lowercased, not the keys, so keys need to be lowercase. Keys are tried
        // in insertion order and the first suffix match wins: with ".min.js" before ".js",
        // "APP.MIN.JS" matches ".min.js".
        String lowerUrl = url.toLowerCase();
        Iterator<String> keyIterator;
        String key;
        if(!StringUtils.isEmpty(resourceMap)) {
            keyIterator = resourceMap.keySet().iterator();
            while (keyIterator.hasNext()) {
                key = keyIterator.next();
                if(lowerUrl.endsWith(key)) {
                    // The original URL, not the lowercased one, is passed on for loading.
                    return loadLocalResource(url, resourceMap.get(key));
                }
            }
        }
        return null;
    }

    private WebResourceResponse loadLocalResource(final String url, final String mimeType) {
        try {
            CacheSettings cacheSettings = new CacheSettings();
            cacheSettings.setListener(new ParsedListener());
            MockResponse mockResponse = new MockResponse(url, mimeType);
            mockResponse.addKeyId(1005);
            cacheSettings.setMockData(mockResponse);
            HttpRequest.Builder builder = new HttpRequest.Builder(url);
            builder.setMethod(0);
            builder.setSettings(cacheSettings);
            // executeSync blocks the thread WebView calls shouldInterceptRequest on until the
            // bytes arrive.
            byte[] bytes = builder.build().executeSync();
            InputStream inputStream = ByteStreamSource.getInstance().toInputStream(bytes);
            if (!StringUtils.isNull(inputStream)) {
                return new WebResourceResponse(mimeType, "UTF-8", inputStream);
            }
        } catch (Exception e) {
            // Any failure leaves the result null, so the caller falls back to the default
            // handling.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if(handler != null) {
            // Cancelling stops the load outright instead of continuing past the certificate error.
            handler.cancel();
        }
    }
}
