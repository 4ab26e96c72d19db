package com.zendetor.SleepParty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

//This file will check every tick if there are sleepers and skip to day
public class CheckSleepers extends BukkitRunnable {

    public SleepParty plugin;
    /**
     * Counts the consecutive ticks each world has met its sleep threshold. Zero means the count
     * has just started or was reset.
     */
    public static HashMap<World, Integer> timer = new HashMap<>();
    /**
     * Players marked AFK, per world. The AFK listeners fill it and this task reads it.
     */
    public static final HashMap<World, ArrayList<Player>> afk = new HashMap<>();
    /**
     * Shared by all worlds. Once a morning message goes out, no more are sent until some world's
     * sleeper list becomes empty again.
     */
    public static boolean messageSent = false;



    public CheckSleepers(SleepParty plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        // Runs once per tick and reads the config fresh each time, so a reload takes effect on the
        // next tick.
        if (!(Boolean) Utils.config("boolean", "Disabled", plugin)) {
            HashMap<World, ArrayList<Player>> sleepers = EventListener.sleepers;
            String blackwhitelist = Utils.config("string", "WhiteBlacklist", plugin).toString();
            String valueType = Utils.config("string", "ValueType", plugin).toString();
            List<?> worlds = Utils.configList("list", "ListedWorlds", plugin);

            // Only worlds that already have a sleeper list are checked.
            for (World world : sleepers.keySet()) {
                if (timer.get(world) == null) {
                    timer.put(world, 0);
                }
                //If the world is whitelisted, or not blacklisted
                if ((blackwhitelist.equals("whitelist") && worlds.contains(world.getName())) || (blackwhitelist.equals("blacklist") && !(worlds.contains(world.getName())))) {

                    int afknum;
                    if (afk.get(world) == null) {
                        afknum = 0;
                    } else {
                        afknum = afk.get(world).size();
                    }

                    //AFK players are not counted if they are not considered,
                    //or if at least one real sleeper is required and nobody is sleeping
                    if (!(Boolean) Utils.config("boolean", "ConsiderAFK", plugin) || (((Boolean) Utils.config("boolean", "AtLeast1Sleeper", plugin)) && sleepers.get(world).size() == 0)) {
                        afknum = 0;
                    }

                    //We check who is AFK and see if they meet a limit (percentage or number or people)
                    if (valueType.equals("percentage")) {
                        // An empty world is skipped and keeps its timer.
                        if (world.getPlayers().size() > 0) {
                            double limit = (Double) Utils.config("double", "SleepersSleeping", plugin);
                            // The ratio is clamped to 0.01 through 1, so a setting of 0 still
                            // needs someone and 1.5 means everyone.
                            if (limit > 1) {
                                limit = 1;
                            }
                            if (limit < 0.01) {
                                limit = 0.01;
                            }

                            // Example: 2 sleeping, 1 AFK and 6 in the world gives 3 / 6 = 0.5,
                            // which meets a limit of 0.5.
                            if (((double) (sleepers.get(world).size()) + afknum) / world.getPlayers().size() >= limit) {
                                int delay = timer.get(world);
                                // The count is checked before it is incremented. With
                                // TickDelayToSkip at 100, the skip first happens on the 102nd
                                // consecutive tick.
                                if (delay > (Integer) Utils.config("integer", "TickDelayToSkip", plugin)) {
                                    //We will set the time to wake up
                                    setTime(world);
                                }
                                delay++;
                                timer.put(world, delay);
                            } else {
                                // Falling below the threshold for a single tick restarts the wait.
                                timer.put(world, 0);
                            }
                        }

                    } else if (valueType.equals("number")) {
                        double limit = (Integer) Utils.config("integer", "SleepersSleeping", plugin);
                        // At least one sleeper or counted AFK player is always needed.
                        if (limit < 1) {
                            limit = 1;
                        }

                        if ((sleepers.get(world).size()) + afknum >= limit) {
                            int delay = timer.get(world);
                            if (delay > (Integer) Utils.config("integer", "TickDelayToSkip", plugin)) {
                                //We will set the time to wake up
                                setTime(world);
                            }
                            delay++;
                            timer.put(world, delay);
                        } else {
                            timer.put(world, 0);
                        }

                    }
                }

                //Else, do not do anything
            }
        }
    }

