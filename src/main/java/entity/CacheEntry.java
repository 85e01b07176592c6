package entity;

public class CacheEntry {
}
