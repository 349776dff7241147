/*
 * Exercises PaymentRouter through its two bound interfaces, with every installed payment app
 * answering any ICloudPay call with the request JSON plus RespCode "00". The tests cover the
 * default bound app, choosing an app through setPaymentApp, forwarding, the WP003 and WP002
 * answers, UnionPay field renaming both ways, and popupPaymentApp. Calls go through call(), off
 * the main thread, while the main looper runs.
 */
package com.brarovik.paymentrouter.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brarovik.paymentrouter.R;
import com.brarovik.paymentrouter.RouterTestBase;
import com.brarovik.paymentrouter.aidl.IWizarPayment;
import com.brarovik.paymentrouter.util.JsonTool;

import org.json.JSONObject;
import org.junit.Test;

import stubs.PaymentRouterHost;

public class PaymentRouterTest extends RouterTestBase {

	private static final String CUP = "com.brarovik.cup";

	@Test
	public void bindGivesTheInterfaceOfItsActionAndBindsTheDefaultApp() throws Exception {
		// The binder from each onBind action carries that action as its interface descriptor.
		assertEquals(PaymentRouterHost.SETTING_ACTION, setting.asBinder().getInterfaceDescriptor());
		assertEquals(PaymentRouterHost.PAYMENT_ACTION, payment.asBinder().getInterfaceDescriptor());
		// The bind in the setup already reached the default app, allinpay_vsp, at its ICloudPay
		// action.
		Intent bound = shadowOf(app).getNextStartedService();
		assertEquals("com.brarovik.allinpay_vsp.payment", bound.getPackage());
		assertEquals("com.brarovik.allinpay_vsp.payment.CloudPosPaymentClient.aidl.ICloudPay", bound.getAction());
	}

	@Test
	public void respCodesComeFromTheResourceApk() {
		JsonTool tool = JsonTool.getInstance(router);
		// The ready-made no-app and no-method answers equal those built from their pairs of string
		// resources.
		assertEquals(tool.createNoAppResp(), tool.createResp(R.string.respCode_noApp, R.string.respDesc_noApp));
		assertEquals(tool.createNoMethodResp(), tool.createResp(R.string.respCode_noMethod, R.string.respDesc_noMethod));
	}

	@Test
	public void setPaymentAppAnswersTheSettingsOr101() throws Exception {
		JSONObject ok = call(() -> setting.setPaymentApp("{\"PkgName\":\"" + CUP + "\",\"Timeout\":2}"));
		assertEquals("{\"RespCode\":\"00\",\"PkgName\":\"" + CUP + "\",\"StartService\":false,\"Timeout\":2}", ok.toString());
		assertEquals("00", call(() -> payment.setPaymentApp("{\"PkgName\":\"" + CUP + "\"}")).getString("RespCode"));

		// Text that is not JSON and an unknown package both give a bare 101 with no description.
		assertEquals("{\"RespCode\":\"101\"}", call(() -> setting.setPaymentApp("PkgName=" + CUP)).toString());
		assertEquals("{\"RespCode\":\"101\"}", call(() -> setting.setPaymentApp("{\"PkgName\":\"com.example.none\"}")).toString());
	}

	@Test
	public void callsGoToTheChosenAppOrAnswerWP003() throws Exception {
		call(() -> setting.setPaymentApp("{\"PkgName\":\"" + CUP + "\"}"));
		JSONObject refund = call(() -> payment.refund("{\"TransAmount\":\"000000000100\"}"));
		// The app echoes what it was sent, so the reply shows the request reached it unchanged,
		// with RespCode added after.
		assertEquals("{\"TransAmount\":\"000000000100\",\"RespCode\":\"00\"}", refund.toString());

		// The installed app would answer any call with 00, so the WP003 for refund after choosing
		// zytpos comes from the router itself.
		call(() -> setting.setPaymentApp("{\"PkgName\":\"com.brarovik.zytpos\"}"));
		JSONObject none = call(() -> payment.refund("{}"));
		assertEquals("WP003", none.getString("RespCode"));
		assertEquals("支付后台未开放此方法", none.getString("RespDesc"));
	}

