/*
 * Routes payment requests from client apps to one selected payment app on an Android terminal.
 * When a client binds, the router picks the payment package (a stored record first, then the
 * request, then the current default), looks up its MPaymentType and binds to that app's AIDL
 * service, or creates an in-process ExternalPay for "external" types. Each stub call first blocks
 * in makeConnection until the volatile bindingService state reaches SERVICE_CONNECTED or the
 * timeout runs out. It then switches on the type id to the proxy field that MyServiceConnection
 * filled when the app connected. Callers get JsonTool error responses when no app connects or the
 * selected type has no case for that call.
 */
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

/**
 * Implementing Constant is what brings the unqualified AIDL_* and EXTERNAL_* type ids used in
 * every switch into scope.
 */
public class PaymentRouter extends Service implements Constant {

	/**
	 * The package currently targeted. setPaymentAppType replaces it only when ConstantsManager
	 * knows the new package. bindPaymentApp uses it as the intent's package, and setPaymentApp
	 * reports it back to the caller.
	 */
	private String defaultPkgName = "com.brarovik.allinpay_vsp.payment";
	
	/**
	 * Each constructor overwrites this field, so it holds the most recently created instance.
	 */
	private static PaymentRouter theContext = null;
	private static final String SETTING_ACTION = "IWizarPaymentSetting";

	/**
	 * Attaching a base context lets an instance built directly, rather than by the system, call
	 * bindService and the database.
	 */
	public PaymentRouter(Context ctx) {
		attachBaseContext(ctx);
		theContext = this;
	}

	public PaymentRouter() {
		theContext = this;
	}

	/**
	 * Returns null until some instance has been constructed.
	 */
	public static PaymentRouter getPaymentRouterContext() {
		return theContext;
	}

	/**
	 * Binding lifecycle states stored in bindingService.
	 */
	public static final int SERVICE_DISCONNECTED = 0;
	public static final int SERVICE_CONNECTING = 1;
	public static final int SERVICE_CONNECTED = 2;
	public static final int SERVICE_DISCONNECTING = 3;

	/**
	 * makeConnection polls this on the calling thread while bind, unbind and the connection
	 * callbacks write it. volatile makes each write visible to the waiting loop.
	 */
	private volatile int bindingService = SERVICE_DISCONNECTED;
	private MyServiceConnection connection = new MyServiceConnection();
	private JsonTool jTool;
	private MPaymentType mPaymentType;

	/**
	 * Number of one-second sleeps makeConnection allows; setPaymentApp changes it through the
	 * Timeout key.
	 */
	private int timeout = 5;
	/**
	 * When true, bindPaymentApp calls startService before bindService; set through the
	 * StartService key.
	 */
	private boolean startServiceAsNeeded = false;

	@Override
	public IBinder onBind(Intent intent) {
		Log.i("00.onBind", "action = " + intent.getAction());

		// Settings clients, whose action contains "IWizarPaymentSetting", get settingStub, which
		// exposes only setPaymentApp; every other action gets the full payment stub.
		boolean isSetup = intent.getAction() != null && intent.getAction().contains(SETTING_ACTION);

		// jTool must be set here because the stub methods use it for their error responses.
		jTool = JsonTool.getInstance(this);

		// Every bind re-reads the stored record, so a package saved in the database takes effect
		// on the next client bind.
		setPaymentAppType(defaultPkgName);
		return isSetup ? settingStub : stub;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.i("90.onUnbind", "action = " + intent.getAction());
		boolean isSetup = intent.getAction() != null && intent.getAction().contains(SETTING_ACTION);

		// Only payment clients release the payment app. A settings client unbinding leaves the
		// current binding in place for payment clients.
		if (!isSetup) {
			unbindPaymentApp();
		}
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		Log.i("93.onDestroy", "unbindPaymentApp");
		// A destroyed service that still holds a ServiceConnection is reported as leaked by
		// Android, so the binding is released first.
		unbindPaymentApp();
		super.onDestroy();
	}

