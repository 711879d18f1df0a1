/*
 * Holds the state for a cloud-board refresh: a list of CloudBoard items and a page index,
 * reachable both as public fields and through plain getters and setters.
 */
package com.pelvano.libs.im;

import com.pelvano.libs.rooms.CloudBoard;

import java.util.ArrayList;

/**
 * 云板刷新
 */
public class BoardState {
    public ArrayList<CloudBoard> boards = new ArrayList<>();
    public int pageIndex = 1;

    public ArrayList<CloudBoard> getBoards() {
        return boards;
    }

    public void setBoards(ArrayList<CloudBoard> boards) {
        // Keeps a reference to the caller's list rather than a copy, so later changes to that list
        // show up here.
        this.boards = boards;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
