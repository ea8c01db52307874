/*
 * Stand-in for the Cocos2d-x engine's activity. Its "GL thread" is a background thread that runs
 * runOnGLThread work in order; the engine's native init completes once that thread runs.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

public class Cocos2dxActivity extends Activity {
    private HandlerThread mGLThread;
    private Handler mGLHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.sContext = getApplicationContext();
        mGLThread = new HandlerThread("GLThread");
        mGLThread.start();
        mGLHandler = new Handler(mGLThread.getLooper());
        mGLHandler.post(() -> {
            Cocos2dxHelper.NATIVE_INIT_COMPLETED.set(true);
            Log.i("Cocos2dx", "native init completed");
        });
    }

    public void runOnGLThread(Runnable runnable) {
        mGLHandler.post(runnable);
    }

    @Override
    protected void onDestroy() {
        mGLThread.quitSafely();
        super.onDestroy();
    }
}
