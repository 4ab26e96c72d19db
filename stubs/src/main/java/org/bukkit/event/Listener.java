// Plain stand-in of the game server (stubs/): only what SleepParty calls, not the real server API.
package org.bukkit.event;

public interface Listener {
}
