package ui;

import java.util.concurrent.atomic.AtomicReference;

/** The screen that watches guests' broadcasts, while one is open. */
public class BroadcastMonitor {
    public static final AtomicReference<BroadcastMonitor> instance = new AtomicReference<>();
}
