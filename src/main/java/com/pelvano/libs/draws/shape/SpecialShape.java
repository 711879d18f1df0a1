package com.pelvano.libs.draws.shape;

/**
 * 标记学生也可以使用的绘制工具
 */
public interface SpecialShape {
}
