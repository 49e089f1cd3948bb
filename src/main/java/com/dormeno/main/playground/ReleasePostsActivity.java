/*
 * Lets the user write a text post with up to nine images and then publish it, or update an
 * existing post. The image grid always ends with a placeholder "add" item. Tapping the placeholder
 * runs a camera/storage permission check, then a bottom selector, then the image picker. The
 * picker or preview screen returns its result to onActivityResult, which rebuilds the grid.
 * Publishing checks the input first. If images are present, it compresses them on an IO thread,
 * uploads the files, pairs the returned URLs with each image's width and height, and only then
 * calls the post API. When the intent carries an existing post, the grid is hidden and the update
 * API is used instead.
 */
package com.dormeno.main.playground;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.OSS;
import com.bean.CirclePostsRes;
import com.bean.OssToken;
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
 * Camera, write-storage and read-storage permissions are handled through
 * ReleasePostsActivityPermissionsDispatcher, which calls back into the annotated methods near the
 * end of this class.
 */
@RuntimePermissions
public class ReleasePostsActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener,
        EmojiconGridFragment.OnEmojiconClickedListener {
    private TagEditText mInputEditText;
    private ReleasePostsImageAdapter mImageAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Backing list of the grid adapter. After initView it always ends with addItem, so its size is
     * the number of selected images plus one. Checks such as "size <= 1" therefore mean "no images
     * chosen".
     */
    private List<ImageItem> imageItems = new ArrayList<>();
    /**
     * Placeholder tile. It is recognised by its name "ADD_IMG" in uploadPhoto and onItemClick, and
     * is removed from or re-added to the list whenever the selection changes.
     */
    private ImageItem addItem;
    /**
     * Latest selection returned by the picker or the preview screen. It is handed back to the
     * picker in selectImgs.
     */
    private ArrayList<ImageItem> selectImages = new ArrayList<>();

    /**
     * Tracks whether the emoji panel is showing. The toggle click flips it after updating the
     * views.
     */
    private boolean isOpen = false;

    /**
     * 修改帖子
     */
    private CirclePostsRes.ContentsBean contentsBean;

    @Override
    protected void beforeOnCreate() {
        super.beforeOnCreate();
        // Sets up emoji rendering for this activity at size 50.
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
        // The placeholder gets an empty path and zero size and dimensions, so only its name tells
        // it apart from a real image.
        addItem = new ImageItem();
        addItem.name = "ADD_IMG";
        addItem.path = "";
        addItem.mimeType = "";
        addItem.size = 0;
        addItem.width = 0;
        addItem.height = 0;
        addItem.addTime = 0;

        initImagePicker();

        mInputEditText = (TagEditText) findViewById(R.id.et_content);
        // Text between a pair of '#' characters is treated as a tag and coloured.
        mInputEditText.tag("#", "#").tagColor(getResources().getColor(R.color.button_e_text));
        mInputEditText.requestFocus();
        KeyboardUtils.showSoftInput(mInputEditText);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DivItemDecoration(2, true));

        // The grid starts with only the add tile, which gives the list its "images + placeholder"
        // shape.
        imageItems.add(addItem);
        mImageAdapter = new ReleasePostsImageAdapter(this, imageItems, R.layout.item_posts_image);
        mImageAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mImageAdapter);

        getTitleBar().setOnClickLeftListener(new CommonTitleBar.OnTitleBarClickLeftListener() {
            @Override
            public void onClickLeftBackBtn() {
                showBackTip();
            }
        });

        findViewById(R.id.release_post).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                releasePost();
            }
        }));

        final View infoOpen = findViewById(R.id.leave_info_open);
        final View infoClose = findViewById(R.id.leave_info_close);
        final View infoConten = findViewById(R.id.emojicons_rl);
        // Toggles the emoji panel. The keyboard is hidden first so the keyboard and the panel are
        // not shown at the same time.
        findViewById(R.id.leave_info_what).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(ReleasePostsActivity.this);
                KeyboardUtils.hideSoftInput(mInputEditText);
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
        // The school id is read from the "classID" extra. If the extra is missing, the default of
        // -1 makes releasePost refuse to publish.
        schoolID=getIntent().getIntExtra("classID" , -1);
        // Edit mode: the text is prefilled and the image grid is hidden, because the update call
        // in releasePosts sends the post's existing photos.
        contentsBean = (CirclePostsRes.ContentsBean) getIntent().getSerializableExtra("RollCallBean");
        if (contentsBean != null) {
            mInputEditText.setText(contentsBean.getContent());
            mRecyclerView.setVisibility(View.GONE);
        }

        // A parent with at least one bound student posts on behalf of the student returned by
        // User.getStudent(). Otherwise studentId stays -1.
        if (User.isPatriarch() && User.hasStudents()) {
            studentId = User.getStudent().getId();
        }
    }

    //图片选择器设置
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(false);                      //不显示拍照按钮
        imagePicker.setCrop(false);                           //不裁剪
        imagePicker.setMultiMode(true);
        // The limit of 9 matches the check in onItemClick, where 10 items (nine images plus the
        // placeholder) means the grid is full.
        imagePicker.setSelectLimit(9);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        KeyboardUtils.hideSoftInput(mInputEditText);
        // There are two result paths. The picker returns items under EXTRA_RESULT_ITEMS. The
        // preview screen returns the images left after deletions under EXTRA_IMAGE_ITEMS. Both
        // replace the list with the returned images followed by the placeholder.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (null != data) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                selectImages = images;
                // The list is replaced only while it currently holds fewer than 10 items,
                // placeholder included.
                if (images != null && imageItems.size() < 10) {
                    imageItems.clear();
                    imageItems.addAll(images);
                    imageItems.add(addItem);

                    mImageAdapter.setNewData(imageItems);
                    mImageAdapter.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(ReleasePostsActivity.this, "图片获取失败", Toast.LENGTH_SHORT).show();
            }
        } else if (data != null && requestCode == ImagePicker.REQUEST_CODE_PREVIEW) {
            // Matched by request code rather than result code. A preview closed without data
            // leaves the grid unchanged.
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
            if (images != null) {
                selectImages = images;
                mImageAdapter.getData().clear();
                imageItems.clear();
                imageItems.addAll(images);
                imageItems.add(addItem);

                mImageAdapter.setNewData(imageItems);
                mImageAdapter.notifyDataSetChanged();
            }
        }
    }

    private void go2ImageEdit(int position) {
        ArrayList<ImageItem> data = (ArrayList<ImageItem>) mImageAdapter.getData();
        // The placeholder is taken out before the list goes to the preview screen, so preview
        // positions count only real images. Because the placeholder sits last, the tapped position
        // still points to the same image.
        data.remove(addItem);
        Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
        intentPreview.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, data);
        intentPreview.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
        intentPreview.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
        startActivityForResult(intentPreview, ImagePicker.REQUEST_CODE_PREVIEW);
    }

    private void showBackTip() {
        // The screen closes without asking only when the text is empty and the grid holds just the
        // placeholder. Otherwise a confirmation dialog warns that the content will be lost.
        if (StringUtils.isEmpty(mInputEditText.getText().toString()) && mImageAdapter.getData().size() <= 1) {
            KeyboardUtils.hideSoftInput(this);
            KeyboardUtils.hideSoftInput(mInputEditText);
            finish();
        } else {
            new AlertDialog.Builder(ReleasePostsActivity.this)
                    .setTitle("提示")
                    .setMessage("退出该页面，内容将不会被保存")
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int which) {
                            dialog.dismiss();
                            KeyboardUtils.hideSoftInput(ReleasePostsActivity.this);
                            KeyboardUtils.hideSoftInput(mInputEditText);
                            finish();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    }).show();
        }
    }

    /**
     * 发布帖子
     */
    private void releasePost() {
        KeyboardUtils.hideSoftInput(this);
        // Checks run in this order: a parent must have a bound student, a school id must be
        // present, then the content is validated.
        if (User.isPatriarch() && !User.hasStudents()) {
            showErrorTip("请先绑定孩子才可以发表");
            return ;
        }
        if (schoolID == -1){
            showErrorTip("学校信息错误，请返回重试");
            return ;
        }


        String content = mInputEditText.getText().toString();
        if (StringUtils.isEmpty(content) || StringUtils.isEmpty(mInputEditText.getText().toString().trim())) {
            showErrorTip("请输入内容");
        } else if (StringUtils.isEmpty(content) && mImageAdapter.getData().size() <= 1) {
            showErrorTip("请输入内容或图片");
        } else if (!StringUtils.isEmpty(content) && !StringUtli.isLessThanLength(content, 4000)) {
            showErrorTip("超过4000字");
        } else if (mImageAdapter.getData().size() > 1) {
            showLoading();
            uploadPhoto();
        } else {
            showLoading();
            releasePosts(content, null);
        }
    }

    /**
     * 压缩图片后上传
     */
    private void uploadPhoto() {
        // commitPhotos and the path list are built in grid order with the placeholder skipped.
        // Index i of the upload result is later matched to commitPhotos[i] to pick up its width
        // and height.
        commitPhotos.clear();
        List<ImageItem> data = mImageAdapter.getData();

        ArrayList<String> strings = new ArrayList<>();
        for (ImageItem bean : data) {
            if (!"ADD_IMG".equals(bean.name)) {
                commitPhotos.add(bean);
                strings.add(bean.path);
            }
        }

        // Compression runs on the IO scheduler. The result is switched back to the main thread
        // before upload touches the UI.
        Flowable.just(strings).observeOn(Schedulers.io())
                .map(new Function<List<String>, List<File>>() {
                    @Override
                    public List<File> apply(@NonNull List<String> list) throws Exception {
                        // Luban's get() compresses the files synchronously and returns the
                        // compressed files, so this call blocks the IO thread until all images are
                        // done.
                        return Luban.with(ReleasePostsActivity.this).load(list).get();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<File>>() {
                    @Override
                    public void accept(@NonNull List<File> files) throws Exception {
                        // Logging the file sizes is wrapped in its own try block, so a failure
                        // there still lets the upload go ahead.
                        try {
                            for (File file : files) {
                                LogUtils.d("uploadPhoto size= " + file.length());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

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

    /**
     * 上传图片
     */
    private void upload(List<File> files) {
        showLoading();
        try {
            // The listener tag joins the file list with the current time, so uploading the same
            // files again gets a different tag.
            UploadTask uploadTask = new ActionService().upLoads(files, this, new UploadListener<ServerModel<UploadFiles>>(files.toString() + String.valueOf(System.currentTimeMillis())) {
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
                public void onFinish(ServerModel<UploadFiles> uploadFilesServerModel, Progress progress) {
                    // A successful response with data leads to publishing. A missing data body or
                    // a failed response hides the loading indicator and shows an error.
                    if (uploadFilesServerModel.isSuccess()) {
                        UploadFiles data = uploadFilesServerModel.getData();
                        if (data != null) {

                            ArrayList<PhotosBean> photosBeen = new ArrayList<>();
                            // 图片数量相等
                            if (commitPhotos.size() == data.getFileUrls().size()) {
                                // Each returned URL is paired by index with the width and height
                                // of the image picked at that position.
                                for (int i = 0; i < data.getFileUrls().size(); i++) {
                                    LogUtils.d("filepath = " + data.getFileUrls().get(i));
                                    PhotosBean bean = new PhotosBean();

                                    bean.setUrl(data.getFileUrls().get(i));
                                    bean.setHeight(commitPhotos.get(i).height);
                                    bean.setWidth(commitPhotos.get(i).width);
                                    photosBeen.add(bean);
                                }
                            }
                            // 发布
                            releasePosts(mInputEditText.getText().toString(), photosBeen);
                        } else {
                            hideLoading();
                            showErrorTip("图片上传出错了");
                        }
                    } else {
                        hideLoading();
                        showErrorTip(uploadFilesServerModel.getMessage());
                    }
                }

                @Override
                public void onRemove(Progress progress) {

                }
            });

            // The task is saved before it is started.
            uploadTask.save();
            uploadTask.start();
        } catch (Exception e) {
            hideLoading();
            showErrorTip("图片上传出错了");
        }
    }

    /**
     * Images being uploaded, in grid order. uploadPhoto fills it and the upload finish callback
     * reads it to attach dimensions to each URL.
     */
    private List<ImageItem> commitPhotos = new ArrayList<>();

    /**
     * 发布或者更新帖子
     */
    private void releasePosts(String content, ArrayList<PhotosBean> bean) {
        // Edit mode calls updataPost with the post's writing id and its existing photos. New posts
        // go through publishPost with the uploaded photos, the student id and the school id.
        if (contentsBean != null) {
            new Action().updataPost(contentsBean.getWritingId(), content, this.contentsBean.getPhotos(), this, new OnResponseListener() {
                @Override
                public void onSuccess(ServerModel serverModel) {
                    hideLoading();
                    setResult(Activity.RESULT_OK);
                    finish();
                }

                @Override
                public void onError(ServerModel serverModel) {
                    hideLoading();
                    // Code 403 is treated as an expired login: the user is sent to the login
                    // screen and this screen closes.
                    if (serverModel.getCode() == 403) {
                        showErrorTip("登录过期");
                        startActivity(new Intent(ReleasePostsActivity.this, LoginActivity.class));
                        finish();
                    } else
                        showErrorTip(serverModel.getMessage());
                }

                @Override
                public void onFail() {
                    hideLoading();
                    // onFail covers the case where no server response arrived, which is separate
                    // from an error response.
                    showNoResponse();
                }
            });
        } else {
            new Action().publishPost(content, bean, studentId, schoolID, this, new OnResponseListener() {
                @Override
                public void onSuccess(ServerModel serverModel) {
                    hideLoading();
                    showSuccessTip("发布成功");
                    setResult(Activity.RESULT_OK);
                    finish();
                }

                @Override
                public void onError(ServerModel serverModel) {
                    hideLoading();
                    if (serverModel.getCode() == 403) {
                        showErrorTip("登录过期");
                        startActivity(new Intent(ReleasePostsActivity.this, LoginActivity.class));
                        finish();
                    } else
                        showErrorTip(serverModel.getMessage());
                }

                @Override
                public void onFail() {
                    hideLoading();
                    showNoResponse();
                }
            });
        }
    }

    /**
     * 选择图片
     */
    private void selectImgs() {
        ArrayList<String> strings = new ArrayList<>();
        strings.add("从手机相册选择");
        strings.add("拍照");

        new BottomSelector(this, strings, new BottomSelector.OnBottomSelectorListener() {
            @Override
            public void onSelect(int index) {
                // Selector index 0 opens the gallery with the current selection; any other index
                // opens the camera.
                if (index == 0) {
                    SelectImageUtil.go2Photo(ReleasePostsActivity.this,
                            selectImages);
                } else {
                    SelectImageUtil.go2Camera(ReleasePostsActivity.this);
                }
            }
        }).showPopupWindow(this.getTitleBar());
    }

    // 当前选中的studentId
    private long studentId = -1;

    //List Item点击事件
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        KeyboardUtils.hideSoftInput(this);
        KeyboardUtils.hideSoftInput(this);
        // Tapping the placeholder starts adding images unless the list already holds 10 items
        // (nine images plus the placeholder). Tapping an image opens the preview and delete screen
        // at that position.
        if ("ADD_IMG".equals(imageItems.get(position).name)) {
            if (imageItems.size() >= 10) {
                showErrorTip("最多只能选择9张图片");
            } else {
                // Goes through the dispatcher, which calls initPermission only after all three
                // permissions are granted.
                ReleasePostsActivityPermissionsDispatcher.initPermissionWithPermissionCheck(this);
            }
        } else {
            // 打开预览界面
            go2ImageEdit(position);
        }
    }

    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void showRationale(PermissionRequest request) {
        request.proceed();
    }

    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void initPermission() {
        selectImgs();
    }

    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void whyPermissions() {
        showErrorTip("因为功能需要，需要使用相关权限，请去设置");
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void showNeverAskForCamera() {
        showErrorTip("因为功能需要，需要使用相关权限，拒绝可能导致不可用");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @android.support.annotation.NonNull String[] permissions, @android.support.annotation.NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The system result must be forwarded to the dispatcher, or the flow would never reach
        // initPermission or the denial messages.
        ReleasePostsActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        KeyboardUtils.hideSoftInput(this);
        KeyboardUtils.hideSoftInput(mInputEditText);
        // The emoji is always added at the end of the text, not at the cursor. The cursor is then
        // moved to the end.
        mInputEditText.setText(mInputEditText.getText().toString() + emojicon.getEmoji());
        mInputEditText.setSelection(mInputEditText.getText().toString().length());
    }

    @Override
    public void onEmojiconBackspaceClicked(View view) {

    }

    private OSS mOssClient;
    private OssToken mOssToken;

    /**
     * -1 means no school id was passed; releasePost rejects that value.
     */
    private int schoolID = -1;
}
