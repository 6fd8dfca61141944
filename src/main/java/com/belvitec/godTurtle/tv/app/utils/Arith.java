/*
 * Exact decimal arithmetic helpers: each method turns its inputs into BigDecimal, computes there,
 * and returns the result. add, sub and mul take and return doubles. compare and div take decimal
 * strings.
 */
package com.belvitec.godTurtle.tv.app.utils;

import java.math.BigDecimal;

public class Arith {
	//默认除法运算精度
	private static final int DEF_DIV_SCALE = 10;
	private Arith(){}
	/**
	 * Going through Double.toString keeps the short decimal form, so add(0.1, 0.2) yields 0.3
	 * rather than 0.30000000000000004.
	 */
	public static double add(double v1, double v2){
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.add(b2).doubleValue();
	}

	public static double sub(double v1, double v2){
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.subtract(b2).doubleValue();
	}

	public static double mul(double v1,double v2){
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.multiply(b2).doubleValue();
	}

	/**
	 * True only when v1 is strictly larger; equal values such as "1.0" and "1" give false, and
	 * text that is not a number throws NumberFormatException.
	 */
	public static boolean compare(String v1, String v2){
		BigDecimal b1 = new BigDecimal(v1);
		BigDecimal b2 = new BigDecimal(v2);
		return (b1.compareTo(b2) > 0);
	}

	/**
	 * Rounds half up at the given scale, e.g. div("2", "3", 2) returns "0.67"; a zero divisor
	 * throws ArithmeticException.
	 */
	public static String div(String v1,String v2,int scale){
		if(scale<0){
			throw new IllegalArgumentException("保留的小数位数必须大于零");
		}
		BigDecimal b1 = new BigDecimal(v1);
		BigDecimal b2 = new BigDecimal(v2);
		return b1.divide(b2,scale,BigDecimal.ROUND_HALF_UP).toString();
	}

}
