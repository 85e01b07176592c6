package game.level;

/**
 * Level set session factory.
 */
public interface SessionFactory {

	/**
	 * Returns the session for the given value.
	 *
	 * @param flags session flags
	 * @return session
	 */
	GameSession createSession(int flags);
}
