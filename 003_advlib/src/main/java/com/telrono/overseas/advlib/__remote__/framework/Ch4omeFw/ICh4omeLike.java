package com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw;

/**
 * A browser that landing page helpers (LandPageClient, its Ch4omeTracker) drive: the class name is
 * reported as the web view type.
 */
public interface ICh4omeLike {

    void loadUrl(String url);

    void reload();
}
