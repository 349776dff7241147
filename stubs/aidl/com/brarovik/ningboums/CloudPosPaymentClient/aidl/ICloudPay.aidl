// Stand-in for the ICloudPay interface of the payment app that serves this package: outside
// code, kept here with only the methods that PaymentRouter calls on it.
package com.brarovik.ningboums.CloudPosPaymentClient.aidl;

interface ICloudPay {
	String balanceQuery(String jsReq);
	String consumeCancel(String jsReq);
	String doReverse(String jsReq);
	String getPOSInfo(String jsReq);
	String initKey(String jsReq);
	String login(String jsReq);
	String payCash(String jsReq);
	String printLast(String jsReq);
	String refund(String jsReq);
	String settle(String jsReq);
	String transact(String jsReq);
}
