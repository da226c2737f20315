/*
 * Delivers messages posted from any thread to one callback on the main thread, with msg.obj turned
 * into text.
 */
package brasaria.android.pay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A main-thread handler that hands each message's obj, as a String, to its callback.
 */
public class Brasaria_Handler extends Handler {
    private Brasaria_HandlerCallBack mCallBack;

    public interface Brasaria_HandlerCallBack {
        void handlerCallBack(String data);
    }

    public Brasaria_Handler() {
        // Bound to the main looper, so handleMessage runs on the UI thread whichever thread builds
        // or posts to it.
        super(Looper.getMainLooper());
    }

    public void setHandlerCallback(Brasaria_HandlerCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void handleMessage(Message msg) {
        if (mCallBack != null) {
            // A null obj reaches the callback as null, not "null"; messages that arrive before a
            // callback is set are dropped.
            mCallBack.handlerCallBack(msg.obj == null ? null : String.valueOf(msg.obj));
        }
    }
}
