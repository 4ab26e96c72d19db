package com.zendetor.SleepParty;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerBedEnterEvent.BedEnterResult;

/**
 * One night on the stand-in server (stubs/): three players, one goes to bed, the night is skipped.
 * Run it with mvn -q exec:java.
 */
public class ExampleNight {

    public static void main(String[] args) throws Exception {
        // A server owner's config: one player in three is enough, and no update check from here.
        ServerFixture fixture = new ServerFixture("SleepersSleeping: 0.3", "CheckForUpdates: false");
        fixture.enable();
        Player alex = fixture.join("Alex");
        fixture.join("Blake");
        fixture.join("Casey");

        long before = fixture.world.getTime();
        alex.enterBed(BedEnterResult.OK);
        fixture.server.tick(fixture.plugin.getConfig().getInt("TickDelayToSkip") + 2);

        for (Player player : fixture.world.getPlayers()) {
            System.out.println(player.getName() + " was sent:");
            player.messages.forEach(message -> System.out.println("  " + message));
            player.components.forEach(component -> System.out.println("  [" + component.toPlainText() + "] runs " + component.getClickEvent().getValue()));
        }
        System.out.println("Time in " + fixture.world.getName() + ": " + before + " before, " + fixture.world.getTime() + " after.");
        fixture.server.disable(fixture.plugin);
    }
}
