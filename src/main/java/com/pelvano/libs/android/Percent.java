/*
 * Keeps 0 to 99 as given and turns anything else into 100, so -5 and 150 both become 100.
 */
package com.pelvano.libs.android;

public class Percent {
    public final int value;

    public Percent(int value) {
        if (value < 0 || value > 99) {
            value = 100;
        }
        this.value = value;
    }
}
