/*
 * Edits an existing circle post: initLocalData reads the post from the intent, fills the text box
 * and turns its photos into ImageItems in the imageItems list shown by ReleasePostsImageAdapter.
 * Picker and preview results come back through onActivityResult and change that same list, while
 * the permission dispatcher leads to selectImgs to open the picker. The release button runs
 * releasePost, which checks the input and then has releasePosts send the post id, text and the
 * post's loaded photo list to the server. uploadPhoto compresses the grid images with Luban and
 * hands them to upload, which pairs the returned URLs with commitPhotos by index.
 */
package com.dormeno.main.playground;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.bean.CirclePostsRes;
import com.bean.PhotosBean;
import com.bean.UploadFiles;
import com.bean.User;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.upload.UploadListener;
import com.lzy.okserver.upload.UploadTask;
import com.dormeno.account.LoginActivity;
import com.dormeno.common.base.BaseActivity;
import com.dormeno.common.http.Action;
import com.dormeno.common.http.ActionService;
import com.dormeno.common.http.OnResponseListener;
import com.dormeno.common.http.ServerModel;
import com.dormeno.common.utils.Click;
import com.dormeno.common.utils.GlideImageLoader;
import com.dormeno.common.utils.SelectImageUtil;
import com.dormeno.common.utils.StringUtli;
import com.dormeno.common.view.BottomSelector;
import com.dormeno.common.view.CommonTitleBar;
import com.dormeno.common.view.DivItemDecoration;
import com.dormeno.common.view.tagedit.TagEditText;
import com.dormeno.main.R;

import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;
import io.github.rockerhieu.emojiconize.Emojiconize;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import top.zibin.luban.Luban;

/**
 *
 * 圈子模块发帖的页面
 *
 */
