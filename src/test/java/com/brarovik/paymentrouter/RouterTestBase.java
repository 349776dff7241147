package com.brarovik.paymentrouter;

import android.app.Application;

import com.brarovik.paymentrouter.aidl.IWizarPayment;
import com.brarovik.paymentrouter.aidl.IWizarPaymentSetting;
import com.brarovik.paymentrouter.service.PaymentRouter;
import com.brarovik.paymentrouter.storage.DBHelper;
import com.brarovik.paymentrouter.storage.ExternalPayConfig;
import com.brarovik.paymentrouter.util.JsonTool;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.PaymentRouterHost;

/**
 * PaymentRouter as the host runs it: the payment apps installed, the service created, both
 * interfaces bound. The app's singletons are cleared first, as each test gets a new application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RouterTestBase {

	protected Application app;
	protected PaymentRouter router;
	protected IWizarPayment payment;
	protected IWizarPaymentSetting setting;

	@Before
	public void hostRouter() throws Exception {
		// Cleared before the router is created, so that the instances it gets are built on this
		// test's application.
		for (Field field : new Field[] { DBHelper.class.getDeclaredField("dbHelper"),
				JsonTool.class.getDeclaredField("tool"), ExternalPayConfig.class.getDeclaredField("instance") }) {
			field.setAccessible(true);
			field.set(null, null);
		}
		app = RuntimeEnvironment.getApplication();
		// Installed before the router is created and bound, because bind lets the default payment
		// app connect at once.
		PaymentRouterHost.installPaymentApps(app);
		router = PaymentRouterHost.createRouter();
		payment = IWizarPayment.Stub.asInterface(PaymentRouterHost.bind(router, PaymentRouterHost.PAYMENT_ACTION));
		setting = IWizarPaymentSetting.Stub.asInterface(PaymentRouterHost.bind(router, PaymentRouterHost.SETTING_ACTION));
	}

	/** A call as a caller app makes it, off the main thread; its answer as JSON. */
	protected static JSONObject call(Callable<String> call) throws Exception {
		// The whole answer is parsed, so a reply that is not a JSON object fails the test.
		return new JSONObject(PaymentRouterHost.offMain(call));
	}
}
