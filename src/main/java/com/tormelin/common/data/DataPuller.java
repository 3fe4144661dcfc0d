/*
 * Fetches protocol answers over HTTP on a shared cached thread pool, parses them with ProtocolData
 * into the caller's response class and posts the outcome to a PullCallback through a main-looper
 * Handler. pullData drives the flow: JSON the caller passes in as cached is delivered first, then
 * fetch and deliver run on a worker thread. Every successful fetch stores its JSON in a static map
 * keyed by URL that all instances share and getCache reads. Network failures and parse failures
 * both end in onError, carrying ERROR_NETWORK or ERROR_PARSE.
 */
package com.tormelin.common.data;

import android.os.Handler;
import android.os.Looper;

import com.tormelin.netprotocol.ProtocolData;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Pulls protocol answers from the content server on a background thread and hands them, parsed,
 * to a callback on the main thread. The JSON last pulled for each URL is kept as its cache.
 */
public class DataPuller {
    public static final int ERROR_NETWORK = -1;
    public static final int ERROR_PARSE = -2;

    public enum DataType {
        ACT
    }

    /**
     * What a pull was: its URL, the JSON it got and whether that came from the cache.
     */
    public static class PullResult {
        public final String url;
        public final String json;
        public final boolean fromCache;

        PullResult(String url, String json, boolean fromCache) {
            this.url = url;
            this.json = json;
            this.fromCache = fromCache;
        }
    }

    /**
     * Static, so every DataPuller reads and fills the same cache; entries are never removed.
     */
    private static final Map<String, String> cache = new ConcurrentHashMap<String, String>();
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A cached answer is handed on first; the server is asked when there is none or when refresh
     * is set. A post body makes the request a POST.
     */
    public <T> void pullData(DataType type, final int code, final String url, final Class<T> responseClass,
                             final String postBody, String cachedJson, final PullCallback<T> callback, boolean refresh) {
        // With cachedJson and refresh both set, the callback can fire twice: first with fromCache
        // true, then with the fresh answer or an error.
        if (cachedJson != null) {
            deliver(code, url, cachedJson, true, responseClass, callback);
            if (!refresh) {
                return;
            }
        }
        // The request runs off the calling thread; the pool adds a thread whenever no idle one is
        // free.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String json;
                try {
                    json = fetch(url, postBody);
                } catch (Exception e) {
                    // A failed request leaves the cache as it was and reports a PullResult whose
                    // json is null.
                    post(callback, code, ERROR_NETWORK, new PullResult(url, null, false));
                    return;
                }
                // Stored before parsing, so JSON that then fails to parse is still cached and
                // returned by getCache.
                cache.put(url, json);
                deliver(code, url, json, false, responseClass, callback);
            }
        });
    }

    /**
     * Looks up by URL alone; type, code, postBody and responseClass do not change the result, and
     * null means no fetch of that URL has succeeded yet.
     */
    public <T> String getCache(DataType type, int code, String postBody, String url, Class<T> responseClass) {
        return cache.get(url);
    }

    private <T> void deliver(final int code, String url, String json, boolean fromCache, Class<T> responseClass,
                             final PullCallback<T> callback) {
        final PullResult result = new PullResult(url, json, fromCache);
        final T response;
        try {
            // Parsing runs on whichever thread calls deliver: the caller's thread for cached JSON,
            // a pool thread for fresh JSON.
            response = ProtocolData.getInstance().parse(json, responseClass);
        } catch (Exception e) {
            post(callback, code, ERROR_PARSE, result);
            return;
        }
        // Only the hand-off moves to the main thread; with a null callback the answer is parsed
        // and then dropped.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onPulled(code, response, result);
                }
            }
        });
    }

    private void post(final PullCallback<?> callback, final int code, final int error, final PullResult result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(code, error, result);
                }
            }
        });
    }

    static String fetch(String url, String postBody) throws Exception {
        return new String(fetchBytes(url, postBody), StandardCharsets.UTF_8);
    }

    static byte[] fetchBytes(String url, String postBody) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Five seconds to connect and ten for each read; either timeout throws, which pullData
        // reports as ERROR_NETWORK.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        try {
            // A non-null body, even an empty one, turns on output, which HttpURLConnection sends
            // as POST; null keeps the default GET.
            if (postBody != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(postBody.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Any status other than 200, such as 204 or 404, throws, so only a 200 body is
            // returned.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop; fetch then
                // decodes the bytes as UTF-8.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toByteArray();
            }
        } finally {
            // Runs on success and on every throw, after the streams are closed.
            connection.disconnect();
        }
    }
}
