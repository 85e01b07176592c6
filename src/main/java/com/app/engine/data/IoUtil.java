package com.app.engine.data;

public class IoUtil {
}
