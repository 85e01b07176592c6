package platform.store.keys;

public class RecordNames {
}
