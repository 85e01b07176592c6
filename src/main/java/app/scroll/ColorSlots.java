package app.scroll;

public interface ColorSlots {
}
