/*
 * WeChat login test. With no WeChat app in the test environment, the login screen's WeChat button
 * only toasts 请先安装微信. An authorization from the backend's fake WeChat, handed in through
 * weChatAnswers, then yields the started intent carrying the openId, the tokens and the
 * snsapi_userinfo scope.
 */
package com.solritor.user.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.solritor.user.AccountSteps;
import com.solritor.user.R;
import com.solritor.user.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AccountWXEntryActivityTest extends AccountSteps {

    @Test
    public void withoutWeChatLoginSaysSoAndWeChatsAnswerOpensBindPhone() {
        storedUser("", "");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_wx_login).performClick();
        waitForToast("请先安装微信");

        Intent bind = weChatAnswers(BackendServer.fresh().weChat().authorize("王小微", 1));
        // Only presence is checked for the id and tokens, whose values come from the backend; the
        // scope is checked exactly.
        assertNotNull(bind.getStringExtra("openId"));
        assertNotNull(bind.getStringExtra("accessToken"));
        assertNotNull(bind.getStringExtra("refreshToken"));
        assertEquals("snsapi_userinfo", bind.getStringExtra("scope"));
    }
}
