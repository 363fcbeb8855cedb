package com.gardelia.permissionviewer.receiver;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Passes results to the listener on the given handler's thread. Results that arrive before a
 * listener is set are dropped.
 */
public class MyResultReceiver extends ResultReceiver {

	private ScanResultListener listener;

	public MyResultReceiver(Handler handler) {
		super(handler);
	}

	// Setter for assigning the listener
	public void setListener(ScanResultListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		if (listener != null) {
			listener.onResult(resultCode, resultData);
		}
	}

}
