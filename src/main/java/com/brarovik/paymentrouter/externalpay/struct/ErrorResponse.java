/*
 * Maps the external payment side's response codes to Chinese description text. A static
 * initializer fills the map once when the class loads, with codes "100" to "114" and "200".
 * getResponseDesc looks a code up and falls back to the code itself when no text is registered.
 */
package com.brarovik.paymentrouter.externalpay.struct;

import java.util.HashMap;
import java.util.Map;

public class ErrorResponse {

    private static Map<String, String> payResponseCodeMap = null;

    static {
        if (payResponseCodeMap == null) {
            payResponseCodeMap = new HashMap<>();
        }
        payResponseCodeMap.put("100", "上一笔交易未完成");
        payResponseCodeMap.put("101", "请求报文数据格式错误");
        payResponseCodeMap.put("102", "支付调用取消");
        payResponseCodeMap.put("103", "支付应用未启动或未登录");
        payResponseCodeMap.put("104", "未找到交易类型");
        payResponseCodeMap.put("105", "未知错误，交易失败");
        payResponseCodeMap.put("106", "查询超时");
        payResponseCodeMap.put("107", "操作员不存在");
        payResponseCodeMap.put("108", "密码错");
        payResponseCodeMap.put("109", "操作员不是当前操作员");
        payResponseCodeMap.put("110", "通讯失败");
        payResponseCodeMap.put("111", "密钥校验错");
        payResponseCodeMap.put("112", "工作密钥不存在");
        payResponseCodeMap.put("113", "没有交易流水");
        payResponseCodeMap.put("114", "没有必备数据");

        payResponseCodeMap.put("200", "该卡不受理");
    }

    /**
     * Unknown codes pass through unchanged, so "300" returns "300" while "108" returns its
     * registered text. Any non-null input therefore yields a non-null string to display or log.
     */
    public static String getResponseDesc(String responseCode) {
        String descStr = payResponseCodeMap.get(responseCode);
        if (descStr == null) {
            return responseCode;
        }
        return descStr;
    }
}
