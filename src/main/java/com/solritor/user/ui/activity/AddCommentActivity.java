/*
 * Lets the user rate an order as good, average or poor, write a comment, attach up to three picked
 * images, and submit it. setUp reads the order_id extra and wires the image grid, the rating
 * buttons set level, and the gallery result fills the adapter. On submit the comment is posted at
 * once, or each image is first uploaded on its own request. Each upload callback adds its returned
 * URL to picGallery, and the last one to arrive joins them and calls submit, which checks the
 * network and sends the encrypted request through addCommentApi. A code-1 response opens
 * CommentResultActivity, codes 2 and 3 open the token dialog, and other codes show the server's
 * message.
 */
package com.solritor.user.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.solritor.user.BXApplication;
import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.adapter.GridImageAdapter;
import com.solritor.user.base.BaseActivity;
import com.solritor.user.entity.req.AddAssessReq;
import com.solritor.user.entity.resp.UploadImgResp;
import com.solritor.user.ui.widget.FullyGridLayoutManager;
import com.solritor.user.utils.EasyAES;
import com.solritor.user.utils.GlideEngine;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.ScreenUtils;
import com.nanchen.compresshelper.CompressHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class AddCommentActivity extends BaseActivity {

    /**
     * Set by AddCommentActivity_ViewBinding, which throws when an id is missing from the layout,
     * and reset to null by its unbind.
     */
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_text)
    TextView tvText;
    @BindView(R.id.tv_score)
    TextView tvScore;
    @BindView(R.id.tv_good)
    TextView tvGood;
    @BindView(R.id.tv_average)
    TextView tvAverage;
    @BindView(R.id.tv_poor)
    TextView tvPoor;
    @BindView(R.id.et_comment)
    EditText etComment;
    @BindView(R.id.recycler)
     RecyclerView mRecyclerView;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;

    private GridImageAdapter mAdapter;
    /**
     * Every image picked across all gallery trips; when it grows past three only its first three
     * reach the adapter.
     */
    private List<LocalMedia> mImageList;

    /**
     * Rating sent to the server: "2" for good, "1" for average, "0" for poor, written by
     * resetCommentButton.
     */
    private String level;

    private String orderId;

    /**
     * Trimmed comment text captured when submit is tapped, before any upload starts, so the upload
     * callbacks send the text as it was then.
     */
    private String message;

    /**
     * URLs returned by the uploads of the current submit, each already ending in "|", in the order
     * the responses arrive rather than the order of the images.
     */
    private List<String> picGallery;
    /**
     * Paths of all images in mImageList, rebuilt from scratch on each gallery result.
     */
    private List<String> fileNameList;
    /**
     * Scratch holder for the path of the image being handled, shared by the submit loop and
     * onActivityResult.
     */
    private String fileName = "";

    /**
     * Accumulates the uploaded image URLs of one submit, each followed by "|".
     */
    public String pics = "";

    @Override
    protected void initPlaceholders() {
    }

    @Override
    public int getLayout() {
        return R.layout.activity_add_comment;
    }

    @Override
    protected void setUp() {
        tvTitle.setText("发表评价");
        // Starts at "2", the same value the good button sets.
        level = "2";
        picGallery = new ArrayList<>();
        fileNameList = new ArrayList<>();
        mImageList = new ArrayList<>();
        Intent intent = getIntent();
        orderId = intent.getStringExtra("order_id");
        // Three-column grid with 8dp spacing, matching the adapter's limit of three images.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, ScreenUtils.dip2px(this, 8), false));
        mAdapter = new GridImageAdapter(BXApplication.getContext(), onAddPicClickListener);
        mAdapter.setSelectMax(3);
        mRecyclerView.setAdapter(mAdapter);
        // Tapping an existing thumbnail opens a full-screen preview of the adapter's list at that
        // position.
        mAdapter.setOnItemClickListener((v, position) -> {
            List<LocalMedia> selectList = mAdapter.getData();
            if (selectList.size() > 0) {
                PictureSelector.create(AddCommentActivity.this)
                        .themeStyle(R.style.picture_WeChat_style)
                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .isNotPreviewDownload(true)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .withAspectRatio(1, 1)
                        .openExternalPreview(position, selectList);
            }
        });
    }

    /**
     * Called by the grid's add tile; the picked images come back through onActivityResult.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            // The request code must match the case handled in onActivityResult.
            PictureSelector.create(AddCommentActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.createGlideEngine())
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        }
    };

    @OnClick({R.id.iv_back, R.id.tv_good, R.id.tv_average, R.id.tv_poor, R.id.tv_submit})
    public void onViewClicked(View view) {
        // Maps each rating button to a resetCommentButton choice: good 1, average 2, poor 3.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_good:
                resetCommentButton(1);
                break;
            case R.id.tv_poor:
                resetCommentButton(3);
                break;
            case R.id.tv_average:
                resetCommentButton(2);
                break;
            case R.id.tv_submit:
                // Blank or whitespace-only text stops the submit with a toast before any upload.
                if (ObjectUtils.isEmpty(etComment.getText().toString().trim())) {
                    ToastUtils.showShort("请输入评价内容");
                } else {
                    message = etComment.getText().toString().trim();
                    List<LocalMedia> list = mAdapter.getData();
                    if (list.size() == 0) {
                        // With no images the comment is sent at once with an empty gallery string.
                        submit("");
                    } else {
                        // A new submit starts without the URLs of an earlier one that failed.
                        picGallery.clear();
                        pics = "";
                        // Starts one upload per image without waiting for the previous one;
                        // list.size() tells every callback how many URLs to wait for.
                        for (LocalMedia media : list) {
                            // Only API 29 exactly uses the picker's Q copy path; every other level
                            // uses the real file path.
                            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                                fileName = media.getAndroidQToPath();
                            } else {
                                fileName = media.getRealPath();
                            }
                            // The name sent with the upload comes from getNewStr, while the file
                            // itself is opened from the original path.
                            String newFileName = getNewStr(fileName);
                            File file = new File(fileName);
                            uploadImageApi(list.size(), newFileName, file);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void submit(String gallery) {
        // Without a connection only a toast appears and no request is sent.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort("当前无网络连接");
        } else {
            addCommentApi(orderId, message, level, gallery);
        }
    }

    /**
     * Resets all three buttons to the gray unchecked look, then highlights the chosen one and sets
     * level; a choice other than 1 to 3 leaves all three gray and level unchanged.
     */
    private void resetCommentButton(int choice) {
        tvGood.setTextColor(getResources().getColor(R.color.colorTextG3));
        tvAverage.setTextColor(getResources().getColor(R.color.colorTextG3));
        tvPoor.setTextColor(getResources().getColor(R.color.colorTextG3));
        tvGood.setBackground(getResources().getDrawable(R.drawable.comment_gray_shape));
        tvAverage.setBackground(getResources().getDrawable(R.drawable.comment_gray_shape));
        tvPoor.setBackground(getResources().getDrawable(R.drawable.comment_gray_shape));
        tvGood.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.good_unchecked), null, null, null);
        tvAverage.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.average_unchecked), null, null, null);
        tvPoor.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.poor_unchecked), null, null, null);
        switch (choice) {
            case 1:
                level = "2";
                tvGood.setTextColor(getResources().getColor(R.color.color_orange));
                tvGood.setBackground(getResources().getDrawable(R.drawable.comment_shape));
                tvGood.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.good_checked), null, null, null);
                break;
            case 2:
                level = "1";
                tvAverage.setTextColor(getResources().getColor(R.color.color_orange));
                tvAverage.setBackground(getResources().getDrawable(R.drawable.comment_shape));
                tvAverage.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.average_checked), null, null, null);
                break;
            case 3:
                level = "0";
                tvPoor.setTextColor(getResources().getColor(R.color.color_orange));
                tvPoor.setBackground(getResources().getDrawable(R.drawable.comment_shape));
                tvPoor.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.poor_checked), null, null, null);
                break;
            default:
                break;
        }
    }

    private void uploadImageApi(int size, String fileName, File file) {
        // Shows the progress dialog, compresses the image with CompressHelper, and posts the
        // compressed file as multipart field "file" under fileName. Every call's callback writes
        // to the shared picGallery.
        mDialog.show();
        File newFile = CompressHelper.getDefault(this).compressToFile(file);
        OkHttpUtils.post()
                .url("https://api.shop-platform.example/api/upload/uploadImages")
                .addFile("file", fileName, newFile)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("uploadImageApi", "error");
                        mDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String result, int id) {
                        Log.d("uploadImageApi", result);
                        JSONObject json;
                        try {
                            json = new JSONObject(result);
                            // Code 1 is success. Codes 2 and 3 open the token dialog, and any
                            // other code shows the server's message; both close the progress.
                            if (json.getInt("code") == 1) {
                                //上传成功
                                Gson gson = new Gson();
                                UploadImgResp uploadImgResp = gson.fromJson(result, UploadImgResp.class);
                                // Only the nested data field of the parsed response is kept, with
                                // a "|" appended.
                                picGallery.add(uploadImgResp.getData().getData() + "|");
                                // True only on the response that brings the count up to size.
                                // Example: with size 2 and URLs a and b, pics becomes "a|b|" and
                                // "a|b" is submitted without the trailing "|".
                                if (size == picGallery.size()) {
                                    for (String pic : picGallery) {
                                        pics += pic;
                                        Log.d("uploadImageApi", pics.substring(0, pics.length() - 1));
                                    }
                                    submit(pics.substring(0, pics.length() - 1));
                                }
                            } else if (json.getInt("code") == 2 || json.getInt("code") == 3) {
                                mDialog.dismiss();
                                tokenInvalidDialog(Constants.TOKEN);
                            } else {
                                mDialog.dismiss();
                                ToastUtils.showShort(json.getString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void addCommentApi(String orderId, String message, String level, String gallery) {
        // Fills AddAssessReq with the stored token, serializes it with Gson, passes the JSON
        // through EasyAES.encryptString and posts the result as the single form field "data".
        AddAssessReq addAssessReq = new AddAssessReq();
        addAssessReq.setOrder_id(orderId);
        addAssessReq.setMessage(message);
        addAssessReq.setLevel(level);
        addAssessReq.setGallery(gallery);
        addAssessReq.setToken(Constants.TOKEN);
        Gson gson = new Gson();
        String param = gson.toJson(addAssessReq);
        String dataParam = EasyAES.encryptString(param);
        OkHttpUtils.post()
                .url("https://api.shop-platform.example/api/User.Lists/add_assess")
                .addParams("data", dataParam)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("addCommentApi", "error");
                        mDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String result, int id) {
                        Log.d("addCommentApi", result);
                        // Dismissed on every response, parsed or not, which also closes the
                        // progress dialog left open by the image uploads.
                        mDialog.dismiss();
                        JSONObject json;
                        try {
                            json = new JSONObject(result);
                            if (json.getInt("code") == 1) {
                                // Only reached with code 1, so this path always gives
                                // CommentResultActivity a payResult of 0.
                                jumpCommentResult(json.getInt("code"), json.getString("message"));
                            } else if (json.getInt("code") == 2 || json.getInt("code") == 3) {
                                tokenInvalidDialog(Constants.TOKEN);
                            } else {
                                ToastUtils.showShort(json.getString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result with the gallery request code changes the images; a cancelled
        // pick keeps the current ones.
        super.onActivityResult(requestCode, resultCode, data);
        List<LocalMedia> list;
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 图片选择
                case PictureConfig.CHOOSE_REQUEST:
                    list = PictureSelector.obtainMultipleResult(data);
                    // New picks are appended to earlier ones, so repeated trips to the gallery
                    // accumulate.
                    mImageList.addAll(list);
                    List<LocalMedia> tempList = new ArrayList<>();
                    fileNameList.clear();
                    // Example: two earlier images plus two new ones give four; the grid shows the
                    // first three while fileNameList holds all four paths.
                    if (mImageList.size() > 3){
                        for (int i = 0; i < 3;i++){
                            tempList.add(mImageList.get(i));
                        }
                        for (LocalMedia localMedia : mImageList) {
                            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                                fileName = localMedia.getAndroidQToPath();
                            } else {
                                fileName = localMedia.getRealPath();
                            }
                            fileNameList.add(fileName);
                            Log.d("fileNameList",fileName);
                        }
                        mAdapter.setList(tempList);
                        mAdapter.notifyDataSetChanged();
                    }else {
                        for (LocalMedia localMedia : mImageList) {
                            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                                fileName = localMedia.getAndroidQToPath();
                            } else {
                                fileName = localMedia.getRealPath();
                            }
                            fileNameList.add(fileName);
                            Log.d("fileNameList",fileName);
                        }
                        // With three or fewer images the whole accumulated list goes to the
                        // adapter.
                        mAdapter.setList(mImageList);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void jumpCommentResult(int code, String msg) {
        Intent intent = new Intent(AddCommentActivity.this, CommentResultActivity.class);
        // Code 1 becomes payResult 0 and any other code becomes -1; msg is not passed on.
        if (code == 1) {
            intent.putExtra("payResult", 0);
            startActivity(intent);
        } else {
            intent.putExtra("payResult", -1);
            startActivity(intent);
        }
    }

    private void addCommentResult(int code, String msg) {
        // Shows a success or failure tip with msg. A background thread then waits 1500 ms,
        // finishes the activity and dismisses the tip.
        if (code == 1) {
            mDialog = new QMUITipDialog.Builder(this)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                    .setTipWord(msg)
                    .create();
        } else {
            mDialog = new QMUITipDialog.Builder(this)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                    .setTipWord(msg)
                    .create();
        }
        mDialog.show();
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                AddCommentActivity.this.finish();
                mDialog.dismiss();

            }
        }.start();
    }
}
