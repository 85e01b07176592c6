package app.social;

public class LoginProvider {
}
