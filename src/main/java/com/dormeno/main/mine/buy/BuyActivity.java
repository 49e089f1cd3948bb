/*
 * Lets the user renew a child's GPS service by placing an order with the server and paying for it.
 * It shows the chosen child's device code and expiry date, keeps one plan choice and one payment
 * choice, and sends them to the server. initLocalData picks the first child, and
 * SelectChildActivity can swap it, with its result arriving in onActivityResult. Click handlers
 * write payMoney, goodsType and paytype, which buy() later sends, and the server's order info is
 * then handed to PayManager.
 */
package com.dormeno.main.mine.buy;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bean.BuyRes;
import com.bean.Students;
import com.bean.User;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.dormeno.account.LoginActivity;
import com.dormeno.common.base.BaseActivity;
import com.dormeno.common.http.Action;
import com.dormeno.common.http.OnResponseListener;
import com.dormeno.common.http.ServerModel;
import com.dormeno.common.pay.PayManager;
import com.dormeno.common.utils.Click;
import com.dormeno.common.view.CommonTitleBar;
import com.dormeno.main.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class BuyActivity extends BaseActivity {
    /**
     * Child whose service is being renewed; set by initLocalData and replaced by a result from
     * SelectChildActivity.
     */
    private Students thisStudent;
    private TextView gpsCode;
    private TextView gpsServerDate;

    /**
     * Payment code sent to the server: 2 while the Alipay box is chosen, 1 for WeChat; the default
     * matches the box checked in initView.
     */
    private int paytype = 2;
    /**
     * Price and goodsType change together: "60" with 1 for the six-month row, "120" with 2 for the
     * twelve-month row; the defaults match the six-month box checked in initView.
     */
    private String payMoney = "60";
    /**
     * Stays empty until a child with an associated id is loaded; buy() refuses to order while it
     * is empty.
     */
    private String gpsCodeStr = "";
    private int goodsType = 1;
    /**
     * -1 means no child has been chosen yet; buy() checks for it.
     */
    private long studentId = -1L;

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_buy;
    }

    @Override
    protected void initView() {
        setTitle("续费购买");
        gpsCode = findViewById(R.id.gps_code);
        gpsServerDate = findViewById(R.id.gps_server_date);
        getSixMonth().setChecked(true);
        getAlypay().setChecked(true);
    }

    @Override
    protected void initListener() {
        getTitleBar().setOnClickLeftListener(new CommonTitleBar.OnTitleBarClickLeftListener() {
            @Override
            public void onClickLeftBackBtn() {
                finish();
            }
        });

        // Row clicks set a box and the order values together, and the checked-change listeners
        // below then clear the partner box, so each pair acts like a radio group.
        findViewById(R.id.g6_month).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSixMonth().setChecked(true);
                payMoney = "60";
                goodsType = 1;
            }
        }));
        findViewById(R.id.g12_month).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                getA12Month().setChecked(true);
                payMoney = "120";
                goodsType = 2;
            }
        }));

        findViewById(R.id.alypay_group).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAlypay().setChecked(true);
                paytype = 2;
            }
        }));
        findViewById(R.id.wechat_group).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                getWechat().setChecked(true);
                paytype = 1;
            }
        }));

        findViewById(R.id.buy_btn).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                buy();
            }
        }));
        // Request code 1001 must match the check in onActivityResult.
        findViewById(R.id.selector_gps).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(BuyActivity.this,SelectChildActivity.class),1001);
            }
        }));

        // Only checking a box unchecks its partner; unchecking does nothing, so the partner is not
        // re-checked.
        getA12Month().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    getSixMonth().setChecked(false);
                }
            }
        });
        getSixMonth().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    getA12Month().setChecked(false);
                }
            }
        });

        getAlypay().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    getWechat().setChecked(false);
                }
            }
        });
        getWechat().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    getAlypay().setChecked(false);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored, so the current child stays.
        if (requestCode==1001&&resultCode==RESULT_OK &&data!=null){
            // "students" is the key SelectChildActivity puts in its result.
            thisStudent = (Students) data.getSerializableExtra("students");
            if (thisStudent!=null){
                gpsCodeStr = thisStudent.getAssociatedId();
                studentId = thisStudent.getId();
                if (StringUtils.isEmpty(gpsCodeStr)){
                    gpsCode.setText("GPS识别码:暂无");
                }else {
                    gpsCode.setText("GPS识别码:"+gpsCodeStr);
                }
                // Any gps status other than 1 shows the expiry date as yyyy-MM-dd with a note that
                // buying extends it; status 1 shows the not-purchased text.
                if (thisStudent.getGpsStatus()!=1){
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    String date = TimeUtils.millis2String(thisStudent.getExpiresTime(), sdf);
                    gpsServerDate.setText(date+"到期, 购买后有限期将顺延");
                }else {
                    gpsServerDate.setText("未购买");
                }
            }
        }
    }

    /**
     * Validates, then submits the order. The device code is checked before the child id, so a
     * chosen child with no bound card still gets the bind-card tip.
     */
    private void buy() {
        if (StringUtils.isEmpty(gpsCodeStr)){
            showErrorTip("请选择先绑定GPS设备卡");
            return;
        }
        if (studentId==-1L){
            showErrorTip("请选择奖要购买的孩子");
            return;
        }
        showLoading();
        // Sends the current code, student id, price, payment code and goods type; each of the
        // three callbacks hides the loading indicator.
        new Action().buy(gpsCodeStr,1,studentId,1,payMoney,paytype,goodsType,this, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel serverModel) {
                hideLoading();
                BuyRes data = (BuyRes) serverModel.getData();
                // The returned order info goes to PayManager.Alipay; a successful payment closes
                // this screen, and a failed one leaves it open for another try.
                new PayManager().Alipay(BuyActivity.this, data.getOrderInfo(), new PayManager.PayResultListener() {
                    @Override
                    public void success() {
                        finish();
                    }

                    @Override
                    public void fail() {
                    }
                });
            }

            @Override
            public void onError(ServerModel serverModel) {
                hideLoading();
                // 403 means the session expired, so the user is sent to login and this screen is
                // closed.
                if (serverModel.getCode()==403){
                    showErrorTip("登录过期");
                    startActivity(new Intent(BuyActivity.this,LoginActivity.class));
                    finish();
                }else {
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

    /**
     * An intent extra "STUDENT" wins; otherwise User.getStudent() is used. Nothing is filled when
     * the user has no students, which leaves studentId at -1 so buy() blocks. It writes to gpsCode
     * and gpsServerDate, so initView must have found them first.
     */
    @Override
    protected void initLocalData() {
        thisStudent = (Students) getIntent().getSerializableExtra("STUDENT");
        if (User.hasStudents()){
            if (thisStudent==null){
                thisStudent = User.getStudent();
            }
            studentId = thisStudent.getId();
            gpsCodeStr = thisStudent.getAssociatedId();
            if (thisStudent.getGpsStatus()!=1){
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String date = TimeUtils.millis2String(thisStudent.getExpiresTime(), sdf);
                gpsServerDate.setText(date+"到期, 购买后有限期将顺延");
            }else {
                gpsServerDate.setText("未购买");
            }
            if (StringUtils.isEmpty(gpsCodeStr)){
                gpsCode.setText("GPS识别码:暂无");
            }else {
                gpsCode.setText("GPS识别码:"+gpsCodeStr);
            }


        }
    }

    /**
     * Each getter looks the box up again with findViewById instead of caching it.
     */
    private CheckBox getSixMonth() {
        return findViewById(R.id.six_month);
    }
    private CheckBox getA12Month() {
        return findViewById(R.id.a12_month);
    }
    private CheckBox getAlypay() {
        return findViewById(R.id.alypay);
    }
    private CheckBox getWechat() {
        return findViewById(R.id.wechat_cb);
    }
}
