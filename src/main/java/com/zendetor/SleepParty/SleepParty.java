/*
 * Serves as the plugin's entry point. On enable it registers the bed listener, plus the AFKPlus or
 * Essentials AFK listener when that plugin is loaded, writes the default config and starts
 * CheckSleepers every tick with no initial delay. On disable it removes two permissions and
 * cancels that task. When CheckForUpdates is on, it compares its own version with the one
 * UpdateChecker fetches; if the fetched one is newer, it sets newVersion, which EventListener
 * reads on join, and messages online operators. The command handler serves /SleepParty and /SP
 * with help, disable, reload and the kick subcommand sent by the cancel prompt.
 */
package com.zendetor.SleepParty;

import java.util.Collection;
import java.util.logging.Logger;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class SleepParty extends JavaPlugin {

    public final Logger logger = Logger.getLogger("Minecraft");
    /**
     * Handle to the repeating CheckSleepers task, kept so onDisable can cancel it.
     */
    public BukkitTask checkingTask;

    /**
     * Becomes true only when the update check finds a newer version; EventListener reads it for
     * operators who join later.
     */
    public boolean newVersion = false;


    @Override
    public void onEnable() {
        //Here we register the events for this plugin
        PluginManager pm = getServer().getPluginManager();
        // The bed listener is always registered; each AFK listener is registered only when its
        // plugin is loaded.
        getServer().getPluginManager().registerEvents(new EventListener(this), this);

        //If they are using AFKplus
        if (getServer().getPluginManager().getPlugin("AFKPlus") != null) {
            getServer().getPluginManager().registerEvents(new AFKListener(this), this);
        }

        //If they are using Essentials
        if (getServer().getPluginManager().getPlugin("Essentials") != null) {
            getServer().getPluginManager().registerEvents(new EssentialsListener(this), this);
        }



        pm.getPermission("SleepParty.cancel");

        pm.getPermission("SleepParty.disable");

        getConfig().options().copyDefaults();
        // Writes the bundled config.yml to the data folder only when no config file exists there
        // yet.
        saveDefaultConfig();

        //This will constantly check if the conditions are correct to start the 'party'
        checkingTask = new CheckSleepers(this).runTaskTimer(this, 0L, 1L);

        logger.info("We are ready to watch you sleep!");

        //If they are using the update checker
        if (((Boolean) Utils.config("boolean", "CheckForUpdates", this))) {
            new UpdateChecker(this, 84397).getVersion(version -> {
                // An exact, case-insensitive match means no update; only otherwise are the version
                // digits compared.
                if (this.getDescription().getVersion().equalsIgnoreCase(version)) {
                    logger.info("[Sleep Party] There is not a new update available.");
                } else {
                    // Appending ".0" lets a two-part version such as "1.2" be read as "1.2.0". The
                    // single digits at positions 0, 2 and 4 are then read as one number.
                    String currentVersion = getDescription().getVersion()+".0";
                    // Example: current "1.2" and available "1.3" become "1.2.0" and "1.3.0", read
                    // as 120 and 130. 120 is less than 130, so the update is reported.
                    String newVersionNum = version+".0";

                    //If the current version is not older than the available one
                    if (Integer.parseInt(""+currentVersion.charAt(0)+currentVersion.charAt(2)+currentVersion.charAt(4)) >= Integer.parseInt(""+newVersionNum.charAt(0)+newVersionNum.charAt(2)+newVersionNum.charAt(4))) {
                        logger.info("[Sleep Party] There is not a new update available.");

                    } else {
                        // Reached only when the current digits are lower, e.g. 120 against 130.
                        logger.info("There is a new update available.");
                        logger.info("New version "+ version + " available!");

                        // Set inside the callback, so operators who join after the check still get
                        // the notice through EventListener.onPlayerJoin.
                        newVersion = true;

                        Collection<? extends Player> players = this.getServer().getOnlinePlayers();

                        // Operators already online are told now; others are told on join.
                        players.forEach(player -> {
                            if (player.isOp()) {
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
                        });
                    }


                }
            });
        }

    }

    @Override
    public void onDisable() {
        //this will close out the permissions and power the plugin down
        PluginManager pm = getServer().getPluginManager();
        pm.removePermission("SleepParty.cancel");

        pm.removePermission("SleepParty.disable");
        // checkingTask is assigned in onEnable; cancelling it stops the per-tick sleep check.
        checkingTask.cancel();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {



        // Matches the label as typed, in any case, so only these two names are handled here.
        if (commandLabel.equalsIgnoreCase("SleepParty") || commandLabel.equalsIgnoreCase("SP")) {
            // Returning here also keeps args[0] below from being read on an empty array.
            if (args.length == 0) {
                sender.sendMessage(ChatColor.AQUA + getDescription().getName() + " version " + getDescription().getVersion());
                return true;
            }
            if (args[0].equalsIgnoreCase("help")) {
                sender.sendMessage(ChatColor.AQUA +"/sleepparty - Display plugin info");
                sender.sendMessage(ChatColor.AQUA +"/sleepparty help - Display commands");
                // Help lines for gated subcommands appear only to senders holding that permission.
                if (sender.hasPermission("SleepParty.disable")) {
                    sender.sendMessage(ChatColor.AQUA+"/sleepparty disable - Whether or not plugin is disabled.");
                    sender.sendMessage(ChatColor.AQUA+"/sleepparty disable <true/false> - Whether or not plugin should be disabled.");
                }
                if (sender.hasPermission("SleepParty.reload")) {
                    sender.sendMessage(ChatColor.AQUA +"/sleepparty reload - Reload the plugin configs.");
                }
            }
            //Check if it is disabled
            if (args[0].equalsIgnoreCase("disable")) {

                // Operators pass even without the permission node.
                if (sender.hasPermission("SleepParty.disable") || sender.isOp()) {
                    //With true or false, set and save the Disabled setting first
                    if (args.length > 1) {
                        // Boolean.parseBoolean gives true only for "true" in any case, so "/sp
                        // disable yes" stores false and leaves the plugin enabled.
                        getConfig().set("Disabled", Boolean.parseBoolean(args[1]));
                        saveConfig();
                    }

                    //Report whether the plugin is disabled
                    boolean dis = ((Boolean) Utils.config("boolean", "Disabled", this));
                    String disabled = " unknown ";

                    // The inserted word yields either "Plugin is currently disabled." or "Plugin
                    // is currently not disabled."
                    if (dis) {
                        disabled = " ";
                    }
                    if (!(dis)) {
                        disabled = " not ";
                    }
                    sender.sendMessage(ChatColor.GREEN + "Plugin is currently"+disabled+"disabled.");
                }
            }

            if (args[0].equalsIgnoreCase("reload")) {
                if (sender.hasPermission("SleepParty.reload") || sender.isOp()) {
                    // Rereads the config from disk; the listeners and CheckSleepers read each
                    // value through Utils.config on every use, so new values take effect without
                    // restarting the task.
                    this.reloadConfig();
                    sender.sendMessage(ChatColor.GREEN + "Sleep Party has been successfully reloaded!");
                }
            }

            // Sent by clicking the cancel prompt from EventListener; args[1] is the world name and
            // the sender is cast to a Player.
            if (args[0].equalsIgnoreCase("kickallplayersinworldfromtheirbeds")) {
                CheckSleepers.kickSleepers((Player) sender, args[1], this);
            }
        }

        // Always returns true, so Bukkit never shows the command's usage text, even for unknown
        // subcommands.
        return true;
    }


}
