/*
 * Holds the RollCallBean results for pre-class attendance. The getter returns the stored list
 * itself, which is null until setResults is called.
 */
package com.bean;

import java.util.List;

public class PreClassAttendance implements DataObject {

    private List<RollCallBean> results;

    public List<RollCallBean> getResults() {
        return results;
    }

    public void setResults(List<RollCallBean> results) {
        this.results = results;
    }
}
