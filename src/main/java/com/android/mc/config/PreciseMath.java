/*
 * Adds or subtracts two decimal strings exactly with BigDecimal, converting to double only at the
 * end. "0.1" plus "0.2" gives 0.3 rather than the result of double addition. Unparsable text
 * throws NumberFormatException.
 */
package com.android.mc.config;

import java.math.BigDecimal;

/**
 * 精确运算
 */
public class PreciseMath {

    public static double addPrecise(String augend, String addend){
        BigDecimal augendBig = new BigDecimal(augend);
        BigDecimal addendBig = new BigDecimal(addend);
        return augendBig.add(addendBig).doubleValue();
    }

    public static double subtractPrecise(String minuend, String subtrahend){
        BigDecimal augendBig = new BigDecimal(minuend);
        BigDecimal addendBig = new BigDecimal(subtrahend);
        return augendBig.subtract(addendBig).doubleValue();
    }

}
