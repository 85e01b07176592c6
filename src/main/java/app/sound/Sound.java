package app.sound;

public class Sound {
}
