/*
 * Shows the signed-in user's profile tab (avatar, name, id, current role and linked-child count)
 * and opens the detail, settings, order, course and child-linking screens from its rows. Every
 * value shown is read from the static User holder: initLocalData paints it at setup, and
 * onHiddenChanged repaints it when the tab reappears while the main container reports index 2.
 * Picking another role runs changeRole, which asks the server to switch. On success it fetches
 * children for a parent role or lessons for class admin and teacher roles. Those fetch callbacks
 * then store the new current role in User and in ACache under "ACACHE_ROLE" and repaint through
 * cutRole.
 */
package com.dormeno.main.mine;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bean.ChildRes;
import com.bean.ClassLesson;
import com.bean.RolesBean;
import com.bean.User;
import com.bean.UserBean;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dormeno.account.LoginActivity;
import com.dormeno.common.base.BaseFragment;
import com.dormeno.common.base.BaseMain;
import com.dormeno.common.http.Action;
import com.dormeno.common.http.OnResponseListener;
import com.dormeno.common.http.ServerModel;
import com.dormeno.common.utils.ACache;
import com.dormeno.common.utils.Click;
import com.dormeno.common.utils.GlideUtils;
import com.dormeno.common.view.LoadingView;
import com.dormeno.common.view.RoleSelector;
import com.dormeno.main.R;
import com.dormeno.main.home.guard.CommonTip;
import com.dormeno.main.mine.buy.MyOrderActivity;
import com.dormeno.main.mine.courseinformation.CourseInformationActivity;
import com.dormeno.main.mine.relevancechild.QueryChildActivity;
import com.dormeno.main.mine.relevancechild.RelevanceChildActivity;
import com.dormeno.main.mine.setting.SettingActivity;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class MineFragment extends BaseFragment {
    private RelativeLayout mineRole;
    private RelativeLayout mineAboutChild;
    private RelativeLayout mineOrder;
    private RelativeLayout mineSetting;

    private RoundedImageView mineHead;
    private TextView mineName;
    private TextView mineId;
    private TextView roleName;
    private TextView aboutChildCount;
    private View mineClassName;
    private LoadingView loadingView;
    /**
     * Request helper shared by changeRole, getLesson and getChild; it is created in initView, so
     * it exists before any listener can start a role switch.
     */
    private Action action;
    private View mineInfo;
    /**
     * Arrow next to the role row, made visible only when the user holds more than one role and the
     * role picker can open.
     */
    private View mineRoleArrow;


    @Override
    protected int loadViewLayout() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView(View view) {
        setTitle("我的");
        getTitleBar().setLeftHide();
        getTitleBar().setRightHide();
        // Built before the listeners are attached in initListener, so a role tap never meets a
        // null helper.
        action = new Action();
        mineHead = view.findViewById(R.id.mine_head);
        mineName = view.findViewById(R.id.mine_name);
        mineId = view.findViewById(R.id.mine_id);
        mineRole = view.findViewById(R.id.mine_role);
        mineAboutChild = view.findViewById(R.id.mine_about_child);
        mineOrder = view.findViewById(R.id.mine_order);
        mineSetting = view.findViewById(R.id.mine_setting);
        roleName = view.findViewById(R.id.role_name);
        aboutChildCount = view.findViewById(R.id.about_child_count);
        mineClassName = view.findViewById(R.id.mine_class_name);
        loadingView = view.findViewById(R.id.loading);
        mineInfo = view.findViewById(R.id.mine_info);
        mineRoleArrow = view.findViewById(R.id.mine_role_arrow);
    }

    @Override
    protected void initListener() {

        mineClassName.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(getActivity(), CourseInformationActivity.class));

            }
        }));

        mineInfo.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1001 is the one onActivityResult checks to refresh the avatar after
                // the detail screen returns.
                startActivityForResult(new Intent(getActivity(), MineDetailActivity.class), 1001);
            }
        }));

        mineRole.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The role picker opens only for users with two or more roles, so a tap by a
                // single-role user does nothing.
                if (User.getUserBean().getRoles().size() > 1) {
                    RoleSelector bottomSelector = new RoleSelector(getActivity(), User.getUserBean().getRoles(), new RoleSelector.OnBottomSelectorListener() {
                        @Override
                        public void onSelect(final int index) {
                            // The index is a position in the same getRoles list handed to the
                            // selector; changeRole and both fetches look the role up again by this
                            // index, so the list must stay unchanged until the request chain ends.
                            LogUtils.d(User.getUserBean().getRoles().get(index).getCname());
                            changeRole(User.getUserBean().getRoles().get(index), index);
                        }
                    });
                    bottomSelector.showTitle(true);
                    bottomSelector.setTitle("请选择角色");
                    bottomSelector.showPopupWindow(getTitleBar());
                }
            }
        }));

        mineOrder.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {

                // bindChild returns true after it has shown the "link a child first" prompt, so
                // orders open only for a user who already has linked children.
                if (!bindChild()) {
                    startActivity(new Intent(getActivity(), MyOrderActivity.class));
                }

            }
        }));

        mineSetting.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onActivityResult in this class only acts on request code 1001, so the result
                // coming back from settings changes nothing on this screen.
                startActivityForResult(new Intent(getActivity(), SettingActivity.class), 1009);
            }
        }));

        mineAboutChild.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(getActivity(), RelevanceChildActivity.class));
            }
        }));

    }

    /**
     * Sends the chosen role's id and school id to the server and shows the loading view first. A
     * successful reply does not update local state; it dispatches on the role name to the matching
     * follow-up fetch. Example: "ROLE_CLASS_TEACHER" leads to getLesson(index) and "ROLE_PARENT"
     * to getChild(index). Role names not listed start no follow-up.
     */
    private void changeRole(RolesBean rolesBean, final int index) {
        showLoading();
        action.changeRole(rolesBean.getId(), rolesBean.getSchoolId(), getActivity(), new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel serverModel) {
                switch (User.getUserBean().getRoles().get(index).getRoleName()) {
                    case "ROLE_PARENT":
                        getChild(index);
                        break;
                    case "ROLE_CLASS_ADMIN":
                    case "ROLE_CLASS_TEACHER":
                        getLesson(index);
                        break;
                }
            }

            @Override
            public void onError(ServerModel serverModel) {
                hideLoading();
                // A 403 code is treated as an expired login: a tip is shown, the login screen is
                // started and the host activity is finished.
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
                hideLoading();
                showNoResponse();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the detail screen's reply with data is handled; a missing or empty IMAGE_PATH
        // leaves the current avatar as it is.
        if (requestCode == 1001 && data != null) {
            String path = data.getStringExtra("IMAGE_PATH");
            if (!StringUtils.isEmpty(path)) {
                GlideUtils.showHead(getActivity(), path, mineHead);
            }
        }


    }

    /*切换角色*/
    private void cutRole(boolean isPatriarch) {
        // A parent sees the child-link and order rows with the course row hidden; every other role
        // gets the reverse, so exactly one of the two layouts shows.
        if (isPatriarch) {
            mineAboutChild.setVisibility(View.VISIBLE);
            mineOrder.setVisibility(View.VISIBLE);
            mineClassName.setVisibility(View.GONE);
        } else {
            mineOrder.setVisibility(View.GONE);
            mineAboutChild.setVisibility(View.GONE);
            mineClassName.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initLocalData() {
        try {
            cutRole(User.isPatriarch());
            UserBean userBean = User.getUserBean();
            roleName.setText(User.getRollCname());
            List<RolesBean> rolesBeans = userBean.getRoles();
            // One role leaves the arrow INVISIBLE, which keeps its space in the row. Example:
            // roles [parent] hide it, while [parent, teacher] show it.
            if (rolesBeans.size() == 1) {
                roleName.setText(User.getRollCname());
                mineRoleArrow.setVisibility(View.INVISIBLE);
            } else {
                mineRoleArrow.setVisibility(View.VISIBLE);
            }
            GlideUtils.showHead(getActivity(), userBean.getPhotoUrl(), mineHead);
            mineName.setText(userBean.getUsername());
            // The id is joined with an empty string to pass a String, because setText with an int
            // would be read as a resource id.
            mineId.setText(userBean.getId() + "");
            // With two linked students the label reads "已关联2个孩子" (two children linked); otherwise
            // it shows the not-linked text.
            if (User.hasStudents() && null != aboutChildCount) {
                aboutChildCount.setText("已关联" + User.getStudents().size() + "个孩子");
            } else {
                aboutChildCount.setText("未关联");
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void visibleHint(boolean isVisible) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        try {
            if (!hidden && BaseMain.getInstance().getMainIndex() == 2) {
                cutRole(User.isPatriarch());
                UserBean userBean = User.getUserBean();
                roleName.setText(User.getRollCname());
                List<RolesBean> rolesBeans = userBean.getRoles();
                if (rolesBeans.size() == 1) {
                    roleName.setText(User.getRollCname());
                    mineRoleArrow.setVisibility(View.INVISIBLE);

                } else {
                    mineRoleArrow.setVisibility(View.VISIBLE);
                }
                GlideUtils.showHead(getActivity(), userBean.getPhotoUrl(), mineHead);
                mineName.setText(userBean.getUsername());
                mineId.setText(userBean.getId() + "");
                if (User.hasStudents() && null != aboutChildCount) {
                    aboutChildCount.setText("已关联" + User.getStudents().size() + "个孩子");
                } else {
                    aboutChildCount.setText("未关联");
                }
            }
        } catch (Exception e) {
            getActivity().finish();
        }
    }


    /**
     * Returns false when students are linked so the caller can go on. Otherwise it shows a tip
     * whose confirm button opens QueryChildActivity and whose cancel does nothing, and it returns
     * true to stop the caller.
     */
    public boolean bindChild() {
        if (User.hasStudents()) {
            return false;
        } else {
            CommonTip commonTip = new CommonTip(getActivity(), new CommonTip.NoGpsListener() {
                @Override
                public void onConfirm() {
                    startActivity(new Intent(getActivity(), QueryChildActivity.class));
                }

                @Override
                public void onCancel() {

                }
            });
            commonTip.setTitle("温馨提示");
            commonTip.setContent("您还未关联孩子, 请先前往关联");
            commonTip.showPopupWindow();
            return true;
        }
    }

    /**
     * Loads the lessons for the selected role's school and the user's id. Only a successful reply
     * commits the switch: the lessons are stored, the current role is set, and the role name is
     * written to ACache so it persists. After those steps the rows and the role label are
     * refreshed from User.
     */
    private void getLesson(final int index) {
        action.getMyLesson(User.getUserBean().getRoles().get(index).getSchoolId(), User.getUserBean().getId(), getActivity())
                .subscribe(new Observer<ServerModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ServerModel serverModel) {
                        // The loading view shown in changeRole is hidden here, whatever the
                        // outcome of the reply.
                        hideLoading();
                        if (serverModel.isSuccess()) {
                            // The payload of this request is cast to ClassLesson; a different
                            // payload type would throw here.
                            ClassLesson data = (ClassLesson) serverModel.getData();
                            User.setLessons(data.getClassLessons());
                            User.getUserBean().setCurRole(User.getUserBean().getRoles().get(index));
                            ACache.get(getActivity().getApplicationContext()).put("ACACHE_ROLE",
                                    User.getUserBean().getRoles().get(index).getRoleName());
                            cutRole(User.isPatriarch());
                            roleName.setText(User.getRollCname());

                        } else {
                            if (serverModel.getCode() == 403) {
                                showErrorTip("登录过期");
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                                getActivity().finish();
                            } else {
                                showErrorTip(serverModel.getMessage());
                            }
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

    @Override
    protected LoadingView loadingView() {
        return loadingView;
    }

    /**
     * Fetches the user's children after a switch to the parent role, then commits the role the
     * same way getLesson does.
     */
    private void getChild(final int index) {
        action.getMychild(getActivity()).subscribe(new Observer<ServerModel>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onNext(@NonNull ServerModel serverModel) {
                hideLoading();
                if (serverModel.isSuccess()) {
                    ChildRes data = (ChildRes) serverModel.getData();
                    User.setStudents(data.getStudents());
                    // The count text is only rewritten when children came back; with an empty list
                    // the previous label stays.
                    if (User.hasStudents() && null != aboutChildCount) {
                        aboutChildCount.setText("已关联" + User.getStudents().size() + "个孩子");
                    }
                    RolesBean rolesBean = User.getUserBean().getRoles().get(index);
                    User.getUserBean().setCurRole(rolesBean);
                    // The role name is stored under the same "ACACHE_ROLE" key that getLesson
                    // writes, so the last successful switch of either kind wins.
                    ACache.get(getActivity().getApplicationContext()).put("ACACHE_ROLE",
                            rolesBean.getRoleName());
                    cutRole(User.isPatriarch());
                    roleName.setText(User.getRollCname());

                } else {
                    if (serverModel.getCode() == 403) {
                        showErrorTip("登录过期");
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        getActivity().finish();
                    } else {
                        showErrorTip(serverModel.getMessage());
                    }
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                hideLoading();
                showNoResponse();
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
