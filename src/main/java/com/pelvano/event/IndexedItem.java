/*
 * Mutable holder that pairs an int index with any data object. Nothing is validated, and data may
 * be null.
 */
package com.pelvano.event;

public class IndexedItem
{
    private int index;

    private Object data;

    public IndexedItem(int index, Object data)
    {
        this.index = index;
        this.data = data;
    }

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public Object getData()
    {
        return data;
    }

    public void setData(Object data)
    {
        this.data = data;
    }
}
