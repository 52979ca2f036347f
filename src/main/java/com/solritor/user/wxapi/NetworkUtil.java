/*
 * Fetches a URL on a new background thread and hands the result to a Handler as a Message whose
 * what is the caller's tag. Both public methods share get, which reads the whole body with 10 s
 * connect and read timeouts. sendWxAPI sends the body as text under "result" only when the request
 * succeeds, while getImage always sends a message, carrying "imgdata" only when the download
 * worked.
 */
package com.solritor.user.wxapi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在子线程请求微信接口，结果通过Handler发回主线程
 */
public class NetworkUtil {

    private static final String TAG = "NetworkUtil";

    /**
     * GET请求，返回内容放在Bundle的"result"里；按ISO-8859-1逐字节转成字符串，昵称的编码由调用方还原（BindPhoneActivity.getCharset）
     */
    public static void sendWxAPI(final Handler handler, final String url, final int msgTag) {
        // Each call starts its own thread. Any exception is only logged, so the handler gets no
        // message at all for a failed call; this includes an error status thrown by
        // getInputStream.
        new Thread(() -> {
            try {
                byte[] body = get(url);
                Message msg = Message.obtain(handler, msgTag);
                Bundle data = new Bundle();
                // ISO-8859-1 maps each byte to exactly one char, so the caller can get the raw
                // bytes back with getBytes("ISO-8859-1") and decode them in the right charset.
                data.putString("result", new String(body, "ISO-8859-1"));
                msg.setData(data);
                handler.sendMessage(msg);
            } catch (Exception e) {
                Log.e(TAG, "sendWxAPI failed: " + e.getMessage());
            }
        }).start();
    }

    /**
     * 下载图片，数据放在Bundle的"imgdata"里；失败时不带数据
     */
    public static void getImage(final Handler handler, final String url, final int msgTag) {
        new Thread(() -> {
            // The message is obtained before the try, so a failed download still reaches the
            // handler, with an empty Bundle that the receiver has to check.
            Message msg = Message.obtain(handler, msgTag);
            Bundle data = new Bundle();
            try {
                data.putByteArray("imgdata", get(url));
            } catch (Exception e) {
                Log.e(TAG, "getImage failed: " + e.getMessage());
            }
            msg.setData(data);
            handler.sendMessage(msg);
        }).start();
    }

    private static byte[] get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // The body is read in 4 KB chunks until read returns -1, and all of it is held in
            // memory.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            conn.disconnect();
        }
    }
}
