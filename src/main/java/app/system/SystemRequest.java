package app.system;

public class SystemRequest {
}
