/*
 * Screen for composing a class notice: it loads the user's lessons as targets, lets the user pick
 * recipients on a second screen, and collects up to nine images through a picker guarded by a
 * runtime-permission check. On commit, if the grid holds images they are compressed on an IO
 * thread, uploaded as one task, and the returned URLs are joined with commas and passed to
 * publish. Without images, publish gets an empty string. imageItems is shared between the adapter
 * and onActivityResult, and classIDs stays null until a class result arrives, which blocks
 * sending.
 */
package com.dormeno.main.home.inform;

import android.Manifest;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.ClassLesson;
import com.bean.LessonBean;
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
import com.dormeno.common.view.BottomSelector;
import com.dormeno.common.view.CommonTitleBar;
import com.dormeno.common.view.DivItemDecoration;
import com.dormeno.common.view.PopUp.PopUpMenu;
import com.dormeno.common.view.shoping.ShopOneToManyActivity;
import com.dormeno.main.R;
import com.dormeno.main.home.attendance.BeleavemageAdapter;

import io.reactivex.Flowable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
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

@RuntimePermissions
public class SendInformActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {
    private RecyclerView mRecyclerView;
    private BeleavemageAdapter mImageAdapter;
    /**
     * Handed to SelectImageUtil.go2Photo when the album is opened; it is overwritten with each
     * list that the picker or the preview returns.
     */
    private ArrayList<ImageItem> selectImages = new ArrayList<>();   //当前已选中的图片集合
    /**
     * Backing list for the image grid. Picker results are merged into it without duplicates, while
     * preview results replace its contents.
     */
    private List<ImageItem> imageItems = new ArrayList<>();  // 保存上次一选择完毕的照片数据
    private RelativeLayout beLeaveSelectImgae;

    /**
     * Recipient class IDs returned by the selection screen; null until result code 1101 arrives,
     * and commit refuses to send while it is null or empty.
     */
    private List<Integer> classIDs;
    /**
     * Filled only by a successful initLocalData response that carries data; stays null otherwise.
     */
    private ArrayList<LessonBean> lessonsBeans;

