/*
 * One page-change marker built by DisposeList.getMoveNode: the record's time, its index in the
 * record list and its move number as text. getMoveIndex searches these nodes by time.
 */
package com.pelvano.library.model.domain;

public class MoveNode {
    long nodeTime;
    int position;
    String moveNum;

    public long getNodeTime() {
        return nodeTime;
    }

    public void setNodeTime(long nodeTime) {
        this.nodeTime = nodeTime;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getMoveNum() {
        return moveNum;
    }

    public void setMoveNum(String moveNum) {
        this.moveNum = moveNum;
    }
}
