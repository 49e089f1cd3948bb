package com.dormeno.main.home;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import com.bean.Banners;
import com.bean.GetInfoRes;
import com.bean.SchoolInfo;
import com.bean.Students;
import com.bean.UnCheckRes;
import com.bean.UnReadNoticeRes;
import com.bean.User;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dormeno.account.LoginActivity;
import com.dormeno.common.base.BaseFragment;
import com.dormeno.common.http.Action;
import com.dormeno.common.http.OnResponseListener;
import com.dormeno.common.http.ServerModel;
import com.dormeno.common.utils.BigData;
import com.dormeno.common.view.DivItemDecoration;
import com.dormeno.main.R;
import com.dormeno.main.home.attendance.BaseLeaveActivity;
import com.dormeno.main.home.attendance.teacher.ApprovalLeaveActivity;
import com.dormeno.main.home.classwork.ClassWorkActivity;
import com.dormeno.main.home.guard.YGGuardActivity;
import com.dormeno.main.home.inform.InformListActivity;
import com.dormeno.main.home.rollcall.RollCallActivity;
import com.dormeno.main.home.schedule.ScheduleActivity;
import com.dormeno.main.home.statistics.grade.ClassStatisticalActivity;
import com.dormeno.main.home.statistics.student.StudentStatisticalActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 首页: 按当前角色显示的功能入口及其未读数, 轮播图, 资讯列表.
 */
@RuntimePermissions
public class HomeFragment extends BaseFragment {

    // 入口对哪个角色显示
    static final int PARENT = 1;
    static final int TEACHER = 2;
    static final int BOTH = PARENT | TEACHER;

    // 入口上显示的未读数
    static final int NO_NUM = 0;
    static final int CLASS_NOTICE_NUM = 1; //班级通知
    static final int SCHOOL_NOTICE_NUM = 2; //学校通知
    static final int SYSTEM_NOTICE_NUM = 3; //系统通知
    static final int SECURITY_NOTICE_NUM = 4; //安全通知
    static final int HOMEWORK_NUM = 5; //未读作业
    static final int LEAVE_NUM = 6; //待审批请假

    /**
     * 首页入口, 一行一个: 标题, 页面, 显示给哪个角色, 未读数(可省), 打开时带的参数(put),
     * 如 new Entry("班级通知", InformListActivity.class, BOTH, CLASS_NOTICE_NUM).put("INFORM_TYPE", 1),
     */
    private static final Entry[] ENTRIES = {
            new Entry("班级作业", ClassWorkActivity.class, BOTH, HOMEWORK_NUM),
            new Entry("班级通知", InformListActivity.class, BOTH, CLASS_NOTICE_NUM).put("INFORM_TYPE", 1),
            new Entry("学校通知", InformListActivity.class, BOTH, SCHOOL_NOTICE_NUM).put("INFORM_TYPE", 2),
            new Entry("系统通知", InformListActivity.class, BOTH, SYSTEM_NOTICE_NUM).put("INFORM_TYPE", 3),
            new Entry("安全通知", InformListActivity.class, BOTH, SECURITY_NOTICE_NUM).put("INFORM_TYPE", 4),
            new Entry("请假考勤", BaseLeaveActivity.class, PARENT),
            new Entry("请假审批", ApprovalLeaveActivity.class, TEACHER, LEAVE_NUM),
            new Entry("课堂点名", RollCallActivity.class, TEACHER),
            new Entry("成长图谱", StudentStatisticalActivity.class, PARENT),
            new Entry("学情统计", ClassStatisticalActivity.class, TEACHER),
            new Entry("班级课表", ScheduleActivity.class, BOTH),
            new Entry("云谷卫士", YGGuardActivity.class, PARENT),
    };

    private static final int PAGE_SIZE = 10;

    private BaseQuickAdapter<Entry, BaseViewHolder> entryAdapter;
    private BaseQuickAdapter<Banners.ListsBean, BaseViewHolder> bannerAdapter;
    private HomeAdapter homeAdapter;
    private SmartRefreshLayout mRefreshLayout;
    private final SparseIntArray unReadNums = new SparseIntArray();
    private int mPage = 1;

