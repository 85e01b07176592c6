package app.ref;

public class References {
}
