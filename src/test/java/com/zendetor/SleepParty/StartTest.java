/*
 * Tests enabling and disabling the plugin and one chat helper. The tests cover writing the bundled
 * config.yml into the data folder, registering the AFK listeners only when those plugins are
 * present, and running the tick check only between enable and disable. They also cover turning '&'
 * colour codes into section-sign codes.
 */
package com.zendetor.SleepParty;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import net.ess3.api.events.AfkStatusChangeEvent;
import net.lapismc.afkplus.api.AFKStartEvent;
import net.lapismc.afkplus.playerdata.AFKPlusPlayer;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerBedEnterEvent.BedEnterResult;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void enablingWritesTheBundledConfigAndKeepsAnEditedOne() throws Exception {
        ServerFixture fresh = new ServerFixture();
        fresh.enable();
        try (InputStream bundled = getClass().getResourceAsStream("/config.yml")) {
            // A fresh data folder receives the bundled config byte for byte.
            assertEquals(new String(bundled.readAllBytes()), Files.readString(new File(fresh.dataFolder, "config.yml").toPath()));
        }

        // An edited config is kept, not overwritten, and its SetTimeTo value becomes the morning
        // time.
        ServerFixture edited = new ServerFixture("SetTimeTo: 6000");
        edited.enable();
        assertTrue(Files.readString(new File(edited.dataFolder, "config.yml").toPath()).contains("SetTimeTo: 6000"));
        edited.join("Alex").enterBed(BedEnterResult.OK);
        edited.server.tick(102);
        assertEquals(6000, edited.world.getTime());
    }

    @Test
    void afkListenersAreRegisteredOnlyWithTheirPlugin() throws Exception {
        for (boolean present : new boolean[] {false, true}) {
            ServerFixture fixture = new ServerFixture();
            if (present) {
                fixture.server.getPluginManager().addPlugin("AFKPlus", new JavaPlugin());
                fixture.server.getPluginManager().addPlugin("Essentials", new JavaPlugin());
            }
            fixture.enable();
            Player alex = fixture.join("Alex");
            Player blake = fixture.join("Blake");
            fixture.server.getPluginManager().callEvent(new AFKStartEvent(new AFKPlusPlayer(alex.getUniqueId())));
            fixture.server.getPluginManager().callEvent(new AfkStatusChangeEvent(blake::getName, true));
            // Each listener records one AFK player only when its plugin was registered before
            // enabling; otherwise the events reach no listener.
            assertEquals(present ? 2 : 0, CheckSleepers.afk.get(fixture.world).size());
        }
    }

    @Test
    void theTickCheckRunsFromEnableUntilDisable() throws Exception {
        ServerFixture fixture = new ServerFixture();
        fixture.enable();
        fixture.join("Alex").enterBed(BedEnterResult.OK);
        fixture.server.tick(102);
        assertTrue(fixture.skipped());

        fixture.world.setTime(ServerFixture.NIGHT);
        // After disable the tick check no longer runs, so Alex, still in bed, no longer skips the
        // night.
        fixture.server.disable(fixture.plugin);
        fixture.server.tick(200);
        assertFalse(fixture.skipped());
    }

    @Test
    void chatTurnsAmpersandCodesIntoColours() {
        // '&a' becomes section sign plus 'a', and '&L' becomes '&l' lowered. A lone '&', and '&z',
        // which is not a code, stay as written.
        assertEquals("\u00A7aGreen \u00A7lbold & plain &z", Utils.chat("&aGreen &Lbold & plain &z"));
    }
}
