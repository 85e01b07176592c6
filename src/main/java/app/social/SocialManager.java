package app.social;

public class SocialManager {
}
