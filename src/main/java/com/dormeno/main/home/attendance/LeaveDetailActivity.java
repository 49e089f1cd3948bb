/*
 * Shows one leave request passed in as the "LeavesBean" extra. When User.isPatriarch() is false, a
 * pending request can be approved or refused. initView looks up the views and sets up a
 * four-column image grid. initLocalData fills the views from the bean and picks which bottom bar
 * and status badge to show. The approve and refuse buttons call checkLeave with 1 or 0; success
 * closes the screen, and a 403 sends the user to login.
 */
package com.dormeno.main.home.attendance;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bean.LeavesBean;
import com.bean.User;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.imagepicker.bean.ImageItem;
import com.dormeno.account.LoginActivity;
import com.dormeno.common.base.BaseActivity;
import com.dormeno.common.http.Action;
import com.dormeno.common.http.OnResponseListener;
import com.dormeno.common.http.ServerModel;
import com.dormeno.common.utils.Click;
import com.dormeno.common.utils.GlideUtils;
import com.dormeno.common.view.CommonTitleBar;
import com.dormeno.common.view.DivItemDecoration;
import com.dormeno.main.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LeaveDetailActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    private ImageView examineHead;
    private TextView examineName;
    private TextView examineTypeTv;
    private TextView examineStart;
    private TextView examineEnd;
    private TextView examineDay;
    private TextView examineContent;

    private LeavesBean leavesBean;
    private View bottomTwoButton;
    private TextView examineCommitTime;
    private TextView bottomCommit;
    private TextView bottomCancel;
    private TextView examineSchoolname;
    private TextView examineBody;
    private TextView examineTime;
    private RecyclerView mRecyclerView;
    private BeleavemageAdapter mImageAdapter;
    /**
     * Image list backing the grid; the adapter is built on this same list object.
     */
    private List<ImageItem> imageItems=new ArrayList<>();
    private View examineType;

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_leave_detail;
    }

    @Override
    protected void initView() {
        setTitle("请假详情");
        examineHead = (ImageView) findViewById(R.id.examine_head);
        examineName = (TextView) findViewById(R.id.examine_name);
        examineTypeTv = (TextView) findViewById(R.id.examine_type_tv);
        examineStart = (TextView) findViewById(R.id.examine_start);
        examineEnd = (TextView) findViewById(R.id.examine_end);
        examineDay = (TextView) findViewById(R.id.examine_day);
        examineContent = (TextView) findViewById(R.id.examine_content);
        examineCommitTime = (TextView) findViewById(R.id.examine_commit_time);
        examineBody = (TextView) findViewById(R.id.examine_body);
        examineTime = (TextView) findViewById(R.id.examine_time);
        examineType = findViewById(R.id.examine_type);
        examineSchoolname = (TextView) findViewById(R.id.examine_schoolname);
        //图片
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        mRecyclerView.setLayoutManager(layoutManager);//内容控件设置为四列网格样式
        mRecyclerView.addItemDecoration(new DivItemDecoration(2, true));
        // Count 4 matches the four grid columns; BeleavemageAdapter loads images up to position 4.
        mImageAdapter = new BeleavemageAdapter(this, imageItems, 4);
        mImageAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mImageAdapter);

        bottomTwoButton = findViewById(R.id.bottom_two_button);
        // The approve/refuse bar starts hidden; initLocalData shows it only for a pending request.
        bottomTwoButton.setVisibility(View.GONE);
        bottomCommit = (TextView) findViewById(R.id.bottom_commit);
        bottomCommit.setText("批准");
        bottomCancel = (TextView) findViewById(R.id.bottom_cancel);
        bottomCancel.setText("拒绝");
    }

    /**
     * Image taps are registered but do nothing.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    protected void initListener() {
        bottomCommit.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLeave(1);
            }
        }));
        bottomCancel.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLeave(0);
            }
        }));
        // The back arrow in the title bar just closes the screen.
        getTitleBar().setOnClickLeftListener(new CommonTitleBar.OnTitleBarClickLeftListener() {
            @Override
            public void onClickLeftBackBtn() {
                finish();
            }
        });
    }

    /**
     * Sends the decision (1 approve, 0 refuse) for this leave id. Nothing is sent when no bean was
     * passed in.
     */
    private void checkLeave(int result) {
        showLoading();
        if (leavesBean != null) {
            new Action().checkLeave(leavesBean.getLeaveId(), result, this, new OnResponseListener() {
                @Override
                public void onSuccess(ServerModel response) {
                    hideLoading();
                    showSuccessTip(response.getMessage());
                    // When opened from LeaveActivity, finishing brings that list back, and its
                    // onResume reloads page 1.
                    finish();
                }

                @Override
                public void onError(ServerModel response) {
                    hideLoading();
                    // 403 means the login has expired: login opens and this screen closes.
                    if (response.getCode()==403){
                        showErrorTip("登录过期");
                        startActivity(new Intent(LeaveDetailActivity.this,LoginActivity.class));
                        finish();
                    }else{
                        showErrorTip(response.getMessage());
                    }
                }

                // No response: only the loading view is dropped, and the screen stays open for
                // another try.
                @Override
                public void onFail() {
                    hideLoading();
                    showNoResponse();
                }
            });
        }
    }

    @Override
    protected void initLocalData() {
        // Reads the bean the list put under "LeavesBean". Everything below relies on initView
        // having found the views, and nothing is filled when the extra is missing.
        leavesBean = (LeavesBean) getIntent().getSerializableExtra("LeavesBean");
        if (leavesBean != null) {
            // Avatar, name and school come from applicant info and stay unset when it is null.
            if (leavesBean.getApplicantInfo()!=null){
                GlideUtils.showHead(this, leavesBean.getApplicantInfo().getPhotoUrl(), examineHead);
                examineName.setText(leavesBean.getApplicantInfo().getUsername());
                examineSchoolname.setText(leavesBean.getApplicantInfo().getSchoolName());
            }
            // Start and end are formatted to the minute, and getDays parses these same strings, so
            // the duration ignores seconds.
            String startTime = TimeUtils.millis2String(leavesBean.getBeginTime(), new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()));
            String endTime = TimeUtils.millis2String(leavesBean.getEndTime(), new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()));
            // Submission time keeps hours and minutes here, unlike the date-only text in the list.
            String creat = TimeUtils.millis2String(leavesBean.getCreateTime(), new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()));
            examineStart.setText(startTime);
            examineEnd.setText(endTime);
            examineDay.setText(getDays(startTime, endTime));
            examineContent.setText(leavesBean.getReason());
            examineCommitTime.setText(creat);
            // Approver name and time are set only when approver info exists.
            if (leavesBean.getApproverInfo() != null) {
                examineBody.setText(leavesBean.getApproverInfo().getUsername());
                // An approve time of -1 means none is recorded, so the time text is blanked.
                if (leavesBean.getApproveTime() != -1) {
                    examineTime.setText(
                            TimeUtils.millis2String(leavesBean.getApproveTime(), new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())));
                } else {
                    examineTime.setText("");
                }
            }
            // When User.isPatriarch() is true, the bar stays hidden whatever the status.
            if (User.isPatriarch()) {
                bottomTwoButton.setVisibility(View.GONE);
            } else {
                if (leavesBean.getResult()==0||leavesBean.getResult()==1){
                    //同意或者拒绝 都不需要显示这个按钮
                }else{
                    // Pending request: show the approve/refuse bar and hide the examine_info
                    // block.
                    bottomTwoButton.setVisibility(View.VISIBLE);
                    findViewById(R.id.examine_info).setVisibility(View.GONE);
                }
            }
            // Status badge: 0 and 1 share the reviewed background, and any other result uses the
            // not-reviewed one.
            if (leavesBean.getResult()==0){ //已拒绝
                examineType.setBackgroundResource(R.mipmap.yet_examine);
                examineTypeTv.setText("已拒绝");
            }else if (leavesBean.getResult()==1){ //已同意
                examineType.setBackgroundResource(R.mipmap.yet_examine);
                examineTypeTv.setText("同意请假");
            }else{ //未审核
                examineType.setBackgroundResource(R.mipmap.no_examine);
                examineTypeTv.setText("未审批");
            }
        }
    }

    /**
     * Same rounding as LeaveAdapter.getDays: leftover minutes round up to an hour, then hours
     * split into days and hours. Example: 23 hours 10 minutes becomes 24 hours, which is 1 day and
     * 0 hours, shown as "1天". The hour part is dropped when it is zero.
     */
    private String getDays(String startTime, String endTime) {
        long minute = TimeUtils.getTimeSpan(startTime+":00", endTime+":00", 1000 * 60);
        long days = TimeUtils.getTimeSpan(startTime+":00", endTime+":00", 1000 * 60 * 60 * 24);
        long hours = TimeUtils.getTimeSpan(startTime+":00", endTime+":00", 1000 * 60 * 60);
        if (minute %60 >0){
            hours ++ ;
        }
        days = hours / 24; //进位的一小时可能凑满一天
        long delhour = hours - (24 * days);
        StringBuilder builder = new StringBuilder();
        if (days>0){
            builder.append(days).append("天");
        }
        if (delhour>0){
            builder.append(delhour).append("小时");
        }
        return builder.toString();
    }
}
