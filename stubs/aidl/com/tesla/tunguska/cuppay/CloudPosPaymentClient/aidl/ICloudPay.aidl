// Stand-in for the ICloudPay interface of the payment app that serves this package: outside
// code, kept here with only the methods that PaymentRouter calls on it.
package com.tesla.tunguska.cuppay.CloudPosPaymentClient.aidl;

interface ICloudPay {
	String doReverse(String jsReq);
	String doReverseWithSign(String jsReq);
	String getPOSInfo(String jsReq);
	String getPayInfo(String jsReq);
	String payCash(String jsReq);
	String payCashWithSign(String jsReq);
}