	@Test
	public void anAppThatCannotBeBoundGivesWP002() throws Exception {
		// Binding cup's ICloudPay now fails, so choosing it answers 101 after its Timeout of 1,
		// and later calls find no app and get WP002.
		shadowOf(app).declareActionUnbindable("com.brarovik.cup.CloudPosPaymentClient.aidl.ICloudPay");
		assertEquals("101", call(() -> setting.setPaymentApp("{\"PkgName\":\"" + CUP + "\",\"Timeout\":1}")).getString("RespCode"));
		JSONObject resp = call(() -> payment.payCash("{}"));
		assertEquals("WP002", resp.getString("RespCode"));
		assertEquals("终端未安装支付程序", resp.getString("RespDesc"));
	}

	@Test
	public void unionPayPayCashMapsFieldsBothWays() throws Exception {
		call(() -> setting.setPaymentApp("{\"PkgName\":\"com.unionpay.CloudPosPaymentClient\"}"));
		// The app echoes its request, so every field in the reply except RespCode was either sent
		// to the app or restored by the router.
		JSONObject resp = call(() -> payment.payCash("{\"TransType\":\"22\",\"TrxID\":\"7\",\"ReqTransDate\":\"1212\","
				+ "\"AppMchntNo\":\"M1\",\"cardInfo2\":\"T2\",\"OperatorId\":\"OP\"}"));
		// renamed for UnionPay and capitalized back, "mode" inserted, reserved fields restored
		assertEquals("{\"AppMchntNo\":\"M1\",\"Track2Data\":\"T2\",\"Mode\":\"01\",\"RespCode\":\"00\",\"OptCode\":\"OP\","
				+ "\"TransType\":\"22\",\"TrxID\":\"7\",\"ReqTransDate\":\"1212\"}", sorted(resp, "AppMchntNo", "Track2Data",
				"Mode", "RespCode", "OptCode", "TransType", "TrxID", "ReqTransDate"));
		// the reserved TransType never reached the app, else it would come back as TransName
		assertFalse(resp.has("TransName"));
	}

	@Test
	public void unionPayLoginSignsInWithOperatorFields() throws Exception {
		call(() -> setting.setPaymentApp("{\"PkgName\":\"com.unionpay.CloudPosPaymentClient\"}"));
		// OptPass comes back as OperatorPwd, while AppTermNo and OptCode keep their names and no
		// other field is added.
		JSONObject resp = call(() -> payment.login("{\"AppTermNo\":\"T1\",\"OptCode\":\"01\",\"OptPass\":\"pw\"}"));
		assertEquals("{\"AppTermNo\":\"T1\",\"OptCode\":\"01\",\"OperatorPwd\":\"pw\",\"RespCode\":\"00\"}",
				sorted(resp, "AppTermNo", "OptCode", "OperatorPwd", "RespCode"));
	}

	@Test
	public void popupPaymentAppStartsTheConnectedApp() throws Exception {
		// With allinpay_vsp connected, the router starts its launch activity, the MainActivity
		// that installPaymentApps registered.
		assertEquals("{\"RespCode\":\"00\",\"RespDesc\":\"成功\"}", call(() -> payment.popupPaymentApp()).toString());
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals("com.brarovik.allinpay_vsp.payment/.MainActivity", started.getComponent().flattenToShortString());
		// FLAG_ACTIVITY_NEW_TASK must be set, as Android requires it to start an activity from a
		// context that is not an activity, such as a service.
		assertNotEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	@Test
	public void popupPaymentAppBeforeAnAppConnectsGives103() throws Exception {
		// Calls onBind on a new router without idling the main looper, so no payment app has
		// connected yet.
		IWizarPayment unconnected = IWizarPayment.Stub.asInterface(
				PaymentRouterHost.createRouter().onBind(new Intent(PaymentRouterHost.PAYMENT_ACTION)));
		JSONObject resp = new JSONObject(unconnected.popupPaymentApp());
		assertEquals("103", resp.getString("RespCode"));
		assertEquals("尚未连接到支付应用", resp.getString("RespDesc"));
	}

	/** The named fields in that order, and no others. */
	private static String sorted(JSONObject json, String... names) throws Exception {
		// Fails on any field beyond the named ones; json.get below fails on a missing one.
		assertEquals(names.length, json.length());
		// Rebuilt in the order of names, so the string comparison does not depend on the reply's
		// key order; the Android JSONObject keeps insertion order.
		JSONObject out = new JSONObject();
		for (String name : names) {
			out.put(name, json.get(name));
		}
		return out.toString();
	}
}
