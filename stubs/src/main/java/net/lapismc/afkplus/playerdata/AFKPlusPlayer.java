// Plain stand-in of the AFKPlus plug-in (stubs/): only what SleepParty calls, not the real plug-in.
package net.lapismc.afkplus.playerdata;

import java.util.UUID;

public class AFKPlusPlayer {

    private final UUID uuid;

    public AFKPlusPlayer(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUUID() {
        return uuid;
    }
}
