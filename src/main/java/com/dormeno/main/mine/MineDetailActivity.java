/*
 * Shows and edits the signed-in user's profile (avatar, nickname, sex, phone) and sends the
 * changes to the server. initLocalData fills the views from the cached User.getUserBean(), and the
 * tap handlers change only local state: sex, image_path and the nickname text. The save button
 * either uploads the picked image first and then calls save() from the upload's onFinish, or calls
 * save() directly. save() posts nickname, sex and photoUrl, and only on success copies them into
 * the cached UserBean and finishes. Avatar picking is gated by
 * MineDetailActivityPermissionsDispatcher, and results from the picker, nickname screen and phone
 * screen all arrive in onActivityResult.
 */
package com.dormeno.main.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.UploadFile;
import com.bean.User;
import com.bean.UserBean;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.upload.UploadListener;
import com.lzy.okserver.upload.UploadTask;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dormeno.account.LoginActivity;
import com.dormeno.common.base.BaseActivity;
import com.dormeno.common.http.Action;
import com.dormeno.common.http.ActionService;
import com.dormeno.common.http.ServerModel;
import com.dormeno.common.utils.Click;
import com.dormeno.common.utils.GlideUtils;
import com.dormeno.common.utils.ImagePickerUtil;
import com.dormeno.common.utils.SelectImageUtil;
import com.dormeno.common.view.BottomSelector;
import com.dormeno.common.view.CommonTitleBar;
import com.dormeno.main.R;
import com.dormeno.main.mine.editphone.EditPhoneActivity;
import com.dormeno.main.mine.setting.NikeNameActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class MineDetailActivity extends BaseActivity {
    private RelativeLayout mineInfoName, mineInfoNikename, mineInfoSex, mineInfoPhone;
    private RoundedImageView mineInfoHead;
    private TextView nikeNameTv, sexTv, phoneNumTv;
    /**
     * Result intent handed back on finish; it stays null until an image is picked, after which it
     * carries the picked path under IMAGE_PATH.
     */
    private Intent mIntent;
    /**
     * Sex code sent to the server, 1 for the first option and 2 for the second; initLocalData
     * overwrites this default with the cached value.
     */
    private int sex = 2;
    /**
     * Avatar URL sent by save(): set from a finished upload, otherwise filled from the cached user
     * so an unchanged avatar is resent as is.
     */
    private String photoUrl;
    /**
     * A non-empty image_path makes the save button upload the image before saving; nikeName holds
     * the last value returned by the nickname screen.
     */
    private String image_path, nikeName;

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_mine_detail;
    }

    @Override
    protected void initView() {
        setTitle("个人信息");
        // Cropping is switched on here, before any pick can start, so picked avatars pass through
        // the crop step.
        ImagePickerUtil.initImagePicker();
        ImagePickerUtil.setCrop(true);
        mineInfoHead = (RoundedImageView) findViewById(R.id.mine_info_head);
        mineInfoName = (RelativeLayout) findViewById(R.id.mine_info_name);
        mineInfoNikename = (RelativeLayout) findViewById(R.id.mine_info_nikename);
        mineInfoSex = (RelativeLayout) findViewById(R.id.mine_info_sex);
        mineInfoPhone = (RelativeLayout) findViewById(R.id.mine_info_phone);
        nikeNameTv = (TextView) findViewById(R.id.nikename_tv);
        sexTv = (TextView) findViewById(R.id.mine_sex_tv);
        phoneNumTv = (TextView) findViewById(R.id.mine_detail_phone_num);
    }

    @OnShowRationale({
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    })
    void showRationale(PermissionRequest request) {
        // Proceeds straight to the system permission request without showing any explanation of
        // its own.
        request.proceed();
    }

    @NeedsPermission({
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    })
    public void initPermission() {
        // Option order matters: index 0 opens the album and any other index opens the camera.
        ArrayList<String> strings = new ArrayList<>();
        strings.add("从手机相册选择");
        strings.add("拍照");
        new BottomSelector(MineDetailActivity.this, strings, new BottomSelector.OnBottomSelectorListener() {
            @Override
            public void onSelect(int content) {
                if (content == 0) {
                    // An empty list is passed as the already-selected images, so the picker starts
                    // with nothing checked.
                    SelectImageUtil.go2Photo(MineDetailActivity.this, new ArrayList<ImageItem>());
                } else {
                    SelectImageUtil.go2Camera(MineDetailActivity.this);
                }
            }
        }).showPopupWindow(getTitleBar());
    }

    @OnPermissionDenied({
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    })
    public void whyPermissions() {
        // Reached when the user denies the permissions but can still be asked again later.
        showErrorTip("因为功能需要，需要使用相关权限，请去设置");
    }

    @OnNeverAskAgain({
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    })
    void showNeverAskForCamera() {
        // Reached when a permission was refused and the system will no longer show its prompt.
        showErrorTip("因为功能需要，需要使用相关权限，拒绝可能导致不可用");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated method
        MineDetailActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void initListener() {
        KeyboardUtils.hideSoftInput(this);
        // The right-hand title bar action is hidden on this screen.
        getTitleBar().setRightHide();
        getTitleBar().setOnClickLeftListener(new CommonTitleBar.OnTitleBarClickLeftListener() {
            @Override
            public void onClickLeftBackBtn() {
                // The back button shares onKeyBack, so it also returns RESULT_OK with mIntent.
                onKeyBack();
            }
        });
        mineInfoHead.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the dispatcher rather than calling initPermission, so the picker
                // opens only once all three permissions are held.
                MineDetailActivityPermissionsDispatcher.initPermissionWithPermissionCheck(MineDetailActivity.this);
            }
        }));
        findViewById(R.id.mine_save_info).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading indicator is shown here and hidden later by the upload or save
                // callbacks, not by this handler.
                showLoading();
                if (StringUtils.isEmpty(image_path)) {
                    save();
                } else {
                    uploadFile(image_path);
                }
            }
        }));
        mineInfoName.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The real name row cannot be edited; tapping it only shows a tip.
                showErrorTip("不可更改，如有错误，请联系管理员修改");
            }
        }));
        mineInfoSex.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> strings = new ArrayList<>();
                strings.add("男");
                strings.add("女");
                new BottomSelector(MineDetailActivity.this, strings, new BottomSelector.OnBottomSelectorListener() {
                    @Override
                    public void onSelect(int content) {
                        // Index 0 gives sex 1 and anything else gives 2; the choice stays local
                        // until save() sends it.
                        if (content == 0) {
                            sexTv.setText("男");
                            sex = 1;
                        } else {
                            sex = 2;
                            sexTv.setText("女");
                        }
                    }
                }).showPopupWindow(getTitleBar());
            }
        }));
        mineInfoNikename.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1002 is matched in onActivityResult to read NIKE_NAME.
                startActivityForResult(new Intent(MineDetailActivity.this, NikeNameActivity.class), 1002);
            }
        }));
        mineInfoPhone.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1003 is matched in onActivityResult to read CHANGE_MOBILE.
                startActivityForResult(new Intent(MineDetailActivity.this, EditPhoneActivity.class), 1003);
            }
        }));
    }

    private void uploadFile(String filePath) {
        try {
            // The listener tag is the file path followed by the current millisecond count, so
            // uploading the same path twice gives two different tags.
            UploadTask uploadTask = new ActionService().upLoad(filePath, this, new UploadListener<ServerModel<UploadFile>>(filePath + System.currentTimeMillis()) {
                @Override
                public void onStart(Progress progress) {

                }

                @Override
                public void onProgress(Progress progress) {

                }

                @Override
                public void onError(Progress progress) {
                    hideLoading();
                    showErrorTip("图片上传出错了");
                }

                @Override
                public void onFinish(ServerModel<UploadFile> uploadFileServerModel, Progress progress) {
                    // Only a successful reply that has data moves on to save(), which keeps the
                    // loading indicator up until the save reply; every failure here hides it.
                    if (uploadFileServerModel.isSuccess()) {
                        UploadFile data = uploadFileServerModel.getData();
                        if (data != null) {
                            photoUrl = data.getFileUrl();
                            save();
                        } else {
                            hideLoading();
                            showErrorTip("图片上传出错了");
                        }
                    } else {
                        hideLoading();
                        showErrorTip(uploadFileServerModel.getMessage());
                    }
                }

                @Override
                public void onRemove(Progress progress) {

                }
            });
            // The task is saved before start() begins the transfer.
            uploadTask.save();
            uploadTask.start();
        } catch (Exception e) {
            hideLoading();
            showErrorTip("图片上传出错了");
        }
    }

    private void save() {
        // Falls back to the cached avatar URL when no upload ran, so a save without a new image
        // keeps the current avatar.
        if (StringUtils.isEmpty(photoUrl)) {
            photoUrl = User.getUserBean().getPhotoUrl();
        }
        // The nickname is read, trimmed, from the text view, so what is shown is what gets sent.
        new Action().nickNameAndSex(nikeNameTv.getText().toString().trim(), sex, photoUrl, this).subscribe(new Observer<ServerModel>() {
            @Override
            public void onSubscribe(@io.reactivex.annotations.NonNull Disposable disposable) {

            }

            @Override
            public void onNext(@io.reactivex.annotations.NonNull ServerModel serverModel) {
                hideLoading();
                if (serverModel.isSuccess()) {
                    // The cache is updated only after the server accepts the change, so a failed
                    // save leaves the cached profile as it was.
                    User.getUserBean().setNick(nikeNameTv.getText().toString().trim());
                    User.getUserBean().setSex(sex);
                    User.getUserBean().setPhotoUrl(photoUrl);
                    showSuccessTip(serverModel.getMessage());
                    // mIntent may carry IMAGE_PATH so the caller can show the new avatar.
                    setResult(Activity.RESULT_OK, mIntent);
                    finish();
                } else {
                    // Code 403 is treated as an expired login: the login screen opens and this
                    // screen closes.
                    if (serverModel.getCode() == 403) {
                        showErrorTip("登录过期");
                        startActivity(new Intent(MineDetailActivity.this, LoginActivity.class));
                        finish();
                    } else {
                        showErrorTip(serverModel.getMessage());
                    }
                }
            }

            @Override
            public void onError(@io.reactivex.annotations.NonNull Throwable throwable) {
                hideLoading();
                // Network or stream errors hide the loader and show the no-response view.
                showNoResponse();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void initLocalData() {
        UserBean userBean = User.getUserBean();
        // Loading sex from the cache means a save without touching the sex row resends the stored
        // value.
        sex = userBean.getSex();
        if (!StringUtils.isEmpty(userBean.getNick())) {
            nikeNameTv.setText(userBean.getNick());
        }
        GlideUtils.showHead(MineDetailActivity.this, userBean.getPhotoUrl(), mineInfoHead);
        ((TextView) findViewById(R.id.detail_name)).setText(userBean.getUsername());
        ((TextView) findViewById(R.id.details_id)).setText(userBean.getId() + "");
        // Any code other than 1 is shown as the second option.
        sexTv.setText(userBean.getSex() == 1 ? "男" : "女");
        phoneNumTv.setText(userBean.getPhone());
        ((TextView) findViewById(R.id.detail_role)).setText(User.getRollCname());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The checks below are independent ifs, so a single result can match more than one of
        // them.
        super.onActivityResult(requestCode, resultCode, data);
        // A picker result with items shows the first image, records its path for upload, and puts
        // it into the result intent.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                ImageItem imageItem = images.get(0);
                GlideUtils.showHead(this, imageItem.path, mineInfoHead);
                mIntent = new Intent();
                mIntent.putExtra("IMAGE_PATH", imageItem.path);
                image_path = imageItem.path;
            } else {
                Toast.makeText(this, "图片获取失败", Toast.LENGTH_SHORT).show();
            }
        }
        // A back result from the picker is used only when the request code is 1003, taking the
        // first image from its item list.
        if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            if (data != null && requestCode == 1003) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                ImageItem imageItem = images.get(0);
                mIntent = new Intent();
                mIntent.putExtra("IMAGE_PATH", imageItem.path);
                image_path = imageItem.path;
                GlideUtils.showHead(this, imageItem.path, mineInfoHead);
            }
        }
        // The nickname view changes only when the returned name is non-empty, so a blank result
        // keeps the previous text.
        if (requestCode == 1002 && data != null) {
            nikeName = data.getStringExtra("NIKE_NAME");
            if (!StringUtils.isEmpty(nikeName)) {
                nikeNameTv.setText(nikeName);
            }
        }
        // The new phone number goes into the cache right away rather than through save(), because
        // it was already changed on the phone screen.
        if (requestCode == 1003 && data != null) {
            String phone = data.getStringExtra("CHANGE_MOBILE");
            if (!StringUtils.isEmpty(phone)) {
                phoneNumTv.setText(phone);
                User.getUserBean().setPhone(phone);
            }
        }
    }

    @Override
    protected boolean onKeyBack() {
        setResult(Activity.RESULT_OK, mIntent);
        finish();
        return false;
    }
}
