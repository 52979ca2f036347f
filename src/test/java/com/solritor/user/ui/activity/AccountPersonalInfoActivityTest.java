/*
 * Edits the signed-in user's nickname, avatar and gender on the personal info screen, then checks
 * the backend store and the Mine tab. The avatar comes from a JPEG written into the cache and
 * passed to the picture picker's result listener. The first save is refused because no gender is
 * chosen yet. The second save finishes the screen, after which the user's pic must be an upload
 * URL on HOST whose path is a key in the stored files.
 */
package com.solritor.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.solritor.user.AccountSteps;
import com.solritor.user.Constants;
import com.solritor.user.MainActivity;
import com.solritor.user.R;
import com.solritor.user.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import backend.BackendServer;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class AccountPersonalInfoActivityTest extends AccountSteps {
    /**
     * The prefix the backend puts before an uploaded file's path in the user's pic.
     */
    private static final String HOST = "https://app.userportal.example";

    @Test
    public void aNewAvatarNameAndGenderAreSavedAndMineShowsThem() throws Exception {
        Store store = BackendServer.fresh().store();
        storedUser("token-user-1", "张小明");
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        // the stored nickname is shown for editing
        assertEquals("张小明", ((EditText) info.findViewById(R.id.et_nickname)).getText().toString());
        ((EditText) info.findViewById(R.id.et_nickname)).setText("张大明");

        // PictureSelector hands back the cropped image it wrote
        info.findViewById(R.id.niv_avatar).performClick();
        File crop = new File(info.getCacheDir(), "avatar_crop.jpg");
        try (FileOutputStream out = new FileOutputStream(crop)) {
            // A blank 240 by 240 bitmap at JPEG quality 80 gives a small, valid image to upload.
            Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(crop.getPath());
        media.setCut(true);
        media.setCutPath(crop.getPath());
        // Invokes the static listener directly, with the file marked as cut and given as both the
        // path and the cut path.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        // ButterKnife takes the next click once the main looper has run
        shadowOf(Looper.getMainLooper()).idle();

        info.findViewById(R.id.tv_text).performClick();
        waitForToast("请选择性别");
        info.findViewById(R.id.tv_gender).performClick();
        // Choosing 女 is stored as sex 2.
        tapInDialog("女");
        info.findViewById(R.id.tv_text).performClick();
        Wait.until(info::isFinishing);

        Store.User user = store.userByToken("token-user-1");
        assertEquals("张大明", user.mname);
        assertEquals(2, user.sex);
        assertTrue(user.pic.startsWith(HOST));
        // For example, a pic of HOST + "/a.jpg" requires "/a.jpg" to be in the stored files.
        assertTrue(store.files.containsKey(user.pic.substring(HOST.length())));

        MainActivity main = mineTab();
        TextView name = main.findViewById(R.id.tv_login);
        Wait.until(() -> "张大明".contentEquals(name.getText())
                && user.pic.equals(SPUtils.getInstance(Constants.BXUserInfo).getString("avatar_url")));
    }
}