    @Override
    protected int loadViewLayout() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView(View view) {
        setTitle("首页");
        RecyclerView bannerView = view.findViewById(R.id.home_banner);
        bannerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(bannerView);
        bannerAdapter = new BaseQuickAdapter<Banners.ListsBean, BaseViewHolder>(R.layout.item_home_banner, null) {
            @Override
            protected void convert(BaseViewHolder helper, Banners.ListsBean item) {
                Glide.with(mContext)
                        .load(item.getImageUrl())
                        .error(R.drawable.no_banner)
                        .placeholder(R.drawable.no_banner)
                        .centerCrop()
                        .dontAnimate()
                        .into((ImageView) helper.getView(R.id.banner_image));
                helper.setText(R.id.banner_title, item.getTitle());
            }
        };
        bannerView.setAdapter(bannerAdapter);

        RecyclerView gridView = view.findViewById(R.id.home_grid);
        gridView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        entryAdapter = new BaseQuickAdapter<Entry, BaseViewHolder>(R.layout.item_home_entry, null) {
            @Override
            protected void convert(BaseViewHolder helper, Entry item) {
                int num = unReadNums.get(item.num);
                helper.setText(R.id.entry_title, item.title);
                helper.setText(R.id.entry_num, "" + num);
                helper.setVisible(R.id.entry_num, num > 0);
            }
        };
        gridView.setAdapter(entryAdapter);

        mRefreshLayout = view.findViewById(R.id.home_refresh);
        RecyclerView infoView = view.findViewById(R.id.home_info);
        infoView.setLayoutManager(new LinearLayoutManager(getActivity()));
        infoView.addItemDecoration(new DivItemDecoration(2, true));
        homeAdapter = new HomeAdapter(new ArrayList<GetInfoRes.ListsBean>());
        infoView.setAdapter(homeAdapter);
    }

    @Override
    protected void initLocalData() {
        HomeFragmentPermissionsDispatcher.initPermissionWithPermissionCheck(this);
        loadBanner();
        loadInfo();
    }

