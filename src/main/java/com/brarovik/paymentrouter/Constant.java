/*
 * Defines eighteen int identifiers numbered 1 to 18, with no gaps or repeats. As interface fields
 * they are implicitly public, static and final, so they are compile-time constants. Only one,
 * value 11, carries the EXTERNAL_ prefix; all the others carry AIDL_.
 */
package com.brarovik.paymentrouter;

public interface Constant 	{
	public static final int AIDL_UNIONPAY = 1;

	public static final int AIDL_CARDINFOLINK = 2;

	public static final int AIDL_ALLINPAY_GD = 3;

	public static final int AIDL_GIFPAYMENT = 4;

	public static final int AIDL_FJUMSPOS = 5;

	public static final int AIDL_CUPPOS = 6;

	public static final int AIDL_MINSHENG = 7;

	public static final int AIDL_RONGBANG = 8;

	public static final int AIDL_HUASHI = 9;

	public static final int AIDL_YISHI = 10;

	public static final int EXTERNAL_RUIBAI = 11;

	public static final int AIDL_XINYI = 12;

	public static final int AIDL_HENGFENG = 13;

	public static final int AIDL_CUP = 14;

	public static final int AIDL_ZYTPOS = 15;

	public static final int AIDL_KAYOU = 16;

	public static final int AIDL_ALLINPAY_VSP = 17;
	
	public static final int AIDL_NINGBOUMS = 18;
}
