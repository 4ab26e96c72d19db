/*
 * Tests the night skip itself. Each test builds a ServerFixture whose config lines replace lines
 * of the bundled config, joins players, and puts some of them in bed. It then advances ticks and
 * reads the chat lines and clickable components each player got, EventListener.sleepers for the
 * world, or whether the world time left NIGHT. AFK status is injected by registering a plain
 * JavaPlugin under the AFK plugin's name before enabling, then firing that plugin's event through
 * the plugin manager. Each new fixture clears the plugin's static state, which lets a test build
 * several fixtures in a loop.
 */
package com.zendetor.SleepParty;

import static org.bukkit.event.player.PlayerBedEnterEvent.BedEnterResult.NOT_POSSIBLE_NOW;
import static org.bukkit.event.player.PlayerBedEnterEvent.BedEnterResult.OK;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.ess3.api.events.AfkStatusChangeEvent;
import net.lapismc.afkplus.api.AFKStartEvent;
import net.lapismc.afkplus.api.AFKStopEvent;
import net.lapismc.afkplus.playerdata.AFKPlusPlayer;
import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;

class NightTest {

    /**
     * Alex and Blake are in the world and Alex has gone to bed.
     */
    private static ServerFixture alexInBed(String... configLines) throws Exception {
        ServerFixture fixture = new ServerFixture(configLines);
        fixture.enable();
        fixture.join("Alex");
        fixture.join("Blake");
        // Index 0 is Alex because Alex joined first; the tests read players back in join order.
        fixture.world.getPlayers().get(0).enterBed(OK);
        return fixture;
    }

    private static void setAfk(ServerFixture fixture, String afkPlugin, Player player, boolean afk) {
        // Essentials reports both directions with one event that carries a flag and names the
        // user, while AFKPlus has separate start and stop events keyed by UUID.
        Object event = afkPlugin.equals("Essentials") ? new AfkStatusChangeEvent(player::getName, afk)
                : afk ? new AFKStartEvent(new AFKPlusPlayer(player.getUniqueId())) : new AFKStopEvent(new AFKPlusPlayer(player.getUniqueId()));
        fixture.server.getPluginManager().callEvent(event);
    }

    private static void clickCancelPrompt(ServerFixture fixture, Player player) {
        // The click value is taken from the first component sent to the first player, which is the
        // cancel prompt offered on bed entry. A player must therefore have entered bed in this
        // fixture before it is called. Dispatching that value as the given player acts as the
        // click.
        fixture.server.dispatchCommand(player, fixture.world.getPlayers().get(0).components.get(0).getClickEvent().getValue());
    }

    @Test
    void bedEnterMessagesTheWorldAndOffersTheCancelPrompt() throws Exception {
        // The placeholders are separated by '|' so that the test can split out what each one
        // became.
        ServerFixture fixture = new ServerFixture("SleepMessages: ['<*>|<sleeper>|<player>']", "SleepMessageColor: GREEN");
        fixture.enable();
        Player alex = fixture.join("Alex");
        Player blake = fixture.join("Blake");
        // Casey is in another world, so the bed entry in "world" must reach nothing of Casey's.
        Player elsewhere = fixture.server.join(new Player(fixture.server, "Casey", fixture.server.createWorld("nether")));
        alex.enterBed(OK);

        // substring(2) drops the two-character colour code in front of the first part.
        String randomPlayer = alex.messages.get(0).split("\\|")[0].substring(2);
        assertTrue(List.of("Alex", "Blake").contains(randomPlayer), randomPlayer);
        for (Player player : List.of(alex, blake)) {
            // <*> is one random player in the world, the same draw for both recipients here;
            // <sleeper> is the one in bed, and <player> is each recipient.
            assertEquals(List.of(ChatColor.GREEN + randomPlayer + "|Alex|" + player.getName()), player.messages);
            // The prompt runs the cancel subcommand for this world by name.
            assertEquals("/SleepParty kickallplayersinworldfromtheirbeds world", player.components.get(0).getClickEvent().getValue());
            assertEquals(ChatColor.AQUA, player.components.get(0).getColor());
        }
        assertTrue(elsewhere.messages.isEmpty() && elsewhere.components.isEmpty());
        assertEquals(List.of(alex), EventListener.sleepers.get(fixture.world));
    }

