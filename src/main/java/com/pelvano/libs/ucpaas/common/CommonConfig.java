package com.pelvano.libs.ucpaas.common;

/**
 * 应用类型标志
 */
public class CommonConfig {

    // 教研版应用
    public static boolean isTeachingResearchApp;
}
