/*
 * Empty class with no members; it only occupies this package.
 */
package com.android.mc.log;

public class LogMarker {

}
