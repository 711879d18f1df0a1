/*
 * Stand-in for SpinKit's Style (com.github.ybq.android.spinkit, not served by Maven Central): the spinner
 * animations the app picks.
 */
package com.github.ybq.android.spinkit;

public enum Style {
    WAVE
}