	/**
	 * Blocks the calling thread until the payment app is connected. The action and toPrint are
	 * only logged. Example with timeout 5 and no connection: sleep, waited=1, bind, then up to
	 * four more sleeps; it returns false after about 5 s if the app never connects. When already
	 * connected it returns true at once with waited 0. A timeout of 0 or less returns false
	 * without ever binding.
	 */
	public boolean makeConnection(String action, String toPrint) {
		Log.i("40.makeConnection", action + ": " + toPrint);
		int waited = 0;

		// Binds after the first second, then waits up to "timeout" seconds in total
		while ((bindingService != SERVICE_CONNECTED) && (waited < timeout)) {
			try {
				// An interrupted sleep still counts as one waited second.
				Thread.sleep(1000);
			} catch (Exception ex) {
			}

			waited++;

			// Binding only once matters because bindPaymentApp unbinds first; calling it on every
			// pass would restart the attempt each second.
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

	/**
	 * Chooses the package in this order: the package of database record 1, then the argument, then
	 * the current default when the argument is empty. Returns the resulting default, which equals
	 * the requested package only when the lookup succeeds. Example: default "A", no record,
	 * argument "B" known, so A is unbound, B becomes mPaymentType and the default, B is bound and
	 * "B" is returned. If "B" is unknown, A is unbound but stays the type, and "A" is returned;
	 * the next makeConnection rebinds A.
	 */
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
			// Builds a log message such as "B <- A" showing the switch from the old package to the
			// new one.
			msg.insert(0, " <- ").insert(0, pkgName);
			unbindPaymentApp();
		}

		MPaymentType theType = ConstantsManager.getPaymentType(pkgName);

		if (theType == null) {
			found = false;
		} else {
			mPaymentType = theType;
			defaultPkgName = pkgName;
			// bindPaymentApp reads both mPaymentType and defaultPkgName, so they are set before it
			// runs.
			bindPaymentApp();
		}

		msg.insert(0, found ? "Ok. " : "Failed. ");

		Log.i("06.setPaymentAppType", msg.toString());
		return defaultPkgName;
	}

	private ExternalPay iExt = null;

