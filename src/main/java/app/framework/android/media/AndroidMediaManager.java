package app.framework.android.media;

public class AndroidMediaManager {
}
