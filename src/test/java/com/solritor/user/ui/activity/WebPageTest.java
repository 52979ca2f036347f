/*
 * Checks that links on several screens open WebViewTitleActivity with the expected title, and that
 * the URL its WebView loaded is served as an HTML page with the same title. Each test builds a
 * screen, clicks its link, and passes the screen to openedPage. openedPage takes the intent that
 * screen started, builds the page from it, reads the WebView's last loaded URL, and fetches that
 * URL over HTTP with fetchPage. Screens that need a signed-in user get Constants.TOKEN set before
 * they are built.
 */
package com.solritor.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.ScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest extends ScreenTest {

    /**
     * Opens the page the caller started, checks its title, and fetches the URL its WebView loaded
     * from the stand-in backend: a page with that title. Returns the URL.
     */
    private static String openedPage(Activity caller, String title) throws IOException {
        // getNextStartedActivity removes the intent from the caller's queue, so each click must be
        // followed by exactly one openedPage call.
        Intent next = shadowOf(caller).getNextStartedActivity();
        assertEquals(WebViewTitleActivity.class.getName(), next.getComponent().getClassName());
        // setup runs the page through create, start and resume, which is when its title is set and
        // its URL is loaded.
        WebViewTitleActivity page = Robolectric.buildActivity(WebViewTitleActivity.class, next).setup().get();
        assertEquals(title, ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // The WebView shadow renders nothing; it only records the last URL passed to it, and that
        // URL is what gets fetched.
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        String html = fetchPage(url);
        // The HTML itself is the failure message, so a wrong page is shown in the test output.
        assertTrue(html, html.contains("<h1>" + title + "</h1>"));
        return url;
    }

    /** GETs url from the stand-in backend and returns the HTML page it answered. */
    public static String fetchPage(String url) throws IOException {
        // The call is synchronous, and try-with-resources closes the response once its body has
        // been read.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, response.code());
            assertTrue(response.header("Content-Type").startsWith("text/html"));
            return response.body().string();
        }
    }

    @Test
    public void firstRunScreenOpensThePrivacyPolicy() throws IOException {
        PermissionListActivity screen = Robolectric.buildActivity(PermissionListActivity.class).setup().get();
        TextView tip = screen.findViewById(R.id.tv_protocol);
        Spanned text = (Spanned) tip.getText();
        // The span is clicked directly, as a tap on it would do. Index 0 assumes the policy link
        // is the first ClickableSpan in the tip.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(tip);

        String url = openedPage(screen, "用户隐私政策");
        // Only the scheme and the path suffix are checked, so any host and port pass.
        assertTrue(url, url.startsWith("http://") && url.endsWith("/api/Shops/yinsi"));
    }

    @Test
    public void bargainListOpensTheBargainRules() throws IOException {
        BargainListActivity screen = Robolectric.buildActivity(BargainListActivity.class).setup().get();
        screen.findViewById(R.id.tv_text).performClick();

        String url = openedPage(screen, "砍价规则");
        assertTrue(url, url.startsWith("http://") && url.endsWith("/api/shops/kan"));
    }

    @Test
    public void withdrawOpensTheWithdrawRules() throws IOException {
        // The token is set before the screen is built, so the screen sees a signed-in user.
        Constants.TOKEN = "token-user-1";
        WithdrawActivity screen = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        screen.findViewById(R.id.tv_withdraw_rule).performClick();

        String url = openedPage(screen, "提现规则");
        assertTrue(url, url.startsWith("https://") && url.endsWith("/api/shops/user_tixian"));
    }

    @Test
    public void settingsOpenThePrivacyPolicy() throws IOException {
        Constants.TOKEN = "token-user-1";
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        screen.findViewById(R.id.tv_privacy).performClick();

        // Here the loaded URL must equal Constants.PRIVATE_POLICY exactly, not just end with a
        // path.
        assertEquals(Constants.PRIVATE_POLICY, openedPage(screen, "用户隐私政策"));
    }
}
