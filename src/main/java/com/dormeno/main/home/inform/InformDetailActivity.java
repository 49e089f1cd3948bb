/*
 * Shows one notice passed in the launching Intent under "NOTICES" (title, publisher, time, HTML
 * body and pictures in a four-column grid) and then reports it as read. initView reads the extra
 * and builds the grid adapter over the shared imageItems list. initLocalData fills the texts,
 * turns the comma-separated picture URLs into ImageItems and calls read(). Tapping a picture opens
 * ImagePagerActivity on the full URL list, starting at the tapped one and sized like the tapped
 * cell.
 */
package com.dormeno.main.home.inform;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.bean.NoticeRes;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.imagepicker.bean.ImageItem;
import com.dormeno.common.base.BaseActivity;
import com.dormeno.common.http.Action;
import com.dormeno.common.http.OnResponseListener;
import com.dormeno.common.http.ServerModel;
import com.dormeno.common.view.CommonTitleBar;
import com.dormeno.common.view.DivItemDecoration;
import com.dormeno.main.R;
import com.dormeno.main.home.attendance.BeleavemageAdapter;
import com.dormeno.main.playground.ImagePagerActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 通知详情：显示列表传来的通知(NOTICES)及其图片，并标记为已读
 */
public class InformDetailActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    private NoticeRes.NoticesBean mNotice;
    private BeleavemageAdapter mImageAdapter;
    /**
     * Backing list for mImageAdapter; initLocalData appends the pictures of the one shown notice
     * to it.
     */
    private List<ImageItem> imageItems = new ArrayList<>();

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_inform_detail;
    }

    @Override
    protected void initView() {
        setTitle("通知详情");
        // Null when the extra is missing; initLocalData then leaves every view empty and skips
        // read().
        mNotice = (NoticeRes.NoticesBean) getIntent().getSerializableExtra("NOTICES");
        RecyclerView rv = (RecyclerView) findViewById(R.id.inform_detail_recycler);
        rv.setLayoutManager(new GridLayoutManager(this, 4));
        rv.addItemDecoration(new DivItemDecoration(2, true));
        mImageAdapter = new BeleavemageAdapter(this, imageItems, 9);
        mImageAdapter.setOnItemClickListener(this);
        rv.setAdapter(mImageAdapter);
    }

    @Override
    protected void initLocalData() {
        // Relies on initView having created mImageAdapter; with no notice nothing is shown and
        // nothing is marked read.
        if (mNotice == null) {
            return;
        }
        ((TextView) findViewById(R.id.inform_detail_title)).setText(mNotice.getTitle());
        ((TextView) findViewById(R.id.inform_detail_name)).setText(mNotice.getPublisherName());
        ((TextView) findViewById(R.id.inform_detail_date)).setText(TimeUtils.millis2String(mNotice.getCreateTime(), new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())));
        ((TextView) findViewById(R.id.inform_detail_content)).setText(Html.fromHtml(mNotice.getContent()));
        // 图片地址以逗号分隔
        if (!StringUtils.isEmpty(mNotice.getPicUrl())) {
            // split drops trailing empty strings, so "a.jpg,b.jpg," gives two items, each one grid
            // cell whose path is the URL.
            for (String url : mNotice.getPicUrl().split(",")) {
                ImageItem imageItem = new ImageItem();
                imageItem.path = url;
                imageItems.add(imageItem);
            }
        }
        mImageAdapter.setNewData(imageItems);
        mImageAdapter.notifyDataSetChanged();
        // Reached only past the null check, so read() always has a notice id to send.
        read();
    }

    @Override
    protected void initListener() {
        getTitleBar().setOnClickLeftListener(new CommonTitleBar.OnTitleBarClickLeftListener() {
            @Override
            public void onClickLeftBackBtn() {
                finish();
            }
        });
    }

    /**
     * 标记为已读
     */
    private void read() {
        // The server's reply is not used: all three callbacks leave the screen unchanged.
        new Action().readNotice(mNotice.getId(), this, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel serverModel) {

            }

            @Override
            public void onError(ServerModel serverModel) {
            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The tapped cell's measured pixel size lets the pager show a thumbnail of that size while
        // the full image loads.
        ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
        List<String> photoUrls = new ArrayList<>();
        // URLs are collected in adapter order, so the clicked position indexes the same picture in
        // photoUrls.
        for (ImageItem imageItem : mImageAdapter.getData()) {
            photoUrls.add(imageItem.path);
        }
        ImagePagerActivity.startImagePagerActivity(InformDetailActivity.this, photoUrls, position, imageSize);
    }
}
