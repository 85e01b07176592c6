package app.data;

public class Labels {
}
