package app.lib.engine.alloc;

public class SlotAllocator {
}
