// Stand-in for the payment apps that PaymentRouter binds (outside programs these machines lack):
// one plain binder that answers any call of the ICloudPay interface it was made for with the
// request JSON plus RespCode "00".
package stubs;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentAppStandIn extends Binder {

	private final String descriptor;

	public PaymentAppStandIn(String descriptor) {
		this.descriptor = descriptor;
		// no local interface: callers go through the generated proxy, as across processes
		attachInterface(null, descriptor);
	}

	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		if (code < FIRST_CALL_TRANSACTION || code > LAST_CALL_TRANSACTION) {
			return super.onTransact(code, data, reply, flags);
		}
		data.enforceInterface(descriptor);
		String request = data.readString();
		JSONObject answer;
		try {
			answer = new JSONObject(request);
		} catch (JSONException e) {
			answer = new JSONObject();
		}
		try {
			answer.put("RespCode", "00");
		} catch (JSONException e) {
			throw new RemoteException(e.getMessage());
		}
		reply.writeNoException();
		reply.writeString(answer.toString());
		return true;
	}
}
