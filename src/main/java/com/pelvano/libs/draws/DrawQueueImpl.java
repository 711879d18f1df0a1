/*
 * Keeps an ordered, in-memory list of board shapes with a dirty flag. Every change marks the queue
 * dirty, and apply replays all shapes in insertion order onto a layer only while dirty, then
 * clears the flag. A second apply with no change in between draws nothing. Every method except
 * isDirty locks on the instance.
 */
package com.pelvano.libs.draws;

import com.pelvano.libs.draws.shape.BoardShape;

import java.util.ArrayList;

/**
 * 内存动作栈
 */
public class DrawQueueImpl implements DrawQueue {

    private final ArrayList<BoardShape> actions = new ArrayList<BoardShape>();
    private boolean dirty = false;

    @Override
    public boolean isDirty() {
        return dirty;
    }
    @Override
    public void clear() {
        synchronized (DrawQueueImpl.this) {
            actions.clear();
            markDirty();
        }
    }
    @Override
    public void add(BoardShape action) {
        synchronized (DrawQueueImpl.this) {
            actions.add(action);
            markDirty();
        }
    }
    @Override
    public void remove(BoardShape action) {
        synchronized (DrawQueueImpl.this) {
            actions.remove(action);
            markDirty();
        }
    }
    @Override
    public void markDirty() {
        synchronized (DrawQueueImpl.this) {
            dirty = true;
        }
    }
    @Override
    public void apply(DrawLayer layer) {
        synchronized (DrawQueueImpl.this) {
            // The flag is cleared only after all shapes are drawn; an exception from a shape
            // leaves the queue dirty.
            if (dirty) {
                for (BoardShape action : actions) {
                    action.draw(layer);
                }
                dirty = false;
            }
        }
    }
}
