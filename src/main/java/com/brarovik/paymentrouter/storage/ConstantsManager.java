/*
 * Maps a payment app's package name to an MPaymentType that pairs a type constant from Constant
 * with the interface name used to reach that app. The map is built once and then shared.
 * getPaymentType is the lookup callers use. getPaymentTypes fills the static map on its first call
 * and returns that same map afterwards, so any change a caller makes to it is seen by every later
 * lookup.
 */
package com.brarovik.paymentrouter.storage;

import com.brarovik.paymentrouter.Constant;
import com.brarovik.paymentrouter.entity.MPaymentType;

import java.util.HashMap;

public class ConstantsManager implements Constant {
	
	/**
	 * Stays null until the first getPaymentTypes call. Keys are package names, so a second put
	 * under an existing key would replace the first entry.
	 */
	private static HashMap<String, MPaymentType> paymentTypes;
	
	public static HashMap<String, MPaymentType> getPaymentTypes() {
		if (paymentTypes == null) {
			paymentTypes = new HashMap<String, MPaymentType>();
			paymentTypes.put("com.unionpay.CloudPosPaymentClient",
					new MPaymentType(AIDL_UNIONPAY, "com.unionpay.CloudPosPaymentClient.aidl.ICloudPay"));
			paymentTypes.put("com.brarovik.cardinfolink",
					new MPaymentType(AIDL_CARDINFOLINK, "com.brarovik.cardinfolink.CloudPosPaymentClient.aidl.ICloudPay"));
			paymentTypes.put("com.brarovik.allinpay_gd.payment",
					new MPaymentType(AIDL_ALLINPAY_GD, "com.brarovik.allinpay_gd.payment.CloudPosPaymentClient.aidl.ICloudPay"));
			paymentTypes.put("com.brarovik.gifpayment", new MPaymentType(AIDL_GIFPAYMENT, "com.brarovik.gifpayment.aidl.ICloudPay"));
			paymentTypes.put("com.brarovik.fjumspos",
					new MPaymentType(AIDL_FJUMSPOS, "com.brarovik.fjumspos.CloudPosPaymentClient.aidl.ICloudPay"));
			paymentTypes.put("com.brarovik.cuppos",
					new MPaymentType(AIDL_CUPPOS, "com.brarovik.cuppos.CloudPosPaymentClient.aidl.ICloudPay"));
			paymentTypes.put("com.tesla.tunguska.cuppay",
					new MPaymentType(AIDL_MINSHENG, "com.tesla.tunguska.cuppay.CloudPosPaymentClient.aidl.ICloudPay"));
			paymentTypes.put("com.brarovik.rbpos",
					new MPaymentType(AIDL_RONGBANG, "com.brarovik.rbpos.CloudPosPaymentClient.aidl.ICloudPay"));
			paymentTypes.put("com.brarovik.hspos",
					new MPaymentType(AIDL_HUASHI, "com.brarovik.hspos.CloudPosPaymentClient.aidl.ICloudPay"));
			paymentTypes.put("com.brarovik.yishi",
					new MPaymentType(AIDL_YISHI, "com.brarovik.yishi.CloudPosPaymentClient.aidl.ICloudPay"));
			// Unlike every other entry, this one carries the literal "external" in place of an
			// interface name.
			paymentTypes.put("com.brarovik.ruibai", new MPaymentType(EXTERNAL_RUIBAI, "external"));
			paymentTypes.put("com.brarovik.cupxinyi", new MPaymentType(AIDL_XINYI, "com.brarovik.cupxinyi.aidl.ICloudPay"));
			paymentTypes.put("com.brarovik.hf_sec",
					new MPaymentType(AIDL_HENGFENG, "com.brarovik.hf_sec.CloudPosPaymentClient.aidl.ICloudPay"));
			paymentTypes.put("com.brarovik.cup",
					new MPaymentType(AIDL_CUP, "com.brarovik.cup.CloudPosPaymentClient.aidl.ICloudPay"));
			paymentTypes.put("com.brarovik.zytpos",
					new MPaymentType(AIDL_ZYTPOS, "com.brarovik.zytpos.CloudPosPaymentClient.aidl.ICloudPay"));
			paymentTypes.put("com.brarovik.kayou",
					new MPaymentType(AIDL_KAYOU, "com.brarovik.kayou.CloudPosPaymentClient.aidl.ICloudPay"));
			paymentTypes.put("com.brarovik.allinpay_vsp.payment",
					new MPaymentType(AIDL_ALLINPAY_VSP, "com.brarovik.allinpay_vsp.payment.CloudPosPaymentClient.aidl.ICloudPay"));
			paymentTypes.put("com.brarovik.ningboums",
					new MPaymentType(AIDL_NINGBOUMS, "com.brarovik.ningboums.CloudPosPaymentClient.aidl.ICloudPay"));
		}
		return paymentTypes;
	}
	
	/**
	 * Looks up the package name by exact, case-sensitive match and returns null for any package
	 * not listed in the map.
	 */
	public static MPaymentType getPaymentType(String pkName) {
		return getPaymentTypes().get(pkName);
	}
}
