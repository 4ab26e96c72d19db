/*
 * Keeps the shared per-world map of players in bed, which CheckSleepers reads every tick, and
 * announces each sleep to the world. Bed enter and bed leave events both go through
 * handlePlayersSleeping. It does nothing while Disabled is set, or when the world is filtered out
 * by the WhiteBlacklist and ListedWorlds settings. A successful bed entry sends the sleep messages
 * and the cancel prompt, then records the sleeper, and any other event removes the player. When a
 * world's list becomes empty, the shared messageSent flag is reset so the next skip can send the
 * morning message again.
 */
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
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class EventListener implements Listener {

    public SleepParty plugin;

    //A list that stores all the sleepers depending on the world
    public static final HashMap<World, ArrayList<Player>> sleepers = new HashMap<>();

    public EventListener (SleepParty plugin) {
        this.plugin = plugin;
    }


    @EventHandler
    public void onPlayerSleep(PlayerBedEnterEvent event) {
        //The PlayerEvent class allows for both bed enter and bed leave event to be handled in one function
        handlePlayersSleeping(event);
    }

    @EventHandler
    public void onPlayerWake(PlayerBedLeaveEvent event) {
        handlePlayersSleeping(event);
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        World world = player.getWorld();

        // Only operators are told, and only after the update check in SleepParty has set
        // newVersion.
        if (player.isOp()) {
            if (plugin.newVersion) {
                TextComponent message = new TextComponent();
                message.setBold(true);
                message.setColor(ChatColor.RED);
                message.addExtra("There is a new version of Sleep Party available!");
                player.spigot().sendMessage(message);
                TextComponent linkMessage = new TextComponent();
                linkMessage.setUnderlined(true);
                linkMessage.setBold(true);
                linkMessage.setColor(ChatColor.RED);
                linkMessage.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, "https://downloads.example/resources/sleep-party/"));
                linkMessage.addExtra("Click Here to download the updated file!");
                player.spigot().sendMessage(linkMessage);
            }
        }

        // Both lists are created only when the world has no sleeper list yet, and in that case a
        // new empty AFK list is put in place even if one already existed.
        if (sleepers.get(world) == null) {
            sleepers.put(world, new ArrayList<>());
            CheckSleepers.afk.put(world, new ArrayList<>());
        }
    }

    @EventHandler
    public void onPlayerLeave(PlayerQuitEvent event) {
        World world = event.getPlayer().getWorld();
        //Create a new list
        if (sleepers.get(world) == null) {
            sleepers.put(world, new ArrayList<>());
        }
        // Drops the quitting player so they no longer count toward the threshold; if they were not
        // in bed, remove changes nothing.
        sleepers.get(world).remove(event.getPlayer());
    }

    /**
     * Takes the common PlayerEvent supertype; the instanceof check below treats a bed entry one
     * way and anything else as a bed leave.
     */
    private void handlePlayersSleeping(PlayerEvent event) {

        //If the plugin is not disabled
        if (!((Boolean) Utils.config("boolean", "Disabled", plugin))) {
            World world = event.getPlayer().getWorld();
            if (sleepers.get(world) == null) {
                sleepers.put(world, new ArrayList<>());
            }
            ArrayList<Player> sleeping = sleepers.get(world);
            String blackwhitelist = (String) Utils.config("string", "WhiteBlacklist", plugin);
            List<?> worlds = Utils.configList("list", "ListedWorlds", plugin);

            //If the world is whitelisted, or not blacklisted
            if ((blackwhitelist.equals("whitelist") && worlds.contains(world.getName())) || (blackwhitelist.equals("blacklist") && !(worlds.contains(world.getName())))) {
                //We will see if the player is sleeping
                if (event instanceof PlayerBedEnterEvent) {
                    // Only an OK result counts; a bed entry the game refuses leaves the list and
                    // messages untouched.
                    if (((PlayerBedEnterEvent) event).getBedEnterResult() == PlayerBedEnterEvent.BedEnterResult.OK) {

                        //If sleep messages are enabled
                        if (((Boolean) Utils.config("boolean", "PlaySleepMessages", plugin))) {
                            Random ran = new Random();
                            List<?> messages = Utils.configList("list", "SleepMessages", plugin);
                            String message = "";
                            String official = "";
                            String randomPlayer = "";
                            List<Player> p = world.getPlayers();
                            //If they are not seperated
                            if (!((Boolean) Utils.config("boolean", "DifferentSleepMessage", plugin))) {
                                // With one shared message, the text and the <*> player are picked
                                // once for the whole world.
                                message = (String) messages.get(ran.nextInt(messages.size()));
                                randomPlayer = p.get(ran.nextInt(p.size())).getName();
                            }
                            // Placeholders are filled per recipient: <*> is a random player,
                            // <sleeper> is the one who just lay down and <player> is the
                            // recipient, so "<sleeper> is tired, <player>" sent to player B after
                            // player A enters reads "A is tired, B".
                            for (int i = 0; i < p.size(); i++) {
                                //If they are seperated
                                if (((Boolean) Utils.config("boolean", "DifferentSleepMessage", plugin))) {
                                    // With separate messages, each recipient gets an independently
                                    // drawn message and <*> player.
                                    message = (String) messages.get(ran.nextInt(messages.size()));
                                    randomPlayer = p.get(ran.nextInt(p.size())).getName();
                                }
                                official = message.replace("<*>", randomPlayer);
                                official = official.replace("<sleeper>", event.getPlayer().getName());
                                official = official.replace("<player>", p.get(i).getName());

                                p.get(i).sendMessage(ChatColor.of((String) Utils.config("string", "SleepMessageColor", plugin))+official);

                            }
                        }

                        //If they are allowed to cancel time skip
                        if ((Boolean) Utils.config("boolean", "CanCancelTimeSkip", plugin)) {
                            // Clicking this prompt makes the client run the kick subcommand for
                            // this world, which SleepParty.onCommand passes to
                            // CheckSleepers.kickSleepers.
                            TextComponent message = new TextComponent((String) Utils.config("string", "CancelPromptMessage", plugin));
                            //When sent on click it will run a command!
                            message.setClickEvent( new ClickEvent( ClickEvent.Action.RUN_COMMAND, "/SleepParty kickallplayersinworldfromtheirbeds "+world.getName() ) );
                            message.setColor(ChatColor.of(((String) Utils.config("string", "CancelPromptMessageColor", plugin))));
                            world.getPlayers().forEach(player -> player.spigot().sendMessage(message));
                        }
                        
                        // The sleeper is recorded after the messages, and also when both message
                        // options are off.
                        sleeping.add(event.getPlayer());



                    }

                } else {
                    // Any event that is not a bed entry is a bed leave here, so the player is
                    // removed no matter why they left.
                    sleeping.remove(event.getPlayer());
                }

                // sleeping is the same list object already stored for this world, so this keeps
                // that mapping in place.
                sleepers.put(world, sleeping);

                if (sleepers.get(world).size() == 0) {
                    // Lets CheckSleepers.setTime send the morning message on the next skip; the
                    // flag is a single static shared by all worlds.
                    CheckSleepers.messageSent = false;
                }
            }

        }





    }
}
