// Stand-in for Firebase Performance Monitoring's com.google.firebase.perf.metrics.Trace: a named
// timing that is measured nowhere and sent nowhere.
package com.google.firebase.perf.metrics;

public final class Trace {
    private final String name;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
    }

    public void stop() {
    }

    @Override
    public String toString() {
        return "Trace(" + name + ")";
    }
}