@RuntimePermissions
public class UpDatePostsActivity extends BaseActivity
        implements BaseQuickAdapter.OnItemClickListener
        , EmojiconsFragment.OnEmojiconBackspaceClickedListener
        , EmojiconGridFragment.OnEmojiconClickedListener {

    private TagEditText mInputEditText;

    private RecyclerView mRecyclerView;

    private ReleasePostsImageAdapter mImageAdapter;

    /**
     * Backing list of the grid; it is handed to the adapter in initView and passed again through
     * setNewData after each change.
     */
    private List<ImageItem> imageItems = new ArrayList<>();

    /**
     * Last list returned by the picker or preview, passed back to the album picker as its
     * preselection.
     */
    private ArrayList<ImageItem> selectImages = new ArrayList<>();

    /**
     * Whether the emoji panel is shown; flipped on every press of the emoji toggle.
     */
    private boolean isOpen = false;

    /**
     * Images being uploaded, in the same order as the paths sent, so index i matches the i-th URL
     * returned.
     */
    private List<ImageItem> commitPhotos = new ArrayList<>();

    /**
     * Post being edited, read from the "RollCallBean" extra; null when no post was passed in.
     */
    private CirclePostsRes.ContentsBean contentsBean;

    private View upDateTip;

    private void releasePost() {

        KeyboardUtils.hideSoftInput(this);

        // Users for whom isPatriarch() is true but hasStudents() is false are stopped here with a
        // prompt to bind a child first.
        if (User.isPatriarch() && !User.hasStudents()) {

            showErrorTip("请先绑定孩子才可以发表");

        } else {

            String editString = mInputEditText.getText().toString();

            // Whitespace-only text counts as empty: "   " trims to "" and is rejected.
            if (StringUtils.isEmpty(editString) || "".equals(editString.trim())) {

                showErrorTip("请输入内容");

            } else if (StringUtils.isEmpty(editString) && mImageAdapter.getData().size() <= 1) {

                showErrorTip("请输入内容或图片");

            } else if (!StringUtils.isEmpty(editString) && !StringUtli.isLessThanLength(editString, 4000)) {

                showErrorTip("超过4000字");

            } else {

                // Loading stays shown until one of the listener callbacks below hides it.
                showLoading();
                releasePosts(editString);


            }
        }
    }

    private void releasePosts(String text) {
        // Nothing is sent when no post was passed in; the photos sent are the ones the post
        // arrived with, not the grid's current list.
        if (contentsBean != null){
            new Action().updataPost(contentsBean.getWritingId(), text, contentsBean.getPhotos(), this, new OnResponseListener() {
                @Override
                public void onSuccess(ServerModel serverModel) {
                    hideLoading();
                    // RESULT_OK lets the starting screen know the post changed.
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onError(ServerModel serverModel) {
                    hideLoading();
                    // Code 403 is treated as an expired login: the user is sent to LoginActivity
                    // and this screen closes.
                    if (serverModel.getCode() == 403) {
                        showErrorTip("登录过期");
                        startActivity(new Intent(UpDatePostsActivity.this, LoginActivity.class));
                        finish();
                    } else {
                        showErrorTip(serverModel.getMessage());
                    }
                }

                @Override
                public void onFail() {
                    hideLoading();
                    showNoResponse();
                }
            });

        }
    }

    private void uploadPhoto() {

        // Cleared first so repeated calls do not stack images from earlier uploads.
        commitPhotos.clear();
        List<ImageItem> data = mImageAdapter.getData();
        ArrayList<String> paths = new ArrayList<>();

        for (ImageItem imageItem : data) {

            // The add tile is a marker, not a file, so it is left out of both lists.
            if (!"ADD_IMG".equals(imageItem.name)) {
                commitPhotos.add(imageItem);
                paths.add(imageItem.path);
            }
        }
        //压缩后 在上传
        Flowable.just(paths)
                .observeOn(Schedulers.io())
                .map(new Function<List<String>, List<File>>() {
                    @Override
                    public List<File> apply(@NonNull List<String> strings) throws Exception {
                        return Luban.with(UpDatePostsActivity.this).load(strings).get();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<File>>() {
                    @Override
                    public void accept(@NonNull List<File> files) throws Exception {
                        upload(files);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        hideLoading();
                        showErrorTip("图片上传出错了");
                    }
                });
    }

    private void upload(List<File> paths) {
        showLoading();
        try {
            UploadTask task = new ActionService().
                    upLoads(paths, this, new UploadListener<ServerModel<UploadFiles>>(paths.toString() + String.valueOf(System.currentTimeMillis())) {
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
                        public void onFinish(ServerModel<UploadFiles> uploadFile, Progress prr) {
                            if (uploadFile.isSuccess()) {
                                UploadFiles data = uploadFile.getData();
                                if(null != data){
                                    ArrayList<PhotosBean> beanList = new ArrayList<>();
                                    // URLs are paired with commitPhotos only when the counts
                                    // match: with 3 files and 3 URLs, URL i gets the width and
                                    // height of commitPhotos[i]; if the counts differ, no
                                    // PhotosBean is built.
                                    if (commitPhotos.size() == data.getFileUrls().size()) {
                                        for (int i = 0; i < data.getFileUrls().size(); i++) {
                                            LogUtils.d("filepath = "+data.getFileUrls().get(i));
                                            PhotosBean photosBean = new PhotosBean();
                                            photosBean.setUrl(data.getFileUrls().get(i));
                                            photosBean.setHeight(commitPhotos.get(i).height);
                                            photosBean.setWidth(commitPhotos.get(i).width);

                                            beanList.add(photosBean);

                                        }
                                    }
                                }
                            } else {
                                hideLoading();
                                showErrorTip(uploadFile.getMessage());
                            }
                        }

                        @Override
                        public void onRemove(Progress progress) {

                        }
                    });
            // save() comes before start(), so the task is stored before it begins.
            task.save();
            task.start();
        } catch (Exception e) {
            hideLoading();
            showErrorTip("图片上传出错了");
        }
    }

    @Override
    protected void beforeOnCreate() {
        super.beforeOnCreate();
        // Emoji rendering for this activity is set to size 50 before the base class goes on with
        // creation.
        Emojiconize.activity(this)
                .size(50)
                .go();
    }

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_release_posts;
    }

    @Override
    protected boolean isUseBaseStatusBar() {
        return true;
    }

    @Override
    protected boolean isUseBaseTitleBar() {
        return true;
    }

    @Override
    protected void initView() {

        setTitle("发表");

        initImagePicker();

        mInputEditText = findViewById(R.id.et_content);
        // "#" is passed as both tag delimiters, and tagged text takes the button_e_text color.
        mInputEditText.tag("#", "#")
                .tagColor(getResources().getColor(R.color.button_e_text));
        mInputEditText.requestFocus();
        KeyboardUtils.showSoftInput(mInputEditText);

        mRecyclerView = findViewById(R.id.recycler_view);
        // Three columns per grid row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        //添加recycleView的边距调整
        mRecyclerView.addItemDecoration(new DivItemDecoration(2, true));

        // The adapter receives the imageItems list object itself, which onActivityResult and
        // initLocalData later change.
        mImageAdapter = new ReleasePostsImageAdapter(this, imageItems, R.layout.item_posts_image);
        mImageAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mImageAdapter);

        upDateTip = findViewById(R.id.update_tip);

        // The back button goes through showBackTip so unsaved content can trigger a confirmation.
        getTitleBar().setOnClickLeftListener(new CommonTitleBar.OnTitleBarClickLeftListener() {
            @Override
            public void onClickLeftBackBtn() {
                showBackTip();

            }
        });

        // The Click wrapper passes the press on to releasePost, which does the checks and sending.
        findViewById(R.id.release_post).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View view) {
                releasePost();
            }
        }));

        final View infoOpen = findViewById(R.id.leave_info_open);
        final View infoClose = findViewById(R.id.leave_info_close);
        final View infoConten = findViewById(R.id.emojicons_rl);
        findViewById(R.id.leave_info_what).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The keyboard is hidden first so it and the emoji panel are not on screen at
                // once.
                KeyboardUtils.hideSoftInput(UpDatePostsActivity.this);
                KeyboardUtils.hideSoftInput(mInputEditText);

                // When open, the open icon returns and the panel hides; when closed, the close
                // icon and the panel are shown, since isEmpty("") is always true.
                if (isOpen) {
                    infoOpen.setVisibility(View.VISIBLE);
                    infoClose.setVisibility(View.GONE);
                    infoConten.setVisibility(View.GONE);
                } else {
                    infoOpen.setVisibility(View.GONE);
                    infoClose.setVisibility(View.VISIBLE);
                    if (StringUtils.isEmpty("")) {
                        infoConten.setVisibility(View.VISIBLE);
                    }
                }

                isOpen = !isOpen;
            }
        }));
    }

    @Override
    protected void initListener() {
        KeyboardUtils.showSoftInput(this);
    }

    @Override
    protected void initLocalData() {
        // The post arrives as a Serializable under "RollCallBean"; without it the screen starts
        // empty.
        contentsBean = (CirclePostsRes.ContentsBean) getIntent().getSerializableExtra("RollCallBean");
        if (contentsBean != null){
            mInputEditText.setText(contentsBean.getContent());
            if (contentsBean.getPhotos() != null && contentsBean.getPhotos().size() > 0){
                upDateTip.setVisibility(View.VISIBLE);
                imageItems.clear();
                for (PhotosBean photosBean : contentsBean.getPhotos()) {
                    ImageItem imageItem = new ImageItem();
                    // Name and path both hold the photo URL; the adapter loads the path, and a
                    // name other than "ADD_IMG" keeps the cell an image cell.
                    imageItem.name = photosBean.getUrl();
                    imageItem.path = photosBean.getUrl();
                    imageItem.width = photosBean.getWidth();
                    imageItem.height = photosBean.getHeight();
                    imageItems.add(imageItem);
                }

                // setNewData gets the same list object the adapter already holds, followed by a
                // full refresh.
                mImageAdapter.setNewData(imageItems);
                mImageAdapter.notifyDataSetChanged();
            }else {
                // The update tip shows only when the post has at least one photo.
                upDateTip.setVisibility(View.GONE);
            }
        }
    }

    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(false);  //不显示拍照按钮
        imagePicker.setCrop(false);        //不裁剪
        // Multi-select up to 9 images, without camera entry or cropping.
        imagePicker.setMultiMode(true);
        imagePicker.setSelectLimit(9);    //选中数量限制
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KeyboardUtils.hideSoftInput(mInputEditText);
        // RESULT_CODE_ITEMS marks the album picker's result, which adds images; other result codes
        // with the preview request code carry an edited list that replaces the current one.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                // Kept even when nothing is added, so the next picker opening shows this same
                // selection.
                selectImages = images;
                // The limit check uses the count before adding: a grid already at 9 gets nothing
                // new, while one below 9 takes every returned image it does not already contain.
                if (images == null || imageItems.size() >= 9) return;
                for (int i = 0; i < images.size(); i++) {
                    // contains uses ImageItem equality, so an image picked twice is added only
                    // once.
                    if (!imageItems.contains(images.get(i))) {
                        imageItems.add(images.get(i));
                    }
                }
                mImageAdapter.setNewData(imageItems);
                mImageAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(this, "图片获取失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            // The preview screen returns its possibly shortened list under "extra_image_items"; it
            // replaces the grid list entirely.
            if (data != null && requestCode == ImagePicker.REQUEST_CODE_PREVIEW) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                if (images == null) return;
                selectImages = images;
                mImageAdapter.getData().clear();
                imageItems.clear();
                imageItems.addAll(images);
                mImageAdapter.setNewData(imageItems);
                mImageAdapter.notifyDataSetChanged();
            }
        }
    }

    private void go2ImageEdit(int position) {
        /*跳转到 ImagePreviewDelActivity 进行图片的编辑工作 */
        ArrayList<ImageItem> images = (ArrayList<ImageItem>) mImageAdapter.getData();
        Intent intent = new Intent(this, ImagePreviewDelActivity.class);
        intent.putExtra("extra_image_items", images);
        intent.putExtra("selected_image_position", position);
        intent.putExtra("extra_from_items", true);
        // REQUEST_CODE_PREVIEW routes the reply to the replacing branch of onActivityResult.
        startActivityForResult(intent, ImagePicker.REQUEST_CODE_PREVIEW);
    }

    private void showBackTip() {
        // With no text and at most one grid item the screen closes at once; otherwise a dialog
        // warns that the content will not be saved.
        if (StringUtils.isEmpty(mInputEditText.getText().toString()) && mImageAdapter.getData().size() <= 1) {
            KeyboardUtils.hideSoftInput(this);
            KeyboardUtils.hideSoftInput(mInputEditText);
            finish();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("退出该页面，内容将不会被保存")
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            KeyboardUtils.hideSoftInput(UpDatePostsActivity.this);
                            KeyboardUtils.hideSoftInput(mInputEditText);
                            finish();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();

        }
    }

    private void selectImgs() {
        ArrayList<String> types = new ArrayList<>();
        types.add("从手机相册选择");
        types.add("拍照");

        // Choice 0 opens the album with the current selection preselected; any other choice opens
        // the camera.
        new BottomSelector(this, types, new BottomSelector.OnBottomSelectorListener() {
            @Override
            public void onSelect(int content) {
                if (content == 0) {
                    SelectImageUtil.go2Photo(UpDatePostsActivity.this, selectImages);
                } else {
                    SelectImageUtil.go2Camera(UpDatePostsActivity.this);
                }
            }
        }).showPopupWindow(getTitleBar());
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        KeyboardUtils.hideSoftInput(this);
        KeyboardUtils.hideSoftInput(this);
    }

    /**
     * The rationale step shows no dialog: it calls proceed at once, which goes on to the system
     * permission request.
     */
    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void showRationale(PermissionRequest request) {
        /**
         * 权限提示框
         */
        request.proceed();
    }

    /**
     * Runs once camera and storage permissions are granted, either directly or after the request,
     * and opens the image source selector.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void initPermission() {

        /**
         * 请求权限成功后的方法 （ 写入三个权限 , 在执行请求权限 ）
         */
        selectImgs();
    }

    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void whyPermissions() {

        /**
         * 请求权限失败执行的方法
         */
        showErrorTip("因为功能需要，需要使用相关权限，请去设置");
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void showNeverAskForCamera() {
        showErrorTip("因为功能需要，需要使用相关权限，拒绝可能导致不可用");
    }

    /**
     * Forwards the grant results to the dispatcher, which matches them by request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @android.support.annotation.NonNull String[] permissions, @android.support.annotation.NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        UpDatePostsActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {

        KeyboardUtils.hideSoftInput(UpDatePostsActivity.this);
        KeyboardUtils.hideSoftInput(mInputEditText);

        // The emoji is always appended at the end of the text, whatever the cursor position, by
        // replacing the whole text.
        mInputEditText.setText(mInputEditText.getText().toString() + emojicon.getEmoji());

        int length = mInputEditText.getText().toString().length();
        // Moves the cursor to the end, after the new emoji.
        mInputEditText.setSelection(length);
    }

    @Override
    public void onEmojiconBackspaceClicked(View view) {

    }

}
