/*
 * Handles taps on Umeng push notifications. The overridden callbacks log and then defer to the
 * Umeng base behaviour. launchApp also parses the raw message JSON into NotificationData and opens
 * a screen chosen by the extra's type code. Codes 1 to 4 and any unknown code open the inform
 * list, and codes 1 to 4 pass their number as INFORM_TYPE. Code 5 opens roll call and code 6 opens
 * student statistics. Codes 4 and 6 require the current user to be a parent and code 5 requires a
 * non-parent; on a mismatch a toast is shown and nothing extra is opened.
 */
package com.dormeno.common.base;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.bean.NotificationData;
import com.bean.User;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

/**
 * 自定义处理通知消息的点击
 */
public class CustomNotificationHandler extends UmengNotificationClickHandler{

    private static final String TAG = CustomNotificationHandler.class.getName();

    @Override
    public void dismissNotification(Context context, UMessage uMessage) {
        LogUtils.d(TAG, "dismissNotification");
        super.dismissNotification(context, uMessage);
    }

    @Override
    public void launchApp(Context context, UMessage uMessage) {
        LogUtils.d(TAG, "launchApp");
        // The default launch runs before the payload is parsed, so it happens even when no target
        // screen is opened afterwards.
        super.launchApp(context, uMessage);

        JSONObject raw = uMessage.getRaw();
        LogUtils.d("raw = " + raw.toString());

        // Parsing errors, class lookup failures and start failures are all caught below and only
        // printed, so a bad payload opens no extra screen.
        try {
            Intent intent = new Intent();

            Gson gson = new Gson();
            NotificationData data = gson.fromJson(raw.toString(), NotificationData.class); // 解析消息的json数据

            // A missing payload or extra skips navigation entirely, leaving only the base launch.
            if (data != null && data.getExtra() != null) {
                switch (data.getExtra().getNType()) {
                    case "1"://校区通知
                    	intent.putExtra("INFORM_TYPE", 1);
                        // Activities are looked up by name at runtime, so a renamed class throws
                        // ClassNotFoundException, which the catch swallows.
                        intent.setClass(context, Class.forName("com.dormeno.main.home.inform.InformListActivity"));
                        break;
                    case "2"://班级通知
                    	intent.putExtra("INFORM_TYPE", 2);
                        intent.setClass(context, Class.forName("com.dormeno.main.home.inform.InformListActivity"));
                        break;
                    case "3"://家务提醒
                        intent.putExtra("INFORM_TYPE", 3);
                        intent.setClass(context, Class.forName("com.dormeno.main.home.inform.InformListActivity"));
                        break;
                    case "4"://请假提醒(家长跳转家长请假)
                        if (!User.isPatriarch()) {
                            Toast.makeText(context, "您当前的角色不是家长, 请先切换角色", Toast.LENGTH_SHORT).show();
                            // Returning here skips startActivity, so a non-parent gets only the
                            // toast.
                            return;
                        }
                        intent.putExtra("INFORM_TYPE", 4);
                        intent.setClass(context, Class.forName("com.dormeno.main.home.inform.InformListActivity"));
                        break;
                    case "5"://请假提醒(老师跳转考勤列表)
                        if (User.isPatriarch()) {
                            Toast.makeText(context, "您当前的角色不是教师, 请先切换角色", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        intent.setClass(context, Class.forName("com.dormeno.main.home.rollcall.RollCallActivity"));
                        break;
                    case "6"://家长跳转学生统计
                        if (User.isPatriarch()) {
                            intent.setClass(context, Class.forName("com.dormeno.main.home.statistics.student.StudentStatisticalActivity"));
                        } else {
                            Toast.makeText(context, "您当前的角色不是家长, 请先切换角色", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        break;
                    default://其他
                        // Unknown type codes open the inform list without any INFORM_TYPE extra.
                        intent.setClass(context, Class.forName("com.dormeno.main.home.inform.InformListActivity"));
                        break;
                }
                // The context here need not be an Activity, and starting an activity from such a
                // context requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openActivity(Context context, UMessage uMessage) {
        LogUtils.d(TAG, "openActivity");
        super.openActivity(context, uMessage);
    }

    @Override
    public void openUrl(Context context, UMessage uMessage) {
        LogUtils.d(TAG, "openUrl");
        super.openUrl(context, uMessage);
    }

    @Override
    public void dealWithCustomAction(Context context, UMessage uMessage) {
        LogUtils.d(TAG, "dealWithCustomAction");
        super.dealWithCustomAction(context, uMessage);
    }

    @Override
    public void autoUpdate(Context context, UMessage uMessage) {
        LogUtils.d(TAG, "autoUpdate");
        super.autoUpdate(context, uMessage);
    }
}
