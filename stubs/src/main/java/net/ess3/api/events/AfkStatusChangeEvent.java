// Plain stand-in of the Essentials plug-in (stubs/): only what SleepParty calls, not the real plug-in.
package net.ess3.api.events;

import net.ess3.api.IUser;

public class AfkStatusChangeEvent {

    private final IUser affected;
    private final boolean value;

    /**
     * value is true when the user goes AFK and false when they come back.
     */
    public AfkStatusChangeEvent(IUser affected, boolean value) {
        this.affected = affected;
        this.value = value;
    }

    public IUser getAffected() {
        return affected;
    }

    public boolean getValue() {
        return value;
    }
}
