/*
 * Stand-in for packer-ng's PackerNg (com.mcxiaoke.packer.helper, not served by Maven Central), under the name
 * its caller uses: a(context) gives the market (channel) written into the APK, or "" where none is.
 * This build writes none, so it is "".
 */
package com.mcxiaoke.packer.helper;

import android.content.Context;

public class PackerNg {

    public static String a(Context context) {
        return "";
    }
}
