/* Stand-in for the Umeng push service's UTrack: the callback of alias calls. */
package com.umeng.message;

public class UTrack {

    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
