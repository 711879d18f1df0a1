/*
 * Mutable holder that pairs an int index with any payload object. Neither field is validated, and
 * the payload may be null.
 */
package com.pelvano.event;

public class IndexedPayload
{
    private int index;

    private Object payload;

    public IndexedPayload(int index, Object payload)
    {
        this.index = index;
        this.payload = payload;
    }


    public int getIndex()
    {
        return index;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public Object getPayload()
    {
        return payload;
    }

    public void setPayload(Object payload)
    {
        this.payload = payload;
    }
}
