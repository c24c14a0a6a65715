// Stand-in for the speech SDK's recognizer: no speech engine here; start() only reports, on the main looper, that nothing was recognised.
package cn.gardario.a.c;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class a_2 {

    private final Handler handler = new Handler(Looper.getMainLooper());

    private RecognizerListener listener;

    private final Runnable reportError = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onError();
            }
        }
    };

    public a_2(Context context, String appKey, String appSecret) {
    }

    /** Sets the domain of the words to recognise; there is no engine to use it. */
    public void aW(String domain) {
    }

    /** Sets the voice options; there is no engine to use them. */
    public void av(String voice) {
    }

    public void a(RecognizerListener listener) {
        this.listener = listener;
    }

    public void start() {
        handler.removeCallbacks(reportError);
        handler.post(reportError);
    }

    public void cancel() {
        handler.removeCallbacks(reportError);
    }
}
