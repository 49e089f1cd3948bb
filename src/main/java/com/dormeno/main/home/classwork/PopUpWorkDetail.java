/*
 * Shows one homework item in a popup. The constructor stores the item and a menu callback, then
 * init() fills the text fields, loads the picture URLs into a ClassDetailAdapter list and wires
 * the close, edit and delete buttons. Tapping a picture opens ImagePagerActivity on the full URL
 * list at that position. Edit and delete first dismiss the popup, then call the DetailMenuLisenter
 * only when the current user's id equals the item's publisher id. The remaining overrides give the
 * popup base class its layout, its animated view group and its placement.
 */
package com.dormeno.main.home.classwork;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.bean.HomeworkBean;
import com.bean.User;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dormeno.common.utils.Click;
import com.dormeno.common.utils.StringUtli;
import com.dormeno.common.view.DivItemDecoration;
import com.dormeno.main.R;
import com.dormeno.main.playground.ImagePagerActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import razerdp.basepopup.BasePopupWindow;

public class PopUpWorkDetail extends BasePopupWindow {
    private Context mContext;
    private HomeworkBean mHomework;
    private ClassDetailAdapter classDetailAdapter;
    /**
     * Backing list handed to the adapter when it is created; it is filled again when the item has
     * a single picture.
     */
    private ArrayList<String> strings;
    /**
     * Receives edit and delete requests; it may be null, and both click handlers check for that
     * before calling it.
     */
    private DetailMenuLisenter mDetailMenuLisenter;

    /**
     * Both callbacks fire only after the popup has been dismissed and the ownership check has
     * passed.
     */
    public interface DetailMenuLisenter {
        void edit();

        void delete();
    }

    public PopUpWorkDetail(Context context, HomeworkBean homeworkBean, DetailMenuLisenter detailMenuLisenter) {
        super(context);
        mContext = context;
        mHomework = homeworkBean;
        mDetailMenuLisenter = detailMenuLisenter;
        // init() reads mHomework and mContext, so it must run after they are assigned.
        init();
    }

    private void init() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.work_recycler);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DivItemDecoration(0, true));
        strings = new ArrayList<>();
        classDetailAdapter = new ClassDetailAdapter(strings);
        recyclerView.setAdapter(classDetailAdapter);
        classDetailAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The guard skips an empty list. The whole URL list and the tapped index i are
                // passed so the pager opens on the tapped picture, along with the measured size of
                // the tapped cell.
                if (classDetailAdapter.getData().size() >= 1) {
                    ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());

                    ImagePagerActivity.startImagePagerActivity(mContext, classDetailAdapter.getData(), i, imageSize);
                }
            }
        });
        findViewById(R.id.work_detail_close).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));
        ((TextView) findViewById(R.id.worl_release_date)).setText(StringUtli.getFriendlyTimeSpanByNow(mHomework.getCreateTime()) + "发布");
        ((TextView) findViewById(R.id.work_content)).setText(mHomework.getContent());
        ((TextView) findViewById(R.id.work_title)).setText(mHomework.getTitle());
        ((TextView) findViewById(R.id.sibject)).setText(mHomework.getSubjectName());
        ((TextView) findViewById(R.id.work_end_time)).setText(TimeUtils.millis2String(mHomework.getDeadline(), new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())) + "截止");

        // A comma-separated value gives one item per URL, so "a.jpg,b.jpg" shows two pictures, and
        // "a.jpg," shows one because String.split drops trailing empty pieces. A non-empty value
        // with no comma becomes a one-item list. A null or empty value leaves the list empty.
        String pictrueUrls = mHomework.getPictureUrls();
        if (!StringUtils.isEmpty(pictrueUrls) && pictrueUrls.contains(",")) {
            String[] split = pictrueUrls.split(",");
            classDetailAdapter.setNewData(Arrays.asList(split));
            classDetailAdapter.notifyDataSetChanged();
        } else if (!StringUtils.isEmpty(pictrueUrls)) {
            // Clearing first keeps the shared list at exactly one entry.
            strings.clear();
            strings.add(pictrueUrls);
            classDetailAdapter.setNewData(strings);
            classDetailAdapter.notifyDataSetChanged();
        }
        // A status of 2 calls done(), which greys the text and swaps the type and course icons.
        if (mHomework.getStatus() == 2) {
            done();
        }

        // The edit/delete menu is hidden when User.isPatriarch() returns true and shown otherwise.
        findViewById(R.id.work_detail_menu).setVisibility(User.isPatriarch() ? View.GONE : View.VISIBLE);

        findViewById(R.id.work_detail_delete).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the ownership check, so it closes even when the
                // toast is shown instead of the callback.
                dismiss();
                if (User.getUserBean().getId() == mHomework.getPublisherId()) {
                    if (mDetailMenuLisenter != null)
                        mDetailMenuLisenter.delete();
                } else {
                    ToastUtils.showShort("只能删除自己发布的作业");
                }
            }
        }));
        findViewById(R.id.work_detail_edit).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as delete: dismiss, then compare the current user id with the
                // publisher id before calling edit().
                dismiss();
                if (User.getUserBean().getId() == mHomework.getPublisherId()) {
                    if (mDetailMenuLisenter != null)
                        mDetailMenuLisenter.edit();
                } else {
                    ToastUtils.showShort("只能修改自己发布的作业");
                }
            }
        }));
    }

    /**
     * Tints content, deadline and title with color_99 and swaps the work_type and work_course_icon
     * backgrounds; it changes only appearance.
     */
    private void done() {
        ((TextView) findViewById(R.id.work_content)).setTextColor(mContext.getResources().getColor(R.color.color_99));
        ((TextView) findViewById(R.id.work_end_time)).setTextColor(mContext.getResources().getColor(R.color.color_99));
        ((TextView) findViewById(R.id.work_title)).setTextColor(mContext.getResources().getColor(R.color.color_99));
        findViewById(R.id.work_type).setBackgroundResource(R.mipmap.work_done);
        findViewById(R.id.work_course_icon).setBackgroundResource(R.mipmap.work_done_icon);
    }

    /**
     * Returning null gives the popup no show animation.
     */
    @Override
    protected Animation initShowAnimation() {
        return null;
    }

    /**
     * Gives the whole popup view to the base class as its click-to-dismiss view.
     */
    @Override
    public View getClickToDismissView() {
        return getPopupWindowView();
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.layout_work_detail);
    }

    /**
     * work_detail_group is the view the base class animates.
     */
    @Override
    public View initAnimaView() {
        return findViewById(R.id.work_detail_group);
    }

    /**
     * Offsets are reset to zero on every show, so the popup is placed at the parent with no
     * leftover offset.
     */
    @Override
    public void showPopupWindow(View parent) {
        setOffsetX(0);
        setOffsetY(0);
        super.showPopupWindow(parent);
    }

}
