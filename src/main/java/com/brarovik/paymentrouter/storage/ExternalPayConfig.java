/*
 * Holds the address and port for the external payment path, backed by the private
 * "external_config" SharedPreferences. Values are read into fields once, when the object is built,
 * and are then served from memory. Each setter updates the field and commits to preferences
 * synchronously, so stored and in-memory values stay equal. Building an instance needs
 * PaymentRouter's context to be available already.
 */
package com.brarovik.paymentrouter.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.brarovik.paymentrouter.service.PaymentRouter;

public class ExternalPayConfig {
	
	private String preferenceName = "external_config";
	private SharedPreferences sharedPre = null;
	private SharedPreferences.Editor editor = null;
	
	private static ExternalPayConfig instance = null;
	public static ExternalPayConfig getInstance()
	{
		if(instance == null)
			instance = new ExternalPayConfig();
		return instance;
	}
	
	public ExternalPayConfig(){
		if(sharedPre == null)
		{
			sharedPre = PaymentRouter.getPaymentRouterContext().getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
			editor = sharedPre.edit();
			loadData();
		}
	}
	
	
	/**
	 * Used only when the matching key has never been saved.
	 */
	private static final String DEFAULT_IP_RUIBAI = "203.0.113.10";
	private static final int DEFAULT_PORT_RUIBAI = 9981;
	
	private static final String TAG_IP_RUIBAI = "ip_ruibai";
	private static final String TAG_PORT_RUIBAI = "port_ruibai";
	
	private String ipRuibai;
	private int portRuibai;
	
	private void loadData()
	{
		ipRuibai = sharedPre.getString(TAG_IP_RUIBAI, DEFAULT_IP_RUIBAI);
		portRuibai = sharedPre.getInt(TAG_PORT_RUIBAI, DEFAULT_PORT_RUIBAI);
	}

	public String getIpRuibai() {
		return ipRuibai;
	}

	public void setIpRuibai(String ipRuibai) {
		this.ipRuibai = ipRuibai;
		editor.putString(TAG_IP_RUIBAI, ipRuibai).commit();
	}

	public int getPortRuibai() {
		return portRuibai;
	}

	public void setPortRuibai(int portRuibai) {
		this.portRuibai = portRuibai;
		editor.putInt(TAG_PORT_RUIBAI, portRuibai).commit();
	}

}
