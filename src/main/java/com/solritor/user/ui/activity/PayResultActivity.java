/*
 * Shows the outcome of a payment passed in through the launching Intent: a header with result
 * image, text and two buttons sits above a two-column staggered grid of recommended goods. setUp
 * builds the header and grid, requests the first goods page, reads the extras and asks the server
 * for group-buy share data keyed by first_id. Further goods pages come through getGoodsListApi,
 * called again by onLoadMore with the shared page counter. The share response fills resp and
 * starts a background download into thumbBmp; wxShare reads both when the user picks a WeChat
 * target from the share sheet.
 */
package com.solritor.user.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.solritor.user.Constants;
import com.solritor.user.MainActivity;
import com.solritor.user.R;
import com.solritor.user.adapter.GoodsAdapter;
import com.solritor.user.base.BaseActivity;
import com.solritor.user.entity.req.FirstIdReq;
import com.solritor.user.entity.req.MineGoodsListReq;
import com.solritor.user.entity.resp.GoodsListResp;
import com.solritor.user.entity.resp.PinFirstShareResp;
import com.solritor.user.ui.widget.MyItemDecoration;
import com.solritor.user.utils.CacheActivity;
import com.solritor.user.utils.EasyAES;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Header buttons are registered with this activity as their click listener, so their taps arrive
 * in onClick below.
 */
public class PayResultActivity extends BaseActivity implements OnLoadMoreListener {
	@BindView (R.id.recyclerView) RecyclerView recyclerView;
	private View headerView;

	private StaggeredGridLayoutManager layoutManager;

	/**
	 * Backing list handed to the adapter, so item click positions index into it and appended pages
	 * grow it.
	 */
	private List<GoodsListResp.DataBean> mList;
	/**
	 * Holds only the most recent later page, before it is appended to mList.
	 */
	private List<GoodsListResp.DataBean> mMoreList;
	private GoodsAdapter adapter;
	//当前页数
	private int page = 1;
	//每页显示的条数
	private int limit = 10;

	// Header view
	ImageView ivPayResult;
	TextView tvPayResult;
	TextView jumpOrderDetail;
	TextView jumpHomePage;

	/**
	 * 0 means success and -1 or -2 failure; any other value leaves the header image and text as
	 * laid out.
	 */
	private int payResult = -1;
	
	private String type;

	/**
	 * Stays null until the share request succeeds; the share sheet does nothing while it is null.
	 */
	private PinFirstShareResp resp;
	
	/**
	 * Used both as the bottom sheet item tags and as the scene selector in wxShare.
	 */
	final int TAG_SHARE_WECHAT_FRIEND = 0;
	final int TAG_SHARE_WECHAT_MOMENT = 1;
	
	/**
	 * Scaled share thumbnail, written by the download thread and read by wxShare.
	 */
	private Bitmap thumbBmp;
	private IWXAPI api;
	
	/**
	 * Sent to the share endpoint and also placed in the mini program page path.
	 */
	private String firstId;

	@Override
	public int getLayout() {
		return R.layout.activity_pay_result;
	}

	@Override
	protected void initPlaceholders() {
	}

