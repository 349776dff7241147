package com.brarovik.paymentrouter.aidl;

interface IWizarPayment {
	String popupPaymentApp();
	String setPaymentApp(String jsReq);
	String payCash(String jsReq);
	String transact(String jsReq);
	String getPayInfo(String jsReq);
	String getPOSInfo(String jsReq);
	String login(String jsReq);
	String initKey(String jsReq);
	String settle(String jsReq);
	String printLast(String jsReq);
	String getYunAccountServerInfo(String jsReq);
	String doReverse(String jsReq);
	String consumeCancel(String jsReq);
	String refund(String jsReq);
	String balanceQuery(String jsReq);
	String payCashWithSign(String jsReq);
	String doReverseWithSign(String jsReq);
}
