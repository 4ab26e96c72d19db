// Plain stand-in of the game server (stubs/): only what SleepParty calls, not the real server API.
package org.bukkit.command;

/**
 * The command a sender ran. SleepParty reads only the label it was typed with.
 */
public class Command {
}
