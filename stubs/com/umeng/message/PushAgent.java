/*
 * Stand-in for the Umeng push service (com.umeng.message): the served SDK 4.2.0 can't load on this host (its
 * classes fail bytecode verification) and its service can't be reached offline. Only the members the app calls:
 * it keeps the device's alias of each type, and answers the callback as the service would; it keeps the handler
 * of notification taps, and clickNotification hands it a tapped message as the service does.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.Map;

public class PushAgent {

    private static PushAgent instance;

    private final Map<String, String> aliases = new HashMap<>();
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent();
        return instance;
    }

    public void setAlias(String alias, String type, UTrack.ICallBack callBack) {
        aliases.put(type, alias);
        // Answers at once on the calling thread and always with success; the SDK answers later,
        // after the service replies.
        callBack.onMessage(true, "alias " + alias + " set");
    }

    public void deleteAlias(String alias, String type, UTrack.ICallBack callBack) {
        boolean had = alias.equals(aliases.get(type));
        if (had) aliases.remove(type);
        callBack.onMessage(had, had ? "alias " + alias + " deleted" : "alias " + alias + " not set");
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    /** The user tapped the notification of the message: the service hands it to the registered handler. */
    public void clickNotification(Context context, UMessage msg) {
        clickHandler.handleMessage(context.getApplicationContext(), msg);
    }
}
