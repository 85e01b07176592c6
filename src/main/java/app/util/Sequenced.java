package app.util;

public interface Sequenced {
}
