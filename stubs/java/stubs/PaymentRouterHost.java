// The start: hosts PaymentRouter as Android would, here under Robolectric, with the stand-ins of
// this folder for the payment apps, the serial terminal and the bank host. It binds the payment
// and the setting interface, then plays a calls file (system property "calls", stubs/calls.txt by
// default) line by line, each call on a thread other than the main one as binder calls come on a
// device, and prints each answer and what the app sent out:
//   setting.setPaymentApp <json>         the setting interface
//   <method> <json>                      that method of the payment interface
//   broadcast <action> <json of extras>  strings as String extras, whole numbers as int extras
// "${bank.port}" in a line stands for the bank host's port; a line starting with # is printed.
// Run: mvn -B -q test -Dtest=PaymentRouterHost
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Looper;

import com.brarovik.paymentrouter.aidl.IWizarPayment;
import com.brarovik.paymentrouter.aidl.IWizarPaymentSetting;
import com.brarovik.paymentrouter.entity.MPaymentType;
import com.brarovik.paymentrouter.service.PaymentRouter;
import com.brarovik.paymentrouter.storage.ConstantsManager;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class PaymentRouterHost {

	public static final String PAYMENT_ACTION = "com.brarovik.paymentrouter.aidl.IWizarPayment";
	public static final String SETTING_ACTION = "com.brarovik.paymentrouter.aidl.IWizarPaymentSetting";

	/**
	 * Installs a payment app, with a launch activity and its ICloudPay service, for each package
	 * of ConstantsManager but the external one.
	 */
	public static void installPaymentApps(Application app) {
		ShadowApplication shadowApp = shadowOf(app);
		shadowApp.setUnbindServiceCallsOnServiceDisconnected(false);
		ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
		for (Map.Entry<String, MPaymentType> entry : ConstantsManager.getPaymentTypes().entrySet()) {
			String pkg = entry.getKey();
			String aidl = entry.getValue().getAidlClassName();
			if (aidl.equals("external")) {
				continue;
			}
			shadowApp.setComponentNameAndServiceForBindServiceForIntent(new Intent(aidl).setPackage(pkg),
					new ComponentName(pkg, pkg + ".PaymentService"), new PaymentAppStandIn(aidl));
			ComponentName launcher = new ComponentName(pkg, pkg + ".MainActivity");
			packageManager.addActivityIfNotPresent(launcher);
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			packageManager.addIntentFilterForActivity(launcher, filter);
		}
	}

	public static PaymentRouter createRouter() {
		return Robolectric.buildService(PaymentRouter.class).create().get();
	}

	/** Binds as the system does, on the main thread, and lets the payment app connect. */
	public static IBinder bind(PaymentRouter router, String action) {
		IBinder binder = router.onBind(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
		return binder;
	}

	/** Runs call on another thread while the main looper runs, as a binder call on a device. */
	public static <T> T offMain(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<T>(call);
		new Thread(task).start();
		while (!task.isDone()) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return task.get();
	}

	/** Sends a broadcast with the extras of a JSON object and delivers it. */
	public static Intent broadcast(String action, String extrasJson) throws Exception {
		Intent intent = new Intent(action);
		JSONObject extras = new JSONObject(extrasJson == null ? "{}" : extrasJson);
		for (Iterator<String> keys = extras.keys(); keys.hasNext();) {
			String key = keys.next();
			Object value = extras.get(key);
			if (value instanceof Integer) {
				intent.putExtra(key, (Integer) value);
			} else {
				intent.putExtra(key, value.toString());
			}
		}
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
		return intent;
	}

	@Test
	public void run() throws Exception {
		BankHost bank = new BankHost();
		Application app = RuntimeEnvironment.getApplication();
		installPaymentApps(app);
		PaymentRouter router = createRouter();
		final IWizarPayment payment = IWizarPayment.Stub.asInterface(bind(router, PAYMENT_ACTION));
		final IWizarPaymentSetting setting = IWizarPaymentSetting.Stub.asInterface(bind(router, SETTING_ACTION));
		System.out.println("PaymentRouter bound: " + PAYMENT_ACTION + ", " + SETTING_ACTION);

		ShadowApplication shadowApp = shadowOf(app);
		ShadowContentResolver resolver = shadowOf(app.getContentResolver());
		String calls = System.getProperty("calls", "stubs/calls.txt");
		for (String line : Files.readAllLines(Paths.get(calls), StandardCharsets.UTF_8)) {
			line = line.trim().replace("${bank.port}", String.valueOf(bank.getPort()));
			if (line.isEmpty()) {
				continue;
			}
			System.out.println(line.startsWith("#") ? "\n" + line : "> " + line);
			if (line.startsWith("#")) {
				continue;
			}
			int broadcasts = shadowApp.getBroadcastIntents().size();
			int inserts = resolver.getInsertStatements().size();
			String[] words = line.split(" ", 2);
			final String arg = words.length > 1 ? words[1] : null;
			Intent sent = null;
			String answer;
			if (words[0].equals("broadcast")) {
				String[] parts = arg.split(" ", 2);
				sent = broadcast(parts[0], parts.length > 1 ? parts[1] : null);
				answer = "delivered";
			} else if (words[0].equals("setting.setPaymentApp")) {
				answer = offMain(() -> setting.setPaymentApp(arg));
			} else if (words[0].equals("popupPaymentApp")) {
				answer = offMain(() -> payment.popupPaymentApp());
			} else {
				final Method method = IWizarPayment.class.getMethod(words[0], String.class);
				answer = offMain(() -> (String) method.invoke(payment, arg));
			}
			System.out.println("< " + answer);

			List<Intent> sentOut = shadowApp.getBroadcastIntents();
			for (Intent intent : sentOut.subList(broadcasts, sentOut.size())) {
				if (intent != sent) {
					System.out.println("  broadcast: " + intent.getAction() + " " + intent.getExtras());
				}
			}
			for (Intent started; (started = shadowApp.getNextStartedActivity()) != null;) {
				System.out.println("  started activity: " + started.getComponent().flattenToShortString());
			}
			List<ShadowContentResolver.InsertStatement> inserted = resolver.getInsertStatements();
			for (ShadowContentResolver.InsertStatement insert : inserted.subList(inserts, inserted.size())) {
				System.out.println("  content insert: " + insert.getUri() + " " + insert.getContentValues());
			}
		}
		bank.close();
	}
}
