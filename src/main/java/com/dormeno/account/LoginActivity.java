/*
 * Drives the phone and password sign-in screen. login() checks the two fields and sends the phone
 * with a lowercase MD5 hex of the password. On success it stores the authorization token, rebuilds
 * the user's role list and picks a current role. That role decides the next request: getChild()
 * for a parent, getLesson() otherwise, and each opens the main screen through BaseMain when it
 * succeeds. The shared User holder and ACache carry state between these steps, so getLesson()
 * depends on login() having set the current role. A push alias made from the user id is set after
 * login and deleted on failure or the next time this screen is set up.
 */
package com.dormeno.account;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.ChildRes;
import com.bean.ClassLesson;
import com.bean.LoginRes;
import com.bean.RolesBean;
import com.bean.User;
import com.bean.UserBean;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.dormeno.common.base.BaseActivity;
import com.dormeno.common.base.BaseMain;
import com.dormeno.common.http.Action;
import com.dormeno.common.http.ServerModel;
import com.dormeno.common.utils.ACache;
import com.dormeno.common.utils.Click;
import com.dormeno.common.view.LoadingView;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseActivity {
    private EditText inputPhone, inputPwd;
    private View forgetPwd;
    private TextView registerBtn;
    private ScrollView loginScrollview;


    @Override
    protected int loadViewLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        // Clears the shared User holder each time this screen is set up; login() fills it again
        // through setUserBean.
        User.clear();
        registerBtn = findViewById(R.id.register);
        forgetPwd = findViewById(R.id.forget_pwd);
        inputPhone = findViewById(R.id.et_phone);
        inputPwd = findViewById(R.id.et_password);
        loginScrollview = findViewById(R.id.login_scrollview);
    }

    @Override
    protected void initLocalData() {
        // If an earlier login cached an alias under ACACHE_ALIAS, it is removed from the push
        // service with the same alias type that login() registers it under. The callback only logs
        // the message, and the cache entry itself is left in place.
        if (!StringUtils.isEmpty(ACache.get(getApplication()).getAsString("ACACHE_ALIAS"))) {
            PushAgent.getInstance(getApplication()).deleteAlias(ACache.get(getApplication()).getAsString("ACACHE_ALIAS"), "YGXT", new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean isSuccess, String message) {
                    LogUtils.d(message);
                }
            });
        }
    }

    @Override
    protected void initListener() {
        findViewById(R.id.login).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        }));
        registerBtn.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        }));
        forgetPwd.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password field is emptied before the phone-entry screen opens.
                inputPwd.setText("");
                startActivity(new Intent(LoginActivity.this, InputPhoneActivity.class));
            }
        }));

        // The WELCOME flag is written with any exception printed and swallowed, so a cache failure
        // does not propagate out of initListener.
        try {
            ACache.get(getApplicationContext()).put("WELCOME", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 登陆
     */
    private void login() {
        // Hides the soft keyboard for the activity and for each input field before validating.
        KeyboardUtils.hideSoftInput(this);
        KeyboardUtils.hideSoftInput(inputPwd);
        KeyboardUtils.hideSoftInput(inputPhone);

        // Both values are trimmed, so input made only of spaces becomes empty and fails the checks
        // below.
        String phone = inputPhone.getText().toString().trim();
        String pwd = inputPwd.getText().toString().trim();

        // Only the first missing field is reported. The request is sent only when both values are
        // non-empty after trimming.
        if (StringUtils.isEmpty(phone)) {
            showErrorTip("请输入手机号/云号");
        } else if (StringUtils.isEmpty(pwd)) {
            showErrorTip("请输入密码");
        } else {
            showLoading();
            // The password goes out as its MD5 digest in lowercase hex, so the server receives 32
            // hex characters instead of the typed text.
            new Action().login(phone, EncryptUtils.encryptMD5ToString(pwd).toLowerCase(), true, this).subscribe(new Observer<ServerModel>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {

                }

                @Override
                public void onNext(@NonNull ServerModel serverModel) {
                    hideLoading();
                    if (serverModel.isSuccess()) {
                        LoginRes loginBean = (LoginRes) serverModel.getData();
                        // Only a non-empty token overwrites the cached Authorization, so an empty
                        // one leaves any earlier value in place.
                        if (!StringUtils.isEmpty(loginBean.getAuthorization())) {
                            ACache.get(getApplicationContext()).put("Authorization", loginBean.getAuthorization());
                        }

                        UserBean user = loginBean.getUser();

                        // The rebuilt list holds the user-level roles first, then the school roles
                        // in school order. Roles with any other id are dropped.
                        List<RolesBean> list = new ArrayList<>();//用户所有角色集合
                        List<RolesBean> roles = user.getRoles();//原始角色集合
                        for (RolesBean bean : roles) {
                            // 保留角色 id 为 5 的用户级角色
                            if (5 == bean.getId()) {
                                list.add(bean);
                            }
                        }

                        List<UserBean.UserSchoolsBean> userSchools = user.getUserSchools();//原始学校集合
                        // A null school list leaves only the user-level roles in the result.
                        if (userSchools != null) {
                            for (int i = 0; i < userSchools.size(); i++) {
                                List<RolesBean> roles1 = userSchools.get(i).getRoles();
                                for (int j = 0; j < roles1.size(); j++) {
                                    RolesBean rolesBean = roles1.get(j);
                                    // 学校内角色 id 为 3 或 4 的，补上学校信息后加入
                                    if (3 == rolesBean.getId() || 4 == rolesBean.getId()) {
                                        // The school fields are written onto the role objects
                                        // themselves, so getLesson() can later read the school id
                                        // from the current role.
                                        rolesBean.setSchoolName(userSchools.get(i).getSchoolName());
                                        rolesBean.setSchoolId(userSchools.get(i).getSchoolId());
                                        list.add(rolesBean);
                                    }
                                }

                            }
                        }

                        // The filtered list replaces the original roles. The user is stored before
                        // the role choice below because those steps reach it through
                        // User.getUserBean().
                        user.setRoles(list);
                        //所有角色集合
                        User.setUserBean(user);
                        //当前角色
                        if (list.size() == 1) {
                            User.getUserBean().setCurRole(list.get(0));
                            ACache.get(getApplicationContext()).put("ACACHE_ROLE", list.get(0).getRoleName());
                        } else if (list.size() > 1) {
                            // The loop stops at the first role whose id equals getLastRoleApp().
                            // Until then each role examined sets the current role: a ROLE_PARENT
                            // role sets itself, and any other role sets the first list entry.
                            // Example: for roles [A named ROLE_PARENT, B with id 3] and last role
                            // 3, the first pass makes A current, then B matches, replaces it and
                            // ends the loop.
                            for (RolesBean bean : list) {
                                //判断是否为上次登录角色
                                if (user.getLastRoleApp() == bean.getId()) {
                                    ACache.get(getApplicationContext()).put("ACACHE_ROLE", bean.getRoleName());
                                    User.getUserBean().setCurRole(bean);
                                    break;
                                } else if (bean.getRoleName().equals("ROLE_PARENT")) {
                                    User.getUserBean().setCurRole(bean);
                                    ACache.get(getApplicationContext()).put("ACACHE_ROLE", bean.getRoleName());
                                } else {
                                    User.getUserBean().setCurRole(list.get(0));
                                    ACache.get(getApplicationContext()).put("ACACHE_ROLE", list.get(0).getRoleName());
                                }
                                LogUtils.d("Role = " + bean.getRoleName());
                            }
                        }

                        // The branch follows the current role just chosen. Each follow-up shows
                        // its own loading view and opens the main screen on success.
                        if (User.isPatriarch()) {
                            getChild();
                        } else {
                            getLesson();
                        }
                        //设置别名
                        ACache.get(getApplicationContext()).put("ACACHE_ALIAS", String.valueOf(user.getId()));
                        PushAgent.getInstance(getApplication()).setAlias(String.valueOf(user.getId()), "YGXT", new UTrack.ICallBack() {
                            @Override
                            public void onMessage(boolean b, String s) {
                                LogUtils.d(s);
                            }
                        });

                    } else {
                        // Code 301 clears only the password and 302 clears both fields; any other
                        // failure code keeps the input. The server message is shown in every
                        // failure case.
                        if (serverModel.getCode() == 301) {
                            inputPwd.setText("");
                        } else if (serverModel.getCode() == 302) {
                            inputPhone.setText("");
                            inputPwd.setText("");
                        }
                        showErrorTip(serverModel.getMessage());
                        // A failed login also removes any push alias cached by an earlier login.
                        if (!StringUtils.isEmpty(ACache.get(getApplication()).getAsString("ACACHE_ALIAS"))) {
                            PushAgent.getInstance(getApplication()).deleteAlias(ACache.get(getApplication()).getAsString("ACACHE_ALIAS"), "YGXT", new UTrack.ICallBack() {
                                @Override
                                public void onMessage(boolean b, String s) {
                                    LogUtils.d(s);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    hideLoading();
                    // A transport error shows the no-response state and drops the cached push
                    // alias, as a server-side failure does, but this callback ignores the result.
                    showNoResponse();
                    if (!StringUtils.isEmpty(ACache.get(getApplication()).getAsString("ACACHE_ALIAS"))) {
                        PushAgent.getInstance(getApplication()).deleteAlias(ACache.get(getApplication()).getAsString("ACACHE_ALIAS"), "YGXT", new UTrack.ICallBack() {
                            @Override
                            public void onMessage(boolean b, String s) {

                            }
                        });
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    private void getLesson() {
        showLoading();
        // Sends the school id that login() copied onto the current role, together with the user
        // id. The returned lessons are stored in User before the main screen opens at index 0.
        new Action().getMyLesson(User.getUserBean().getCurRole().getSchoolId(), User.getUserBean().getId(), this).subscribe(new Observer<ServerModel>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ServerModel serverModel) {
                hideLoading();
                if (serverModel.isSuccess()) {
                    showSuccessTip("登录成功");
                    ClassLesson bean = (ClassLesson) serverModel.getData();
                    User.setLessons(bean.getClassLessons());
                    BaseMain.getInstance().go2Main(LoginActivity.this, 0);
                } else {
                    // A 403 shows a fixed expiry tip instead of the server message, and the user
                    // stays on this screen.
                    if (serverModel.getCode() == 403) {
                        showErrorTip("登录过期");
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

    //孩子信息
    private void getChild() {
        showLoading();
        // Loads the parent's children into User.setStudents before opening the main screen.
        // Failures are handled the same way as in getLesson().
        new Action().getMychild(this).subscribe(new Observer<ServerModel>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onNext(@NonNull ServerModel serverModel) {
                hideLoading();
                if (serverModel.isSuccess()) {
                    showSuccessTip("登录成功");
                    ChildRes bean = (ChildRes) serverModel.getData();

                    User.setStudents(bean.getStudents());
                    BaseMain.getInstance().go2Main(LoginActivity.this, 0);

                } else {
                    if (serverModel.getCode() == 403) {
                        showErrorTip("登录过期");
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

    @Override
    protected LoadingView loadingView() {
        return findViewById(R.id.loadingView);
    }

    @Override
    protected boolean isUseBaseTitleBar() {
        // Returning false tells the base class not to add its own title bar to this screen.
        return false;
    }

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long mExitTime;

    @Override
    protected boolean onKeyBack() {
        // A press more than 2000 ms after the last toast shows the toast again and consumes the
        // key; a press within 2000 ms falls through to the base class. Example: presses at 10000
        // and 11500 ms differ by 1500, so the second one reaches super.onKeyBack().
        if ((System.currentTimeMillis() - mExitTime) > 2000) {//如果两次按键时间间隔大于2秒，则不退出
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();//更新mExitTime
            return true;
        } else {
            return super.onKeyBack();
        }
    }
}
