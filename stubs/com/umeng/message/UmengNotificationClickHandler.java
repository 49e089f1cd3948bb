/*
 * Stand-in for the Umeng push service's UmengNotificationClickHandler: what a tap on a push notification does.
 * handleMessage goes by the message body's "after_open" (go_app, go_url, go_activity, go_custom), as the service's.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class UmengNotificationClickHandler {

    public void handleMessage(Context context, UMessage msg) {
        JSONObject body = msg.getRaw().optJSONObject("body");
        String afterOpen = body == null ? "" : body.optString("after_open");
        if ("go_url".equals(afterOpen)) {
            openUrl(context, msg);
        } else if ("go_activity".equals(afterOpen)) {
            openActivity(context, msg);
        } else if ("go_custom".equals(afterOpen)) {
            dealWithCustomAction(context, msg);
        } else {
            launchApp(context, msg);
        }
    }

    public void dismissNotification(Context context, UMessage msg) {
    }

    /**
     * Empty, as are the methods after it; the SDK's versions open the app, the URL or the
     * activity.
     */
    public void launchApp(Context context, UMessage msg) {
    }

    public void openActivity(Context context, UMessage msg) {
    }

    public void openUrl(Context context, UMessage msg) {
    }

    public void dealWithCustomAction(Context context, UMessage msg) {
    }

    public void autoUpdate(Context context, UMessage msg) {
    }
}
