/*
 * Defines the external payment operations as methods that take an order JSON string and return a
 * string, with defaults that do nothing. HankShake returns true and every other method returns an
 * empty string. RuibaiPay extends this class and overrides only some of the methods, so any
 * operation it leaves alone answers with these defaults.
 */
package com.brarovik.paymentrouter.externalpay;

public class ExternalPay {
	//握手
	public boolean HankShake() {
		return true;
	}
	
	//消费下单
	public String transact(String orderJson) {
		return "";
	}
	
	//消费获取支付信息
	public String getPayInfo(String orderJson) {
		return "";
	}
	
	//获取POS信息
	public String getPOSInfo(String orderJson) {
		return "";
	}

	//消费撤销交易
	public String consumeCancel(String orderJson) {
		return "";
	}

	//余额查询
	public String balanceQuery(String orderJson) {
		return "";
	}

	//现金消费
	public String payCash(String orderJson) {
		return "";
	}

	//现金电子签名
	public String payCashWithSign(String orderJson) {
		return "";
	}

	//冲正
	public String doReverse(String orderJson) {
		return "";
	}

	//电子签名冲正
	public String doReverseWithSign(String orderJson) {
		return "";
	}

	//签到
	public String login(String orderJson) {
		return "";
	}

	//密钥更新
	public String initKey(String orderJson) {
		return "";
	}

	//批结算
	public String settle(String orderJson) {
		return "";
	}

	//打印最后一笔
	public String printLast(String orderJson) {
		return "";
	}

	//获取配置
	public String getYunAccountServerInfo(String orderJson) {
		return "";
	}

	
}
