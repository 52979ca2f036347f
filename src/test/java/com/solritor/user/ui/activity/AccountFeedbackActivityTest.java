/*
 * Submits feedback as a signed-in user. Blank content must be refused with a toast while the
 * screen stays open. A filled form must finish the screen and leave exactly one feedback in the
 * backend store, filed under user 1 with the typed content and contact.
 */
package com.solritor.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.solritor.user.AccountSteps;
import com.solritor.user.R;
import com.solritor.user.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class AccountFeedbackActivityTest extends AccountSteps {

    @Test
    public void feedbackIsStoredUnderTheUserAndEmptyContentIsRefused() {
        // The store is reset before the user is written, so the feedback count checked below
        // starts from the fresh data.
        Store store = BackendServer.fresh().store();
        storedUser("token-user-1", "张小明");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        feedback.findViewById(R.id.tv_submit).performClick();
        waitForToast("请输入反馈内容");
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.et_content)).setText("配送很快，希望多上些水果");
        ((EditText) feedback.findViewById(R.id.et_contact)).setText("13800000001");
        feedback.findViewById(R.id.tv_submit).performClick();
        // The screen finishing is the sign that the backend accepted the submission.
        Wait.until(feedback::isFinishing);
        assertEquals(1, store.feedbacks.size());
        Store.Feedback stored = store.feedbacks.get(0);
        assertEquals(1, stored.user_id);
        assertEquals("配送很快，希望多上些水果", stored.content);
        assertEquals("13800000001", stored.contact);
    }
}