    @Override
    protected void initListener() {
        entryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Entry entry = entryAdapter.getData().get(position);
                startActivity(new Intent(getActivity(), entry.screen).putExtras(entry.extras));
            }
        });
        homeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BigData.setInfoDatil(homeAdapter.getData().get(position));
                startActivity(new Intent(getActivity(), InfoDetailActivity.class));
            }
        });
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mPage = 1;
                loadInfo();
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                mPage++;
                loadInfo();
            }
        });
    }

    @Override
    protected void visibleHint(boolean isVisible) {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            showEntries();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            showEntries();
        }
    }

    /**
     * 按当前角色显示入口, 并取未读数
     */
    private void showEntries() {
        int role = User.isPatriarch() ? PARENT : TEACHER;
        List<Entry> entries = new ArrayList<>();
        for (Entry entry : ENTRIES) {
            if ((entry.roles & role) != 0) {
                entries.add(entry);
            }
        }
        unReadNums.clear();
        entryAdapter.setNewData(entries);
        if (User.isPatriarch()) {
            List<Long> yunNos = new ArrayList<>();
            List<Integer> classIds = new ArrayList<>();
            List<Integer> schoolIds = new ArrayList<>();
            for (Students student : User.getStudents()) {
                yunNos.add(student.getId());
                for (SchoolInfo schoolInfo : student.getClasses()) {
                    classIds.add(schoolInfo.getClassId());
                    schoolIds.add(schoolInfo.getSchoolId());
                }
            }
            new Action().unReadNotice(yunNos, classIds, schoolIds, getActivity(), new QuietListener<UnReadNoticeRes>() {
                @Override
                public void onSuccess(ServerModel<UnReadNoticeRes> serverModel) {
                    UnReadNoticeRes data = serverModel.getData();
                    if (data != null) {
                        unReadNums.put(CLASS_NOTICE_NUM, data.getClassNum());
                        unReadNums.put(SCHOOL_NOTICE_NUM, data.getSchoolNum());
                        unReadNums.put(SYSTEM_NOTICE_NUM, data.getSystemNum());
                        unReadNums.put(SECURITY_NOTICE_NUM, data.getSecurityNum());
                        entryAdapter.notifyDataSetChanged();
                    }
                }
            });
            new Action().unReadHomework(classIds, getActivity(), new QuietListener<UnCheckRes>() {
                @Override
                public void onSuccess(ServerModel<UnCheckRes> serverModel) {
                    showNum(HOMEWORK_NUM, serverModel.getData());
                }
            });
        } else {
            new Action().unCheckLeave(getActivity(), new QuietListener<UnCheckRes>() {
                @Override
                public void onSuccess(ServerModel<UnCheckRes> serverModel) {
                    showNum(LEAVE_NUM, serverModel.getData());
                }
            });
        }
    }

    private void showNum(int num, UnCheckRes data) {
        if (data != null) {
            unReadNums.put(num, data.getCount());
            entryAdapter.notifyDataSetChanged();
        }
    }

    private void loadBanner() {
        new Action().getBanner(getActivity(), new QuietListener<Banners>() {
            @Override
            public void onSuccess(ServerModel<Banners> serverModel) {
                Banners data = serverModel.getData();
                if (data != null) {
                    bannerAdapter.setNewData(data.getLists());
                }
            }
        });
    }

    private void loadInfo() {
        new Action().getInfo(mPage, PAGE_SIZE, getActivity(), new OnResponseListener<GetInfoRes>() {
            @Override
            public void onSuccess(ServerModel<GetInfoRes> serverModel) {
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadmore();
                GetInfoRes data = serverModel.getData();
                List<GetInfoRes.ListsBean> lists = data == null || data.getLists() == null
                        ? new ArrayList<GetInfoRes.ListsBean>() : data.getLists();
                if (mPage == 1) {
                    homeAdapter.setNewData(lists);
                } else {
                    homeAdapter.getData().addAll(lists);
                    homeAdapter.notifyDataSetChanged();
                }
                // 不满一页即没有更多
                mRefreshLayout.setEnableLoadmore(lists.size() >= PAGE_SIZE);
            }

            @Override
            public void onError(ServerModel<GetInfoRes> serverModel) {
                if (mPage > 1) {
                    mPage--;
                }
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadmore();
                if (serverModel.getCode() == 403) {
                    showErrorTip("登录过期");
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().finish();
                } else {
                    showErrorTip(serverModel.getMessage());
                }
            }

            @Override
            public void onFail() {
                if (mPage > 1) {
                    mPage--;
                }
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadmore();
                showNoResponse();
            }
        });
    }

    @NeedsPermission({Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO})
    void initPermission() {
        //权限已获得
    }

    @OnShowRationale({Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO})
    void errorPermissions(final PermissionRequest request) {
        request.proceed();
    }

    @OnPermissionDenied({Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO})
    void whyPermissions() {
        showErrorTip("因为功能需要，需要使用相关权限，请去设置");
    }

    @OnNeverAskAgain({Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO})
    void showNeverAskForCamera() {
        showErrorTip("因为功能需要，需要使用相关权限，拒绝可能导致不可用");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        HomeFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * 未读数和轮播图不打扰用户: 出错时不提示
     */
    private abstract static class QuietListener<T> implements OnResponseListener<T> {
        @Override
        public void onError(ServerModel<T> serverModel) {
        }

        @Override
        public void onFail() {
        }
    }

    /**
     * 首页入口
     */
    static class Entry {
        final String title;
        final Class<?> screen;
        final int roles;
        final int num;
        final Bundle extras = new Bundle();

        Entry(String title, Class<?> screen, int roles) {
            this(title, screen, roles, NO_NUM);
        }

        Entry(String title, Class<?> screen, int roles, int num) {
            this.title = title;
            this.screen = screen;
            this.roles = roles;
            this.num = num;
        }

        /**
         * 打开页面时带的参数, 如 INFORM_TYPE
         */
        Entry put(String key, int value) {
            extras.putInt(key, value);
            return this;
        }
    }
}