	/**
	 * Returns the local payment stub once bindService accepts the request, and null otherwise,
	 * including for external types. Acceptance only starts the binding; SERVICE_CONNECTED is set
	 * later in onServiceConnected.
	 */
	public IBinder bindPaymentApp() {
		if (mPaymentType == null) {
			Log.i("20.bindService", "Skipped for mPaymentType == null");
		} else {
			// Dropping any previous binding first keeps at most one ServiceConnection registration
			// for the shared connection object.
			unbindPaymentApp();

			// An aidlClassName of "external" marks in-process ExternalPay types. Only
			// EXTERNAL_RUIBAI creates an instance; any other id leaves iExt as it was.
			if (mPaymentType.getAidlClassName().equals("external")) {
				switch (mPaymentType.getId()) {
				case EXTERNAL_RUIBAI:
					iExt = new RuibaiPay();
					break;
				}

				// External types have no service callback, so a successful HankShake marks the
				// state connected right away.
				if (iExt != null && iExt.HankShake()) {
					bindingService = SERVICE_CONNECTED;
				}
			} else {
				// For AIDL types the aidlClassName serves as the intent action. setPackage
				// restricts the intent to the selected app, which Android requires before it will
				// bind an intent that names no component.
				Intent intent = new Intent(mPaymentType.getAidlClassName());
				intent.setPackage(defaultPkgName);

				String cn = " className: " + intent.getAction();

				try {
					if (startServiceAsNeeded) {
						ComponentName comp = startService(intent);

						// startService returns null when no matching service is found; that is
						// only logged, and binding is still attempted.
						Log.i("23.startService", (comp == null ? "Failed."
								: "Ok.")
								+ cn);
					}

					// Setting CONNECTING before bindService keeps makeConnection waiting for the
					// asynchronous onServiceConnected.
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

	/**
	 * Calling this while already DISCONNECTED does nothing. mPaymentType is non-null here because
	 * the state only leaves DISCONNECTED through a bind that requires it, and it is never set back
	 * to null. External types have no ServiceConnection to release, so only the state is reset.
	 */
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

	/**
	 * Package of the app currently connected through MyServiceConnection; null before the first
	 * connection and after a disconnect. popupPaymentApp depends on it.
	 */
	private String packageName;

	/**
	 * Looks up the type by the connected component's package, not by mPaymentType, and stores the
	 * binder proxy in the field for that id. Only then is the state marked connected. For an
	 * unknown package the state stays CONNECTING, so makeConnection times out.
	 */
	private class MyServiceConnection implements ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName compName, IBinder service) {
			// Set before the type check, so even an unknown package can be brought to the front by
			// popupPaymentApp.
			packageName = compName.getPackageName();

			MPaymentType mPayment = ConstantsManager
					.getPaymentType(packageName);

			String msg = "packageName: " + packageName;

			if (mPayment == null) {
				Log.e("30.onServiceConnected", "Unknown " + msg);
			} else {
				Log.i("30.onServiceConnected", msg);

				switch (mPayment.getId()) {
				case AIDL_UNIONPAY:
					iUnp = ICloudPay.Stub.asInterface(service);
					break;
				case AIDL_CARDINFOLINK:
					iCil = com.brarovik.cardinfolink.CloudPosPaymentClient.aidl.ICloudPay.Stub
							.asInterface(service);
					break;
				case AIDL_ALLINPAY_GD:
					iAiG = com.brarovik.allinpay_gd.payment.CloudPosPaymentClient.aidl.ICloudPay.Stub
							.asInterface(service);
					break;
				case AIDL_GIFPAYMENT:
					iGif = com.brarovik.gifpayment.aidl.ICloudPay.Stub
							.asInterface(service);
					break;
				case AIDL_FJUMSPOS:
					iFju = com.brarovik.fjumspos.CloudPosPaymentClient.aidl.ICloudPay.Stub
							.asInterface(service);
					break;
				case AIDL_CUPPOS:
					iCuD = com.brarovik.cuppos.CloudPosPaymentClient.aidl.ICloudPay.Stub
							.asInterface(service);
					break;
				case AIDL_MINSHENG:
					iMsn = com.tesla.tunguska.cuppay.CloudPosPaymentClient.aidl.ICloudPay.Stub
							.asInterface(service);
					break;
				case AIDL_RONGBANG:
					iRbp = com.brarovik.rbpos.CloudPosPaymentClient.aidl.ICloudPay.Stub
							.asInterface(service);
					break;
				case AIDL_HUASHI:
					iHsp = com.brarovik.hspos.CloudPosPaymentClient.aidl.ICloudPay.Stub
							.asInterface(service);
					break;
				case AIDL_YISHI:
					iYsp = com.brarovik.yishi.CloudPosPaymentClient.aidl.ICloudPay.Stub
							.asInterface(service);
					break;
				case AIDL_XINYI:
					iXyp = com.brarovik.cupxinyi.aidl.ICloudPay.Stub
							.asInterface(service);
					break;
				case AIDL_HENGFENG:
					iHfp = com.brarovik.hf_sec.CloudPosPaymentClient.aidl.ICloudPay.Stub
							.asInterface(service);
					break;
				case AIDL_CUP:
					iCup = com.brarovik.cup.CloudPosPaymentClient.aidl.ICloudPay.Stub
							.asInterface(service);
					break;
				case AIDL_ZYTPOS:
					iZyp = com.brarovik.zytpos.CloudPosPaymentClient.aidl.ICloudPay.Stub
							.asInterface(service);
					break;
				case AIDL_KAYOU:
					iKyp = com.brarovik.kayou.CloudPosPaymentClient.aidl.ICloudPay.Stub
							.asInterface(service);
					break;
				case AIDL_ALLINPAY_VSP:
					iAiV = com.brarovik.allinpay_vsp.payment.CloudPosPaymentClient.aidl.ICloudPay.Stub
					.asInterface(service);
					break;
				case AIDL_NINGBOUMS:
					iNbU = com.brarovik.ningboums.CloudPosPaymentClient.aidl.ICloudPay.Stub
					.asInterface(service);
					break;
				default:
					// Ids without an AIDL proxy here, such as EXTERNAL_RUIBAI, leave the state
					// unchanged.
					return;
				}

				bindingService = SERVICE_CONNECTED;
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName compName) {
			// Clearing it makes popupPaymentApp report that no app is connected until the service
			// comes back.
			packageName = null;
			// The binding stays and reconnects when the app's service restarts
			bindingService = SERVICE_CONNECTING;
			Log.i("80.onServiceDisonnected",
					"compName: " + compName.getClassName());
		}
	}

	/**
	 * One proxy per AIDL type. Each is written only when its package connects, and the dispatch
	 * reads only the field that matches mPaymentType's id.
	 */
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
	/**
	 * The same keys are read from setPaymentApp requests and written to responses; RespCode and
	 * RespDesc appear only in responses.
	 */
	public static final String Key_RespDesc = "RespDesc";
	public static final String Key_PkgName = "PkgName";
	public static final String Key_StartService = "StartService";
	public static final String Key_Timeout = "Timeout";

	/**
	 * Applies an optional JSON configuration and returns the outcome as JSON. Example:
	 * {"PkgName":"X","Timeout":3} sets timeout to 3, switches to X and waits up to 3 s. On success
	 * it replies {"RespCode":"00","PkgName":"X","StartService":false,"Timeout":3}. Without PkgName
	 * it only updates the flags and reports the current settings as success. Malformed JSON, or
	 * any other exception, gives {"RespCode":"101"}.
	 */
	public String setPaymentApp(String jsReq) {
		boolean success = true;
		String paymentApp = null;
		try {
			JSONObject obj = new JSONObject(jsReq);

			// StartService and Timeout are applied before PkgName is handled, so they stay in
			// effect even if switching packages then fails.
			if (obj.has(Key_StartService))
				startServiceAsNeeded = obj.getBoolean(Key_StartService);

			if (obj.has(Key_Timeout))
				timeout = obj.getInt(Key_Timeout);

			if (obj.has(Key_PkgName)) {
				paymentApp = obj.getString(Key_PkgName);
				// Success needs both the requested package to be adopted and a connection within
				// the timeout. When database record 1 names another package, that package is bound
				// instead and the result reports failure.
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

	/**
	 * Binder handed to settings clients; it forwards only setPaymentApp to the router.
	 */
	private IWizarPaymentSetting.Stub settingStub = new IWizarPaymentSetting.Stub() {
		@Override
		public String setPaymentApp(String jsReq) {
			return PaymentRouter.this.setPaymentApp(jsReq);
		}
	};

	/**
	 * Binder handed to payment clients. Each transaction method waits in makeConnection, returns
	 * createNoPayAppResp if no app connects, and otherwise dispatches on mPaymentType's id. Ids
	 * without a case for that call get createNoMethodResp.
	 */
	private IWizarPayment.Stub stub = new IWizarPayment.Stub() {
		@Override
		public String popupPaymentApp() {
			// errCode indexes errors: 0 when the app was brought forward, 1 when no package is
			// connected, and 2 when AppUtil.popupApplication returned false. RespCode is "00" only
			// for 0 and "103" otherwise.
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
			// makeConnection returning true means the proxy for this id was set by
			// onServiceConnected, or iExt passed its handshake. AIDL_XINYI has no payCash case and
			// falls through to createNoMethodResp.
			switch (mPaymentType.getId()) {
			case AIDL_UNIONPAY:
				return iUnp_payCash(toPrint);
			case AIDL_CARDINFOLINK:
				return iCil.payCash(toPrint);
			case AIDL_ALLINPAY_GD:
				return iAiG.payCash(toPrint);
			case AIDL_GIFPAYMENT:
				return iGif.payCash(toPrint);
			case AIDL_FJUMSPOS:
				return iFju.payCash(toPrint);
			case AIDL_CUPPOS:
				return iCuD.payCash(toPrint);
			case AIDL_MINSHENG:
				return iMsn.payCash(toPrint);
			case AIDL_RONGBANG:
				return iRbp.payCash(toPrint);
			case AIDL_HUASHI:
				return iHsp.payCash(toPrint);
			case AIDL_YISHI:
				return iYsp.payCash(toPrint);
			case EXTERNAL_RUIBAI:
				return iExt.payCash(toPrint);
			case AIDL_HENGFENG:
				return iHfp.payCash(toPrint);
			case AIDL_CUP:
				return iCup.payCash(toPrint);
			case AIDL_ZYTPOS:
				return iZyp.payCash(toPrint);
			case AIDL_KAYOU:
				return iKyp.payCash(toPrint);
			case AIDL_ALLINPAY_VSP:
				return iAiV.payCash(toPrint);
			case AIDL_NINGBOUMS:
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
			case AIDL_UNIONPAY:
				return iUnp_payCash(toPrint);
			case AIDL_CARDINFOLINK:
				return iCil.transact(toPrint);
			case AIDL_ALLINPAY_GD:
				return iAiG.transact(toPrint);
			case AIDL_GIFPAYMENT:
				return iGif.transact(toPrint);
			case AIDL_FJUMSPOS:
				return iFju.payCash(toPrint);
			case AIDL_CUPPOS:
				return iCuD.payCash(toPrint);
			case AIDL_YISHI:
				return iYsp.transact(toPrint);
			case AIDL_XINYI:
				return iXyp.transact(toPrint);
			case AIDL_HENGFENG:
				return iHfp.transact(toPrint);
			case AIDL_CUP:
				return iCup.transact(toPrint);
			case AIDL_ZYTPOS:
				return iZyp.transact(toPrint);
			case AIDL_KAYOU:
				return iKyp.transact(toPrint);
			case AIDL_ALLINPAY_VSP:
				return iAiV.transact(toPrint);
			case AIDL_NINGBOUMS:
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
			case AIDL_UNIONPAY:
				return iUnp_getPayInfo(toPrint);
			case AIDL_FJUMSPOS:
				return iFju.getPayInfo(toPrint);
			case AIDL_CUPPOS:
				return iCuD.getPayInfo(toPrint);
			case AIDL_MINSHENG:
				return iMsn.getPayInfo(toPrint);
			case AIDL_RONGBANG:
				return iRbp.getPayInfo(toPrint);
			case AIDL_HUASHI:
				return iHsp.getPayInfo(toPrint);
			case AIDL_XINYI:
				return iXyp.getPayInfo(toPrint);
			case AIDL_ALLINPAY_VSP:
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
			case AIDL_UNIONPAY:
				return iUnp_getPOSInfo(toPrint);
			case AIDL_CARDINFOLINK:
				return iCil.getPOSInfo(toPrint);
			case AIDL_ALLINPAY_GD:
				return iAiG.getPOSInfo(toPrint);
			case AIDL_GIFPAYMENT:
				return iGif.getPOSInfo(toPrint);
			case AIDL_FJUMSPOS:
				return iFju.getPOSInfo(toPrint);
			case AIDL_CUPPOS:
				return iCuD.getPOSInfo(toPrint);
			case AIDL_MINSHENG:
				return iMsn.getPOSInfo(toPrint);
			case AIDL_RONGBANG:
				return iRbp.getPOSInfo(toPrint);
			case AIDL_HUASHI:
				return iHsp.getPOSInfo(toPrint);
			case AIDL_YISHI:
				return iYsp.getPOSInfo(toPrint);
			case EXTERNAL_RUIBAI:
				return iExt.getPayInfo(toPrint);
			case AIDL_XINYI:
				return iXyp.getPOSInfo(toPrint);
			case AIDL_HENGFENG:
				return iHfp.getPOSInfo(toPrint);
			case AIDL_CUP:
				return iCup.getPOSInfo(toPrint);
			case AIDL_ZYTPOS:
				return iZyp.getPOSInfo(toPrint);
			case AIDL_KAYOU:
				return iKyp.getPOSInfo(toPrint);
			case AIDL_ALLINPAY_VSP:
				return iAiV.getPOSInfo(toPrint);
			case AIDL_NINGBOUMS:
				return iNbU.getPOSInfo(toPrint);
			}

			return jTool.createNoMethodResp();
		}

		@Override
		public String login(String toPrint) throws RemoteException {
			if (!makeConnection("login", toPrint)) {
				return jTool.createNoPayAppResp();
			}
			// For AIDL_UNIONPAY, login goes through iUnp_login, which calls the proxy's signIn.
			switch (mPaymentType.getId()) {
			case AIDL_UNIONPAY:
				return iUnp_login(toPrint);
			case AIDL_CARDINFOLINK:
				return iCil.login(toPrint);
			case AIDL_GIFPAYMENT:
				return iGif.login(toPrint);
			case AIDL_RONGBANG:
				return iRbp.login(toPrint);
			case AIDL_HUASHI:
				return iHsp.login(toPrint);
			case AIDL_YISHI:
				return iYsp.login(toPrint);
			case EXTERNAL_RUIBAI:
				return iExt.login(toPrint);
			case AIDL_XINYI:
				return iXyp.login(toPrint);
			case AIDL_HENGFENG:
				return iHfp.login(toPrint);
			case AIDL_CUP:
				return iCup.login(toPrint);
			case AIDL_ZYTPOS:
				return iZyp.login(toPrint);
			case AIDL_KAYOU:
				return iKyp.login(toPrint);
			case AIDL_ALLINPAY_VSP:
				return iAiV.login(toPrint);
			case AIDL_NINGBOUMS:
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
			case AIDL_CARDINFOLINK:
				return iCil.initKey(toPrint);
			case AIDL_GIFPAYMENT:
				return iGif.initKey(toPrint);
			case AIDL_YISHI:
				return iYsp.initKey(toPrint);
			case AIDL_HENGFENG:
				return iHfp.initKey(toPrint);
			case AIDL_CUP:
				return iCup.initKey(toPrint);
			case AIDL_KAYOU:
				return iKyp.initKey(toPrint);
			case AIDL_ALLINPAY_VSP:
				return iAiV.initKey(toPrint);
			case AIDL_NINGBOUMS:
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
			case AIDL_CARDINFOLINK:
				return iCil.settle(toPrint);
			case AIDL_GIFPAYMENT:
				return iGif.settle(toPrint);
			case AIDL_RONGBANG:
				return iRbp.settle(toPrint);
			case AIDL_HUASHI:
				return iHsp.settle(toPrint);
			case AIDL_YISHI:
				return iYsp.settle(toPrint);
			case EXTERNAL_RUIBAI:
				return iExt.settle(toPrint);
			case AIDL_XINYI:
				return iXyp.settle(toPrint);
			case AIDL_HENGFENG:
				return iHfp.settle(toPrint);
			case AIDL_CUP:
				return iCup.settle(toPrint);
			case AIDL_KAYOU:
				return iKyp.settle(toPrint);
			case AIDL_ALLINPAY_VSP:
				return iAiV.settle(toPrint);
			case AIDL_NINGBOUMS:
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
			case AIDL_CARDINFOLINK:
				return iCil.printLast(toPrint);
			case AIDL_GIFPAYMENT:
				return iGif.printLast(toPrint);
			case AIDL_YISHI:
				return iYsp.printLast(toPrint);
			case AIDL_XINYI:
				return iXyp.printLast(toPrint);
			case AIDL_HENGFENG:
				return iHfp.printLast(toPrint);
			case AIDL_CUP:
				return iCup.printLast(toPrint);
			case AIDL_ZYTPOS:
				return iZyp.printLast(toPrint);
			case AIDL_KAYOU:
				return iKyp.printLast(toPrint);
			case AIDL_NINGBOUMS:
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
			case AIDL_ALLINPAY_GD:
				return iAiG.getYunAccountServerInfo(toPrint);
			case AIDL_ALLINPAY_VSP:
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
			case AIDL_GIFPAYMENT:
				return iGif.doReverse(toPrint);
			case AIDL_MINSHENG:
				return iMsn.doReverse(toPrint);
			case AIDL_HENGFENG:
				return iHfp.doReverse(toPrint);
			case AIDL_CUP:
				return iCup.doReverse(toPrint);
			case AIDL_KAYOU:
				return iKyp.doReverse(toPrint);
			case AIDL_NINGBOUMS:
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
			case AIDL_UNIONPAY:
				return iUnp_consumeCancel(toPrint);
			case AIDL_RONGBANG:
				return iRbp.consumeCancel(toPrint);
			case AIDL_HUASHI:
				return iHsp.consumeCancel(toPrint);
			case EXTERNAL_RUIBAI:
				return iExt.consumeCancel(toPrint);
			case AIDL_CUP:
				return iCup.consumeCancel(toPrint);
			case AIDL_NINGBOUMS:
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
			case AIDL_RONGBANG:
				return iRbp.refund(toPrint);
			case AIDL_HUASHI:
				return iHsp.refund(toPrint);
			case AIDL_CUP:
				return iCup.refund(toPrint);
			case AIDL_NINGBOUMS:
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

			case AIDL_UNIONPAY:
				return iUnp_balanceQuery(toPrint);
			case AIDL_CUP:
				return iCup.balanceQuery(toPrint);
			case AIDL_NINGBOUMS:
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
			// MINSHENG is the only type with a case here; every other type gets
			// createNoMethodResp.
			case AIDL_MINSHENG:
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
			case AIDL_MINSHENG:
				return iMsn.doReverseWithSign(toPrint);
			}

			return jTool.createNoMethodResp();
		}

		// Each iUnp_ helper converts the router's request into the AIDL_UNIONPAY format with a
		// JsonTool unpMapReq mapper, makes the call on iUnp, then converts the reply with the
		// matching unpMapRes mapper and logs both conversions. The letter pairs them: A for
		// payCash, B for getPOSInfo, C for signIn, and E for balanceQuery, getPayInfo and
		// consumeCancel.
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
			// Logs the raw request before mapping as well, unlike the other helpers.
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
