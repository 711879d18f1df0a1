package com.pelvano.libs.draws;

import com.pelvano.libs.draws.shape.BoardShape;

/**
 * 绘图堆栈(含状态管理)
 */
public interface DrawQueue {

    /**
     * 判断当前动作是否处于已执行状态
     */
    boolean isDirty();

    /**
     * 清空当前动作栈
     */
    void clear();

    /**
     * 添加一个动作
     */
    void add(BoardShape action);

    /**
     * 删除一个动作
     *
     * @param action 给定动作
     */
    void remove(BoardShape action);

    /**
     * 将当前操作标记为#脏#(未执行状态)
     */
    void markDirty();

    /**
     * 执行当前操作栈内的操作
     *
     * @param layer 写入的目标画布
     */
    void apply(DrawLayer layer);
}
