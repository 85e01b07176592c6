package app.engine.core;

/**
 * decides whether a user profile is accepted.
 */
public abstract class ProfileFilter {
	/**
	 * Returns true to accept the profile; each subclass defines the rule.
	 */
	public abstract boolean accepts(UserProfile profile);
}
