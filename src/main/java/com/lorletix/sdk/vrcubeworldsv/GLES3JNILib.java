/*
 * Declares native entry points that forward an Activity's lifecycle, its Surface events and its
 * key events to native code. The call onCreate returns a long handle that each other method takes
 * as its first argument, so onCreate has to run before any of the rest.
 */
package com.lorletix.sdk.vrcubeworldsv;

import android.app.Activity;
import android.view.Surface;

public class GLES3JNILib {
    public static native long onCreate(Activity activity);
    
    public native static void onStart(long appPointer);

    public native static void onResume(long appPointer);

    public native static void onPause(long appPointer);

    public native static void onStop(long appPointer);

    public native static void onDestroy(long appPointer);

    /**
     * The Surface object itself is handed over here and in onSurfaceChanged, while
     * onSurfaceDestroyed receives only the handle.
     */
    public native static void onSurfaceCreated(long appPointer, Surface s);

    public native static void onSurfaceChanged(long appPointer, Surface s);

    public native static void onSurfaceDestroyed(long appPointer);

    public native static void onKeyEvent(long appPointer, int keyCode, int keyAction);
}
