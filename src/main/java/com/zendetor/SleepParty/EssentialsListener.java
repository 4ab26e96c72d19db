package com.zendetor.SleepParty;

import java.util.ArrayList;

import net.ess3.api.events.AfkStatusChangeEvent;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * Same role as AFKListener, but driven by Essentials' single status-change event. getValue() is
 * true on going AFK and false on returning.
 */
public class EssentialsListener implements Listener {

    public SleepParty plugin;
    public EssentialsListener(SleepParty plugin) {
        this.plugin = plugin;
    }
    //If they are using the Essentials plugin with AFK enabled
    @EventHandler
    public void onPlayerAFK(AfkStatusChangeEvent event) {
        // The Bukkit player is looked up by the affected user's name.
        Player player = plugin.getServer().getPlayer(event.getAffected().getName());
        World world = player.getWorld();
        //If the HashMap is blank
        if (CheckSleepers.afk.get(world) == null) {
            CheckSleepers.afk.put(world, new ArrayList<>());
        }
        ArrayList<Player> afkers = CheckSleepers.afk.get(world);

        //If their boolean value is true, they are afk
        if ((event.getValue())) {
            if (!(afkers.contains(player))) {
                CheckSleepers.afk.get(world).add(player);
            }
        } else if ((!(event.getValue())) && (afkers.contains(player))) {
            //They are no longer afk
            CheckSleepers.afk.get(world).remove(player);
        }


    }
}
