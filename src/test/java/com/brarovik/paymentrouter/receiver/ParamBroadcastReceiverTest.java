/*
 * Checks ParamBroadcastReceiver on the three actions it handles. A notice
 * "param:f1#com.brarovik.cup#v2" makes the app broadcast the PARAM_UPDATE action of the package in
 * its middle part, carrying a paramfilesprovider URI that ends with the text after "param:". The
 * notice also stores record 1 for that package. A later feedback broadcast writes its error to the
 * provider at that record's URI. external_param keeps the Ruibai host address.
 */
package com.brarovik.paymentrouter.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brarovik.paymentrouter.RouterTestBase;
import com.brarovik.paymentrouter.storage.DBHelper;
import com.brarovik.paymentrouter.storage.ExternalPayConfig;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;

import stubs.PaymentRouterHost;

public class ParamBroadcastReceiverTest extends RouterTestBase {

	private static final String NOTIFY = "com.brarovik.paymentrouter";
	private static final String FEEDBACK = "brarovik.paymentrouter.action.PARAM_UPDATE_FEEDBACK";
	private static final String URI = "content://com.brarovik.wizarviewagent.paramfilesprovider/file/f1#com.brarovik.cup#v2";

	private void notice() throws Exception {
		// The notification extra is a String, because broadcast turns every non-integer JSON value
		// into one.
		PaymentRouterHost.broadcast(NOTIFY, "{\"notification\":\"param:f1#com.brarovik.cup#v2\"}");
	}

	private List<ShadowContentResolver.InsertStatement> inserts() {
		return shadowOf(app.getContentResolver()).getInsertStatements();
	}

	@Test
	public void paramNoticeNotifiesThePayAppAndLaterBindsUseIt() throws Exception {
		notice();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The last recorded intent is the one the receiver sent in answer to the notice.
		Intent update = sent.get(sent.size() - 1);
		assertEquals("com.brarovik.cup.PARAM_UPDATE", update.getAction());
		assertEquals(URI, update.getStringExtra("param"));

		// Binding again picks up the noticed package; the payment proxy from the setup stays
		// usable.
		PaymentRouterHost.bind(router, PaymentRouterHost.PAYMENT_ACTION);
		// the default app lacks refund; the noticed one has it
		assertEquals("00", call(() -> payment.refund("{}")).getString("RespCode"));
	}

	@Test
	public void feedbackInsertsTheErrorAtTheRecordUri() throws Exception {
		notice();
		// feedBack is itself JSON text inside a String extra. Its packageName must match a stored
		// record for anything to be inserted.
		PaymentRouterHost.broadcast(FEEDBACK, "{\"feedBack\":\"{\\\"packageName\\\":\\\"com.brarovik.cup\\\",\\\"status\\\":2,"
				+ "\\\"error\\\":\\\"bad file\\\"}\"}");
		assertEquals(1, inserts().size());
		ShadowContentResolver.InsertStatement insert = inserts().get(0);
		assertEquals(URI, insert.getUri().toString());
		assertEquals("bad file", insert.getContentValues().getAsString("errlog"));
		// The insert marks the error unread, and the record's status becomes the feedback's status
		// of 2.
		assertEquals(Boolean.FALSE, insert.getContentValues().getAsBoolean("readed"));
		assertEquals(2, DBHelper.getDBHelperInstance(app).selectRecord(1).getStatus());
	}

	@Test
	public void feedbackForAPackageWithNoRecordInsertsNothing() throws Exception {
		notice();
		PaymentRouterHost.broadcast(FEEDBACK, "{\"feedBack\":\"{\\\"packageName\\\":\\\"com.brarovik.yishi\\\",\\\"status\\\":0}\"}");
		assertTrue(inserts().isEmpty());
	}

	@Test
	public void unknownActionsAndEmptyNoticesAreIgnored() throws Exception {
		int sent = shadowOf(app).getBroadcastIntents().size();
		new ParamBroadcastReceiver().onReceive(app, new Intent("com.brarovik.paymentrouter.other")
				.putExtra("notification", "param:f1#com.brarovik.cup#v2"));
		PaymentRouterHost.broadcast(NOTIFY, "{\"notification\":\"\"}");
		assertNull(DBHelper.getDBHelperInstance(app).selectRecord(1));
		// Only one more intent is recorded, the empty notice broadcast itself, so neither call
		// made the app send PARAM_UPDATE.
		assertEquals(sent + 1, shadowOf(app).getBroadcastIntents().size());
	}

	@Test
	public void externalParamStoresTheRuibaiHostForRuibaiOnly() throws Exception {
		PaymentRouterHost.broadcast("com.brarovik.paymentrouter.external_param",
				"{\"app\":\"com.brarovik.ruibai\",\"ip\":\"127.0.0.1\",\"port\":9100}");
		PaymentRouterHost.broadcast("com.brarovik.paymentrouter.external_param",
				"{\"app\":\"com.brarovik.other\",\"ip\":\"127.0.0.2\",\"port\":9200}");
		// A fresh ExternalPayConfig still sees the Ruibai values, and the second broadcast, for
		// another app, did not replace them.
		ExternalPayConfig stored = new ExternalPayConfig();
		assertEquals("127.0.0.1", stored.getIpRuibai());
		assertEquals(9100, stored.getPortRuibai());
	}
}
