/*
 * Builds JSON error replies with RespCode and RespDesc fields, and rewrites JSON messages by
 * renaming, adding and removing top-level fields. The static unpMap pairs call mapFields with
 * fixed name tables. unpMapReqA stores request fields in the static unpRsrvdValuesA array and
 * unpMapResA puts them back into the reply, so ReqA must run before its ResA and the two share
 * state across calls.
 */
package com.brarovik.paymentrouter.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.brarovik.paymentrouter.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonTool {

	private static final String APP_TAG = "PaymentRouter";
	
	private static final String RESP_CODE = "RespCode";

	private static final String RESP_DESC = "RespDesc";
	
    private static final String FIELD_UNSIGNED = "Unsigned";

	private static final String respCode_noApp = "WP001";

	private static final String respCode_noPayApp = "WP002";

	private static final String respCode_noMethod = "WP003";

	private static final String respDesc_noApp = "管理后台并未配置改应用";

	private static final String respDesc_noPayApp = "终端未安装支付程序";

	private static final String respDesc_noMethod = "支付后台未开放此方法";

	/**
	 * Built on the first getInstance call, so its Resources come only from that first Context.
	 */
	private static JsonTool tool;

	private Resources resources;

	private JsonTool(Context context) {
		resources = context.getResources();
	}

	public static JsonTool getInstance(Context context) {
		if (tool == null) {
			tool = new JsonTool(context);
		}
		return tool;
	}

	public String createNoMethodResp() {
		return createResp(respCode_noMethod, respDesc_noMethod);
	}

	public String createNoAppResp() {
		return createResp(respCode_noApp, respDesc_noApp);
	}

	public String createNoPayAppResp() {
		return createResp(respCode_noPayApp, respDesc_noPayApp);
	}

	/**
	 * Both arguments are string resource ids, looked up through the stored Resources.
	 */
	public String createResp(int respCode, int respDesc) {
		return createResp(resources.getString(respCode), resources.getString(respDesc));
	}

	public String createResp(String respCode, String respDesc) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(RESP_CODE, respCode);
			jsonObject.put(RESP_DESC, respDesc);
		} catch (JSONException e) {
			e.printStackTrace();
			return resources.getString(R.string.respDesc_contactCustomer);
		}
		return jsonObject.toString();
	}
	
	/**
	 * Applies edits in a fixed order: capitalize keys, rename, insert, then remove reserved
	 * fields. It returns the rewritten JSON only when at least one edit happened; otherwise, and
	 * on a JSONException, it returns the input string unchanged. Name arrays are walked from last
	 * to first, and each dst, new-value or reserved-value array must be at least as long as its
	 * name array.
	 */
	@SuppressLint("DefaultLocale")
	public static String mapFields(final String json, final boolean capName,
			final String[] srcNames, final String[] dstNames, 
			final String[] newNames, final Object[] newValues, 
			final String[] rsvdNames, final Object[] rsvdValues) {
		try {
			// When there is nothing to do, the input is not parsed: jObj stays null, every count
			// stays zero and the original string is returned.
			JSONObject jObj = ((srcNames == null) && (newNames == null) && (rsvdNames == null) && !capName) ? null
					: new JSONObject(json);
			int field = 0, capitalized = 0, replaced = 0, inserted = 0, removed = 0;
	
			if (capName) {
				// Keys are collected first because removing and putting while the keys iterator is
				// still walking the object would disturb that iteration.
				ArrayList<String> toBeCaped = new ArrayList<String>();
				Iterator<String> it = jObj.keys();
				while ( it.hasNext() ) {
					String key = it.next();
					if (Character.isLowerCase(key.charAt(0))) {
						toBeCaped.add(key);
					}
				}
				if ((capitalized = toBeCaped.size()) > 0) {
					for( String key : toBeCaped ) {
						jObj.put(key.substring(0, 1).toUpperCase() + key.substring(1), jObj.remove(key));
					}
				}
			}
	
			field = (srcNames == null) ? 0 : srcNames.length;
			while (--field >= 0) {
				// A rename puts over any existing key, so later renames in the walk win. With
				// unpResSrcA, a reply holding both ResponseText and RespText ends with RespDesc
				// taken from RespText, because index 2 is handled after index 3.
				if(!srcNames[field].equals(dstNames[field]) && jObj.has(srcNames[field])) {
					jObj.put(dstNames[field], jObj.remove(srcNames[field]));
					replaced++;
				}
			}
			
			field = (newNames == null) ? 0 : newNames.length;
			while (--field >= 0) {
				// This is a reference comparison with the sentinel. Values marked FIELD_UNSIGNED
				// by the reserved step for an absent field are skipped, and an existing key is
				// never overwritten.
				if (newValues[field] != FIELD_UNSIGNED && !jObj.has(newNames[field])) {
					jObj.put(newNames[field], newValues[field]);
					inserted++;
				}
			}
			
			field = (rsvdNames == null) ? 0 : rsvdNames.length;
			while (--field >= 0) {
				// An absent reserved field records the sentinel, so a later insert using these
				// values skips it.
				Object value = FIELD_UNSIGNED;
				if(jObj.has(rsvdNames[field])) {
					value = jObj.remove(rsvdNames[field]);
					removed++;															
				}
				if (rsvdValues != null) {
					rsvdValues[field] = value;
				}
			}
			
			if((capitalized + replaced + inserted + removed) != 0) {
				Log.d(APP_TAG, String.format("Capitalized: %d, Repalced: %d, Inserted: %d, Removed: %d", 
						capitalized, replaced, inserted, removed));
				
				return jObj.toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * Request renames for unpMapReqA and unpMapReqE. Source and destination names pair by index.
	 */
	private static final String[] unpReqSrcNamesA = {"AppMchntNo", "AppTermNo", "cardInfo2", "cardInfo3", "Mode"};
    private static final String[] unpReqDstNamesA = {"appMchntNo", "appTermNo", "track2Data", "track3Data", "mode" };
    private static final String[] unpReqSrcNamesC = {"AppMchntNo", "AppTermNo", "AppID", "AppName", "OptCode", "OptPass"};
    private static final String[] unpReqDstnamesC = {"appMchntNo", "appTermNo", "appID",  "appName",  "operatorNo", "operatorPwd"};
    private static final String[] unpReqNewNamesA = {"mode"};
    /**
     * Inserted only when the request lacks mode. A caller's Mode, already renamed to mode by then,
     * is kept; otherwise mode becomes "01".
     */
    private static final Object[] unpReqNewValuesA = {"01"};
    private static final String[] unpRsrvdNamesA = {"TransType", "TrxID", "ReqTransDate", "ReqTransTime"};
    /**
     * Static slots filled by unpMapReqA and read by unpMapResA. A second request arriving before
     * the first reply overwrites them.
     */
    private static final Object[] unpRsrvdValuesA = new Object[4];
    private static final String[] unpRsrvdNamesB = {"TransType"};
    
    private static final String[] unpResSrcA = {"TransType", "RspCode", "RespText", "ResponseText", "OperatorId", "OperatorNo", "OperatorNum", "Amount"};
    /**
     * Renames run after capitalization, so a reply key such as transType becomes TransType and
     * then TransName.
     */
    private static final String[] unpResDstA = {"TransName",   "RespCode", "RespDesc",   "RespDesc",     "OptCode",    "OptCode",        "OptCode",        "TransAmount"};
    
    public static String unpMapReqA(String json) {
    	return JsonTool.mapFields(json, false, unpReqSrcNamesA, unpReqDstNamesA, unpReqNewNamesA, unpReqNewValuesA, unpRsrvdNamesA, unpRsrvdValuesA);    	
    }
    
    public static String unpMapResA(String json) {
    	// Trace: a request {"TransType":"T1",...} loses TransType into unpRsrvdValuesA[0]. A reply
    	// {"transType":"X"} then becomes {"TransName":"X"} and gets TransType "T1" back, because
    	// the insert step finds no TransType left.
    	return JsonTool.mapFields(json, true, unpResSrcA, unpResDstA, unpRsrvdNamesA, unpRsrvdValuesA, null, null);    	
    }
    
    public static String unpMapReqB(String json) {
    	// Removes TransType from the request and discards it, since no value array is given.
    	return JsonTool.mapFields(json, false, null, null, null, null, unpRsrvdNamesB, null);    	
    }    

    public static String unpMapResB(String json) {
    	return JsonTool.mapFields(json, true, unpResSrcA, unpResDstA, null, null, null, null);    	
    }
    
    public static String unpMapReqC(String json) {
    	return JsonTool.mapFields(json, false, unpReqSrcNamesC, unpReqDstnamesC, null, null, null, null);    	
    }    
    
    public static String unpMapResC(String json) {
    	return JsonTool.mapFields(json, true, unpResSrcA, unpResDstA, null, null, null, null);    	
    }  
    
    public static String unpMapReqD(String json) {
    	// All arguments are null and capName is false, so the input string is returned as is.
    	return JsonTool.mapFields(json, false, null, null, null, null, null, null);    	
    }
    
    public static String unpMapResD(String json) {
    	return JsonTool.mapFields(json, true, unpResSrcA, unpResDstA, null, null, null, null);    	
    }
    
    public static String unpMapReqE(String json) {
    	// Applies the same renames and mode default as unpMapReqA, but removes only TransType and
    	// does not keep its value.
    	return JsonTool.mapFields(json, false, unpReqSrcNamesA, unpReqDstNamesA, unpReqNewNamesA, unpReqNewValuesA, unpRsrvdNamesB, null);    	
    }
    
    public static String unpMapResE(String json) {
    	return JsonTool.mapFields(json, true, unpResSrcA, unpResDstA, null, null, null, null);    	
    }
}
