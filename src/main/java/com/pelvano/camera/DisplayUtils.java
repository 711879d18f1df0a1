package com.pelvano.camera;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DisplayUtils {

    public static float screenWidth;
    public static float screenHeight;

    /**
     * The system display density stays in place until dpToPx or setDensity runs. pxToDp uses whichever value was stored
     * last.
     */
    private static float density = Resources.getSystem().getDisplayMetrics().density;

    public static void setDensity(float density) {
        DisplayUtils.density = density;
    }

    public static float getDensity() {
        return density;
    }

    public static int dpToPx(Context context, float dp) {
        // Overwrites the shared density with the display density, which later pxToDp results use.
        density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds positive values to nearest: 3 dp at 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * density + 0.5f);
    }

    public static int pxToDp(Context context, float px) {

        return (int) (px / density + 0.5f);
    }

    public static int pxToSp(Context context, float px) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (px / scaledDensity + 0.5f);
    }

    public static void initScreenSize(Activity activity) {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        // screenWidth and screenHeight stay 0 until this runs.
        screenWidth = mDisplayMetrics.widthPixels;
        screenHeight = mDisplayMetrics.heightPixels;
    }
}
