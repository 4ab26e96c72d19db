// Plain stand-in of the game server (stubs/): only what SleepParty calls, not the real server API.
package org.bukkit.scheduler;

import org.bukkit.Server;

public class BukkitTask {

    private final Runnable runnable;
    private final Server server;
    private final long period;
    private long nextTick;

    public BukkitTask(Runnable runnable, Server server, long firstTick, long period) {
        this.runnable = runnable;
        this.server = server;
        this.nextTick = firstTick;
        this.period = Math.max(1, period);
    }

    public void runIfDue(long tick) {
        if (tick >= nextTick) {
            nextTick = tick + period;
            runnable.run();
        }
    }

    public void cancel() {
        server.cancel(this);
    }
}
