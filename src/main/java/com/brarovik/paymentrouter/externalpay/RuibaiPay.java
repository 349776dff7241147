/*
 * Carries out payment operations by exchanging framed messages with a device on a serial port,
 * relaying some message bodies to a TCP host. payCash, login, settle and consumeCancel each parse
 * the order JSON, build a TransMsgReq with a two-character type (plus an amount or original trace
 * number where needed) and pass it to transBegin. transBegin sends and receives until a reply of
 * the same type arrives, and fields of that reply are copied into the order JSON and returned as a
 * string. Failures return JSON holding only a code: "101" for unusable input, "110" when the
 * exchange yields no reply.
 */
package com.brarovik.paymentrouter.externalpay;

import android.os.Bundle;

import com.brarovik.paymentrouter.externalpay.struct.ErrorResponse;
import com.brarovik.paymentrouter.externalpay.struct.TransMsgBase;
import com.brarovik.paymentrouter.externalpay.struct.TransMsgCommon;
import com.brarovik.paymentrouter.externalpay.struct.TransMsgReq;
import com.brarovik.paymentrouter.externalpay.struct.TransMsgRsp;
import com.brarovik.paymentrouter.storage.ExternalPayConfig;
import com.brarovik.paymentrouter.util.UtilitySerialPort;
import com.brarovik.paymentrouter.util.UtilityTCP;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class RuibaiPay extends ExternalPay {
	@Override
	public String getPayInfo(String orderJson) {

		// If orderJson fails to parse, the result holds only the key "101" with its description.
		JSONObject OrderJsonObj = null;

		try {
			OrderJsonObj = new JSONObject(orderJson);

			//TODO: get payinfo
			OrderJsonObj.put("MerchantID", "unknown");
			OrderJsonObj.put("TerminalID", "unknown");
			OrderJsonObj.put("OperatorID", "unknown");
			OrderJsonObj.put("RespCode", "00");
			OrderJsonObj.put("RespDesc", "unknown");

		} catch (JSONException e) {
			e.printStackTrace();
			return codeOnlyResp("101");
		}

		// put replaces any of these keys already in the order; every other key from the input
		// passes through unchanged.
		return OrderJsonObj.toString();
	}

	//现金消费
	@Override
	public String payCash(String orderJson) {
		// An order that fails to parse, or lacks TransAmount, is answered with "101" and not sent.
		JSONObject OrderJsonObj = null;

		TransMsgBase transmsg = new TransMsgReq();

		try {
			OrderJsonObj = new JSONObject(orderJson);
			// Type "22", with the amount taken as the text of whatever TransAmount holds; for
			// example, a numeric 100 becomes the bytes of "100", and this line does no formatting.
			transmsg.setTransType("22".getBytes());
			transmsg.setAmount(OrderJsonObj.get("TransAmount").toString().getBytes());
		} catch (JSONException e) {
			e.printStackTrace();
			return codeOnlyResp("101");
		}

		TransMsgBase transMsgRsp = transBegin(transmsg);
		// A null reply means a send failed, a receive returned nothing or the TCP relay failed,
		// and it is answered with "110".
		if (transMsgRsp != null) {
			try {
				// The trace number fills both TrxID and CertNum. Text fields use the platform
				// charset, except RespDesc and MchntName, which are decoded as GBK.
				OrderJsonObj.put("TrxID", new String(transMsgRsp.getTraceNo()));
				OrderJsonObj.put("TransDate", new String(transMsgRsp.getTransDate()));
				OrderJsonObj.put("TransTime", new String(transMsgRsp.getTransTime()));
				OrderJsonObj.put("RespCode", new String(transMsgRsp.getRspCode()));
				OrderJsonObj.put("RespDesc", new String(transMsgRsp.getRspMsg(), "gbk"));
				OrderJsonObj.put("CardNum", new String(transMsgRsp.getCardNo()));
				OrderJsonObj.put("BatchNum", new String(transMsgRsp.getBatchNo()));
				OrderJsonObj.put("CertNum", new String(transMsgRsp.getTraceNo()));
				OrderJsonObj.put("ReferCode", new String(transMsgRsp.getRrn()));
				OrderJsonObj.put("MchntNo", new String(transMsgRsp.getMerchId()));
				OrderJsonObj.put("TermNo", new String(transMsgRsp.getTermId()));
				OrderJsonObj.put("MchntName", new String(transMsgRsp.getMerchName(), "gbk"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} else {
			return codeOnlyResp("110");
		}

		return OrderJsonObj.toString();
	}

	//签到
	@Override
	public String login(String orderJson) {
		JSONObject OrderJsonObj = null;
		try {
		OrderJsonObj = new JSONObject(orderJson);
			TransMsgBase transmsg = new TransMsgReq();
			// Type "00" with no other fields set. The puts below can throw JSONException into the
			// outer catch, which turns a completed exchange into a "101" reply.
			transmsg.setTransType("00".getBytes());
			TransMsgBase transMsgRsp = transBegin(transmsg);
			if (transMsgRsp != null) {
				try {
					OrderJsonObj.put("RespCode", new String(transMsgRsp.getRspCode()));
					OrderJsonObj.put("RespDesc", new String(transMsgRsp.getRspMsg(), "gbk"));
					OrderJsonObj.put("BatchNum", new String(transMsgRsp.getBatchNo()));
					OrderJsonObj.put("MchntNo", new String(transMsgRsp.getMerchId()));
					OrderJsonObj.put("TermNo", new String(transMsgRsp.getTermId()));
					OrderJsonObj.put("MchntName", new String(transMsgRsp.getMerchName(), "gbk"));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			} else {
				return codeOnlyResp("110");
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return codeOnlyResp("101");
		}

		return OrderJsonObj.toString();
	}

	//结算
	@Override
	public String settle(String orderJson) {
		JSONObject OrderJsonObj = null;
		try {
			OrderJsonObj = new JSONObject(orderJson);
			TransMsgBase transmsg = new TransMsgReq();
			transmsg.setTransType("02".getBytes());
			TransMsgBase transMsgRsp = transBegin(transmsg);
			if (transMsgRsp != null) {
				try {
					OrderJsonObj.put("RespCode", new String(transMsgRsp.getRspCode()));
					OrderJsonObj.put("RespDesc", new String(transMsgRsp.getRspMsg(), "gbk"));
					OrderJsonObj.put("MchntNo", new String(transMsgRsp.getMerchId()));
					OrderJsonObj.put("TermNo", new String(transMsgRsp.getTermId()));
					OrderJsonObj.put("MchntName", new String(transMsgRsp.getMerchName(), "gbk"));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			} else {
				return codeOnlyResp("110");
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return codeOnlyResp("101");
		}

		return OrderJsonObj.toString();
	}

	//消费撤销
	@Override
	public String consumeCancel(String orderJson) {
		JSONObject OrderJsonObj = null;

		TransMsgBase transmsg = new TransMsgReq();

		try {
			OrderJsonObj = new JSONObject(orderJson);
			// Type "23"; the reply fields copied below are the same set that payCash copies.
			transmsg.setTransType("23".getBytes());
			// oriTraceNo must be present; an order that fails to parse, or lacks it, is answered
			// with "101" and the cancel is not sent.
			transmsg.setOrgTrace(OrderJsonObj.get("oriTraceNo").toString().getBytes());
		} catch (JSONException e) {
			e.printStackTrace();
			return codeOnlyResp("101");
		}


		TransMsgBase transMsgRsp = transBegin(transmsg);
		if (transMsgRsp != null) {
			try {
				OrderJsonObj.put("TrxID", new String(transMsgRsp.getTraceNo()));
				OrderJsonObj.put("TransDate", new String(transMsgRsp.getTransDate()));
				OrderJsonObj.put("TransTime", new String(transMsgRsp.getTransTime()));
				OrderJsonObj.put("RespCode", new String(transMsgRsp.getRspCode()));
				OrderJsonObj.put("RespDesc", new String(transMsgRsp.getRspMsg(), "gbk"));
				OrderJsonObj.put("CardNum", new String(transMsgRsp.getCardNo()));
				OrderJsonObj.put("BatchNum", new String(transMsgRsp.getBatchNo()));
				OrderJsonObj.put("CertNum", new String(transMsgRsp.getTraceNo()));
				OrderJsonObj.put("ReferCode", new String(transMsgRsp.getRrn()));
				OrderJsonObj.put("MchntNo", new String(transMsgRsp.getMerchId()));
				OrderJsonObj.put("TermNo", new String(transMsgRsp.getTermId()));
				OrderJsonObj.put("MchntName", new String(transMsgRsp.getMerchName(), "gbk"));
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			return codeOnlyResp("110");
		}

		return OrderJsonObj.toString();
	}


	@Override
	public boolean HankShake() {
		boolean ret = false;

		// The handshake uses a TransMsgCommon of type "OK". Because transBegin stops on a reply of
		// the same type and dataUnpack keeps "OK" replies as TransMsgCommon, the reply body can be
		// read directly.
		byte[] transtype = new byte[]{'O','K'};
		final String data = "Are You OK!";
		final String check = "Hello, World!";

		TransMsgBase HankShake = new TransMsgCommon();
		HankShake.setTransType(transtype);
		HankShake.setMsgBody(data.getBytes());

		HankShake = transBegin(HankShake);
		if (HankShake != null) {
			byte[] rsp = HankShake.getMsgBody();
			// Success needs a byte-for-byte match with the expected text, both encoded with the
			// platform charset; any other body, or no reply at all, gives false.
			if (Arrays.equals(rsp, check.getBytes())) {
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * A reply holding only the given code, with its description, in place of the order fields.
	 */
	private String codeOnlyResp(String code) {
		JSONObject respJsonObj = new JSONObject();
		try {
			// The code is the JSON key, not a RespCode value; for example, codeOnlyResp("110")
			// gives {"110": its description}, and if put fails the result is "{}".
			respJsonObj.put(code, ErrorResponse.getResponseDesc(code));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return respJsonObj.toString();
	}

	/**
	 * Runs one exchange. A reply of the request's own type ends it and is returned, while any
	 * other message is answered and the loop goes on; null means a send, receive or TCP step
	 * failed.
	 */
	private TransMsgBase transBegin(TransMsgBase sendMsg) {
		TransMsgBase transMsgRsp = null;
		byte[] rsp = null;

		byte[] dataSend = sendMsg.getData();

		//设置IP地址
		UtilityTCP.setIp(ExternalPayConfig.getInstance().getIpRuibai());
		UtilityTCP.setPort(ExternalPayConfig.getInstance().getPortRuibai());

		while(true) {
			//POS发送请求，第二次开始为POS回应给收银机的数据
			if (!UtilitySerialPort.getInstance().dataSend(dataSend)) {
				transMsgRsp = null;
				break;
			}
			//读返回值，60秒
			//60S内拿刷卡结果
			Bundle bundle = UtilitySerialPort.getInstance().dataReceive(60);
			rsp = bundle.getByteArray(UtilitySerialPort.TAG_BYTEARRAY_VALUE);
			if (rsp == null) {
				transMsgRsp = null;
				break;
			}

			transMsgRsp = dataUnpack(rsp);
			if (transMsgRsp != null) {
				// A "Z1" message is relayed: its body goes to the TCP host, the host's reply
				// replaces the body, and the type becomes "Z2" for sending back over the serial
				// port.
				if (Arrays.equals(transMsgRsp.getTransTpe(), "Z1".getBytes())) {
					//与银行交互
					rsp = UtilityTCP.getInstance().dataSendReceive(transMsgRsp.getMsgBody());
					if (rsp == null) {
						transMsgRsp = null;
						break;
					} else {
						transMsgRsp.setMsgBody(rsp);
						transMsgRsp.setTransType("Z2".getBytes());
					}
				}
			} else {
				break;
			}
			// Whatever was last received, or the Z2 built from it, is what the next round sends.
			dataSend = transMsgRsp.getData();
			// Example: payCash sends "22"; a "Z1" arrives, is relayed and answered as "Z2"; the
			// next message, "22", matches the request and is returned.
			if(Arrays.equals(transMsgRsp.getTransTpe(),sendMsg.getTransTpe())){
				break;
			}
		}

		return transMsgRsp;
	}

	private TransMsgBase dataUnpack(byte[] bytesIn) {
		// The bytes are first read as a TransMsgCommon only to get the type. "OK" and "Z1"
		// messages stay in that form, and any other type is read again as a TransMsgRsp so the
		// response getters apply.
		TransMsgBase transMsg =new TransMsgCommon();
		transMsg.setData(bytesIn);
		TransMsgBase ret = null;

		if (Arrays.equals(transMsg.getTransTpe(),"OK".getBytes())) {
			ret = transMsg;
		} else if(Arrays.equals(transMsg.getTransTpe(),"Z1".getBytes())){
			ret = transMsg;
		} else {
			transMsg = new TransMsgRsp();
			transMsg.setData(bytesIn);
			ret = transMsg;
		}

		return ret;
	}

}
