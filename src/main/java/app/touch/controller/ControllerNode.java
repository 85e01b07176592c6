package app.touch.controller;

public class ControllerNode {
}
