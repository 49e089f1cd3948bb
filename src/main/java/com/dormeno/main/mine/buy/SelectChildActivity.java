/*
 * Lists the user's children from the User store and returns the one tapped to the caller. The
 * adapter is built on User.getStudents() in initView. Every onResume refetches the children from
 * the server, stores them with User.setStudents and notifies the adapter. A tap sends the chosen
 * Students object back as the "students" extra with RESULT_OK, which BuyActivity reads, and the
 * bind entry opens RelevanceChildActivity, after which onResume refreshes the list.
 */
package com.dormeno.main.mine.buy;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bean.ChildRes;
import com.bean.User;
import com.dormeno.account.LoginActivity;
import com.dormeno.common.base.BaseActivity;
import com.dormeno.common.http.Action;
import com.dormeno.common.http.ServerModel;
import com.dormeno.common.view.CommonTitleBar;
import com.dormeno.common.view.DivItemDecoration;
import com.dormeno.main.R;
import com.dormeno.main.mine.relevancechild.RelevanceChildActivity;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;

public class SelectChildActivity extends BaseActivity {

    private SelectChildAdapter selectChildAdapter;

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_select_child;
    }

    @Override
    protected void initView() {
        setTitle("选择子女");
        LinearLayoutManager  mLayoutManager = new LinearLayoutManager(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DivItemDecoration(0, true));
        selectChildAdapter = new SelectChildAdapter(User.getStudents(),selectChild);
        recyclerView.setAdapter(selectChildAdapter);
    }

    /**
     * Adapter callbacks; select gets a position that is looked up in User.getStudents() at the
     * moment of the tap.
     */
    private SelectChildAdapter.SelectChild selectChild = new SelectChildAdapter.SelectChild() {
        @Override
        public void select(int students) {
            // The Students object is cast to Serializable to travel in the intent, and BuyActivity
            // casts it back.
            setResult(RESULT_OK,new Intent().putExtra("students", (Serializable) User.getStudents().get(students)));
            finish();
        }

        @Override
        public void bindChild() {
            startActivity(new Intent(SelectChildActivity.this, RelevanceChildActivity.class));
        }
    };



    @Override
    protected void initListener() {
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

    @Override
    protected void onResume() {
        super.onResume();
        getChild();
    }

    private void getChild() {
        showLoading();
        new Action().getMychild(this)
                .subscribe(new Observer<ServerModel>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull ServerModel response) {
                        hideLoading();
                        // Only a successful reply with non-null data updates the stored list; a
                        // success with null data leaves it unchanged.
                        if (response.isSuccess()) {
                            ChildRes res = (ChildRes) response.getData();
                            if (res!=null){
                                User.setStudents(res.getStudents());
                                selectChildAdapter.notifyDataSetChanged();
                            }
                        }else if (response.getCode() == 403){
                            showErrorTip("登录过期");
                            startActivity(new Intent(SelectChildActivity.this, LoginActivity.class));
                            finish();
                        } else {
                            showErrorTip(response.getMessage());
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
