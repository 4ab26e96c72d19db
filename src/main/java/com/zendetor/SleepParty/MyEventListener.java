package com.zendetor.SleepParty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerBedLeaveEvent;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class MyEventListener implements Listener
{

    // Plugin setup stuff

    public SleepParty plugin;
    /**
     * Shared by every listener instance and keyed per world, so each world keeps its own list of
     * sleepers.
     */
    public static final HashMap<World, ArrayList<Player>> sleepers = new HashMap<>();

    public MyEventListener(SleepParty plugin)
    {
        this.plugin = plugin;
    }


    // Main stuff

    @EventHandler
    public void onPlayerSleep(PlayerBedEnterEvent event) // When a player goes to sleep.
    {
        handlePlayersSleeping(event);
    }

    @EventHandler
    public void onPlayerWake(PlayerBedLeaveEvent event) // When a player wakes up.
    {
        handlePlayersSleeping(event);
    }

    @EventHandler
    public void onPlayerLeave(PlayerQuitEvent event) // When a player disconnects/quits/leaves.
    {

        // Runs whatever the config says, so a quitting player is never left counted as asleep.
        World world = event.getPlayer().getWorld(); // Getting the variables.
        if (sleepers.get(world) == null) // Making sure the arraylist exists.
            sleepers.put(world, new ArrayList<>());

        ArrayList<Player> sleeping = sleepers.get(world);

        sleeping.remove(event.getPlayer()); // The players no-longer counted as sleeping.
    }

    private void handlePlayersSleeping(PlayerEvent event)
    {

        if (!(Boolean)Utils.config("boolean", "Disabled", plugin)) // If the plugin is enabled.
        {
            World world = event.getPlayer().getWorld(); // Getting the variables.
            if (sleepers.get(world) == null) // Making sure the array list exists.
                sleepers.put(world, new ArrayList<>());

            ArrayList<Player> sleeping = sleepers.get(world);

            String blackwhitelist = (String) Utils.config("string", "WhiteBlacklist", plugin);
            List<?> worlds = Utils.configList("list", "ListedWorlds", plugin);
            // Any WhiteBlacklist value other than "whitelist" or "blacklist" lets no world
            // through.
            if ((blackwhitelist.equals("whitelist") && worlds.contains(world.getName())) ||
                    (blackwhitelist.equals("blacklist") && !worlds.contains(world.getName()))) // Making sure the world is allowed by the white/black list.
            {
                // Bed leave events fall to the else branch and always remove the player, whether
                // or not they were added.
                if (event instanceof PlayerBedEnterEvent) // Seeing if the player is sleeping or not.
                {
                    // Only a successful bed entry counts; refused attempts send nothing and add no
                    // one.
                    if (((PlayerBedEnterEvent) event).getBedEnterResult() == PlayerBedEnterEvent.BedEnterResult.OK) // Making sure the player can actually sleep.
                    {

                        if ((Boolean) Utils.config("boolean", "PlaySleepMessages", plugin)) // Playing the sleep message.
                        {
                            Random ran = new Random();
                            List<?> messages = Utils.configList("list", "SleepMessages", plugin); // Getting the variables.
                            String message = ""; // Declared here to be usable below.
                            List<Player> p = world.getPlayers();
                            // With DifferentSleepMessage off, one message is picked before the
                            // loop so every player sees the same one.
                            if (!(Boolean)Utils.config("boolean", "DifferentSleepMessage", plugin))
                            {
                                // SleepMessages must not be empty, since nextInt(0) throws.
                                message = (String) messages.get(ran.nextInt(messages.size())); // Getting one single message.
                            }
                            for (int i = 0; i < p.size(); i++) // Sending the message.
                            {
                                if ((Boolean)Utils.config("boolean", "DifferentSleepMessage", plugin))
                                {
                                    message = (String) messages.get(ran.nextInt(messages.size())); // If enabled then pick a new message for each player.
                                }
                                // The sleeper also receives the message, with <player> set to
                                // their own name.
                                String official = message.replace("<sleeper>", event.getPlayer().getName());
                                official = official.replace("<player>", p.get(i).getName());
                                p.get(i).sendMessage(ChatColor.GREEN + official); // Sending the message to the player.
                            }
                        }


                        /* Section to show the /SleepParty cancel message to everyone in the world */
                        if ((Boolean)Utils.config("boolean", "CanCancelTimeSkip", plugin))
                        {
                            TextComponent message = new TextComponent("Click here");
                            // The world name goes into the command so the click acts on this world
                            // only.
                            message.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/SleepParty kickallplayersinworldfromtheirbeds " + world.getName()));
                            message.setUnderlined(true);
                            message.setColor(ChatColor.YELLOW);

                            TextComponent message2 = new TextComponent(" if you do not want the time to skip to day!");
                            // Sent beside "Click here", not as its extra, since an extra takes on
                            // the parent's click action even when its own is cleared.
                            message2.setUnderlined(false);
                            message2.setClickEvent(null);
                            message2.setColor(ChatColor.YELLOW);
                            world.getPlayers().forEach((Player player) -> {player.spigot().sendMessage(message, message2);});
                        }

                        sleeping.add(event.getPlayer()); // Add the player to the "sleeping players" list
                    }
                }
                else
                {
                    sleeping.remove(event.getPlayer()); // Remove the player from the "sleeping players" list
                }
                sleepers.put(world, sleeping); // Saving the variable.
                // Checked after both enter and leave, so a refused bed entry in an empty world
                // also resets the flag.
                if (sleepers.get(world).size() == 0) // Reset the message flag once nobody in the world is sleeping.
                    CheckSleepers.messageSent = false;

            }
        }

    }

}
