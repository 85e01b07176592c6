package platform.store;

public class RecordIo {
}
