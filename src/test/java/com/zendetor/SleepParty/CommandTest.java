/*
 * Tests the SleepParty command as players send it on a fresh ServerFixture. Each test enables the
 * plugin, joins players, sets their permissions or operator status, and dispatches the command
 * under different spellings and aliases. Each then checks one or more of: the chat lines the
 * sender received, the config.yml written to the data folder, and whether the world clock left
 * night after a number of ticks.
 */
package com.zendetor.SleepParty;

import static org.bukkit.event.player.PlayerBedEnterEvent.BedEnterResult.OK;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class CommandTest {

    @Test
    void noArgumentShowsTheNameAndVersion() throws Exception {
        ServerFixture fixture = new ServerFixture();
        fixture.enable();
        Player alex = fixture.join("Alex");
        // With no argument the sender gets exactly one line: the AQUA name and the version from
        // the plugin description.
        fixture.server.dispatchCommand(alex, "/sleepparty");
        assertEquals(List.of(ChatColor.AQUA + "SleepParty version " + fixture.plugin.getDescription().getVersion()), alex.messages);
    }

    @Test
    void helpListsTheLinesTheSenderMayUse() throws Exception {
        ServerFixture fixture = new ServerFixture();
        fixture.enable();
        // The two arrays pair up by index: no relevant permission gives 2 help lines,
        // SleepParty.disable gives 4, SleepParty.reload gives 3, and an operator sees all 5.
        String[] permissions = {"none", "SleepParty.disable", "SleepParty.reload", "op"};
        int[] lines = {2, 4, 3, 5};
        for (int i = 0; i < permissions.length; i++) {
            // Each player is named after its permission so that the assertion message names the
            // failing case.
            Player player = fixture.join(permissions[i]);
            player.addPermission(permissions[i]);
            player.setOp(permissions[i].equals("op"));
            fixture.server.dispatchCommand(player, "/SP help");
            assertEquals(lines[i], player.messages.size(), permissions[i]);
        }
    }

    @Test
    void disableReportsAndSetsTheDisabledSetting() throws Exception {
        ServerFixture fixture = new ServerFixture();
        fixture.enable();
        Player alex = fixture.join("Alex");
        alex.setOp(true);
        // Without an argument, disable only reports the current state; with true it sets it, so
        // the two lines come in that order.
        fixture.server.dispatchCommand(alex, "/sp disable");
        fixture.server.dispatchCommand(alex, "/SleepParty disable true");
        assertEquals(List.of(ChatColor.GREEN + "Plugin is currently not disabled.", ChatColor.GREEN + "Plugin is currently disabled."), alex.messages);
        assertTrue(Files.readString(new File(fixture.dataFolder, "config.yml").toPath()).contains("Disabled: true"));

        // Alex enters bed while disabled, so even 300 ticks, well past the 102 that skip the night
        // elsewhere, leave it night.
        alex.enterBed(OK);
        fixture.server.tick(300);
        assertFalse(fixture.skipped());

        fixture.server.dispatchCommand(alex, "/sleepParty disable false");
        // The earlier bed entry happened while disabled and was ignored, so Alex leaves and
        // re-enters for the plugin to count the entry.
        alex.leaveBed();
        alex.enterBed(OK);
        fixture.server.tick(102);
        assertTrue(fixture.skipped());
    }

    @Test
    void reloadRereadsTheConfigOnDisk() throws Exception {
        ServerFixture fixture = new ServerFixture();
        fixture.enable();
        Player alex = fixture.join("Alex");
        fixture.join("Blake");
        alex.setOp(true);
        alex.enterBed(OK);
        // Alex is already in bed; the new threshold of 1 asks for everyone, and Blake is awake, so
        // the night is kept only if reload really reread the file.
        fixture.writeConfig("SleepersSleeping: 1");
        fixture.server.dispatchCommand(alex, "/SLEEPPARTY reload");
        // The last line is read because entering bed sent Alex other messages first.
        assertEquals(ChatColor.GREEN + "Sleep Party has been successfully reloaded!", alex.messages.get(alex.messages.size() - 1));
        fixture.server.tick(300);
        assertFalse(fixture.skipped());
    }

    @Test
    void disableAndReloadDoNothingWithoutPermission() throws Exception {
        ServerFixture fixture = new ServerFixture();
        fixture.enable();
        Player alex = fixture.join("Alex");
        // The file now asks for everyone asleep, but it is never reread, so Alex alone can still
        // skip the night with Blake awake.
        fixture.writeConfig("SleepersSleeping: 1");
        fixture.join("Blake");
        fixture.server.dispatchCommand(alex, "/sp disable true");
        fixture.server.dispatchCommand(alex, "/sp reload");
        // Without permission, neither subcommand answers at all, not even with a refusal.
        assertEquals(List.of(), alex.messages);

        alex.enterBed(OK);
        fixture.server.tick(102);
        assertTrue(fixture.skipped());
    }
}
