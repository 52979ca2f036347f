package com.solritor.user.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.solritor.user.Constants;
import com.solritor.user.Wait;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.Store;

/**
 * The group-buy and bargain tests' common ground: a freshly loaded seed, no sign-in or location
 * left behind, and what they read off the screens.
 */
abstract class GroupViews {

    @BeforeClass
    public static void freshBackend() {
        BackendServer.fresh();
    }

    @After
    public void finishRequests() {
        Wait.forOpenRequests();
        SPUtils.getInstance(Constants.BXUserInfo).clear();
        Constants.TOKEN = "";
        Constants.latitude = 0;
        Constants.longitude = 0;
    }

    static Store store() {
        return BackendServer.start().store();
    }

    /** The first_id of the seed's open group (拼团中) of the goods. */
    static String openGroup(int goodsId) {
        for (Store.Order o : store().orders) {
            if (o.goods_id == goodsId && o.type != null && o.type == 2) {
                return o.first_id;
            }
        }
        throw new AssertionError("no open group of goods " + goodsId);
    }

    /** A row of a list, laid out tall enough that every row is bound. */
    static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The latest toast's text (ToastUtils shows it in a view of its own), or null if none. */
    static String toast() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        return text(ShadowToast.getLatestToast().getView(), android.R.id.message);
    }
}
