package app.social;

import java.util.ArrayList;
import java.util.HashMap;

import app.util.ObjectList;

/**
 * Stand-in for the social services of a session: the services by name, the default login
 * provider and the actions they left pending. This build signs into no network, so nothing is
 * pending unless posted.
 */
public class SocialManager {
  private final HashMap<String, SocialService> services = new HashMap<String, SocialService>();
  private final ArrayList<PendingAction> pending = new ArrayList<PendingAction>();
  private final ArrayList<LoginListener> loginListeners = new ArrayList<LoginListener>();
  private final LoginProvider defaultProvider;

  public SocialManager(final LoginProvider defaultProvider) {
    this.defaultProvider = defaultProvider;
  }

  public void addService(final String name, final SocialService service) {
    services.put(name, service);
  }

  /** Takes listeners for login requests, asked in the order they were added. */
  public void addLoginListener(final LoginListener listener) {
    if (!loginListeners.contains(listener)) loginListeners.add(listener);
  }

  public SocialService getService(final String name) {
    return services.get(name);
  }

  public LoginProvider getDefaultProvider() {
    return defaultProvider;
  }

  public void post(final PendingAction action) {
    pending.add(action);
  }

  /** Moves up to max pending actions into out, oldest first, and returns how many. */
  public int collectPending(final ObjectList out, final int max) {
    int n = 0;
    while (n < max && !pending.isEmpty()) {
      out.add(pending.remove(0));
      n++;
    }
    return n;
  }
}
