/*
 * Lets the user edit their avatar, nickname and gender and save them to the server. setUp loads
 * the nickname, avatar URL and phone from the "BXUserInfo" preferences into the views. Picking an
 * image stores its local path in both avatarUrl and localAvatarUrl. On save, equal values send the
 * flow through uploadImageApi, which posts the compressed file and then passes the returned path,
 * with the host prepended, to setUserInfoApi. Otherwise setUserInfoApi is called directly with an
 * empty avatar. The request is serialised with Gson, encrypted with EasyAES and posted as "data".
 */
package com.solritor.user.ui.activity;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.base.BaseActivity;
import com.solritor.user.entity.req.UpdateUserInfoReq;
import com.solritor.user.entity.resp.UploadImgResp;
import com.solritor.user.ui.widget.NiceImageView;
import com.solritor.user.utils.EasyAES;
import com.solritor.user.utils.GlideEngine;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.nanchen.compresshelper.CompressHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class PersonalInfoActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_text)
    TextView tvText;
    @BindView(R.id.niv_avatar)
    NiceImageView nivAvatar;
    @BindView(R.id.tv_account)
    TextView tvAccount;
    @BindView(R.id.et_nickname)
    EditText etNickname;
    @BindView(R.id.tv_gender)
    TextView tvGender;
    /**
     * gender is set only by the gender sheet, to "1" or "2", and starts null, so saving requires
     * choosing a gender on each visit.
     */
    private String nickname;
    private String avatarUrl;
    /**
     * Starts empty and is set only when an image is picked. Comparing it with avatarUrl on save
     * tells a newly picked local file apart from the stored remote URL.
     */
    private String localAvatarUrl = "";
    private String account = "";
    private String gender;

    @Override
    protected void setUp() {
        // All three reads use the same preferences name; a missing key yields SPUtils' default
        // empty string.
        nickname = SPUtils.getInstance("BXUserInfo").getString("nickname");
        avatarUrl = SPUtils.getInstance("BXUserInfo").getString("avatar_url");
        account = SPUtils.getInstance("BXUserInfo").getString("phone");
        tvTitle.setText("我的资料");
        tvText.setText("保存");
        tvText.setTextColor(getResources().getColor(R.color.colorTextG6));
        tvAccount.setText(account);
        etNickname.setText(nickname);
        Glide.with(this)
                .load(avatarUrl)
                .into(nivAvatar);
    }

    @OnClick({R.id.iv_back, R.id.tv_text, R.id.niv_avatar, R.id.tv_gender})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.niv_avatar:
                // Builds a single-selection image picker with cropping. The crop starts at a 1:1
                // ratio that the user may change freely, shows a circular dimmed overlay and uses
                // crop quality 80. The chosen image comes back in the callback below.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.SINGLE)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .isEnableCrop(true)
                        .theme(R.style.picture_WeChat_style)
                        .isWeChatStyle(true)
                        .withAspectRatio(1, 1)
                        .freeStyleCropEnabled(true)
                        .circleDimmedLayer(true)
                        .cutOutQuality(80)
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(List<LocalMedia> result) {
                                // 图片选择结果回调
                                LocalMedia media = result.get(0);
                                if (media.isCut()) {
                                    avatarUrl = result.get(0).getCutPath();
                                } else {
                                    avatarUrl = result.get(0).getPath();
                                }
                                // Recording the local path here is what makes the save step upload
                                // the image first.
                                localAvatarUrl = avatarUrl;
                                Glide.with(PersonalInfoActivity.this)
                                        .load(avatarUrl)
                                        .into(nivAvatar);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                break;
            case R.id.tv_text:
                //头像
                if (ObjectUtils.isEmpty(avatarUrl)) {
                    ToastUtils.showShort("请选择头像");
                    return;
                }
                //昵称
                if (ObjectUtils.isEmpty(etNickname.getText().toString().trim())) {
                    ToastUtils.showShort("请输入昵称");
                    return;
                }
                //性别
                if (ObjectUtils.isEmpty(gender)) {
                    ToastUtils.showShort("请选择性别");
                    hideKeyboard();
                    return;
                }
                nickname = etNickname.getText().toString().trim();
                //新选的头像先上传，再保存资料
                if (localAvatarUrl.equals(avatarUrl)) {
                    uploadImageApi(getNewStr(avatarUrl), new File(avatarUrl));

                } else {
                    setUserInfoApi(nickname, gender, "");
                }
                break;
            case R.id.tv_gender:
                // Sheet positions map to gender codes: position 0 gives "1" and position 1 gives
                // "2". The text colour changes to show that a value has been chosen.
                final String[] items = new String[]{"男", "女"};
                QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(this);
                builder.setTitle("选择性别")
                        .addItem(items[0])
                        .addItem(items[1])
                        .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                            @Override
                            public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                                switch (position) {
                                    case 0:
                                        gender = "1";
                                        tvGender.setText("男");
                                        break;
                                    case 1:
                                        gender = "2";
                                        tvGender.setText("女");
                                        break;
                                }
                                tvGender.setTextColor(getResources().getColor(R.color.colorTextG3));

                                dialog.dismiss();
                            }
                        })
                        .build()
                        .show();
                break;
        }
    }


    /**
     * Builds the update request with the nickname, gender code and Constants.TOKEN. An empty
     * avatarUrl leaves pic unset in the request. The JSON is encrypted with EasyAES and sent as
     * the single form field "data".
     */
    private void setUserInfoApi(String nickname, String gender, String avatarUrl) {
        UpdateUserInfoReq req = new UpdateUserInfoReq();
        req.setMname(nickname);
        req.setSex(gender);
        if (!avatarUrl.equals("")) {
            req.setPic(avatarUrl);
        }
        req.setToken(Constants.TOKEN);
        String data = EasyAES.encryptString(new Gson().toJson(req));
        OkHttpUtils.post().url("https://app.userportal.example/api/User.Lists/set_user")
                .addParams("data", data)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("setUserInfoApi", "error");
                        ToastUtils.showShort("通信异常");
                        // The progress dialog is dismissed in both callbacks, which also covers
                        // the case where this call continues an upload that left the dialog
                        // showing.
                        mDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("setUserInfoApi", response);
                        mDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Response codes are handled as follows: 1 shows the server message
                            // and closes the screen, 2 or 3 go to tokenInvalidDialog, and any
                            // other code shows the server message. A parse failure is only
                            // printed, so the screen stays open.
                            if (jsonObject.getInt("code") == 1) {
                                //执行成功
                                ToastUtils.showShort(jsonObject.getString("message"));
                                finish();
                            } else if (jsonObject.getInt("code") == 2 || jsonObject.getInt("code") == 3) {
                                //token 失效，去登录
                                tokenInvalidDialog(Constants.TOKEN);
                            } else {
                                //其他
                                ToastUtils.showShort(jsonObject.getString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Shows the progress dialog, then posts the compressed file as the multipart part "file",
     * using imgName as the file name.
     */
    private void uploadImageApi(String imgName, File file) {
        mDialog.show();
        // Compression runs on the calling thread before the request is built.
        File newFile = CompressHelper.getDefault(this).compressToFile(file);
        OkHttpUtils.post().url("https://app.userportal.example/api/upload/uploadImages")
                .addFile("file", imgName, newFile)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("uploadImageApi", "error");
                        ToastUtils.showShort("通信异常");
                        mDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("uploadImageApi", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // On code 1 the dialog stays open because setUserInfoApi continues the
                            // flow and dismisses it. The relative path in data.data is prefixed
                            // with the host to form the avatar URL.
                            if (jsonObject.getInt("code") == 1) {
                                //执行成功
                                UploadImgResp uploadImgResp = new Gson().fromJson(response, UploadImgResp.class);
                                setUserInfoApi(nickname, gender, "https://app.userportal.example" + uploadImgResp.getData().getData());

                            } else if (jsonObject.getInt("code") == 2 || jsonObject.getInt("code") == 3) {
                                //token 失效，去登录
                                mDialog.dismiss();
                                tokenInvalidDialog(Constants.TOKEN);
                            } else {
                                //其他
                                mDialog.dismiss();
                                ToastUtils.showShort(jsonObject.getString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_personal_info;
    }

    /**
     * Left empty; this screen sets up no placeholder views.
     */
    @Override
    protected void initPlaceholders() {

    }
}
