/*
 * Integer tool codes and stroke width tables shared by the brush settings; the two width arrays
 * hold the same values, and both brush defaults reuse a color code.
 */
package com.pelvano.libs.roomUitl;

/**
 * 画笔工具代码与笔粗细。
 * 颜色代码与 com.android.mc.config.Colors 的颜色序号相同(BLACK 0 … MAGENTA 7)，其后是橡皮和默认笔。
 */
public class EraserSize {

	public static final int BLACK = 0;
	public static final int RED = 1;
	public static final int YELLOW = 2;
	public static final int CYAN_BLUE = 3;
	public static final int BLUE = 4;
	public static final int GRAY = 5;
	public static final int GREEN = 6;
	public static final int MAGENTA = 7;
	public static final int BIG_ERASER = 8;
	public static final int SMALL_ERASER = 9;
	public static final int DEFAULT_PEN = 10;

	/** 远端笔迹粗细，下标为 widthType 0..2 */
	public static final int[] SIZES = {2, 4, 6};

	/** 本地画笔粗细，下标为粗细等级 0..2 */
	public static final int[] zoomLevelWidths = {2, 4, 6};

	/**
	 * Both brush and text defaults are BLUE, that is code 4, and default zoom level 0 picks width
	 * 2 from zoomLevelWidths.
	 */
	public static final int defaultBrushSize = BLUE;
	public static final int defaultTextSize = BLUE;
	public static final int defaultZoomLevel = 0;
}
