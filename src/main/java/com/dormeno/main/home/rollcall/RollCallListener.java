/*
 * Carries an attendance status code and a row position between components.
 */
package com.dormeno.main.home.rollcall;

public interface RollCallListener {
    void rollCall(int position, int returnPos);
}
