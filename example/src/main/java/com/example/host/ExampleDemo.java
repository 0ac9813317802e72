package com.example.host;

/**
 * One ad format shown by the example host app: it asks for its ad, shows it and logs each callback
 * with {@link ExampleHostActivity#log}, then calls {@code done} once its last callback has come.
 */
public interface ExampleDemo {
    void start(ExampleHostActivity host, Runnable done);
}