    //This will set the time to wake up
    private void setTime(World world) {
        // During a storm, KeepStormTime leaves the clock alone and only the weather may change.
        if (world.hasStorm()) {
            //Unless the storm time is to be kept
            if (!((Boolean) Utils.config("boolean", "KeepStormTime", plugin))) {
                //Set the time to the time to wake up
                world.setTime((Long) Utils.config("long", "SetTimeTo", plugin));
            }
            if (!((Boolean) Utils.config("boolean", "KeepThunderStorm", plugin))) {
                //If we are not to keep thunderstorms, clear the storm
                world.setStorm(false);
            }
        } else {
            world.setTime((Long) Utils.config("long", "SetTimeTo", plugin));
        }

        if (!(messageSent)) {


            // Placeholders: <*> is a random player in the world, <firstsleeper> is the first entry
            // in the sleeper list (the first AFK player when AFK players alone skipped the night),
            // and <player> is the recipient.
            List<Player> players = world.getPlayers();
            ArrayList<Player> sleepers = EventListener.sleepers.get(world);
            //Here we will send the wake message
            if (((Boolean) Utils.config("boolean", "PlayMorningMessage", plugin))) {
                Random ran = new Random();
                //If they are not seperated
                List<?> messages = Utils.configList("list", "MorningMessages", plugin);
                String message = "";
                String official = "";
                String randomPlayer = "";
                // With DifferentMorningMessage off, every player sees the same message and random
                // name. With it on, both are drawn again for each recipient.
                if (!((Boolean) Utils.config("boolean", "DifferentMorningMessage", plugin))) {
                    message = (String) messages.get(ran.nextInt(messages.size()));
                    randomPlayer = players.get(ran.nextInt(players.size())).getName();
                }
                for (Player p : players) {
                    //If they are seperated
                    if (((Boolean) Utils.config("boolean", "DifferentMorningMessage", plugin))) {
                        message = (String) messages.get(ran.nextInt(messages.size()));
                        randomPlayer = players.get(ran.nextInt(players.size())).getName();
                    }
                    official = message.replace("<*>", randomPlayer);
                    official = official.replace("<firstsleeper>", (sleepers.isEmpty() ? afk.get(world) : sleepers).get(0).getName());
                    official = official.replace("<player>", p.getName());

                    p.sendMessage(ChatColor.of((String) Utils.config("string", "MorningMessageColor", plugin)) + official);
                    messageSent = true;
                }

            }

        }


        //Reset the world timer
        timer.put(world, 0);

    }

    //This will cancel the time skip for a world
    public static void kickSleepers (Player player, String worldName, SleepParty plugin) {
        // Reached from the clickable cancel prompt through the SleepParty command. worldName is
        // the command's second argument.
        World world = Bukkit.getServer().getWorld(worldName);

        HashMap<World, ArrayList<Player>> sleepers = EventListener.sleepers;

        //Remove all players from bed
        //If it is permisable
        if (!((Boolean) Utils.config("boolean", "PermissionToCancel", plugin)) || (((Boolean) Utils.config("boolean", "PermissionToCancel", plugin)) && (player.hasPermission("SleepParty.Cancel")) || player.isOp())) {
            // There is nothing to cancel if the world is unknown or nobody in it is in bed.
            if (sleepers.get(world) == null || !(sleepers.get(world).size() > 0)) {
                return;
            }
            List<Player> players = world.getPlayers();
            Random ran = new Random();

            List<?> messages = Utils.configList("list", "CancelMessages", plugin);
            String message = "";
            String official = "";
            String randomPlayer = "";
            if (!((Boolean) Utils.config("boolean", "DifferentCancelMessage", plugin))) {
                message = (String) messages.get(ran.nextInt(messages.size()));
                randomPlayer = players.get(ran.nextInt(players.size())).getName();
            }


            for (Player p : players) {
                if (p.isSleeping()) {
                    //If it is configured to kick sleepers from bed via slap
                    if (((Boolean) Utils.config("boolean", "KickFromBed", plugin))) {
                        // The hit is what knocks a sleeper out of bed. The old health is restored
                        // right after, so it costs nothing.
                        double health = p.getHealth();
                        //Deal one point of damage, or half of what is left when that is less, so the hit never kills
                        p.damage(Math.min(1.0, health / 2));
                        p.setHealth(health);

                    }
                }

                if ((Boolean) Utils.config("boolean", "PlayCancelMessage", plugin)) {
                    if ((Boolean) Utils.config("boolean", "DifferentCancelMessage", plugin)) {
                        message = (String) messages.get(ran.nextInt(messages.size()));
                        randomPlayer = players.get(ran.nextInt(players.size())).getName();
                    }

                    // Placeholders: <*> is a random player, <canceler> is the player who clicked,
                    // and <player> is the recipient.
                    official = message.replace("<*>", randomPlayer);
                    official = official.replace("<canceler>", player.getName());
                    official = official.replace("<player>", p.getName());
                    p.sendMessage(ChatColor.of((String) Utils.config("string", "CancelMessageColor", plugin))+official);
                }
            }

            //Here we clear the list of sleepers caused by this world
            sleepers.get(world).clear();
        }


    }
}
