/*
 * Receives broadcasts that update payment parameters and routes each by its action. The
 * external-param action updates the host and port in ExternalPayConfig. The notify and feedback
 * actions carry a string extra that is parsed and written to record 1 through DBHelper. A
 * notification saves the parameter file's content URI with status 1 and rebroadcasts it to the
 * named payment app, and a later feedback updates that record's status and writes the reported
 * error back through the same content URI. Every other action ends with a log line at info level
 * on success and error level otherwise.
 */
package com.brarovik.paymentrouter.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.brarovik.paymentrouter.entity.MContactApp;
import com.brarovik.paymentrouter.storage.DBHelper;
import com.brarovik.paymentrouter.storage.ExternalPayConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamBroadcastReceiver extends BroadcastReceiver {

    /**
     * Authority and path of the agent's parameter-file provider. handleNotification appends the
     * message, minus its param: prefix, to form the file URI.
     */
    private static final String AGENT_URI_PREFIX =
    		"content://com.brarovik.wizarviewagent.paramfilesprovider/file/";
    
	private static final String ACTION_NOTIFY = "com.brarovik.paymentrouter";
	private static final String ACTION_FEEDBACK = "brarovik.paymentrouter.action.PARAM_UPDATE_FEEDBACK";
	private static final String ACTION_EXTERNAL_PARAM = "com.brarovik.paymentrouter.external_param";
	
	private static final String KEY_NOTITY = "notification";
	private static final String KEY_FEEDBACK = "feedBack";

    /**
     * Set on every onReceive before handleMessage runs; the helper methods read these fields, so
     * they depend on that flow.
     */
    private Context context;
    private DBHelper helper;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		helper = DBHelper.getDBHelperInstance(this.context);
		
		handleMessage(intent);
	}
	
	private void handleMessage(final Intent intent){
    	final String TAG = "handleMessage";

    	Log.d(TAG, "Action: " + intent.getAction());
    	
		String key;
		final String action = intent.getAction();
		if (ACTION_NOTIFY.equals(action)) {
			key = KEY_NOTITY;
		} else if (ACTION_FEEDBACK.equals(action)) {
			key = KEY_FEEDBACK;
		} else {
			key = null;
		}
		
		// Only the app value com.brarovik.ruibai is applied, and Bundle.getInt returns 0 when port
		// is missing.
		if (action.equals(ACTION_EXTERNAL_PARAM)) {
			Bundle bundle = intent.getExtras();
			
			String app = bundle.getString("app");
			if(null != app && app.equals("com.brarovik.ruibai")){
				ExternalPayConfig.getInstance().setIpRuibai(bundle.getString("ip"));
				ExternalPayConfig.getInstance().setPortRuibai(bundle.getInt("port"));
				Log.d(TAG, String.format("ruibai param updated [ip=%s,port=%d]", bundle.getString("ip"), bundle.getInt("port")));
			}
			
		} else {
			boolean ok = false;
			String errorInfo = "ignored.EmptyKey";
			
			if(null != key) {
				errorInfo = null;
				
				final String message = intent.getStringExtra(key);
				if(null == message || message.length() == 0) {
					errorInfo = "ignored.EmptyMessage";
				}
				else {
					// Reference comparison works because key is only ever assigned one of these
					// two constants.
					if(key == KEY_NOTITY) {
						ok = handleNotification(message);
					}
					else if(key == KEY_FEEDBACK) {
						ok = handleFeedBack(message);
					}
					else {
						errorInfo = "ignored.InvalidKey";
					}
				}
			}
			
			// No error text means a handler ran, so the log reports its true or false result,
			// while the ignored cases keep their label.
			if(null == errorInfo) {
				errorInfo = String.valueOf(ok);
			}
			
			errorInfo = "End: " + errorInfo;
			
			writeLog(TAG, errorInfo, ok);
		}
	}
	
	private boolean handleFeedBack(String message) {
		final String TAG = "handleFeedBack";
		Log.d(TAG, message);
		boolean ok = false;
		
		try {
			JSONObject jsonObject = new JSONObject(message);
			MContactApp mContactApp = new MContactApp();
			mContactApp.setPayAppPkName(jsonObject.optString("packageName"));
			mContactApp.setStatus(jsonObject.optInt("status"));
			ok = helper.updateStatus(mContactApp);
			if(ok) {
				// Reloads record 1 so that the content URI saved by the earlier notification is
				// the one updated; the error text comes from the feedback JSON.
				mContactApp = helper.selectRecord(1);
				mContactApp.setError(jsonObject.optString("error"));
				updateFileStatus(mContactApp);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ok;
	}
	
	private boolean handleNotification(String message) {
		final String TAG = "handleNotification";
		Log.d(TAG, message);
		
		// For a message param:A#B, the stripped text is A#B and values[1] is B, the payment app
		// package. The content URI becomes the prefix plus A#B. A message with no # throws
		// ArrayIndexOutOfBoundsException.
		message = message.substring("param:".length());// 去掉param:
		String[] values = message.split("#"); // 按#拆分参数
		MContactApp mContactApp = new MContactApp();// 创建外联应用表对象
		mContactApp.setId(1);// 对象信息 table 对象的id
		mContactApp.setPayAppPkName(values[1]);// 支付应用的包名

		final String contenUri = AGENT_URI_PREFIX + message;
		mContactApp.setContentUri(contenUri);
		mContactApp.setStatus(1);
		
		boolean ok = true;
		
		// Record 1 is the only row this receiver writes, so it is inserted once and updated
		// afterwards.
		MContactApp exist = helper.selectRecord(1);// 查询是否已有记录
		if (exist == null) {
			ok = helper.insertRecord(mContactApp) > 0;
		} else {
			ok = helper.updateRecord(mContactApp);// 更新记录 把状态改为1
		}
		
		if(ok) {
			sendBroadCastToPayApp(mContactApp);// 发送广播通知支付应用
		}
		
		writeLog(TAG, "End: " + ok, ok);
		return ok;
	}

	
	/**
	 * 发送一个通知到支付应用
	 *
	 * @param mContactApp 待发送的对象
	 */
	private void sendBroadCastToPayApp(MContactApp mContactApp) {
		final String TAG = "sendBroadCastToPayApp";
		Log.d(TAG, "pmtAppPkName: " + mContactApp.getPayAppPkName());
		
		Intent intent = new Intent();
		// 加载特定的包名
		intent.setAction(mContactApp.getPayAppPkName() + ".PARAM_UPDATE");
		intent.putExtra("param", mContactApp.getContentUri());
		context.sendBroadcast(intent);
		
		Log.d(TAG, "End: " + mContactApp.getContentUri());
	}

	private void updateFileStatus(MContactApp mContactApp) {

		final String TAG = "updateFileStatus";
		Log.d(TAG, "pmtAppPkName: " + mContactApp.getPayAppPkName());
		
		ContentValues contentValues = new ContentValues();
		String error = mContactApp.getError();
		contentValues.put("errlog", error);
		// readed is true exactly when no error text was reported, whether the error is null or
		// empty.
		contentValues.put("readed", TextUtils.isEmpty(error));
		
		Uri oldUri = Uri.parse(mContactApp.getContentUri());
		Uri newUri = this.context.getContentResolver().insert(oldUri, contentValues);
		
		Log.d(TAG, "End: " + newUri);
	}

	public static void writeLog(String TAG, String msg, boolean ok) {
		if(ok) {
			Log.i(TAG, msg);
		}
		else {
			Log.e(TAG, msg);
		}
	}
}
