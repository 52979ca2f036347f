// Stand-in for com.zhy:okhttputils (PersistentCookieStore): cookies per host, kept in SharedPreferences.
package com.zhy.http.okhttp.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class PersistentCookieStore implements CookieStore {
    private static final String COOKIE_PREFS = "CookiePrefsFile";
    private final SharedPreferences prefs;
    private final Map<String, Map<String, Cookie>> cookies = new HashMap<>();

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // Only string sets, as add writes them, are read back; okhttputils keeps a host's
            // cookies in this file as plain strings, which this loop skips.
            if (!(entry.getValue() instanceof Set)) {
                continue;
            }
            HttpUrl url = HttpUrl.parse("https://" + entry.getKey() + "/");
            Map<String, Cookie> hostCookies = new HashMap<>();
            for (Object encoded : (Set<?>) entry.getValue()) {
                Cookie cookie = url == null ? null : Cookie.parse(url, encoded.toString());
                if (cookie != null) {
                    hostCookies.put(cookie.name(), cookie);
                }
            }
            cookies.put(entry.getKey(), hostCookies);
        }
    }

    @Override
    public synchronized void add(HttpUrl url, List<Cookie> newCookies) {
        Map<String, Cookie> hostCookies = cookies.get(url.host());
        if (hostCookies == null) {
            hostCookies = new HashMap<>();
            cookies.put(url.host(), hostCookies);
        }
        long now = System.currentTimeMillis();
        for (Cookie cookie : newCookies) {
            if (cookie.expiresAt() < now) {
                hostCookies.remove(cookie.name());
            } else {
                hostCookies.put(cookie.name(), cookie);
            }
        }
        Set<String> encoded = new HashSet<>();
        for (Cookie cookie : hostCookies.values()) {
            encoded.add(cookie.toString());
        }
        prefs.edit().putStringSet(url.host(), encoded).apply();
    }

    @Override
    public synchronized List<Cookie> get(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        Map<String, Cookie> hostCookies = cookies.get(url.host());
        if (hostCookies != null) {
            long now = System.currentTimeMillis();
            for (Cookie cookie : hostCookies.values()) {
                if (cookie.expiresAt() >= now && cookie.matches(url)) {
                    result.add(cookie);
                }
            }
        }
        return result;
    }
}
