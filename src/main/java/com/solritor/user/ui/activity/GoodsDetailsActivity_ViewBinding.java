/*
 * Connects the views of the goods-details screen to fields of a GoodsDetailsActivity, and routes
 * taps on 22 of those views to the activity's single onViewClicked(View) method. The constructor
 * finds each view by resource id under a source view, casts it, and stores it on the activity;
 * clickable views also get a debouncing listener and are kept in private fields here. unbind()
 * reverses this by nulling every field it set on the activity and detaching each listener. It must
 * run at most once, after the constructor has returned.
 */
package com.solritor.user.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solritor.user.R;
import com.solritor.user.ui.widget.TagTextView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.youth.banner.Banner;

/**
 * Implements ButterKnife's Unbinder so the owner can release the whole binding with one unbind()
 * call. The binding holds a reference to the activity in target and in every listener, until
 * unbind() drops them.
 */
public class GoodsDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared at the start of unbind(); a null value marks the binding
     * as already released, which unbind() checks to refuse a second call.
     */
    private GoodsDetailsActivity target;

    /**
     * Searches for views under the activity's window decor view, so the content layout must
     * already be set, for example by setContentView. Otherwise the first required lookup fails
     * with an exception.
     */
    public GoodsDetailsActivity_ViewBinding(GoodsDetailsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Binds against any source view that contains the layout. Each lookup is required, so a
     * missing id or a view of the wrong class throws at that point. Fields and listeners bound
     * before the failure stay on the target, and no binding object is returned to clear them.
     */
    public GoodsDetailsActivity_ViewBinding(final GoodsDetailsActivity target, View source) {
        this.target = target;

        // Reused for every view that is both stored on the target and given a click listener, so
        // each such view is looked up only once.
        View view;
        // The description string is used only to build the exception message when the id is not
        // found; it names both the field and the handler so the failing binding can be identified.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        // Casts the view that was already found, rather than searching again. If it is not an
        // ImageView, this throws with the field name in the message.
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        // Kept on the binding so unbind() can remove this listener later, after the target's own
        // ivBack field has been nulled.
        ivBackClickView = view;
        // DebouncingOnClickListener drops repeated taps that arrive while an earlier tap is still
        // being handled, so a fast double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // Every listener in this constructor calls the same method and passes the tapped
                // view, so onViewClicked has to tell the buttons apart by the view or its id.
                // target is final so the anonymous class can capture it.
                target.onViewClicked(clicked);
            }
        });
        // Same pattern as the back button: one lookup serves the field, the stored click view, and
        // the listener.
        view = Utils.findRequiredView(source, R.id.iv_qr_code, "field 'ivQrCode' and method 'onViewClicked'");
        target.ivQrCode = Utils.castView(view, R.id.iv_qr_code, "field 'ivQrCode'", ImageView.class);
        ivQrCodeClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'onViewClicked'");
        target.ivShare = Utils.castView(view, R.id.iv_share, "field 'ivShare'", ImageView.class);
        ivShareClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // From here, views that need only a field use findRequiredViewAsType, which finds and
        // casts in one call. These views get no listener and no entry in the click-view fields, so
        // unbind() only nulls them.
        target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
        // The goods name uses the project's TagTextView, so the layout must declare that class for
        // this id or the cast fails.
        target.tvGoodsName = Utils.findRequiredViewAsType(source, R.id.tv_goods_name, "field 'tvGoodsName'", TagTextView.class);
        target.tvGoodsPick = Utils.findRequiredViewAsType(source, R.id.tv_goods_pick, "field 'tvGoodsPick'", TextView.class);
        target.tvGoodsCast = Utils.findRequiredViewAsType(source, R.id.tv_goods_cast, "field 'tvGoodsCast'", TextView.class);
        target.tvGoodsOut = Utils.findRequiredViewAsType(source, R.id.tv_goods_out, "field 'tvGoodsOut'", TextView.class);
        target.tvGoodsVal = Utils.findRequiredViewAsType(source, R.id.tv_goods_val, "field 'tvGoodsVal'", TextView.class);
        target.tvSpecName = Utils.findRequiredViewAsType(source, R.id.tv_spec_name, "field 'tvSpecName'", TextView.class);
        target.tvPostageFree = Utils.findRequiredViewAsType(source, R.id.tv_postage_free, "field 'tvPostageFree'", TextView.class);
        target.ivShopImg = Utils.findRequiredViewAsType(source, R.id.iv_shop_img, "field 'ivShopImg'", ImageView.class);
        target.tvShopName = Utils.findRequiredViewAsType(source, R.id.tv_shop_name, "field 'tvShopName'", TextView.class);
        target.tvShopAddress = Utils.findRequiredViewAsType(source, R.id.tv_shop_address, "field 'tvShopAddress'", TextView.class);
        // The shop phone text is clickable and goes to onViewClicked, like the phone icon ivTel
        // bound further down. Both views reach the same handler with different ids.
        view = Utils.findRequiredView(source, R.id.tv_shop_tel, "field 'tvShopTel' and method 'onViewClicked'");
        target.tvShopTel = Utils.castView(view, R.id.tv_shop_tel, "field 'tvShopTel'", TextView.class);
        tvShopTelClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // Location and enter-shop are the other clickable entries in the shop section; each gets
        // its own click-view field so it can be detached separately.
        view = Utils.findRequiredView(source, R.id.tv_location, "field 'tvLocation' and method 'onViewClicked'");
        target.tvLocation = Utils.castView(view, R.id.tv_location, "field 'tvLocation'", TextView.class);
        tvLocationClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_enter_shop, "field 'tvEnterShop' and method 'onViewClicked'");
        target.tvEnterShop = Utils.castView(view, R.id.tv_enter_shop, "field 'tvEnterShop'", TextView.class);
        tvEnterShopClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // tvComment is display-only, while tvAllComment just below it is clickable.
        target.tvComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tvComment'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_all_comment, "field 'tvAllComment' and method 'onViewClicked'");
        target.tvAllComment = Utils.castView(view, R.id.tv_all_comment, "field 'tvAllComment'", TextView.class);
        tvAllCommentClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // Bound as a plain View with no cast, so any view class for comment_line passes; only its
        // presence is required.
        target.commentLine = Utils.findRequiredView(source, R.id.comment_line, "field 'commentLine'");
        target.ivUserAvatar = Utils.findRequiredViewAsType(source, R.id.iv_user_avatar, "field 'ivUserAvatar'", ImageView.class);
        target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickName'", TextView.class);
        target.tvGoodComment = Utils.findRequiredViewAsType(source, R.id.tv_good_comment, "field 'tvGoodComment'", TextView.class);
        target.tvCommentTime = Utils.findRequiredViewAsType(source, R.id.tv_comment_time, "field 'tvCommentTime'", TextView.class);
        target.tvCommentContent = Utils.findRequiredViewAsType(source, R.id.tv_comment_content, "field 'tvCommentContent'", TextView.class);
        // The three comment images each have their own field and click-view field but share one
        // handler. For example, a tap on iv_img_2 reaches onViewClicked with that ImageView as the
        // argument.
        view = Utils.findRequiredView(source, R.id.iv_img_1, "field 'ivImg1' and method 'onViewClicked'");
        target.ivImg1 = Utils.castView(view, R.id.iv_img_1, "field 'ivImg1'", ImageView.class);
        ivImg1ClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_img_2, "field 'ivImg2' and method 'onViewClicked'");
        target.ivImg2 = Utils.castView(view, R.id.iv_img_2, "field 'ivImg2'", ImageView.class);
        ivImg2ClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_img_3, "field 'ivImg3' and method 'onViewClicked'");
        target.ivImg3 = Utils.castView(view, R.id.iv_img_3, "field 'ivImg3'", ImageView.class);
        ivImg3ClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // Three title and three text views are bound in parallel pairs (tvTitle1 with tvText1, and
        // so on). None of them has a listener.
        target.tvTitle1 = Utils.findRequiredViewAsType(source, R.id.tv_title_1, "field 'tvTitle1'", TextView.class);
        target.tvTitle2 = Utils.findRequiredViewAsType(source, R.id.tv_title_2, "field 'tvTitle2'", TextView.class);
        target.tvTitle3 = Utils.findRequiredViewAsType(source, R.id.tv_title_3, "field 'tvTitle3'", TextView.class);
        target.tvText1 = Utils.findRequiredViewAsType(source, R.id.tv_text_1, "field 'tvText1'", TextView.class);
        target.tvText2 = Utils.findRequiredViewAsType(source, R.id.tv_text_2, "field 'tvText2'", TextView.class);
        target.tvText3 = Utils.findRequiredViewAsType(source, R.id.tv_text_3, "field 'tvText3'", TextView.class);
        // The phone icon and collect icon start the bottom action views; the group-buy, bargain
        // and buy texts below follow the same listener pattern.
        view = Utils.findRequiredView(source, R.id.iv_tel, "field 'ivTel' and method 'onViewClicked'");
        target.ivTel = Utils.castView(view, R.id.iv_tel, "field 'ivTel'", ImageView.class);
        ivTelClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_collect, "field 'ivCollect' and method 'onViewClicked'");
        target.ivCollect = Utils.castView(view, R.id.iv_collect, "field 'ivCollect'", ImageView.class);
        ivCollectClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_group_buy, "field 'tvGroupBuy' and method 'onViewClicked'");
        target.tvGroupBuy = Utils.castView(view, R.id.tv_group_buy, "field 'tvGroupBuy'", TextView.class);
        tvGroupBuyClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_bargain, "field 'tvBargain' and method 'onViewClicked'");
        target.tvBargain = Utils.castView(view, R.id.tv_bargain, "field 'tvBargain'", TextView.class);
        tvBargainClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_buy, "field 'tvBuy' and method 'onViewClicked'");
        target.tvBuy = Utils.castView(view, R.id.tv_buy, "field 'tvBuy'", TextView.class);
        tvBuyClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // frameLayout and recyclerViewImages are bound only as fields; any adapter or content for
        // the list is set up by the activity, not here.
        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout, "field 'frameLayout'", FrameLayout.class);
        target.recyclerViewImages = Utils.findRequiredViewAsType(source, R.id.recyclerView_images, "field 'recyclerViewImages'", RecyclerView.class);
        target.tvChooseSpec = Utils.findRequiredViewAsType(source, R.id.tv_choose_spec, "field 'tvChooseSpec'", TextView.class);
        // The goods-spec text is the one clickable view in the spec group. tvChooseSpec and
        // constSpec are bound only as fields.
        view = Utils.findRequiredView(source, R.id.tv_goods_spec, "field 'tvGoodsSpec' and method 'onViewClicked'");
        target.tvGoodsSpec = Utils.castView(view, R.id.tv_goods_spec, "field 'tvGoodsSpec'", TextView.class);
        tvGoodsSpecClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.constSpec = Utils.findRequiredViewAsType(source, R.id.const_spec, "field 'constSpec'", ConstraintLayout.class);
        target.tvDeliverGoods = Utils.findRequiredViewAsType(source, R.id.tv_deliver_goods, "field 'tvDeliverGoods'", TextView.class);
        // tvDeliver is clickable, while tvDeliverGoods, tvDeliverCity and the constDeliver
        // container are display-only fields.
        view = Utils.findRequiredView(source, R.id.tv_deliver, "field 'tvDeliver' and method 'onViewClicked'");
        target.tvDeliver = Utils.castView(view, R.id.tv_deliver, "field 'tvDeliver'", TextView.class);
        tvDeliverClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.tvDeliverCity = Utils.findRequiredViewAsType(source, R.id.tv_deliver_city, "field 'tvDeliverCity'", TextView.class);
        target.constDeliver = Utils.findRequiredViewAsType(source, R.id.const_deliver, "field 'constDeliver'", ConstraintLayout.class);
        target.constPin = Utils.findRequiredViewAsType(source, R.id.const_pin, "field 'constPin'", ConstraintLayout.class);
        target.tvGuaranteeTitle = Utils.findRequiredViewAsType(source, R.id.tv_guarantee_title, "field 'tvGuaranteeTitle'", TextView.class);
        target.tvGuaranteeContent = Utils.findRequiredViewAsType(source, R.id.tv_guarantee_content, "field 'tvGuaranteeContent'", TextView.class);
        target.tvActivity = Utils.findRequiredViewAsType(source, R.id.tv_activity, "field 'tvActivity'", TextView.class);
        target.tvActivityContent = Utils.findRequiredViewAsType(source, R.id.tv_activity_content, "field 'tvActivityContent'", TextView.class);
        target.tvGroupBuyTitle = Utils.findRequiredViewAsType(source, R.id.tv_group_buy_title, "field 'tvGroupBuyTitle'", TextView.class);
        // The first group-buy entry is clickable; the group list and spec list just below are
        // RecyclerViews bound without listeners.
        view = Utils.findRequiredView(source, R.id.tv_group_buy_first, "field 'tvGroupBuyFirst' and method 'onViewClicked'");
        target.tvGroupBuyFirst = Utils.castView(view, R.id.tv_group_buy_first, "field 'tvGroupBuyFirst'", TextView.class);
        tvGroupBuyFirstClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.rvGroupList = Utils.findRequiredViewAsType(source, R.id.rv_group_list, "field 'rvGroupList'", RecyclerView.class);
        target.rvSpec = Utils.findRequiredViewAsType(source, R.id.rv_spec, "field 'rvSpec'", RecyclerView.class);
        target.llBuy = Utils.findRequiredViewAsType(source, R.id.ll_buy, "field 'llBuy'", LinearLayout.class);
        target.tvSaleContent = Utils.findRequiredViewAsType(source, R.id.tv_sale_content, "field 'tvSaleContent'", TextView.class);
        // The toolbar has its own back, QR code, share and collect icons, with separate ids from
        // the ones in the page body. Both sets call the same onViewClicked, so a change to one
        // set's handling should be checked against the other.
        view = Utils.findRequiredView(source, R.id.iv_back_tool, "field 'ivBackTool' and method 'onViewClicked'");
        target.ivBackTool = Utils.castView(view, R.id.iv_back_tool, "field 'ivBackTool'", ImageView.class);
        ivBackToolClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_qr_code_tool, "field 'ivQrCodeTool' and method 'onViewClicked'");
        target.ivQrCodeTool = Utils.castView(view, R.id.iv_qr_code_tool, "field 'ivQrCodeTool'", ImageView.class);
        ivQrCodeToolClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_share_tool, "field 'ivShareTool' and method 'onViewClicked'");
        target.ivShareTool = Utils.castView(view, R.id.iv_share_tool, "field 'ivShareTool'", ImageView.class);
        ivShareToolClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_collect_tool, "field 'ivCollectTool' and method 'onViewClicked'");
        target.ivCollectTool = Utils.castView(view, R.id.iv_collect_tool, "field 'ivCollectTool'", ImageView.class);
        ivCollectToolClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // The collapsing app bar parts are bound last and only as fields. A layout without any of
        // these ids still fails here, even after all listeners above have been attached.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", CollapsingToolbarLayout.class);
        target.rlGoodsBanner = Utils.findRequiredViewAsType(source, R.id.rl_goods_banner, "field 'rlGoodsBanner'", RelativeLayout.class);
        target.appBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBar'", AppBarLayout.class);
    }

    /**
     * Releases the binding: removes the view references from the activity and detaches every
     * listener this binding set. It may be called only once.
     */
    @Override
    public void unbind() {
        // Copied to a local because the field is cleared on the next lines, while the local is
        // still needed to null the activity's fields.
        GoodsDetailsActivity target = this.target;
        // Guards against a second call. Without it, the second call would fail later with a
        // NullPointerException on the already-cleared click-view fields instead of this clear
        // message.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before any other step, so even if a later step throws, a repeated call is still
        // refused by the check above.
        this.target = null;

        // Nulls every field the constructor assigned, in the same order, so the activity holds no
        // views after this point. The activity's code must not touch these fields after unbind().
        target.ivBack = null;
        target.ivQrCode = null;
        target.ivShare = null;
        target.banner = null;
        target.tvGoodsName = null;
        target.tvGoodsPick = null;
        target.tvGoodsCast = null;
        target.tvGoodsOut = null;
        target.tvGoodsVal = null;
        target.tvSpecName = null;
        target.tvPostageFree = null;
        target.ivShopImg = null;
        target.tvShopName = null;
        target.tvShopAddress = null;
        target.tvShopTel = null;
        target.tvLocation = null;
        target.tvEnterShop = null;
        target.tvComment = null;
        target.tvAllComment = null;
        target.commentLine = null;
        target.ivUserAvatar = null;
        target.tvNickName = null;
        target.tvGoodComment = null;
        target.tvCommentTime = null;
        target.tvCommentContent = null;
        target.ivImg1 = null;
        target.ivImg2 = null;
        target.ivImg3 = null;
        target.tvTitle1 = null;
        target.tvTitle2 = null;
        target.tvTitle3 = null;
        target.tvText1 = null;
        target.tvText2 = null;
        target.tvText3 = null;
        target.ivTel = null;
        target.ivCollect = null;
        target.tvGroupBuy = null;
        target.tvBargain = null;
        target.tvBuy = null;
        target.frameLayout = null;
        target.recyclerViewImages = null;
        target.tvChooseSpec = null;
        target.tvGoodsSpec = null;
        target.constSpec = null;
        target.tvDeliverGoods = null;
        target.tvDeliver = null;
        target.tvDeliverCity = null;
        target.constDeliver = null;
        target.constPin = null;
        target.tvGuaranteeTitle = null;
        target.tvGuaranteeContent = null;
        target.tvActivity = null;
        target.tvActivityContent = null;
        target.tvGroupBuyTitle = null;
        target.tvGroupBuyFirst = null;
        target.rvGroupList = null;
        target.rvSpec = null;
        target.llBuy = null;
        target.tvSaleContent = null;
        target.ivBackTool = null;
        target.ivQrCodeTool = null;
        target.ivShareTool = null;
        target.ivCollectTool = null;
        target.toolbar = null;
        target.toolbarLayout = null;
        target.rlGoodsBanner = null;
        target.appBar = null;

        // Each stored click view is non-null here, because the constructor either assigned all 22
        // or threw before the binding existed. Removing the listener drops the reference each
        // listener holds to the activity; nulling the field drops this binding's reference to the
        // view.
        ivBackClickView.setOnClickListener(null);
        ivBackClickView = null;
        ivQrCodeClickView.setOnClickListener(null);
        ivQrCodeClickView = null;
        ivShareClickView.setOnClickListener(null);
        ivShareClickView = null;
        tvShopTelClickView.setOnClickListener(null);
        tvShopTelClickView = null;
        tvLocationClickView.setOnClickListener(null);
        tvLocationClickView = null;
        tvEnterShopClickView.setOnClickListener(null);
        tvEnterShopClickView = null;
        tvAllCommentClickView.setOnClickListener(null);
        tvAllCommentClickView = null;
        ivImg1ClickView.setOnClickListener(null);
        ivImg1ClickView = null;
        ivImg2ClickView.setOnClickListener(null);
        ivImg2ClickView = null;
        ivImg3ClickView.setOnClickListener(null);
        ivImg3ClickView = null;
        ivTelClickView.setOnClickListener(null);
        ivTelClickView = null;
        ivCollectClickView.setOnClickListener(null);
        ivCollectClickView = null;
        tvGroupBuyClickView.setOnClickListener(null);
        tvGroupBuyClickView = null;
        tvBargainClickView.setOnClickListener(null);
        tvBargainClickView = null;
        tvBuyClickView.setOnClickListener(null);
        tvBuyClickView = null;
        tvGoodsSpecClickView.setOnClickListener(null);
        tvGoodsSpecClickView = null;
        tvDeliverClickView.setOnClickListener(null);
        tvDeliverClickView = null;
        tvGroupBuyFirstClickView.setOnClickListener(null);
        tvGroupBuyFirstClickView = null;
        // The toolbar copies are detached the same way as their body counterparts above. Any new
        // clickable view needs a matching pair of lines here.
        ivBackToolClickView.setOnClickListener(null);
        ivBackToolClickView = null;
        ivQrCodeToolClickView.setOnClickListener(null);
        ivQrCodeToolClickView = null;
        ivShareToolClickView.setOnClickListener(null);
        ivShareToolClickView = null;
        ivCollectToolClickView.setOnClickListener(null);
        ivCollectToolClickView = null;
    }

    /**
     * One field per view that received a click listener, 22 in all, matching the assignments in
     * the constructor and the detach pairs in unbind(). They are used only to remove listeners,
     * and stay null only after unbind() has run.
     */
    private View ivBackClickView;
    private View ivQrCodeClickView;
    private View ivShareClickView;
    private View tvShopTelClickView;
    private View tvLocationClickView;
    private View tvEnterShopClickView;
    private View tvAllCommentClickView;
    private View ivImg1ClickView;
    private View ivImg2ClickView;
    private View ivImg3ClickView;
    private View ivTelClickView;
    private View ivCollectClickView;
    private View tvGroupBuyClickView;
    private View tvBargainClickView;
    private View tvBuyClickView;
    private View tvGoodsSpecClickView;
    private View tvDeliverClickView;
    private View tvGroupBuyFirstClickView;
    private View ivBackToolClickView;
    private View ivQrCodeToolClickView;
    private View ivShareToolClickView;
    private View ivCollectToolClickView;
}
