// Stand-in for the ICloudPay interface of the payment app that serves this package: outside
// code, kept here with only the methods that PaymentRouter calls on it.
package com.brarovik.hspos.CloudPosPaymentClient.aidl;

interface ICloudPay {
	String consumeCancel(String jsReq);
	String getPOSInfo(String jsReq);
	String getPayInfo(String jsReq);
	String login(String jsReq);
	String payCash(String jsReq);
	String refund(String jsReq);
	String settle(String jsReq);
}
