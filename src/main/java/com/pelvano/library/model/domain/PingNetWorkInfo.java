/*
 * A result row for one URL: average time and average packet loss, an int state code, and a select
 * flag. It is a plain bean with no checks.
 */
package com.pelvano.library.model.domain;

public class PingNetWorkInfo {
    private String url;
    private float timeAverage;
    private float packLossAverage;
    private int state;
    /**
     * A primitive boolean, so it starts false. The floats and the state start at 0 until set.
     */
    private boolean select;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public float getTimeAverage() {
        return timeAverage;
    }

    public void setTimeAverage(float timeAverage) {
        this.timeAverage = timeAverage;
    }

    public float getPackLossAverage() {
        return packLossAverage;
    }

    public void setPackLossAverage(float packLossAverage) {
        this.packLossAverage = packLossAverage;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
