package app.receiver;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * A simple wrapper around ResultReceiver that forwards received results to a listener,
 * so that a service can send result data back to its caller.
 */
public class ScanResultReceiver extends ResultReceiver {

   /**
    * Set after construction. Results that arrive while this is null are dropped.
    */
   public ResultListener listener;

   /**
    * Create a new ResultReceiver to receive results.  Your
    * {@link #onReceiveResult} method will be called from the thread running
    * <var>handler</var> if given, or from an arbitrary thread if null.
    */
   public ScanResultReceiver(Handler handler) {
      super(handler);
   }


   @Override
   public void onReceiveResult(int resultCode, Bundle resultData) {
      if(listener != null)
         listener.onResult(resultCode, resultData);
   }

   /**
    * Gets the result code and bundle unchanged, on the thread chosen by the handler given to the
    * constructor.
    */
   public interface ResultListener {
      void onResult(int resultCode, Bundle resultData);
   }
}
