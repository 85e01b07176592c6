package app.entity;

public class EnemyCounts {
}
