/*
 * payV2 blocks, so the payment runs on a new thread. Its outcome is posted to the main thread,
 * where a toast is shown and the listener, if any, receives success or fail.
 */
package com.dormeno.common.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付：把服务端生成的订单信息交给支付宝，在子线程里等支付结果，回到主线程告诉调用方
 */
public class PayManager {

    /**
     * 支付宝结果码：9000 支付成功，其余为未支付
     */
    private static final String PAY_SUCCESS = "9000";

    public interface PayResultListener {

        void success();

        void fail();
    }

    public void Alipay(final Activity activity, final String orderInfo, final PayResultListener listener) {
        // Created on the main looper, so the posted result runs on the UI thread whichever thread
        // called Alipay.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                // A null result map or a missing resultStatus key also counts as unpaid.
                final boolean paid = result != null && PAY_SUCCESS.equals(result.get("resultStatus"));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, paid ? "支付成功" : "支付失败", Toast.LENGTH_SHORT).show();
                        // The toast is shown even when no listener is given.
                        if (listener == null) {
                            return;
                        }
                        if (paid) {
                            listener.success();
                        } else {
                            listener.fail();
                        }
                    }
                });
            }
        }).start();
    }
}
