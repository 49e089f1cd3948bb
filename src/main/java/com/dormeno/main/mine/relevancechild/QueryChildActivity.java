/*
 * Looks up a child record by the number typed into queryYnum, shows a masked summary of it, and
 * hands it on to AssociationVerificationActivity. The query button's success callback stores the
 * server's Students object in data and calls bindData, so the commit button does nothing until a
 * query has succeeded. The relation and GPS labels are filled either from an inline selector or
 * from results returned by NewConcernActivity and BindGpsActivity. Only the Students object is put
 * into the verification intent. When verification comes back with RESULT_OK, this screen returns
 * RESULT_OK to its own caller and closes.
 */
package com.dormeno.main.mine.relevancechild;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bean.Students;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dormeno.account.LoginActivity;
import com.dormeno.common.base.BaseActivity;
import com.dormeno.common.http.Action;
import com.dormeno.common.http.OnResponseListener;
import com.dormeno.common.http.ResponseObservable;
import com.dormeno.common.http.ServerModel;
import com.dormeno.common.utils.Click;
import com.dormeno.common.utils.GlideUtils;
import com.dormeno.common.view.BottomSelector;
import com.dormeno.common.view.CommonTitleBar;
import com.dormeno.common.view.DivItemDecoration;
import com.dormeno.common.view.select.SchoolSelectorAdapter;
import com.dormeno.main.R;

import java.util.ArrayList;

