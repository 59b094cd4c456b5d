/*
 * Sends an asynchronous GET to address on a new OkHttpClient; OkHttp runs the callback on its own
 * worker thread.
 */
package wedo.widemouth.note.util;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpUtil {

    public static void sendOkHttpRequest(String address, Callback callback) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(address).build();
        client.newCall(request).enqueue(callback);
    }
}
