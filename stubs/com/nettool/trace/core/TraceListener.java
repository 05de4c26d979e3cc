// Stand-in for the traceroute library com.nettool.trace (not served here): receives a line of
// progress for each hop as it is measured.
package com.nettool.trace.core;

public interface TraceListener {
    void onUpdate(String line);
}
