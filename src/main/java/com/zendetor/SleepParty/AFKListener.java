/*
 * Keeps the per-world AFK lists in CheckSleepers.afk up to date from AFKPlus start and stop
 * events, so the per-tick check can count AFK players toward the sleep threshold. Each handler
 * looks up the online player by UUID and uses the world the player is in at that moment. It
 * creates that world's list if there is none, then adds or removes the player, never adding the
 * same player twice.
 */
package com.zendetor.SleepParty;

import java.util.ArrayList;

import net.lapismc.afkplus.api.AFKStartEvent;
import net.lapismc.afkplus.api.AFKStopEvent;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class AFKListener implements Listener {


    public SleepParty plugin;
    public AFKListener(SleepParty plugin) {
        this.plugin = plugin;
    }



    //Tracks which players are AFK in each world
    @EventHandler
    public void onPlayerAfkStart(AFKStartEvent event) {
        Player player = plugin.getServer().getPlayer(event.getPlayer().getUUID());
        World world = player.getWorld();

        if (CheckSleepers.afk.get(world) == null) {
            CheckSleepers.afk.put(world, new ArrayList<Player>());
        }
        ArrayList<Player> afkers = CheckSleepers.afk.get(world);

        if (!(afkers.contains(player))) {
            CheckSleepers.afk.get(world).add(player);
        }

    }


    @EventHandler
    public void onPlayerAfkStop(AFKStopEvent event) {
        Player player = plugin.getServer().getPlayer(event.getPlayer().getUUID());

        World world = player.getWorld();

        if (CheckSleepers.afk.get(world) == null) {
            CheckSleepers.afk.put(world, new ArrayList<Player>());
        }
        ArrayList<Player> afkers = CheckSleepers.afk.get(world);

        if ((afkers.contains(player))) {
            CheckSleepers.afk.get(world).remove(player);
        }

    }


}
