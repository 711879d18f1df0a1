/*
 * One page built by DisposeList.prestrainList: the move number that opens it, the records drawn on
 * it, and mList, the courseware data from the latest coursewareAddress record.
 */
package com.pelvano.library.model.domain;

import java.util.List;

/**
 * 翻页信息
 * List<String> 该页图片下载路径
 */

public class PagingRecorded {

    String  moveNum;
    List<RecordedCanvas> mDatas;
    List<String> mList;

    public String getMoveNum() {
        return moveNum;
    }

    public void setMoveNum(String moveNum) {
        this.moveNum = moveNum;
    }

    public List<RecordedCanvas> getmDatas() {
        return mDatas;
    }

    public void setmDatas(List<RecordedCanvas> mDatas) {
        this.mDatas = mDatas;
    }

    public List<String> getmList() {
        return mList;
    }

    public void setmList(List<String> mList) {
        this.mList = mList;
    }
}
