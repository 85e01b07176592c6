package app.social;

import app.base.engine.social.SocialClient;
import app.util.Itemset;

/**
 * The social clients of the app, in the order their buttons show. A client's properties name its
 * button key (BUTTON_KEY) and the side of the screen its button goes to (BUTTON_SIDE: 0 left,
 * 1 right).
 */
public class SocialClientRegistry {
  private final Itemset clients = new Itemset(2, 2);

  protected final void addClient(final SocialClient client) {
    clients.add(client);
  }

  public int size() {
    return clients.size();
  }

  public SocialClient get(final int index) {
    return (SocialClient) clients.get(index);
  }

  /** The client whose button is registered under key, or null. */
  public SocialClient findButton(final String key) {
    for (int i = 0; i < size(); i++) {
      if (key.equals(get(i).getProperties().getString("BUTTON_KEY"))) return get(i);
    }
    return null;
  }

  public int getLeftCount() {
    return countSide(0);
  }

  public int getRightCount() {
    return countSide(1);
  }

  private int countSide(final int side) {
    int count = 0;
    for (int i = 0; i < size(); i++) {
      if (get(i).getProperties().getInt("BUTTON_SIDE") == side) count++;
    }
    return count;
  }
}
