package app.ads;

public class AdProvider {
}
