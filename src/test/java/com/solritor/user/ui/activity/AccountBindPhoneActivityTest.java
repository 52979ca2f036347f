/*
 * Covers the phone-binding step after a WeChat sign-in, against a backend whose store and WeChat
 * side are reset before each test. weChatAnswers turns an authorization into the intent the bind
 * screen opens with, carrying openId and accessToken extras. bindPhone waits until the screen has
 * fetched and shown that profile. The tests check three things: binding creates a user with the
 * profile and stores the token, an expired access token still yields the profile, and a nickname
 * is shown unchanged.
 */
package com.solritor.user.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.solritor.user.AccountSteps;
import com.solritor.user.Constants;
import com.solritor.user.MainActivity;
import com.solritor.user.R;
import com.solritor.user.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import backend.Store;
import backend.WeChatSignIn;

@RunWith(RobolectricTestRunner.class)
public class AccountBindPhoneActivityTest extends AccountSteps {
    private static final String PHONE = "13712345678";
    private Store store;
    private WeChatSignIn weChat;

    @Before
    public void guest() {
        // Store and weChat come from the same fresh backend, so codes, users and tokens all live
        // in one place for each test.
        BackendServer backend = BackendServer.fresh();
        store = backend.store();
        weChat = backend.weChat();
        storedUser("", "");
    }

    /** The bind screen once it shows the WeChat nickname and avatar. */
    private BindPhoneActivity bindPhone(Intent intent, String nickname) {
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
        TextView name = bind.findViewById(R.id.tv_nickname);
        ImageView avatar = bind.findViewById(R.id.iv_avatar);
        // The profile loads after the screen is created, so the caller gets the screen only once
        // the nickname and the avatar are both on it.
        Wait.until(() -> nickname.contentEquals(name.getText()) && avatar.getDrawable() != null);
        return bind;
    }

    @Test
    public void bindingAPhoneLogsTheWeChatUserIn() {
        Intent intent = weChatAnswers(weChat.authorize("王小微", 2));
        BindPhoneActivity bind = bindPhone(intent, "王小微");
        ((EditText) bind.findViewById(R.id.et_phone)).setText(PHONE);
        bind.findViewById(R.id.btn_get_code).performClick();
        Wait.until(() -> store.codes.containsKey(PHONE));
        ((EditText) bind.findViewById(R.id.et_code)).setText(store.codes.get(PHONE));
        bind.findViewById(R.id.btn_bind).performClick();
        started(MainActivity.class);

        // The newly bound user is the last one the store appended.
        Store.User user = store.users.get(store.users.size() - 1);
        assertEquals(PHONE, user.phone);
        assertEquals(intent.getStringExtra("openId"), user.wx_id);
        assertEquals("王小微", user.mname);
        assertEquals(2, user.sex);
        assertEquals(bind.headimgurl, user.pic);
        assertEquals(user.token, SPUtils.getInstance(Constants.BXUserInfo).getString("token"));
        assertEquals(user.token, Constants.TOKEN);
    }

    @Test
    public void anExpiredAccessTokenIsRefreshed() {
        Intent intent = weChatAnswers(weChat.authorize("李小信", 1));
        // Expiring the token before the screen opens means the profile can only appear if the
        // screen refreshes the token.
        weChat.expire(intent.getStringExtra("accessToken"));
        bindPhone(intent, "李小信");
    }

    @Test
    public void aNicknameThatAlsoFitsGb2312IsShownAsGiven() {
        // 谨谱's UTF-8 bytes, read one char a byte, also round-trip in GB2312
        bindPhone(weChatAnswers(weChat.authorize("谨谱", 1)), "谨谱");
    }
}
