// Plain stand-in of the Essentials plug-in (stubs/): only what SleepParty calls, not the real plug-in.
package net.ess3.api;

public interface IUser {

    String getName();
}
