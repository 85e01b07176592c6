package entity;

public interface Equatable {
}