    @Test
    void differentSleepMessageDrawsOneMessagePerPlayer() throws Exception {
        // With 12 players, separate draws of <*> almost surely differ, while one shared draw
        // yields a single distinct line.
        for (boolean different : new boolean[] {false, true}) {
            ServerFixture fixture = new ServerFixture("DifferentSleepMessage: " + different, "SleepMessages: ['<*>']");
            fixture.enable();
            for (int i = 0; i < 12; i++) {
                fixture.join("Player" + i);
            }
            fixture.world.getPlayers().get(0).enterBed(OK);
            Set<String> sent = new HashSet<>();
            fixture.world.getPlayers().forEach(player -> sent.addAll(player.messages));
            assertEquals(different, sent.size() > 1);
        }
    }

    @Test
    void refusedDisabledOrFilteredBedEntriesDoNothing() throws Exception {
        // The server refuses the first entry; the config filters out the others.
        for (String config : new String[] {"Disabled: false", "Disabled: true", "WhiteBlacklist: whitelist", "ListedWorlds: [world]"}) {
            ServerFixture fixture = new ServerFixture(config);
            fixture.enable();
            Player alex = fixture.join("Alex");
            alex.enterBed(config.equals("Disabled: false") ? NOT_POSSIBLE_NOW : OK);
            fixture.server.tick(200);
            assertTrue(alex.messages.isEmpty() && alex.components.isEmpty(), config);
            assertFalse(fixture.skipped(), config);
        }
        // Whitelisting "world" lets it through; 0.5 of two players means Alex alone is enough.
        ServerFixture whitelisted = alexInBed("WhiteBlacklist: whitelist", "ListedWorlds: [world]", "SleepersSleeping: 0.5");
        whitelisted.server.tick(102);
        assertTrue(whitelisted.skipped());
    }

    @Test
    void leavingTheBedOrQuittingTakesThePlayerOffTheSleepers() throws Exception {
        ServerFixture fixture = alexInBed();
        Player alex = fixture.world.getPlayers().get(0);
        Player blake = fixture.world.getPlayers().get(1);
        blake.enterBed(OK);
        // Leaving bed and quitting each remove a sleeper, so the list ends empty.
        alex.leaveBed();
        fixture.server.quit(blake);
        assertEquals(List.of(), EventListener.sleepers.get(fixture.world));
    }

    @Test
    void enoughSleepersByPercentageSkipTheNightAfterTheDelay() throws Exception {
        // 0.75 of four players needs 3 sleepers; Alex alone is 1 of 4, which is too few for any
        // number of ticks.
        ServerFixture fixture = alexInBed("SleepersSleeping: 0.75");
        fixture.join("Casey");
        fixture.join("Dana");
        fixture.server.tick(300);
        assertFalse(fixture.skipped());

        fixture.world.getPlayers().get(1).enterBed(OK);
        fixture.world.getPlayers().get(2).enterBed(OK);
        // Once three of four are in bed, 101 ticks are not enough and the 102nd skips, setting the
        // time to the bundled morning time of 1000.
        fixture.server.tick(101);
        assertFalse(fixture.skipped());
        fixture.server.tick(1);
        assertEquals(1000, fixture.world.getTime());
    }

    @Test
    void enoughSleepersByNumberSkipTheNight() throws Exception {
        // In number mode, 2 sleepers are needed whatever the player count, so Alex alone among
        // three is short.
        ServerFixture fixture = alexInBed("ValueType: number", "SleepersSleeping: 2");
        fixture.join("Casey");
        fixture.server.tick(300);
        assertFalse(fixture.skipped());

        fixture.world.getPlayers().get(1).enterBed(OK);
        fixture.server.tick(102);
        assertTrue(fixture.skipped());
    }

