// Plain stand-in of the game server (stubs/): only what SleepParty calls, not the real server API.
package org.bukkit.command;

public class Command {

    private final String name;

    public Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
