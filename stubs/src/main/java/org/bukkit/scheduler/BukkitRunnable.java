// Plain stand-in of the game server (stubs/): only what SleepParty calls, not the real server API.
package org.bukkit.scheduler;

import org.bukkit.Server;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

    /**
     * Runs this task on the server's ticks, first after delay ticks (at least the next tick), then
     * every period ticks.
     */
    public BukkitTask runTaskTimer(JavaPlugin plugin, long delay, long period) {
        Server server = plugin.getServer();
        BukkitTask task = new BukkitTask(this, server, server.getCurrentTick() + Math.max(1, delay), period);
        server.schedule(task);
        return task;
    }
}
