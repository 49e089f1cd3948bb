/*
 * Settings hub that opens the password, feedback and about screens, clears the cache and logs out.
 * Logout calls the server first. On success or on a 403 it removes the push alias tied to the user
 * id, wipes app data, the stored user and ACache, then opens login, sets RESULT_OK and finishes.
 * Only the success path also removes all OkUpload tasks. Any other failure code leaves the user
 * signed in and shows the server message.
 */
package com.dormeno.main.mine.setting;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.bean.User;
import com.blankj.utilcode.util.LogUtils;
import com.lzy.okserver.OkUpload;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.dormeno.account.LoginActivity;
import com.dormeno.common.base.BaseActivity;
import com.dormeno.common.http.Action;
import com.dormeno.common.http.ServerModel;
import com.dormeno.common.utils.ACache;
import com.dormeno.common.utils.Click;
import com.dormeno.common.utils.DataCleanManager;
import com.dormeno.common.view.CommonTitleBar;
import com.dormeno.main.R;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.io.File;

public class SettingActivity extends BaseActivity {
    @Override
    protected int loadViewLayout() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        setTitle("设置");
    }

    @Override
    protected void initListener() {
        findViewById(R.id.setting_edit_pwd).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this,
                        EdItPwdActivity.class));
            }
        }));
        findViewById(R.id.setting_report).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this,
                        FeedbackActivity.class));
            }
        }));
        findViewById(R.id.setting_clear).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCache();
            }
        }));
        findViewById(R.id.setting_about_me).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this,
                        AboutMeActivity.class));
            }
        }));
        findViewById(R.id.logout).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                new Action().logout(SettingActivity.this).subscribe(new Observer<ServerModel>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull ServerModel jsonBean) {
                        hideLoading();
                        if (jsonBean.isSuccess()) {
                            // The alias is built from the stored user id, so it must be removed
                            // before User.clear() wipes that user. The callback only logs the
                            // outcome.
                            PushAgent.getInstance(getApplication()).deleteAlias(String.valueOf(User.getUserBean().getId()), "YGXT", new UTrack.ICallBack() {
                                @Override
                                public void onMessage(boolean isSuccess, String message) {
                                    LogUtils.d(message);
                                }
                            });
                            // Local cleanup runs after the server logout succeeds and does not
                            // wait for the alias removal to finish.
                            DataCleanManager.cleanApplicationData(getApplicationContext());
                            User.clear();
                            // Pending and finished upload tasks are dropped so they do not carry
                            // over to the next account.
                            OkUpload.getInstance().removeAll();
                            ACache.get(getApplicationContext()).clear();
                            startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                            // RESULT_OK tells the screen that opened settings that the user has
                            // logged out.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // An expired session (403) is cleaned up the same way as a successful
                            // logout, apart from the upload tasks.
                            if(jsonBean.getCode()==403){
                                PushAgent.getInstance(getApplication()).deleteAlias(String.valueOf(User.getUserBean().getId()), "YGXT", new UTrack.ICallBack() {
                                    @Override
                                    public void onMessage(boolean isSuccess, String message) {
                                        LogUtils.d(message);
                                    }
                                });
                                DataCleanManager.cleanApplicationData(getApplicationContext());
                                User.clear();
                                ACache.get(getApplicationContext()).clear();
                                startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                                setResult(RESULT_OK);
                                finish();
                            }else{
                                // Any other failure code only shows the server message and keeps
                                // the session.
                                showSuccessTip(jsonBean.getMessage());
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
        }));
        getTitleBar().setOnClickLeftListener(new CommonTitleBar.OnTitleBarClickLeftListener() {
            @Override
            public void onClickLeftBackBtn() {
                finish();
            }
        });
    }

    @Override
    protected void initLocalData() {

    }

    /**
     * Cleans application data in the background so the UI thread is not blocked. Exceptions are
     * caught and true is always returned, so the success tip always appears.
     */
    private void clearCache() {
        new AsyncTask<File, ProgressDialog, Boolean>() {
            @Override
            protected Boolean doInBackground(File... params) {
                try {
                    DataCleanManager.cleanApplicationData(SettingActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                showSuccessTip("清除缓存成功！");
            }
        }.execute();
    }
}
