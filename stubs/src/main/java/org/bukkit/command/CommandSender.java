// Plain stand-in of the game server (stubs/): only what SleepParty calls, not the real server API.
package org.bukkit.command;

public interface CommandSender {

    String getName();

    boolean isOp();

    boolean hasPermission(String name);

    void sendMessage(String message);
}
