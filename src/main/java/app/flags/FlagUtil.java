package app.flags;

public class FlagUtil {
}
