package com.lorletix.sdk.vrcubeworldsv;

public abstract class GLES3JNIActivity {
}