    @Test
    void thresholdsAreClampedAndOneTickBelowRestartsTheWait() throws Exception {
        // A share of 1.5 cannot be met by more than everyone, so it is met once both players
        // sleep.
        ServerFixture everyone = alexInBed("SleepersSleeping: 1.5");
        everyone.world.getPlayers().get(1).enterBed(OK);
        everyone.server.tick(102);
        assertTrue(everyone.skipped(), "a share above 1 means everyone");

        for (String valueType : new String[] {"percentage", "number"}) {
            // A threshold of 0 with nobody in bed must still not skip, in either mode.
            ServerFixture nobody = new ServerFixture("ValueType: " + valueType, "SleepersSleeping: 0");
            nobody.enable();
            nobody.join("Alex");
            nobody.server.tick(300);
            assertFalse(nobody.skipped(), "at least someone must sleep by " + valueType);
        }

        ServerFixture restarted = alexInBed();
        Player alex = restarted.world.getPlayers().get(0);
        // Alex waits 100 ticks, two short of a skip, then leaves, so the count must start again
        // from the new entry: 101 ticks fail and the 102nd succeeds.
        restarted.server.tick(100);
        alex.leaveBed();
        restarted.server.tick(1);
        alex.enterBed(OK);
        restarted.server.tick(101);
        assertFalse(restarted.skipped());
        restarted.server.tick(1);
        assertTrue(restarted.skipped());
    }

    @Test
    void stormsKeepTheClockOrLoseTheStormAsSet() throws Exception {
        for (boolean keep : new boolean[] {false, true}) {
            // The storm is set before enabling. Keeping both settings leaves the clock at NIGHT
            // and the storm on, while clearing them skips to 1000 and ends the storm.
            ServerFixture fixture = new ServerFixture("KeepStormTime: " + keep, "KeepThunderStorm: " + keep);
            fixture.world.setStorm(true);
            fixture.enable();
            fixture.join("Alex").enterBed(OK);
            fixture.server.tick(102);
            assertEquals(keep ? ServerFixture.NIGHT : 1000, fixture.world.getTime());
            assertEquals(keep, fixture.world.hasStorm());
        }
    }

    @Test
    void theMorningMessageGoesOutOnceUntilTheSleepersEmpty() throws Exception {
        // Sleep messages are off, so the only line each player gets is the morning message, formed
        // as <*>, first sleeper and recipient.
        ServerFixture fixture = alexInBed("MorningMessages: ['<*>|<firstsleeper>|<player>']", "MorningMessageColor: GOLD", "PlaySleepMessages: false");
        Player alex = fixture.world.getPlayers().get(0);
        fixture.server.tick(300);
        for (Player player : fixture.world.getPlayers()) {
            // Three hundred ticks run far past the skip, yet each player gets the morning message
            // only once.
            assertEquals(1, player.messages.size());
            assertTrue(player.messages.get(0).matches(ChatColor.GOLD + "(Alex|Blake)\\|Alex\\|" + player.getName()), player.messages.get(0));
        }

        // Leaving bed empties the sleepers, so the next skip sends a second morning message to
        // Alex.
        alex.leaveBed();
        alex.enterBed(OK);
        fixture.server.tick(102);
        assertEquals(2, alex.messages.size());
    }

    @Test
    void afkPlayersFromAfkPlusOrEssentialsCountTowardTheThreshold() throws Exception {
        for (String afkPlugin : new String[] {"AFKPlus", "Essentials"}) {
            // A threshold of 1 needs everyone, and AFK Blake counts as asleep, so Alex in bed is
            // enough.
            ServerFixture fixture = new ServerFixture("SleepersSleeping: 1");
            fixture.server.getPluginManager().addPlugin(afkPlugin, new JavaPlugin());
            fixture.enable();
            fixture.join("Alex").enterBed(OK);
            Player blake = fixture.join("Blake");
            setAfk(fixture, afkPlugin, blake, true);
            fixture.server.tick(102);
            assertTrue(fixture.skipped(), afkPlugin);

            // The clock goes back to night with Alex still in bed; Blake, back from AFK and awake,
            // now blocks the skip.
            fixture.world.setTime(ServerFixture.NIGHT);
            setAfk(fixture, afkPlugin, blake, false);
            fixture.server.tick(300);
            assertFalse(fixture.skipped(), afkPlugin);
        }
    }

    @Test
    void considerAfkAndAtLeast1SleeperDecideWhetherAfkPlayersCount() throws Exception {
        // Neither pair lets an AFK player alone skip: one ignores AFK players, and the other
        // demands a real sleeper.
        for (String[] config : new String[][] {{"ConsiderAFK: false", "AtLeast1Sleeper: false"}, {"ConsiderAFK: true", "AtLeast1Sleeper: true"}}) {
            ServerFixture fixture = new ServerFixture(config);
            fixture.server.getPluginManager().addPlugin("AFKPlus", new JavaPlugin());
            fixture.enable();
            setAfk(fixture, "AFKPlus", fixture.join("Alex"), true);
            fixture.server.tick(300);
            assertFalse(fixture.skipped(), config[0]);
        }
    }

