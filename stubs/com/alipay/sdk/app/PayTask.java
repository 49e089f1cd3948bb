/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), a payment service that can't run here. No payment
 * is made, so payV2 answers unpaid (resultStatus 6001: the payer left without paying). Only a test's own call to
 * answerNextPaid() makes the next payment answer paid (9000); before answering so it notifies the merchant as
 * Alipay does: a form post of the trade (out_trade_no, total_amount, trade_status) to the order's notify_url,
 * signed with the payment service's private key (SHA256withRSA, in "sign") so that the merchant knows it is from it.
 * Only the members the app calls, and the test's switch.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Base64;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** The payment service's private key (PKCS#8); the server stand-in holds its public key. */
    private static final String PRIVATE_KEY = "MIICnbBFOSLNCgbsygaF9d8HFEVWIOVJHaXgqiQqBcTBCtCZKEqmkIp98MgRO6JGewGL1Y4NFKT4YKrMcCaAJy2CcwT6FI1D"
            + "06zQh/CUzkhliOC1bC9hWe1FoSVAmz+CN+fUpoPvSypsRz3mMekGwB73pqAsGyVofBDHV0qyCxu6MMv9JZrr6lSz+fDX3KpC"
            + "+IZwuJouK3ZGjBr+rM+2Ob9B+JhJKjWZGMCSpZG2Gj6YAgPgpD//Z+guj2PKJdNdzTSUmMVurIj52JWPW866H7/R+fAcgHqb"
            + "rfoe2b7xo/mRjJlQ4zlcJtyCKA5RwX2StTH1fEKrBBL+oetF8zCw01Cn/U60wj7gbwJwdRCCxrh962mh/uQSuAjHYcLPm44R"
            + "we3aoi0axzYMdH8bIHXCFBbW72+dDpJ3D7NQGwgWZ2h9i0ZDOX8FqGxOaVEjdGFcmbQ/Lso8TPvP4SLwQD0DmSJgn+IMbUyW"
            + "NaPkpE1IUQ1RFFCEt+Mv554il+kgPBxCw/HrsFbB1yL+U2C/oql3LKb1P64W17RdO+kOuJWlWrBcIEA5l3Q1yq+IL86eTjFv"
            + "2d4PFuMFtXguA4UKDqFpSFemPo8WwJb8oHhDrFyoPIgBV/FcKuuIJPTkmcPc+lBx4hSMMPHLHWovhxFHOkOB2qQ17HD7UOPD"
            + "aA/4ILFgEklRF/eDDpWcmNbqV9Lfo00121AGb324U4b2ljpXaE8gnHWsknqKugCtFpHIs6uGbCor0GNPN4CziuKVPYfoEHbO"
            + "XyE20Ffz03Ul7HsIeMBJiuGFZASftl/A4T9sMEt2fnzCL5+h+Fy2b+xJGWRmYm+APU7VKWz3osJJs61=";

    private static boolean nextPaid;

    /**
     * The activity is ignored here, while the SDK's PayTask uses it to show Alipay's payment
     * screen.
     */
    public PayTask(Activity activity) {
    }

    /** For tests only: the next payment answers paid. */
    public static synchronized void answerNextPaid() {
        nextPaid = true;
    }

    private static synchronized boolean takePaid() {
        boolean paid = nextPaid;
        nextPaid = false;
        return paid;
    }

    /** Pays the order given as "key=value&..." (URL-encoded values); answers resultStatus and memo. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (takePaid()) {
            notifyMerchant(parse(orderInfo));
            result.put("resultStatus", "9000");
            result.put("memo", "支付成功");
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
        }
        return result;
    }

    private static void notifyMerchant(Map<String, String> order) {
        try {
            String trade = "out_trade_no=" + URLEncoder.encode(order.get("out_trade_no"), "UTF-8")
                    + "&total_amount=" + URLEncoder.encode(order.get("total_amount"), "UTF-8")
                    + "&trade_status=TRADE_SUCCESS";
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.decode(PRIVATE_KEY, Base64.DEFAULT))));
            signature.update(trade.getBytes(StandardCharsets.UTF_8));
            String form = trade + "&sign=" + URLEncoder.encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP), "UTF-8");
            HttpURLConnection connection = (HttpURLConnection) new URL(order.get("notify_url")).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            connection.getResponseCode();
            connection.disconnect();
        } catch (IOException | GeneralSecurityException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    private static Map<String, String> parse(String orderInfo) {
        Map<String, String> params = new HashMap<>();
        for (String pair : orderInfo == null ? new String[0] : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            try {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return params;
    }
}
