/*
 * Carries the int fenceId of one fence, set by the constructor.
 */
package com.bean;

public class DeleteFence implements DataObject {

    private int fenceId;

    public DeleteFence(int fenceId) {
        this.fenceId = fenceId;
    }
}
