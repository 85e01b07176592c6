package app.morph;

public class AttribPool {
}
