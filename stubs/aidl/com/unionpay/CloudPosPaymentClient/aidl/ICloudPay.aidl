// Stand-in for the ICloudPay interface of the payment app that serves this package: outside
// code, kept here with only the methods that PaymentRouter calls on it.
package com.unionpay.CloudPosPaymentClient.aidl;

interface ICloudPay {
	String payCash(String jsReq);
	String getPOSInfo(String jsReq);
	String signIn(String jsReq);
	String getPayInfo(String jsReq);
	String consumeCancel(String jsReq);
	String balanceQuery(String jsReq);
}
