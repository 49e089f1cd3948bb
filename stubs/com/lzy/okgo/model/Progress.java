/* Stand-in for OkGo 3.x's Progress: the state of an upload or download task. */
package com.lzy.okgo.model;

import java.io.Serializable;

public class Progress implements Serializable {

    public static final int NONE = 0;
    public static final int LOADING = 2;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public String tag;
    public String url;
    public String fileName;
    public float fraction;
    public int status = NONE;
    public Throwable exception;
}
