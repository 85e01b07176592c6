package app.naming;

public interface Named {
}
