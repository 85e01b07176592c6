package base.app.engine.io;

public class DataStreams {
}
