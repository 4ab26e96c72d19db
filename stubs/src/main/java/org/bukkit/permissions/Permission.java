// Plain stand-in of the game server (stubs/): only what SleepParty calls, not the real server API.
package org.bukkit.permissions;

public class Permission {

    private final String name;

    public Permission(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
