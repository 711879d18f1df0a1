/*
 * Stand-in for youth Banner's Transformer (com.youth.banner, not served by Maven Central): the page
 * animations a Banner can take.
 */
package com.youth.banner;

import android.support.v4.view.ViewPager;

import com.youth.banner.transformer.DefaultTransformer;

public class Transformer {

    public static Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;
}