    private TextView informBody;
    private EditText informTitle;
    private EditText leaveContent;

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_send_inform;
    }

    @Override
    protected void initView() {
        setTitle("发送班级通知");
        informTitle = findViewById(R.id.inform_title);
        beLeaveSelectImgae = findViewById(R.id.be_leave_select_imgae);
        leaveContent = findViewById(R.id.be_leave_content);
        informBody = findViewById(R.id.inform_body);
        mRecyclerView = findViewById(R.id.recycler_view);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.addItemDecoration(new DivItemDecoration(2, true));

        // The adapter gets imageItems and a cap of 9, the same number used by the picker limit and
        // the add-button check.
        mImageAdapter = new BeleavemageAdapter(SendInformActivity.this, imageItems, 9);
        mImageAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mImageAdapter);

        initImagePicker();
    }

    @Override
    protected void initListener() {
        getTitleBar().setOnClickRightBtnListener(new CommonTitleBar.OnTitleBarClickRightBtnListener() {
            @Override
            public void onClickRightBtn() {
                // Popup for switching the current student; the chosen index is stored in User.
                PopUpMenu popUpMenu = new PopUpMenu(SendInformActivity.this, User.getStudents(), User.getCurrentStudents(), new PopUpMenu.PopUpMenuClickListener() {
                    @Override
                    public void onClick(int index) {
                        User.setCurrentStudents(index);
                    }
                });
                popUpMenu.showPopupWindow(getTitleBar());
            }
        });
        informBody.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lessons arrive asynchronously, so the selector is not opened until they load, or
                // at all if the list is empty.
                if (lessonsBeans == null || lessonsBeans.size() < 1) {
                    showErrorTip("暂无可选班级");
                    return;
                }
                // The list is sent as a Serializable extra under request code 1001, but
                // onActivityResult recognises the reply by result code 1101, not by this request
                // code.
                Intent intent = new Intent(SendInformActivity.this, ShopOneToManyActivity.class);
                intent.putExtra("SINGLE_SELECTOR", lessonsBeans);
                startActivityForResult(intent, 1001);
            }
        }));
        getTitleBar().setOnClickLeftListener(new CommonTitleBar.OnTitleBarClickLeftListener() {
            @Override
            public void onClickLeftBackBtn() {
                finish();
            }
        });
        findViewById(R.id.bottom_cancel).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }));
        findViewById(R.id.bottom_commit).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(SendInformActivity.this);
                // Checks run in the order recipients, title, content; the first failure shows its
                // tip and stops.
                if (classIDs == null || classIDs.size() < 1) {
                    showErrorTip("请选择通知对象");
                    return;
                }
                if (StringUtils.isEmpty(informTitle.getText().toString())) {
                    showErrorTip("请填写通知标题");
                    return;
                }
                if (StringUtils.isEmpty(leaveContent.getText().toString())) {
                    showErrorTip("请填写通知内容");
                    return;
                }
                // The loading view stays up across the whole compress, upload and publish chain
                // and is hidden only by an error handler or by publish's callbacks.
                if (mImageAdapter.getData().size() > 0) {
                    showLoading();
                    uploadPhoto();
                } else {
                    showLoading();
                    publish("");
                }
            }
        }));

        beLeaveSelectImgae.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts images already in the grid; below 9, permissions are checked and
                // selectImgs runs only once they are granted.
                if (mImageAdapter.getData().size() >= 9) {
                    showErrorTip("最多只能选择9张图片");
                    return;
                }
                SendInformActivityPermissionsDispatcher.initPermissionWithPermissionCheck(SendInformActivity.this);

            }
        }));
    }

    @Override
    protected void initLocalData() {
        showLoading();
        // Fetches lessons for the current role's school and this user. On success they are cached
        // in User and kept for the class selector. Code 403 opens login and closes this screen,
        // other failures show the server message, and a transport error shows the no-response
        // view.
        new Action().getMyLesson(User.getUserBean().getCurRole().getSchoolId(), User.getUserBean().getId(), this).subscribe(new Observer<ServerModel>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ServerModel serverModel) {
                hideLoading();
                if (serverModel.isSuccess()) {
                    ClassLesson data = (ClassLesson) serverModel.getData();
                    if (data != null) {
                        User.setLessons(data.getClassLessons());
                        // Kept as an ArrayList so it can go into the selector intent as a
                        // Serializable extra.
                        lessonsBeans = (ArrayList<LessonBean>) data.getClassLessons();
                    }
                } else if (serverModel.getCode() == 403) {
                    showErrorTip("登录过期");
                    startActivity(new Intent(SendInformActivity.this, LoginActivity.class));
                    finish();
                } else {
                    showErrorTip(serverModel.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                showNoResponse();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void initImagePicker() {
        // ImagePicker is a shared instance, so these settings apply to every later pick from this
        // screen.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(false);  //不显示拍照按钮
        imagePicker.setCrop(false);        //不允许裁剪
        imagePicker.setMultiMode(true);
        imagePicker.setSelectLimit(9);    //选中数量限制
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        go2ImageEdit(position);
    }


    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void showRationale(final PermissionRequest request) {
        // Goes straight to the system permission dialog without showing any explanation first.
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

    private void selectImgs() {
        ArrayList<String> strings = new ArrayList<>();
        strings.add("从手机相册选择");
        strings.add("拍照");
        new BottomSelector(this, strings, new BottomSelector.OnBottomSelectorListener() {
            @Override
            public void onSelect(int content) {
                // Index 0 opens the album with the current selection; any other index opens the
                // camera.
                if (content == 0) {
                    SelectImageUtil.go2Photo(SendInformActivity.this, selectImages);
                } else {
                    SelectImageUtil.go2Camera(SendInformActivity.this);
                }
            }
        }).showPopupWindow(getTitleBar());
    }

    @SuppressWarnings("all")
    private void go2ImageEdit(int position) {
        // Opens the preview on the whole grid list at the tapped position; its result comes back
        // with RESULT_CODE_BACK and replaces the grid.
        ArrayList<ImageItem> data = (ArrayList<ImageItem>) mImageAdapter.getData();
        Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
        intentPreview.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, data);
        intentPreview.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
        intentPreview.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
        startActivityForResult(intentPreview, ImagePicker.REQUEST_CODE_PREVIEW);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KeyboardUtils.hideSoftInput(SendInformActivity.this);
        // Branches on the result code rather than the request code, so picker, preview and
        // class-selection replies are told apart by what each screen returns.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            //添加图片返回
            if (data != null) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                selectImages = images;
                if (images != null) {
                    for (int i = 0; i < images.size(); i++) {
                        // Skips items already present, using ImageItem.equals. Example: the grid
                        // holds A,B and the picker returns B,C, so the grid becomes A,B,C.
                        if (!imageItems.contains(images.get(i))) {
                            imageItems.add(images.get(i));
                        }
                    }
                    mImageAdapter.setNewData(imageItems);
                    mImageAdapter.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(SendInformActivity.this, "图片获取失败", Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            //预览图片返回
            if (data != null && requestCode == ImagePicker.REQUEST_CODE_PREVIEW) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                if (images != null) {
                    selectImages = images;
                    imageItems.clear();
                    imageItems.addAll(images);
                    mImageAdapter.setNewData(imageItems);
                    mImageAdapter.notifyDataSetChanged();
                }
            }
        } else if (resultCode == 1101) {
            //选择班级
            if (data != null) {
                // The class name only updates the label when it is non-empty; the IDs are replaced
                // even if the extra is missing.
                classIDs = (ArrayList<Integer>) data.getSerializableExtra("SINGLE_DATA");
                String className = data.getStringExtra("CLASSNAME");
                if (!StringUtils.isEmpty(className)) {
                    informBody.setText(className);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding here lets the dispatcher route the outcome to initPermission, whyPermissions
        // or showNeverAskForCamera.
        SendInformActivityPermissionsDispatcher.onRequestPermissionsResult(SendInformActivity.this, requestCode, grantResults);
    }

    private void uploadPhoto() {
        // Collects the local path of every image in the grid, in grid order.
        List<ImageItem> data = mImageAdapter.getData();
        ArrayList<String> urls = new ArrayList<>();
        for (ImageItem imageItem : data) {
            urls.add(imageItem.path);
        }

        // 先在 IO 线程压缩图片，再回到主线程上传
        Flowable.just(urls)
                .observeOn(Schedulers.io())
                .map(new Function<List<String>, List<File>>() {
                    @Override
                    public List<File> apply(@io.reactivex.annotations.NonNull List<String> paths) throws Exception {
                        // get() blocks until every file is compressed, which is why it runs after
                        // observeOn(io) and not on the main thread.
                        return Luban.with(SendInformActivity.this).load(paths).get();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<File>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull List<File> files) throws Exception {
                        // Back on the main thread, so upload can touch the UI.
                        upload(files);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        // Compression failure ends the chain here; nothing is uploaded or
                        // published.
                        hideLoading();
                        showErrorTip("图片上传出错了");
                    }
                });
    }

    private void upload(List<File> urls) {
        showLoading();
        try {
            // The listener tag is built from the file list text plus the current time, giving each
            // attempt a distinct tag.
            UploadTask<ServerModel<UploadFiles>> task = new ActionService().upLoads(urls, SendInformActivity.this, new UploadListener<ServerModel<UploadFiles>>(urls.toString() + String.valueOf(System.currentTimeMillis())) {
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
                public void onFinish(ServerModel<UploadFiles> o, Progress progress) {
                    if (o.isSuccess()) {
                        UploadFiles data = o.getData();
                        if (data != null) {
                            StringBuilder sb = new StringBuilder();
                            List<String> fileUrls = data.getFileUrls();
                            // Joins URLs with commas and no trailing comma. Example: a, b, c gives
                            // "a,b,c"; one URL gives just that URL; an empty list gives "".
                            for (int i = 0; i < fileUrls.size(); i++) {
                                LogUtils.d("filepath = " + fileUrls.get(i));
                                sb.append(fileUrls.get(i));
                                if(i != fileUrls.size() - 1){
                                    sb.append(",");
                                }
                            }
                            publish(sb.toString());
                        } else {
                            hideLoading();
                            showErrorTip("图片上传出错了");
                        }
                    } else {
                        hideLoading();
                        showErrorTip(o.getMessage());
                    }
                }

                @Override
                public void onRemove(Progress progress) {

                }
            });
            task.save();
            task.start();
        } catch (Exception e) {
            hideLoading();
            showErrorTip("图片上传出错了");
        }
    }

    private void publish(String photosBeen) {
        // Sends classIDs, title, content and the comma-joined image URLs (empty when there are no
        // images). Success closes the screen, 403 opens login, other server errors show their
        // message, and onFail shows the no-response view.
        new Action().sendNotice(classIDs, informTitle.getText().toString(), leaveContent.getText().toString(), photosBeen, this, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel serverModel) {
                hideLoading();
                showSuccessTip("发送成功");
                finish();
            }

            @Override
            public void onError(ServerModel serverModel) {
                hideLoading();
                if (serverModel.getCode() == 403) {
                    showErrorTip("登录过期");
                    startActivity(new Intent(SendInformActivity.this, LoginActivity.class));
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
