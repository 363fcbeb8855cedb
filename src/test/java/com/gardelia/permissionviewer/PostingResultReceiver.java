package com.gardelia.permissionviewer;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.Bundle;
import android.os.ResultReceiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's own ResultReceiver shadow calls onReceiveResult at once on the sender's thread.
 * This one lets the real send() run, which posts the result to the receiver's handler, as Android
 * does (robolectric.properties sets it).
 */
@Implements(ResultReceiver.class)
public class PostingResultReceiver {
    @RealObject
    private ResultReceiver real;

    @Implementation
    protected void send(int resultCode, Bundle resultData) {
        reflector(Real.class, real).send(resultCode, resultData);
    }

    @ForType(ResultReceiver.class)
    interface Real {
        @Direct
        void send(int resultCode, Bundle resultData);
    }
}
