/*
 * Push receiver that parses each text message's content as JSON, wraps it in a PushPayload and
 * hands it to subclasses through onPushMessage, sending any failure to onPushError instead. The
 * register, tag and notification callbacks are left empty, so subclasses implement only the two
 * abstract methods.
 */
package com.obrabex.apps.matrix.sdk.xgpush;

import android.content.Context;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONObject;

public abstract class XgPushReceiver extends XGPushBaseReceiver {

	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult result) {
		
	}
	
	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		
	}
	
	@Override
	public void onSetTagResult(Context context, int errorCode, String tag) {
		
	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tag) {
		
	}
	
	@Override
	public void onTextMessage(Context ctx, XGPushTextMessage msg) {
		
		// Any exception is caught and passed to onPushError, including one thrown by onPushMessage
		// itself, so content that is not a JSON object never reaches onPushMessage.
		try {
			
			String strContent = msg.getContent();
			JSONObject jsonObj = new JSONObject(strContent);
			
			onPushMessage(ctx, new PushPayload(jsonObj));
		}
		catch (Exception e) {
			
			onPushError(e);
		}
	}
	
	@Override
	public void	onNotifactionClickedResult(Context context, XGPushClickedResult message) {
		
	}
	
	@Override
	public void onNotifactionShowedResult(Context ctx, XGPushShowedResult msg) {
		
	}
	
	public abstract void onPushMessage(Context ctx, PushPayload push);
	
	public abstract void onPushError(Exception custom);
}
