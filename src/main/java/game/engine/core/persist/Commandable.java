package game.engine.core.persist;

/**
 * Takes commands whose results go to a Writer. The tags name what a supported type answers.
 */
public interface Commandable {

    boolean supports(int type);

    String[] getTags(int type);

    String getTag(int type);

    void onCommand(Writer writer, int command, Object payload);

    void onFinish(Writer writer, Object state);

    void onStop();
}
