// Stand-in for the ICloudPay interface of the payment app that serves this package: outside
// code, kept here with only the methods that PaymentRouter calls on it.
package com.brarovik.cardinfolink.CloudPosPaymentClient.aidl;

interface ICloudPay {
	String getPOSInfo(String jsReq);
	String initKey(String jsReq);
	String login(String jsReq);
	String payCash(String jsReq);
	String printLast(String jsReq);
	String settle(String jsReq);
	String transact(String jsReq);
}
