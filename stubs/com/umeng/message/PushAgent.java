/*
 * Stand-in for the Umeng push service (com.umeng.message): the served SDK 4.2.0 can't load on this host (its
 * classes fail bytecode verification) and its service can't be reached offline. Only the members the app calls:
 * it keeps the device's alias of each type, and answers the callback as the service would.
 */
package com.umeng.message;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PushAgent {

    private static PushAgent instance;

    private final Map<String, String> aliases = new HashMap<>();

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent();
        return instance;
    }

    public void setAlias(String alias, String type, UTrack.ICallBack callBack) {
        aliases.put(type, alias);
        callBack.onMessage(true, "alias " + alias + " set");
    }

    public void deleteAlias(String alias, String type, UTrack.ICallBack callBack) {
        boolean had = alias.equals(aliases.get(type));
        if (had) aliases.remove(type);
        callBack.onMessage(had, had ? "alias " + alias + " deleted" : "alias " + alias + " not set");
    }
}
