package app.social;

public class LoginCallback {
}
