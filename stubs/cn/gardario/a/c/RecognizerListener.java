// Stand-in for the speech SDK's recognition listener: the callbacks the voice screen handles.
package cn.gardario.a.c;

public interface RecognizerListener {

    /** Text heard so far; isLast marks the final piece of one recognition. */
    void onResult(String text, boolean isLast);

    /** Recognition failed or nothing was recognised. */
    void onError();
}
