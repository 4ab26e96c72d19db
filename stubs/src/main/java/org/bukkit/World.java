// Plain stand-in of the game server (stubs/): only what SleepParty calls, not the real server API.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class World {

    private final String name;
    private final List<Player> players = new ArrayList<>();
    private boolean storm;
    private long time;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The live list: the server adds players who join this world and removes those who quit.
     */
    public List<Player> getPlayers() {
        return players;
    }

    public boolean hasStorm() {
        return storm;
    }

    public void setStorm(boolean storm) {
        this.storm = storm;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
