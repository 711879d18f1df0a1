/*
 * A list of listeners that fire calls in insertion order, calling a listener added twice twice; an
 * Exception from one is swallowed so the rest still run.
 */
package com.pelvano.libs.android;

import java.util.ArrayList;

public class Events<T> extends ArrayList<Listener<T>> {
    private static final long serialVersionUID = 1L;

    public void fire(Object sender, T context) {
        // Adding or removing listeners from inside a callback makes the iterator throw, and that
        // throw is outside the try.
        for (Listener<T> l : this) {
            try {
                l.onEvent(sender, context);
            } catch (Exception exc) {
            }
        }
    }
}
