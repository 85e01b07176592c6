package app.engine.records;

public class RecordStore {
}
