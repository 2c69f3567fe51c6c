/*
 * Holds one compile-time switch for special customised behaviour, fixed to true.
 */
package com.valmelio.analytics.special;

/**
 *  特殊定制信息开关
 */

public class SpecialConfig {
	public final static boolean SWITCH_FLAG = true;
}
