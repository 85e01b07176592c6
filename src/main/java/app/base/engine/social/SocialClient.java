package app.base.engine.social;

public class SocialClient {
}
