// Stand-in for com.zhy:okhttputils (CookieStore).
package com.zhy.http.okhttp.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Declares only add and get; okhttputils' CookieStore also has getCookies, remove and removeAll.
 */
public interface CookieStore {
    void add(HttpUrl url, List<Cookie> cookies);

    List<Cookie> get(HttpUrl url);
}
