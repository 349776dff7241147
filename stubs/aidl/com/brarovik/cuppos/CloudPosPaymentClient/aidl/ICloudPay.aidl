// Stand-in for the ICloudPay interface of the payment app that serves this package: outside
// code, kept here with only the methods that PaymentRouter calls on it.
package com.brarovik.cuppos.CloudPosPaymentClient.aidl;

interface ICloudPay {
	String getPOSInfo(String jsReq);
	String getPayInfo(String jsReq);
	String payCash(String jsReq);
}
