/*
 * List of StatisticsBean results with a getter and a setter; the list is stored as passed.
 */
package com.bean;

import java.util.List;

public class GetStatisticsRes implements DataObject {

    private List<StatisticsBean> results;

    public List<StatisticsBean> getResults() {
        return results;
    }

    public void setResults(List<StatisticsBean> results) {
        this.results = results;
    }
}
