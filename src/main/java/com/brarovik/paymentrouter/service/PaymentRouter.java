package com.brarovik.paymentrouter.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.unionpay.CloudPosPaymentClient.aidl.ICloudPay;
import com.brarovik.paymentrouter.Constant;
import com.brarovik.paymentrouter.aidl.IWizarPayment;
import com.brarovik.paymentrouter.aidl.IWizarPaymentSetting;
import com.brarovik.paymentrouter.entity.MContactApp;
import com.brarovik.paymentrouter.entity.MPaymentType;
import com.brarovik.paymentrouter.externalpay.ExternalPay;
import com.brarovik.paymentrouter.externalpay.RuibaiPay;
import com.brarovik.paymentrouter.storage.ConstantsManager;
import com.brarovik.paymentrouter.storage.DBHelper;
import com.brarovik.paymentrouter.util.AppUtil;
import com.brarovik.paymentrouter.util.JsonTool;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentRouter extends Service implements Constant {

	private String defaultPkgName = "com.brarovik.allinpay_vsp.payment";
	
	private static PaymentRouter theContext = null;
	private static final String SETTING_ACTION = "IWizarPaymentSetting";

	public PaymentRouter(Context ctx) {
		attachBaseContext(ctx);
		theContext = this;
	}

	public PaymentRouter() {
		theContext = this;
	}

	public static PaymentRouter getPaymentRouterContext() {
		return theContext;
	}

	public static final int SERVICE_DISCONNECTED = 0;
	public static final int SERVICE_CONNECTING = 1;
	public static final int SERVICE_CONNECTED = 2;
	public static final int SERVICE_DISCONNECTING = 3;

	private volatile int bindingService = SERVICE_DISCONNECTED;
	private MyServiceConnection connection = new MyServiceConnection();
	private JsonTool jTool;
	private MPaymentType mPaymentType;

	private int timeout = 5;
	private boolean startServiceAsNeeded = false;

	@Override
	public IBinder onBind(Intent intent) {
		Log.i("00.onBind", "action = " + intent.getAction());

		boolean isSetup = intent.getAction() != null && intent.getAction().contains(SETTING_ACTION);

		jTool = JsonTool.getInstance(this);

		setPaymentAppType(defaultPkgName);
		return isSetup ? settingStub : stub;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.i("90.onUnbind", "action = " + intent.getAction());
		boolean isSetup = intent.getAction() != null && intent.getAction().contains(SETTING_ACTION);

		if (!isSetup) {
			unbindPaymentApp();
		}
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		Log.i("93.onDestroy", "unbindPaymentApp");
		unbindPaymentApp();
		super.onDestroy();
	}

	public boolean makeConnection(String action, String toPrint) {
		Log.i("40.makeConnection", action + ": " + toPrint);
		int waited = 0;

		// Binds after the first second, then waits up to "timeout" seconds in total
		while ((bindingService != SERVICE_CONNECTED) && (waited < timeout)) {
			try {
				Thread.sleep(1000);
			} catch (Exception ex) {
			}

			waited++;

			if (waited == 1) {
				bindPaymentApp();
			}
		}

		if (waited > 0) {
			Log.i("45.makeConnection", "waited " + waited + "'s !");
		}

		if (bindingService == SERVICE_CONNECTED) {
			return true;
		}

		return false;
	}

	private String setPaymentAppType(String pkgName) {
		Log.i("05.setPaymentAppType", pkgName);
		boolean found = true;
		StringBuilder msg = new StringBuilder(defaultPkgName);

		MContactApp mContactApp = DBHelper.getDBHelperInstance(this)
				.selectRecord(1);
		if (mContactApp != null) {
			pkgName = mContactApp.getPayAppPkName();
		} else {
			pkgName = TextUtils.isEmpty(pkgName) ? defaultPkgName : pkgName;
		}
		if (!defaultPkgName.equals(pkgName)) {
			msg.insert(0, " <- ").insert(0, pkgName);
			unbindPaymentApp();
		}

		MPaymentType theType = ConstantsManager.getPaymentType(pkgName);

		if (theType == null) {
			found = false;
		} else {
			mPaymentType = theType;
			defaultPkgName = pkgName;
			bindPaymentApp();
		}

		msg.insert(0, found ? "Ok. " : "Failed. ");

		Log.i("06.setPaymentAppType", msg.toString());
		return defaultPkgName;
	}

	private ExternalPay iExt = null;

	public IBinder bindPaymentApp() {
		if (mPaymentType == null) {
			Log.i("20.bindService", "Skipped for mPaymentType == null");
		} else {
			unbindPaymentApp();

			if (mPaymentType.getAidlClassName().equals("external")) {
				switch (mPaymentType.getId()) {
				case 11:
					iExt = new RuibaiPay();
					break;
				}

				if (iExt != null && iExt.HankShake()) {
					bindingService = SERVICE_CONNECTED;
				}
			} else {
				Intent intent = new Intent(mPaymentType.getAidlClassName());
				intent.setPackage(defaultPkgName);

				String cn = " className: " + intent.getAction();

				try {
					if (startServiceAsNeeded) {
						ComponentName comp = startService(intent);

						Log.i("23.startService", (comp == null ? "Failed."
								: "Ok.")
								+ cn);
					}

					bindingService = SERVICE_CONNECTING;
					if (bindService(intent, connection,
							Context.BIND_AUTO_CREATE)) {
						Log.i("26.bindService", "Ok." + cn);
						return stub;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				Log.e("29.bindService", "Failed." + cn);
			}
		}

		return null;
	}

	public void unbindPaymentApp() {
		if (bindingService != SERVICE_DISCONNECTED) {
			bindingService = SERVICE_DISCONNECTING;
			Log.i("70.unbindPaymentApp", "mPaymentType.Id = "
					+ mPaymentType.getId());
			if (!mPaymentType.getAidlClassName().equals("external")) {
				unbindService(connection);
			}
			bindingService = SERVICE_DISCONNECTED;
		}
	}

	private String packageName;

	private class MyServiceConnection implements ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName compName, IBinder service) {
			packageName = compName.getPackageName();

			MPaymentType mPayment = ConstantsManager
					.getPaymentType(packageName);

			String msg = "packageName: " + packageName;

			if (mPayment == null) {
				Log.e("30.onServiceConnected", "Unknown " + msg);
			} else {
				Log.i("30.onServiceConnected", msg);

				switch (mPayment.getId()) {
				case 1:
					iUnp = ICloudPay.Stub.asInterface(service);
					break;
				case 2:
					iCil = com.brarovik.cardinfolink.CloudPosPaymentClient.aidl.ICloudPay.Stub
							.asInterface(service);
					break;
				case 3:
					iAiG = com.brarovik.allinpay_gd.payment.CloudPosPaymentClient.aidl.ICloudPay.Stub
							.asInterface(service);
					break;
				case 4:
					iGif = com.brarovik.gifpayment.aidl.ICloudPay.Stub
							.asInterface(service);
					break;
				case 5:
					iFju = com.brarovik.fjumspos.CloudPosPaymentClient.aidl.ICloudPay.Stub
							.asInterface(service);
					break;
				case 6:
					iCuD = com.brarovik.cuppos.CloudPosPaymentClient.aidl.ICloudPay.Stub
							.asInterface(service);
					break;
				case 7:
					iMsn = com.tesla.tunguska.cuppay.CloudPosPaymentClient.aidl.ICloudPay.Stub
							.asInterface(service);
					break;
				case 8:
					iRbp = com.brarovik.rbpos.CloudPosPaymentClient.aidl.ICloudPay.Stub
							.asInterface(service);
					break;
				case 9:
					iHsp = com.brarovik.hspos.CloudPosPaymentClient.aidl.ICloudPay.Stub
							.asInterface(service);
					break;
				case 10:
					iYsp = com.brarovik.yishi.CloudPosPaymentClient.aidl.ICloudPay.Stub
							.asInterface(service);
					break;
				case 12:
					iXyp = com.brarovik.cupxinyi.aidl.ICloudPay.Stub
							.asInterface(service);
					break;
				case 13:
					iHfp = com.brarovik.hf_sec.CloudPosPaymentClient.aidl.ICloudPay.Stub
							.asInterface(service);
					break;
				case 14:
					iCup = com.brarovik.cup.CloudPosPaymentClient.aidl.ICloudPay.Stub
							.asInterface(service);
					break;
				case 15:
					iZyp = com.brarovik.zytpos.CloudPosPaymentClient.aidl.ICloudPay.Stub
							.asInterface(service);
					break;
				case 16:
					iKyp = com.brarovik.kayou.CloudPosPaymentClient.aidl.ICloudPay.Stub
							.asInterface(service);
					break;
				case 17:
					iAiV = com.brarovik.allinpay_vsp.payment.CloudPosPaymentClient.aidl.ICloudPay.Stub
					.asInterface(service);
					break;
				case 18:
					iNbU = com.brarovik.ningboums.CloudPosPaymentClient.aidl.ICloudPay.Stub
					.asInterface(service);
					break;
				default:
					return;
				}

				bindingService = SERVICE_CONNECTED;
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName compName) {
			packageName = null;
			// The binding stays and reconnects when the app's service restarts
			bindingService = SERVICE_CONNECTING;
			Log.i("80.onServiceDisonnected",
					"compName: " + compName.getClassName());
		}
	}

	private ICloudPay iUnp;

	private com.brarovik.cardinfolink.CloudPosPaymentClient.aidl.ICloudPay iCil;

	private com.brarovik.allinpay_gd.payment.CloudPosPaymentClient.aidl.ICloudPay iAiG;

	private com.brarovik.gifpayment.aidl.ICloudPay iGif;

	private com.brarovik.fjumspos.CloudPosPaymentClient.aidl.ICloudPay iFju;

	private com.brarovik.cuppos.CloudPosPaymentClient.aidl.ICloudPay iCuD;

	private com.tesla.tunguska.cuppay.CloudPosPaymentClient.aidl.ICloudPay iMsn;

	private com.brarovik.rbpos.CloudPosPaymentClient.aidl.ICloudPay iRbp;

	private com.brarovik.hspos.CloudPosPaymentClient.aidl.ICloudPay iHsp;

	private com.brarovik.yishi.CloudPosPaymentClient.aidl.ICloudPay iYsp;

	private com.brarovik.cupxinyi.aidl.ICloudPay iXyp;

	private com.brarovik.hf_sec.CloudPosPaymentClient.aidl.ICloudPay iHfp;

	private com.brarovik.cup.CloudPosPaymentClient.aidl.ICloudPay iCup;

	private com.brarovik.zytpos.CloudPosPaymentClient.aidl.ICloudPay iZyp;
	
	private com.brarovik.kayou.CloudPosPaymentClient.aidl.ICloudPay iKyp;
	
	private com.brarovik.allinpay_vsp.payment.CloudPosPaymentClient.aidl.ICloudPay iAiV;
	
	private com.brarovik.ningboums.CloudPosPaymentClient.aidl.ICloudPay iNbU;

	/* JSON request and response keys */
	public static final String Key_RespCode = "RespCode";
	public static final String Key_RespDesc = "RespDesc";
	public static final String Key_PkgName = "PkgName";
	public static final String Key_StartService = "StartService";
	public static final String Key_Timeout = "Timeout";

	public String setPaymentApp(String jsReq) {
		boolean success = true;
		String paymentApp = null;
		try {
			JSONObject obj = new JSONObject(jsReq);

			if (obj.has(Key_StartService))
				startServiceAsNeeded = obj.getBoolean(Key_StartService);

			if (obj.has(Key_Timeout))
				timeout = obj.getInt(Key_Timeout);

			if (obj.has(Key_PkgName)) {
				paymentApp = obj.getString(Key_PkgName);
				success = setPaymentAppType(paymentApp).equals(paymentApp)
						&& makeConnection("auto", "<void>");
			}
		} catch (Exception ex) {
			success = false;
		}
		JSONObject objResp = new JSONObject();
		try {
			objResp.putOpt(Key_RespCode, success ? "00" : "101");

			if (success) {
				objResp.putOpt(Key_PkgName, defaultPkgName);
				objResp.putOpt(Key_StartService, startServiceAsNeeded);
				objResp.putOpt(Key_Timeout, timeout);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return objResp.toString();
	}

	private IWizarPaymentSetting.Stub settingStub = new IWizarPaymentSetting.Stub() {
		@Override
		public String setPaymentApp(String jsReq) {
			return PaymentRouter.this.setPaymentApp(jsReq);
		}
	};

	private IWizarPayment.Stub stub = new IWizarPayment.Stub() {
		@Override
		public String popupPaymentApp() {
			int errCode = 0;
			String[] errors = { "成功", "尚未连接到支付应用", "弹出支付应用失败" };

			if (packageName == null) {
				errCode = 1;
			} else {
				errCode = AppUtil.popupApplication(packageName,
						PaymentRouter.this) ? 0 : 2;
			}
			JSONObject objResp = new JSONObject();
			try {
				objResp.put(Key_RespCode, errCode == 0 ? "00" : "103");
				objResp.put(Key_RespDesc, errors[errCode]);
			} catch (JSONException ex) {
			}

			return objResp.toString();
		}

		@Override
		public String setPaymentApp(String jsReq) {
			return PaymentRouter.this.setPaymentApp(jsReq);
		}

		@Override
		public String payCash(String toPrint) throws RemoteException {
			if (!makeConnection("payCash", toPrint)) {
				return jTool.createNoPayAppResp();
			}
			switch (mPaymentType.getId()) {
			case 1:
				return iUnp_payCash(toPrint);
			case 2:
				return iCil.payCash(toPrint);
			case 3:
				return iAiG.payCash(toPrint);
			case 4:
				return iGif.payCash(toPrint);
			case 5:
				return iFju.payCash(toPrint);
			case 6:
				return iCuD.payCash(toPrint);
			case 7:
				return iMsn.payCash(toPrint);
			case 8:
				return iRbp.payCash(toPrint);
			case 9:
				return iHsp.payCash(toPrint);
			case 10:
				return iYsp.payCash(toPrint);
			case 11:
				return iExt.payCash(toPrint);
			case 13:
				return iHfp.payCash(toPrint);
			case 14:
				return iCup.payCash(toPrint);
			case 15:
				return iZyp.payCash(toPrint);
			case 16:
				return iKyp.payCash(toPrint);
			case 17:
				return iAiV.payCash(toPrint);
			case 18:
				return iNbU.payCash(toPrint);
			}

			return jTool.createNoMethodResp();
		}

		@Override
		public String transact(String toPrint) throws RemoteException {
			if (!makeConnection("transact", toPrint)) {
				return jTool.createNoPayAppResp();
			}
			switch (mPaymentType.getId()) {
			case 1:
				return iUnp_payCash(toPrint);
			case 2:
				return iCil.transact(toPrint);
			case 3:
				return iAiG.transact(toPrint);
			case 4:
				return iGif.transact(toPrint);
			case 5:
				return iFju.payCash(toPrint);
			case 6:
				return iCuD.payCash(toPrint);
			case 10:
				return iYsp.transact(toPrint);
			case 12:
				return iXyp.transact(toPrint);
			case 13:
				return iHfp.transact(toPrint);
			case 14:
				return iCup.transact(toPrint);
			case 15:
				return iZyp.transact(toPrint);
			case 16:
				return iKyp.transact(toPrint);
			case 17:
				return iAiV.transact(toPrint);
			case 18:
				return iNbU.transact(toPrint);
			}

			return jTool.createNoMethodResp();
		}

		@Override
		public String getPayInfo(String toPrint) throws RemoteException {
			if (!makeConnection("getPayInfo", toPrint)) {
				return jTool.createNoPayAppResp();
			}
			switch (mPaymentType.getId()) {
			case 1:
				return iUnp_getPayInfo(toPrint);
			case 5:
				return iFju.getPayInfo(toPrint);
			case 6:
				return iCuD.getPayInfo(toPrint);
			case 7:
				return iMsn.getPayInfo(toPrint);
			case 8:
				return iRbp.getPayInfo(toPrint);
			case 9:
				return iHsp.getPayInfo(toPrint);
			case 12:
				return iXyp.getPayInfo(toPrint);
			case 17:
				return iAiV.getPayInfo(toPrint);
			}

			return jTool.createNoMethodResp();
		}

		@Override
		public String getPOSInfo(String toPrint) throws RemoteException {
			if (!makeConnection("getPOSInfo", toPrint)) {
				return jTool.createNoPayAppResp();
			}
			switch (mPaymentType.getId()) {
			case 1:
				return iUnp_getPOSInfo(toPrint);
			case 2:
				return iCil.getPOSInfo(toPrint);
			case 3:
				return iAiG.getPOSInfo(toPrint);
			case 4:
				return iGif.getPOSInfo(toPrint);
			case 5:
				return iFju.getPOSInfo(toPrint);
			case 6:
				return iCuD.getPOSInfo(toPrint);
			case 7:
				return iMsn.getPOSInfo(toPrint);
			case 8:
				return iRbp.getPOSInfo(toPrint);
			case 9:
				return iHsp.getPOSInfo(toPrint);
			case 10:
				return iYsp.getPOSInfo(toPrint);
			case 11:
				return iExt.getPayInfo(toPrint);
			case 12:
				return iXyp.getPOSInfo(toPrint);
			case 13:
				return iHfp.getPOSInfo(toPrint);
			case 14:
				return iCup.getPOSInfo(toPrint);
			case 15:
				return iZyp.getPOSInfo(toPrint);
			case 16:
				return iKyp.getPOSInfo(toPrint);
			case 17:
				return iAiV.getPOSInfo(toPrint);
			case 18:
				return iNbU.getPOSInfo(toPrint);
			}

			return jTool.createNoMethodResp();
		}

		@Override
		public String login(String toPrint) throws RemoteException {
			if (!makeConnection("login", toPrint)) {
				return jTool.createNoPayAppResp();
			}
			switch (mPaymentType.getId()) {
			case 1:
				return iUnp_login(toPrint);
			case 2:
				return iCil.login(toPrint);
			case 4:
				return iGif.login(toPrint);
			case 8:
				return iRbp.login(toPrint);
			case 9:
				return iHsp.login(toPrint);
			case 10:
				return iYsp.login(toPrint);
			case 11:
				return iExt.login(toPrint);
			case 12:
				return iXyp.login(toPrint);
			case 13:
				return iHfp.login(toPrint);
			case 14:
				return iCup.login(toPrint);
			case 15:
				return iZyp.login(toPrint);
			case 16:
				return iKyp.login(toPrint);
			case 17:
				return iAiV.login(toPrint);
			case 18:
				return iNbU.login(toPrint);
			}

			return jTool.createNoMethodResp();
		}

		@Override
		public String initKey(String toPrint) throws RemoteException {
			if (!makeConnection("initKey", toPrint)) {
				return jTool.createNoPayAppResp();
			}
			switch (mPaymentType.getId()) {
			case 2:
				return iCil.initKey(toPrint);
			case 4:
				return iGif.initKey(toPrint);
			case 10:
				return iYsp.initKey(toPrint);
			case 13:
				return iHfp.initKey(toPrint);
			case 14:
				return iCup.initKey(toPrint);
			case 16:
				return iKyp.initKey(toPrint);
			case 17:
				return iAiV.initKey(toPrint);
			case 18:
				return iNbU.initKey(toPrint);
			}

			return jTool.createNoMethodResp();
		}

		@Override
		public String settle(String toPrint) throws RemoteException {
			if (!makeConnection("settle", toPrint)) {
				return jTool.createNoPayAppResp();
			}
			switch (mPaymentType.getId()) {
			case 2:
				return iCil.settle(toPrint);
			case 4:
				return iGif.settle(toPrint);
			case 8:
				return iRbp.settle(toPrint);
			case 9:
				return iHsp.settle(toPrint);
			case 10:
				return iYsp.settle(toPrint);
			case 11:
				return iExt.settle(toPrint);
			case 12:
				return iXyp.settle(toPrint);
			case 13:
				return iHfp.settle(toPrint);
			case 14:
				return iCup.settle(toPrint);
			case 16:
				return iKyp.settle(toPrint);
			case 17:
				return iAiV.settle(toPrint);
			case 18:
				return iNbU.settle(toPrint);
			}

			return jTool.createNoMethodResp();
		}

		@Override
		public String printLast(String toPrint) throws RemoteException {
			if (!makeConnection("printLast", toPrint)) {
				return jTool.createNoPayAppResp();
			}
			switch (mPaymentType.getId()) {
			case 2:
				return iCil.printLast(toPrint);
			case 4:
				return iGif.printLast(toPrint);
			case 10:
				return iYsp.printLast(toPrint);
			case 12:
				return iXyp.printLast(toPrint);
			case 13:
				return iHfp.printLast(toPrint);
			case 14:
				return iCup.printLast(toPrint);
			case 15:
				return iZyp.printLast(toPrint);
			case 16:
				return iKyp.printLast(toPrint);
			case 18:
				return iNbU.printLast(toPrint);
			}

			return jTool.createNoMethodResp();
		}

		@Override
		public String getYunAccountServerInfo(String toPrint)
				throws RemoteException {
			if (!makeConnection("getYunAccountServerInfo", toPrint)) {
				return jTool.createNoPayAppResp();
			}
			switch (mPaymentType.getId()) {
			case 3:
				return iAiG.getYunAccountServerInfo(toPrint);
			case 17:
				return iAiV.getYunAccountServerInfo(toPrint);
			}

			return jTool.createNoMethodResp();
		}

		@Override
		public String doReverse(String toPrint) throws RemoteException {
			if (!makeConnection("doReverse", toPrint)) {
				return jTool.createNoPayAppResp();
			}
			switch (mPaymentType.getId()) {
			case 4:
				return iGif.doReverse(toPrint);
			case 7:
				return iMsn.doReverse(toPrint);
			case 13:
				return iHfp.doReverse(toPrint);
			case 14:
				return iCup.doReverse(toPrint);
			case 16:
				return iKyp.doReverse(toPrint);
			case 18:
				return iNbU.doReverse(toPrint);
			}

			return jTool.createNoMethodResp();
		}

		@Override
		public String consumeCancel(String toPrint) throws RemoteException {
			if (!makeConnection("consumeCancel", toPrint)) {
				return jTool.createNoPayAppResp();
			}
			switch (mPaymentType.getId()) {
			case 1:
				return iUnp_consumeCancel(toPrint);
			case 8:
				return iRbp.consumeCancel(toPrint);
			case 9:
				return iHsp.consumeCancel(toPrint);
			case 11:
				return iExt.consumeCancel(toPrint);
			case 14:
				return iCup.consumeCancel(toPrint);
			case 18:
				return iNbU.consumeCancel(toPrint);
			}

			return jTool.createNoMethodResp();
		}

		@Override
		public String refund(String toPrint) throws RemoteException {
			if (!makeConnection("refund", toPrint)) {
				return jTool.createNoPayAppResp();
			}
			switch (mPaymentType.getId()) {
			case 8:
				return iRbp.refund(toPrint);
			case 9:
				return iHsp.refund(toPrint);
			case 14:
				return iCup.refund(toPrint);
			case 18:
				return iNbU.refund(toPrint);
			}

			return jTool.createNoMethodResp();
		}

		@Override
		public String balanceQuery(String toPrint) throws RemoteException {
			if (!makeConnection("balanceQuery", toPrint)) {
				return jTool.createNoPayAppResp();
			}
			switch (mPaymentType.getId()) {

			case 1:
				return iUnp_balanceQuery(toPrint);
			case 14:
				return iCup.balanceQuery(toPrint);
			case 18:
				return iNbU.balanceQuery(toPrint);
			}

			return jTool.createNoMethodResp();
		}

		@Override
		public String payCashWithSign(String toPrint) throws RemoteException {
			if (!makeConnection("payCashWithSign", toPrint)) {
				return jTool.createNoPayAppResp();
			}
			switch (mPaymentType.getId()) {
			case 7:
				return iMsn.payCashWithSign(toPrint);
			}

			return jTool.createNoMethodResp();
		}

		@Override
		public String doReverseWithSign(String toPrint) throws RemoteException {
			if (!makeConnection("doReverseWithSign", toPrint)) {
				return jTool.createNoPayAppResp();
			}
			switch (mPaymentType.getId()) {
			case 7:
				return iMsn.doReverseWithSign(toPrint);
			}

			return jTool.createNoMethodResp();
		}

		private String iUnp_balanceQuery(String toPrint) throws RemoteException {
			String unp = JsonTool.unpMapReqE(toPrint);

			Log.i("unpMapReqE", "[" + toPrint + "] -> [" + unp + "]");

			String unpResp = iUnp.balanceQuery(unp);

			String unpRet = JsonTool.unpMapResE(unpResp);

			Log.i("unpMapResE", "[" + unpResp + "] -> [" + unpRet + "]");

			return unpRet;
		}

		private String iUnp_payCash(String toPrint) throws RemoteException {
			String unp = JsonTool.unpMapReqA(toPrint);

			Log.i("unpMapReqA", "[" + toPrint + "] -> [" + unp + "]");

			String unpResp = iUnp.payCash(unp);

			String unpRet = JsonTool.unpMapResA(unpResp);

			Log.i("unpMapResA", "[" + unpResp + "] -> [" + unpRet + "]");

			return unpRet;
		}

		private String iUnp_getPOSInfo(String toPrint) throws RemoteException {
			String unp = JsonTool.unpMapReqB(toPrint);

			Log.i("unpMapReqB", "[" + toPrint + "] -> [" + unp + "]");

			String unpResp = iUnp.getPOSInfo(unp);

			String unpRet = JsonTool.unpMapResB(unpResp);

			Log.i("unpMapResB", "[" + unpResp + "] -> [" + unpRet + "]");

			return unpRet;
		}

		private String iUnp_login(String toPrint) throws RemoteException {
			String unp = JsonTool.unpMapReqC(toPrint);

			Log.i("unpMapReqC", "[" + toPrint + "] -> [" + unp + "]");

			String unpResp = iUnp.signIn(unp);

			String unpRet = JsonTool.unpMapResC(unpResp);

			Log.i("unpMapResC", "[" + unpResp + "] -> [" + unpRet + "]");

			return unpRet;
		}

		private String iUnp_getPayInfo(String toPrint) throws RemoteException {
			Log.i("getPayInfo", "[" + toPrint + "]");

			String unp = JsonTool.unpMapReqE(toPrint);

			Log.i("unpMapReqE", "[" + toPrint + "] -> [" + unp + "]");

			String unpResp = iUnp.getPayInfo(unp);

			String unpRet = JsonTool.unpMapResE(unpResp);

			Log.i("unpMapResE", "[" + unpResp + "] -> [" + unpRet + "]");

			return unpRet;
		}

		private String iUnp_consumeCancel(String toPrint)
				throws RemoteException {
			String unp = JsonTool.unpMapReqE(toPrint);

			Log.i("unpMapReqE", "[" + toPrint + "] -> [" + unp + "]");

			String unpResp = iUnp.consumeCancel(unp);

			String unpRet = JsonTool.unpMapResE(unpResp);

			Log.i("unpMapResE", "[" + unpResp + "] -> [" + unpRet + "]");

			return unpRet;
		}
	};

}
