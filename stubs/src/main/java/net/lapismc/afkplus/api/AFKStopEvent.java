// Plain stand-in of the AFKPlus plug-in (stubs/): only what SleepParty calls, not the real plug-in.
package net.lapismc.afkplus.api;

import net.lapismc.afkplus.playerdata.AFKPlusPlayer;

public class AFKStopEvent {

    private final AFKPlusPlayer player;

    public AFKStopEvent(AFKPlusPlayer player) {
        this.player = player;
    }

    public AFKPlusPlayer getPlayer() {
        return player;
    }
}
