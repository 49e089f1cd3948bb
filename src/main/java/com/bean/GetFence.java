/*
 * Wraps one int terId fixed by the constructor; AddFence also carries an int terId.
 */
package com.bean;

public class GetFence implements DataObject {

    private int terId; //学生的终端绑定id

    public GetFence(int terId) {
        this.terId = terId;
    }
}