public class QueryChildActivity extends BaseActivity {
    private RoundedImageView mineInfoHead;
    private TextView queryChildName;
    private EditText queryYnum;
    private TextView queryChildId;
    private TextView queryChildGps;
    private TextView queryChildConcern;
    private SchoolSelectorAdapter schoolSelectorAdapter;
    private LinearLayout queryRes;
    /**
     * Last student returned by a successful query. It is null until then, and a later failed query
     * hides the result panel but leaves this value unchanged.
     */
    private Students data;

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_query_child;
    }

    @Override
    protected void initLocalData() {

    }

    @Override
    protected void initView() {
        setTitle("关联孩子");
        queryRes = findViewById(R.id.query_res);
        mineInfoHead = findViewById(R.id.mine_info_head);
        queryChildName = findViewById(R.id.query_child_name);
        queryChildId = findViewById(R.id.query_child_id);
        queryChildGps = findViewById(R.id.query_child_gps);
        queryChildConcern = findViewById(R.id.query_child_concern);
        queryYnum = findViewById(R.id.query_ynum);
        // Must run here because bindData calls setNewData on the adapter this creates and would
        // fail if it were still null.
        initSchool();
    }

    /**
     * Starts the class list with an empty adapter so that bindData can later swap in the queried
     * student's classes without rebuilding the RecyclerView.
     */
    private void initSchool() {
        RecyclerView recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerview.setLayoutManager(mLayoutManager);
        recyclerview.addItemDecoration(new DivItemDecoration(0, true));
        schoolSelectorAdapter = new SchoolSelectorAdapter(new ArrayList<>());
        recyclerview.setAdapter(schoolSelectorAdapter);
    }


    /**
     * Only the name is masked. The id is shown in full as a decimal string, and the class list and
     * photo come straight from the record.
     */
    private void bindData(Students data) {
        // Show only the first character of the name, mask the rest
        if (!StringUtils.isEmpty(data.getUsername())) {
            StringBuilder stringBuilder = new StringBuilder();
            // Each character after the first becomes one asterisk, so the length is kept: a
            // three-character name "ABC" becomes "A**". An empty or null name skips the block and
            // leaves the view's previous text.
            for (int i = 0; i < data.getUsername().length(); i++) {
                if (i == 0) {
                    stringBuilder.append(data.getUsername().charAt(0));
                } else {
                    stringBuilder.append("*");
                }
            }
            queryChildName.setText(stringBuilder.toString());
        }

        queryChildId.setText(String.valueOf(data.getId()));
        schoolSelectorAdapter.setNewData(data.getClasses());

        GlideUtils.showHead(this, data.getPhotoUrl(), mineInfoHead);
    }

    @Override
    protected void initListener() {

        getTitleBar().setOnClickLeftListener(new CommonTitleBar.OnTitleBarClickLeftListener() {
            @Override
            public void onClickLeftBackBtn() {
                KeyboardUtils.hideSoftInput(QueryChildActivity.this);
                finish();
            }
        });

        findViewById(R.id.query_child_commit).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(QueryChildActivity.this);
                // With no successful query yet, the tap only hides the keyboard. Request code 1002
                // is matched in onActivityResult so a successful verification also closes this
                // screen.
                if (data != null) {
                    Intent intent = new Intent(QueryChildActivity.this, AssociationVerificationActivity.class);
                    intent.putExtra("STUDENT", data);
                    startActivityForResult(intent, 1002);

                }
            }
        }));

        queryChildConcern.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(QueryChildActivity.this);
                final ArrayList<String> roles = new ArrayList<>();
                roles.add("爸爸");
                roles.add("妈妈");
                roles.add("爷爷");
                roles.add("奶奶");
                roles.add("自定义");
                BottomSelector bottomSelector = new BottomSelector(QueryChildActivity.this, roles, new BottomSelector.OnBottomSelectorListener() {
                    @Override
                    public void onSelect(int content) {
                        // Index 4 is the last entry of roles, the custom option. It opens
                        // NewConcernActivity, and the typed text comes back as the "CONCERN" extra
                        // under request code 1001. Any other index writes that role's text
                        // straight into the label.
                        if (content == 4) {
                            startActivityForResult(new Intent(QueryChildActivity.this, NewConcernActivity.class), 1001);
                        } else {
                            queryChildConcern.setText(roles.get(content));
                        }
                    }
                });
                bottomSelector.showTitle(true);
                bottomSelector.showPopupWindow(getTitleBar());
            }
        }));


        queryChildGps.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(QueryChildActivity.this);
                // The chosen value returns as the "GPS" extra under request code 1003 and is
                // written into this label in onActivityResult.
                startActivityForResult(new Intent(QueryChildActivity.this, BindGpsActivity.class), 1003);
            }
        }));

        findViewById(R.id.query_ynum_icon).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(QueryChildActivity.this);
                KeyboardUtils.hideSoftInput(queryYnum);
                // Trimming first makes whitespace-only input count as empty, so it shows the tip
                // instead of sending a request.
                final String yNum = queryYnum.getText().toString().trim();
                if (StringUtils.isEmpty(yNum)) {
                    showErrorTip("请输入云号");
                } else {
                    // Each of the three callbacks below calls hideLoading, so the indicator is
                    // cleared on success, server error and transport failure alike.
                    showLoading();
                    Action action = new Action();
                    action.queryChild(yNum, QueryChildActivity.this).subscribe(new ResponseObservable(new OnResponseListener() {
                        @Override
                        public void onSuccess(ServerModel serverModel) {
                            hideLoading();
                            queryRes.setVisibility(View.VISIBLE);
                            // The cast assumes the success payload of queryChild is a Students
                            // object. The panel is made visible before it is filled.
                            data = (Students) serverModel.getData();
                            bindData(data);
                        }

                        @Override
                        public void onError(ServerModel serverModel) {
                            hideLoading();
                            queryRes.setVisibility(View.GONE);
                            // Code 403 is treated as an expired login: the user is sent to
                            // LoginActivity and this screen closes. Any other error shows the
                            // server's message.
                            if (serverModel.getCode() == 403) {
                                showErrorTip("登录过期");
                                startActivity(new Intent(QueryChildActivity.this, LoginActivity.class));
                                finish();
                            } else {
                                showSuccessTip(serverModel.getMessage());
                            }
                        }

                        @Override
                        public void onFail() {
                            queryRes.setVisibility(View.GONE);
                            showNoResponse();
                            hideLoading();
                        }
                    }));
                }
            }
        }));
    }

    /**
     * Inside this method, data means the result Intent and shadows the data field. Codes 1001 and
     * 1003 only need a non-null intent, whatever the result code, while 1002 needs RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KeyboardUtils.hideSoftInput(this);
        KeyboardUtils.hideSoftInput(queryYnum);
        if (requestCode == 1001 && data != null) {
            // getStringExtra yields null when the extra is absent, and that null is passed
            // straight to the label.
            String concern = data.getStringExtra("CONCERN");
            queryChildConcern.setText(concern);
        }
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            KeyboardUtils.hideSoftInput(this);
            // Passes success back to the caller. RelevanceChildActivity starts this screen with
            // request code 1002, but it only hides the keyboard on return and refreshes its list
            // in onResume.
            setResult(Activity.RESULT_OK);
            finish();
        }
        if (requestCode == 1003 && data != null) {
            String gps = data.getStringExtra("GPS");
            queryChildGps.setText(gps);
        }
    }
}
