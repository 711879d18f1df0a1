/*
 * Rounds a double or float to a given number of decimal places with a BigDecimal rounding-mode
 * constant; main prints sample results for each mode.
 */
package com.android.mc.math;

import java.math.BigDecimal;

public class RoundingUtils {

    /**
     * 按指定小数位数和舍入模式取值
     * @param value 要获取的值
     * @param scale 舍入的小数位数
     * @param roundingMode  舍入模式
     */
    public static double roundDouble(double value, int scale, int roundingMode){
    	// new BigDecimal(double) keeps the exact binary value rather than the decimal text. A
    	// value written as a tie, such as 12.345 in main, can therefore round either way under the
    	// HALF modes. roundingMode must be one of the ROUND_ constants. ROUND_UNNECESSARY throws
    	// ArithmeticException when rounding is needed.
    	BigDecimal bd = new BigDecimal(value);
    	bd = bd.setScale(scale, roundingMode);
    	return bd.doubleValue();
    }
    
    public static float roundFloat(float value, int scale, int roundingMode){
    	BigDecimal bd = new BigDecimal(value);
    	bd = bd.setScale(scale, roundingMode);
    	return bd.floatValue();
    }

	public static void main(String[] args) {
		double d1 = 12.3401;
		double d11 = -12.3401;
		// ROUND_UP moves away from zero: 12.3401 gives 12.35 and -12.3401 gives -12.35.
		System.out.println(roundDouble(d1, 2, BigDecimal.ROUND_UP));
		System.out.println(roundDouble(d11, 2, BigDecimal.ROUND_UP));
        
		double d2 = 12.349;
		double d22 = -12.349;
		// ROUND_DOWN moves toward zero: 12.349 gives 12.34 and -12.349 gives -12.34.
		System.out.println(roundDouble(d2, 2, BigDecimal.ROUND_DOWN));
		System.out.println(roundDouble(d22, 2, BigDecimal.ROUND_DOWN));
        
		double d3 = 12.3401;
		double d33 = -12.349;
		// ROUND_CEILING moves toward positive infinity: 12.3401 gives 12.35 and -12.349 gives
		// -12.34.
		System.out.println(roundDouble(d3, 2, BigDecimal.ROUND_CEILING));
		System.out.println(roundDouble(d33, 2, BigDecimal.ROUND_CEILING));
        
		double d4 = 12.349;
		double d44 = -12.3401;
		// ROUND_FLOOR moves toward negative infinity: 12.349 gives 12.34 and -12.3401 gives
		// -12.35.
		System.out.println(roundDouble(d4, 2, BigDecimal.ROUND_FLOOR));
		System.out.println(roundDouble(d44, 2, BigDecimal.ROUND_FLOOR));
        
		double d5 = 12.345;
		double d5_ = 12.3449;
		double d55 = -12.345;
		double d55_ = -12.3449;
		System.out.println(roundDouble(d5, 2, BigDecimal.ROUND_HALF_UP));
		// 12.3449 is below the halfway point, so it gives 12.34 under HALF_UP.
		System.out.println(roundDouble(d5_, 2, BigDecimal.ROUND_HALF_UP));
		System.out.println(roundDouble(d55, 2, BigDecimal.ROUND_HALF_UP));
		System.out.println(roundDouble(d55_, 2, BigDecimal.ROUND_HALF_UP));
        
		double d6 = 12.345;
		double d6_ = 12.3449;
		double d66 = -12.345;
		double d66_ = -12.3449;
		System.out.println(roundDouble(d6, 2, BigDecimal.ROUND_HALF_DOWN));
		System.out.println(roundDouble(d6_, 2, BigDecimal.ROUND_HALF_DOWN));
		System.out.println(roundDouble(d66, 2, BigDecimal.ROUND_HALF_DOWN));
		System.out.println(roundDouble(d66_, 2, BigDecimal.ROUND_HALF_DOWN));
        
		// 银行家舍入
		double d7 = 12.346;
		double d77 = 12.345;
		// HALF_EVEN only differs from HALF_UP at an exact tie; 12.346 is above the halfway point
		// and gives 12.35.
		System.out.println(roundDouble(d7, 2, BigDecimal.ROUND_HALF_EVEN));
		System.out.println(roundDouble(d77, 2, BigDecimal.ROUND_HALF_EVEN));
	}
}