	/**
	 * Lists are created before the adapter, and the header is inflated before setHeaderView and
	 * before the result switch writes to its views. Load-more starts disabled and is enabled only
	 * once the first page comes back full.
	 */
	@Override
	protected void setUp() {
		mList = new ArrayList<>();
		mMoreList = new ArrayList<>();
		initHeaderView();
		layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

		// 添加间隔
		recyclerView.addItemDecoration(new MyItemDecoration(PayResultActivity.this,5));
		recyclerView.setLayoutManager(layoutManager);
		adapter = new GoodsAdapter(R.layout.item_goods,mList);
		recyclerView.setAdapter(adapter);
		adapter.setHeaderView(headerView);
		adapter.getLoadMoreModule().setOnLoadMoreListener(this);
		adapter.getLoadMoreModule().setEnableLoadMore(false);
		getGoodsListApi(page, limit);
		// recyclerView点击跳转事件
		adapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				Intent intent = new Intent(PayResultActivity.this, GoodsDetailsActivity.class);
				intent.putExtra("goods_id",String.valueOf(mList.get(position).getGoods_id()));
				startActivity(intent);
			}
		});

		// A missing extra gives -1, which shows the failure state.
		payResult = getIntent().getIntExtra("payResult",-1);
		firstId = getIntent().getStringExtra("first_id");
		switch (payResult) {
			case -1:
			case -2:
				ivPayResult.setImageResource(R.mipmap.pay_failure);
				tvPayResult.setText("支付失败");
				break;
			case 0:
				ivPayResult.setImageResource(R.mipmap.pay_success);
				tvPayResult.setText("支付成功");
				break;
		}
		
		type = getIntent().getStringExtra("type");
		// A group-buy payment that succeeded replaces the success text and turns the first button
		// into a share action.
		if (ObjectUtils.isNotEmpty(type) && type.equals("pin") && payResult == 0) {
			ivPayResult.setImageResource(R.mipmap.can_success);
			tvPayResult.setText("参团成功");
			jumpOrderDetail.setText("分享拼团");
		}

		// Sent for every result, whether or not type is "pin", so firstId may be null here.
		shareToWechatApi(firstId);
	}

	//初始化Header数据
	private void initHeaderView() {
		headerView = LayoutInflater.from(PayResultActivity.this).inflate(R.layout.include_pay_result, null);
		ivPayResult = headerView.findViewById(R.id.iv_pay_result);
		tvPayResult = headerView.findViewById(R.id.tv_pay_result);
		jumpOrderDetail = headerView.findViewById(R.id.jump_order_details);
		jumpHomePage = headerView.findViewById(R.id.jump_home_page);
		jumpOrderDetail.setOnClickListener(this);
		jumpHomePage.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			//点击前往我的订单页面查看详情
			case R.id.jump_order_details:
				if (ObjectUtils.isNotEmpty(type)) {
					if (type.equals("pin") && payResult == 0) {
						new QMUIBottomSheet.BottomGridSheetBuilder(PayResultActivity.this)
								.addItem(R.mipmap.share_wechat, "微信", TAG_SHARE_WECHAT_FRIEND, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
								.addItem(R.mipmap.share_wechat_friends, "朋友圈", TAG_SHARE_WECHAT_MOMENT, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
								.setAddCancelBtn(true)
								.setOnSheetItemClickListener(new QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {

									@Override
									public void onClick(QMUIBottomSheet dialog, View itemView) {
										dialog.dismiss();
										// 分享数据尚未加载成功
										if (resp == null) {
											return;
										}
										// The tag is the integer given to addItem for that cell.
										int tag = (int) itemView.getTag();
										switch (tag) {
											case TAG_SHARE_WECHAT_FRIEND:
												wxShare(TAG_SHARE_WECHAT_FRIEND, resp.getData());
												break;
											case TAG_SHARE_WECHAT_MOMENT:
												wxShare(TAG_SHARE_WECHAT_MOMENT, resp.getData());
												break;
										}
									}
								}).build().show();
					} else {
						startActivity(new Intent(PayResultActivity.this,MainActivity.class).putExtra("tabIndex",2));
					}
				} else {
					if (payResult == 0) {
						startActivity(new Intent(PayResultActivity.this,MainActivity.class).putExtra("tabIndex",2));
					} else {
						startActivity(new Intent(PayResultActivity.this,MainActivity.class).putExtra("tabIndex",2));
					}
				}
				break;
			//点击前往首页面
			case R.id.jump_home_page:
				startActivity(new Intent(PayResultActivity.this,MainActivity.class).putExtra("tabIndex",0));
				break;
		}
	}

	//接口，获取推荐商品列表
	private void getGoodsListApi(int page, int limit) {
		MineGoodsListReq goodsListReq = new MineGoodsListReq();
		goodsListReq.setPage(page);
		goodsListReq.setPage_num(limit);
		goodsListReq.setToken(Constants.TOKEN);
		String jsonStr = new Gson().toJson(goodsListReq);
		String data = EasyAES.encryptString(jsonStr);
		OkHttpUtils.post().url("https://api.mall.example/api/Shops/goods_list")
				.addParams("data",data)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						Log.d("getGoodsListApi","error");
						// A later page's number is put back, so that the retry asks for it again.
						if (page > 1) PayResultActivity.this.page--;
						adapter.getLoadMoreModule().loadMoreFail();
					}

					@Override
					public void onResponse(String response, int id) {
						Log.d("getGoodsListApi",response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							int code = jsonObject.getInt("code");
							if (code == 1) {
								GoodsListResp goodsListResp = new Gson().fromJson(response, GoodsListResp.class);
								// This is the parameter captured for this request, not the field,
								// so each response is handled by the page number it asked for.
								if (page == 1) {
									mList.clear();
									mList.addAll(goodsListResp.getData());
									adapter.notifyDataSetChanged();
									// With limit 10, 0 items shows the empty view, 7 items leaves
									// load-more off because no further page is expected, and 10
									// items turns it on.
									if (goodsListResp.getData().size() == 0) {
										adapter.setEmptyView(emptyView);
									} else if (goodsListResp.getData().size() >= limit) {
										adapter.getLoadMoreModule().setEnableLoadMore(true);
									}
								} else {
									mMoreList.clear();
									mMoreList.addAll(goodsListResp.getData());
									// An empty later page ends load-more; otherwise the items are
									// appended after the current mList contents.
									if (mMoreList.size() == 0) {
										adapter.getLoadMoreModule().loadMoreEnd();
									} else if (ObjectUtils.isNotEmpty(mMoreList)) {
										adapter.addData(mList.size(),mMoreList);
										adapter.notifyDataSetChanged();
										adapter.getLoadMoreModule().loadMoreComplete();
									}
								}
							} else if (jsonObject.getInt("code") == 2 ||jsonObject.getInt("code") == 3) {
								// The current token is handed to the dialog shared with the base
								// activity.
								tokenInvalidDialog(Constants.TOKEN);
							} else {
								ToastUtils.showShort(jsonObject.getString("message"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Finishes the cached order and goods detail screens, so going back does not return to the
		// purchase flow.
		CacheActivity.finishSingleActivityByClass(CreateOrderActivity.class);
		CacheActivity.finishSingleActivityByClass(GoodsDetailsActivity.class);
		this.finish();
	}

	@Override
	public void onLoadMore() {
		// The page number is advanced before the request is sent; a failed request puts it back.
		page++;
		getGoodsListApi(page, limit);
	}

	/**
	 * Uses the same encrypted "data" envelope and the same response codes as the goods request. On
	 * success it keeps the whole response in resp, and starts a thumbnail download when a picture
	 * path is given; that path is appended to the API host.
	 */
	private void shareToWechatApi(String firstId) {
		FirstIdReq firstIdReq = new FirstIdReq();
		firstIdReq.setFirst_id(firstId);
		firstIdReq.setToken(Constants.TOKEN);
		String jsonStr = new Gson().toJson(firstIdReq);
		String data = EasyAES.encryptString(jsonStr);
		OkHttpUtils.post().url("https://api.mall.example/api/Site/share_first")
				.addParams("data",data)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						Log.d("shareToWechatApi","error");
						adapter.getLoadMoreModule().loadMoreFail();
					}

					@Override
					public void onResponse(String response, int id) {
						Log.d("shareToWechatApi",response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							int code = jsonObject.getInt("code");
							if (code == 1) {
								resp = new Gson().fromJson(response, PinFirstShareResp.class);
								if (ObjectUtils.isNotEmpty(resp.getData().getPic())) {
									// The download thread assigns thumbBmp itself once the image
									// has been decoded and scaled.
									thumbBmp = getHttpBitmap("https://api.mall.example" + resp.getData().getPic());
								}
							} else if (jsonObject.getInt("code") == 2 ||jsonObject.getInt("code") == 3) {
								tokenInvalidDialog(Constants.TOKEN);
							} else {
								ToastUtils.showShort(jsonObject.getString("message"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	//微信分享
	private void wxShare(int flag,PinFirstShareResp.DataBean info) {
		api = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID",true);
		switch (info.getApply()) {
			// 图片分享
			case 2:
				// An image share needs the downloaded bitmap, so nothing is sent before the
				// download has finished.
				if (ObjectUtils.isEmpty(thumbBmp)) {
					return;
				}
				WXImageObject imgObj = new WXImageObject(thumbBmp);
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = imgObj;
				if (ObjectUtils.isNotEmpty(thumbBmp)) {
					msg.thumbData = bmpToByteArray(thumbBmp,false);
				}
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("img");
				req.message = msg;
				switch (flag) {
					case TAG_SHARE_WECHAT_FRIEND:
						req.scene = SendMessageToWX.Req.WXSceneSession;
						break;
					case TAG_SHARE_WECHAT_MOMENT:
						req.scene = SendMessageToWX.Req.WXSceneTimeline;
						break;
				}
				api.sendReq(req);
				break;
			// 网页分享
			case 0:
				WXWebpageObject webObj = new WXWebpageObject();
				webObj.webpageUrl = info.getUrl();
				WXMediaMessage webMsg = new WXMediaMessage(webObj);
				webMsg.title = info.getTitle();
				webMsg.description = info.getF_title();
				if (ObjectUtils.isNotEmpty(thumbBmp)) {
					webMsg.thumbData = bmpToByteArray(thumbBmp,false);
				}
				SendMessageToWX.Req webReq = new SendMessageToWX.Req();
				webReq.transaction = buildTransaction("webpage");
				webReq.message = webMsg;
				switch (flag) {
					case TAG_SHARE_WECHAT_FRIEND:
						webReq.scene = SendMessageToWX.Req.WXSceneSession;
						break;
					case TAG_SHARE_WECHAT_MOMENT:
						webReq.scene = SendMessageToWX.Req.WXSceneTimeline;
						break;
				}
				api.sendReq(webReq);
				break;
			// 小程序分享
			case 1:
				//小程序消息封装
				WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
				miniProgramObj.webpageUrl = info.getUrl(); // 兼容低版本的网页连接
				miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版
				miniProgramObj.userName = Constants.APPLETS_ID;// 小程序原始id
				//小程序页面路径
				miniProgramObj.path = "/pages/group/group?group_id="+firstId;
				WXMediaMessage miniProgramMsg = new WXMediaMessage(miniProgramObj);
				miniProgramMsg.title = info.getF_title();// 小程序消息title
				if (ObjectUtils.isNotEmpty(thumbBmp)) {
					miniProgramMsg.thumbData = bmpToByteArray(thumbBmp,false);//小程序消息封面图片
				}
				// 发送消息请求
				SendMessageToWX.Req miniProgramReq = new SendMessageToWX.Req();
				miniProgramReq.transaction = buildTransaction("miniProgram");// transaction 字段用于唯一标识一个请求
				miniProgramReq.message = miniProgramMsg;
				miniProgramReq.scene = SendMessageToWX.Req.WXSceneSession;// WXSceneSession时分享到好友；WXSceneTimeline时分享到朋友圈。
				api.sendReq(miniProgramReq);
				break;
		}
	}

	//通过网络链接获取Bitmap
	private Bitmap getHttpBitmap(String url){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				URL imageUrl = null;
				try {
					imageUrl = new URL(url);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				HttpURLConnection connection;
				try {
					connection = (HttpURLConnection) imageUrl.openConnection();
					connection.setDoInput(true);
					connection.connect();
					InputStream inputStream = connection.getInputStream();
					bitmap = BitmapFactory.decodeStream(inputStream);
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// 下载或解码失败时不处理
				if (bitmap == null) {
					return;
				}
				// Scaled to 150 by 150 pixels. The full-size bitmap is recycled because only the
				// scaled copy is kept; an image of that size comes back as itself and is kept.
				thumbBmp = Bitmap.createScaledBitmap(bitmap, Constants.THUMB_SIZE, Constants.THUMB_SIZE, true);
				if (thumbBmp != bitmap) {
					bitmap.recycle();
				}
			}
		}).start();
		return thumbBmp;
	}

	private String buildTransaction(final String type) {
		// For example, type "img" at 1234 ms gives "img1234"; a null type gives only the
		// millisecond count.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	private static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		// PNG is lossless, so the quality argument 100 has no effect. Every caller passes false,
		// so thumbBmp is not recycled and stays usable for later shares.
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
