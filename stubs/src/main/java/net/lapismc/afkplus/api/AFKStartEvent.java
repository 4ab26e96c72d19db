// Plain stand-in of the AFKPlus plug-in (stubs/): only what SleepParty calls, not the real plug-in.
package net.lapismc.afkplus.api;

import net.lapismc.afkplus.playerdata.AFKPlusPlayer;

public class AFKStartEvent {

    private final AFKPlusPlayer player;

    public AFKStartEvent(AFKPlusPlayer player) {
        this.player = player;
    }

    public AFKPlusPlayer getPlayer() {
        return player;
    }
}
