/*
 * Robolectric tests of writing a review from the 待评价 tab. Photos are fed in as the picker's
 * result, as real JPEG files written to the cache directory. A submitted review must upload them,
 * move the order on, store the text, level and photo paths, and appear in the goods' comments. The
 * tests also check that a review without text sends nothing, and that one whose uploads or request
 * failed goes through on a later tap.
 */
package com.solritor.user.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.solritor.user.ApiService;
import com.solritor.user.OrdersScreens;
import com.solritor.user.R;
import com.solritor.user.Wait;
import com.solritor.user.ui.fragment.OrderEvaluateFragment;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import backend.Store;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class OrdersReviewTest extends OrdersScreens {

    /** 评价 on the order's row in the 待评价 tab. */
    private static AddCommentActivity review(int orderId) {
        OrdersActivity orders = ordersTab(4);
        tap(list(orders, OrderEvaluateFragment.class), orderId, R.id.tv_evaluate);
        return follow(orders, AddCommentActivity.class);
    }

    /** Taps the grid's add cell and hands back photos as PictureSelector's result does. */
    private static void pickPhotos(AddCommentActivity comment, String... names) throws IOException {
        RecyclerView grid = comment.findViewById(R.id.recycler);
        // The grid must be measured and laid out, or findViewHolderForAdapterPosition finds no
        // holder to click. Position 0 is the add cell.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 400);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(comment).getNextStartedActivityForResult();
        // Checks that the picker was started for request code 188, the request whose result is
        // delivered below.
        assertEquals(188, picker.requestCode);
        // startActivityForResult is also recorded among plain started activities. Draining it here
        // keeps later peekNextStartedActivity checks from seeing the picker.
        shadowOf(comment).getNextStartedActivity();
        List<LocalMedia> photos = new ArrayList<>();
        for (String name : names) {
            File file = new File(comment.getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Each photo is a small solid red JPEG, so the upload carries real image bytes
                // that can be compared afterwards.
                Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.RED);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            LocalMedia photo = new LocalMedia();
            photo.setPath(file.getAbsolutePath());
            photo.setRealPath(file.getAbsolutePath());
            photo.setMimeType("image/jpeg");
            photos.add(photo);
        }
        // The result goes back for the picker's own intent with RESULT_OK, packed the way the
        // picker library packs its result.
        shadowOf(comment).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(photos));
    }

    @Test
    public void aReviewWithTwoPhotosShowsUnderTheGoods() throws IOException {
        AddCommentActivity comment = review(4);
        // tv_average sets level 1, which the comments list later shows as 中评.
        tap(comment.findViewById(R.id.tv_average));
        ((EditText) comment.findViewById(R.id.et_comment)).setText("鸡蛋很新鲜，个头均匀");
        pickPhotos(comment, "egg1.jpg", "egg2.jpg");
        tap(comment.findViewById(R.id.tv_submit));
        Wait.until(() -> shadowOf(comment).peekNextStartedActivity() != null);
        CommentResultActivity result = follow(comment, CommentResultActivity.class);
        assertEquals(0, result.getIntent().getIntExtra("payResult", -1));

        assertEquals(8, order(4).status);
        // Reviews are stored under goods 12, the goods of order 4.
        Store.Review stored = store().reviews(12).get(0);
        assertEquals("鸡蛋很新鲜，个头均匀", stored.message);
        assertEquals(1, stored.level);
        String[] gallery = stored.gallery.split("\\|");
        assertEquals(2, gallery.length);
        // Each stored path is fetched from the server and must return exactly the bytes the store
        // kept for it, so the upload was stored whole.
        for (String path : gallery) {
            Request get = new Request.Builder().url(ApiService.HTTP_HOST + path).build();
            try (Response served = OkHttpUtils.getInstance().getOkHttpClient().newCall(get).execute()) {
                assertArrayEquals(store().files.get(path), served.body().bytes());
            }
        }

        GoodsDetailsActivity goods = BrowseGoodsDetailsTest.open("12");
        goods.findViewById(R.id.tv_all_comment).performClick();
        AllCommentsActivity all = follow(goods, AllCommentsActivity.class);
        RecyclerView list = all.findViewById(R.id.recyclerView);
        Wait.until(() -> list.getAdapter().getItemCount() > 0);
        // As with the photo grid, the list needs a layout before row 0 has a view holder.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals("鸡蛋很新鲜，个头均匀", text(first.itemView, R.id.tv_comment_content));
        assertEquals("中评", text(first.itemView, R.id.tv_good_comment));
        assertEquals(2, ((RecyclerView) first.itemView.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void aReviewWithoutTextIsNotSent() {
        AddCommentActivity comment = review(4);
        tap(comment.findViewById(R.id.tv_submit));
        assertEquals("请输入评价内容", toast());
        // Waiting for open requests before the check shows that no pending request could still
        // start the result screen.
        Wait.forOpenRequests();
        assertNull(shadowOf(comment).peekNextStartedActivity());
        assertEquals(4, order(4).status);
    }

    @Test
    public void aReviewWhoseSendingFailedIsSentOnTheNextTap() throws IOException {
        AddCommentActivity comment = review(4);
        ((EditText) comment.findViewById(R.id.et_comment)).setText("鸡蛋很新鲜");
        pickPhotos(comment, "egg1.jpg", "egg2.jpg");
        // the photos' uploads fail: the progress dialog closes
        offline(() -> tap(comment.findViewById(R.id.tv_submit)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // the photos are uploaded, then the review's own request fails
        comment.findViewById(R.id.tv_submit).performClick();
        offline(() -> Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals(4, order(4).status);

        tap(comment.findViewById(R.id.tv_submit));
        Wait.until(() -> shadowOf(comment).peekNextStartedActivity() != null);
        // The third tap succeeds, and the review still holds exactly two photo paths although the
        // photos were sent more than once.
        assertEquals(2, store().reviews(12).get(0).gallery.split("\\|").length);
    }
}
