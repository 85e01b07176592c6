package app.social;

public class SocialClientRegistry {
}
