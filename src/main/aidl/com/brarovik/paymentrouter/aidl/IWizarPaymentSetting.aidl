package com.brarovik.paymentrouter.aidl;

interface IWizarPaymentSetting {
	String setPaymentApp(String jsReq);
}
