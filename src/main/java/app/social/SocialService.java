package app.social;

public class SocialService {
}
