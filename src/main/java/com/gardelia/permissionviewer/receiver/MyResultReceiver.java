/*
 * Forwards each result delivered to this ResultReceiver to the ScanResultReceiver.ResultListener
 * that was set. Delivery uses the constructor's handler, and results that arrive while no listener
 * is set are dropped.
 */
package com.gardelia.permissionviewer.receiver;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import app.receiver.ScanResultReceiver;

public class MyResultReceiver extends ResultReceiver {

	private ScanResultReceiver.ResultListener listener;

	public MyResultReceiver(Handler handler) {
		super(handler);
	}

	// Setter for assigning the listener
	public void setListener(ScanResultReceiver.ResultListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		if (listener != null) {
			listener.onResult(resultCode, resultData);
		}
	}

}
