package com.melrolor.upward.beans;

import java.util.List;

/**
 * One read-aloud run: the current page, one action per page and the evaluator's silence timeout (s).
 */
public class ReadCtrlBean {

    private int currentPage;
    private List<ReadActionBean> actions;
    private int timeout;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public List<ReadActionBean> getActions() {
        return actions;
    }

    public void setActions(List<ReadActionBean> actions) {
        this.actions = actions;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
