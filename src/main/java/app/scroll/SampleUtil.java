package app.scroll;

public class SampleUtil {
}