    @Test
    void afkPlayersAloneSkipTheNightWithAMorningMessage() throws Exception {
        // With AtLeast1Sleeper off, an AFK player alone skips the night, and <firstsleeper> names
        // them in the default YELLOW.
        ServerFixture fixture = new ServerFixture("AtLeast1Sleeper: false", "MorningMessages: ['<firstsleeper>']");
        fixture.server.getPluginManager().addPlugin("Essentials", new JavaPlugin());
        fixture.enable();
        Player alex = fixture.join("Alex");
        setAfk(fixture, "Essentials", alex, true);
        fixture.server.tick(300);
        assertTrue(fixture.skipped());
        assertEquals(List.of(ChatColor.YELLOW + "Alex"), alex.messages);
    }

    @Test
    void clickingThePromptWakesTheSleepersAndCancelsTheSkip() throws Exception {
        ServerFixture fixture = alexInBed("PermissionToCancel: true", "CancelMessages: ['<*>|<canceler>|<player>']", "CancelMessageColor: DARK_RED");
        Player alex = fixture.world.getPlayers().get(0);
        Player blake = fixture.world.getPlayers().get(1);
        // PermissionToCancel is on, so Blake needs SleepParty.cancel for the click to work.
        blake.addPermission("SleepParty.cancel");
        clickCancelPrompt(fixture, blake);

        // The click wakes Alex out of bed at full health, sends each player the cancel line naming
        // Blake, and empties the sleepers, so no skip follows.
        assertFalse(alex.isSleeping());
        assertEquals(20, alex.getHealth());
        for (Player player : List.of(alex, blake)) {
            String last = player.messages.get(player.messages.size() - 1);
            assertTrue(last.matches(ChatColor.DARK_RED + "(Alex|Blake)\\|Blake\\|" + player.getName()), last);
        }
        assertEquals(List.of(), EventListener.sleepers.get(fixture.world));
        fixture.server.tick(300);
        assertFalse(fixture.skipped());
    }

    @Test
    void theKickOutOfBedDoesNotKillASleeperOnTheirLastHealth() throws Exception {
        ServerFixture fixture = alexInBed();
        Player alex = fixture.world.getPlayers().get(0);
        // A sleeper at 1 health is woken without losing that last point.
        alex.setHealth(1);
        clickCancelPrompt(fixture, fixture.world.getPlayers().get(1));
        assertFalse(alex.isSleeping());
        assertFalse(alex.isDead());
        assertEquals(1, alex.getHealth());
    }

    @Test
    void onlyAllowedPlayersCancelAndOnlyWhileSomeoneSleeps() throws Exception {
        // Four cases: a player without the permission, an operator, anyone when no permission is
        // required, and a click after everyone has left bed.
        ServerFixture withoutPermission = alexInBed("PermissionToCancel: true");
        clickCancelPrompt(withoutPermission, withoutPermission.world.getPlayers().get(1));
        withoutPermission.server.tick(102);
        assertTrue(withoutPermission.skipped(), "a player without SleepParty.cancel cannot cancel");

        ServerFixture byOp = alexInBed("PermissionToCancel: true");
        byOp.world.getPlayers().get(1).setOp(true);
        clickCancelPrompt(byOp, byOp.world.getPlayers().get(1));
        byOp.server.tick(300);
        assertFalse(byOp.skipped(), "an operator may cancel");

        ServerFixture withoutKick = alexInBed("KickFromBed: false");
        clickCancelPrompt(withoutKick, withoutKick.world.getPlayers().get(1));
        withoutKick.server.tick(300);
        // With KickFromBed off, Alex stays in bed, yet the cancel still stops the skip.
        assertTrue(withoutKick.world.getPlayers().get(0).isSleeping());
        assertFalse(withoutKick.skipped(), "without PermissionToCancel anyone may cancel");

        ServerFixture nobodyInBed = alexInBed();
        Player blake = nobodyInBed.world.getPlayers().get(1);
        // With nobody in bed, the click changes nothing and sends Blake no message.
        nobodyInBed.world.getPlayers().get(0).leaveBed();
        List<String> before = new ArrayList<>(blake.messages);
        clickCancelPrompt(nobodyInBed, blake);
        assertEquals(before, blake.messages);
    }
}
