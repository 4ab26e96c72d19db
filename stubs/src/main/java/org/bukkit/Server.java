// Plain stand-in of the game server (stubs/): only what SleepParty calls, not the real server API.
// Besides the members the plug-in calls, it does the host's part: loading a plug-in from the
// plugin.yml on the class path, players joining, quitting and running commands, and ticks.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class Server {

    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final List<Player> players = new ArrayList<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<BukkitTask> tasks = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private long currentTick;

    public Server() {
        Bukkit.setServer(this);
    }

    public Player getPlayer(UUID id) {
        return players.stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    public Player getPlayer(String name) {
        return players.stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return players;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public World createWorld(String name) {
        return worlds.computeIfAbsent(name, World::new);
    }

    public Player join(Player player) {
        players.add(player);
        player.getWorld().getPlayers().add(player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(player);
        player.getWorld().getPlayers().remove(player);
    }

    /**
     * Loads the plug-in that the plugin.yml on the class path describes, with the given data
     * folder, and enables it.
     */
    public JavaPlugin load(File dataFolder) throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, dataFolder);
        description.getPermissions().keySet().forEach(name -> pluginManager.addPermission(new Permission(name)));
        pluginManager.addPlugin(description.getName(), plugin);
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    public void disable(JavaPlugin plugin) {
        plugin.onDisable();
    }

    /**
     * Runs "/label args" as typed by the sender, or as a click on a RUN_COMMAND text does, through
     * the plug-in whose command has that name or alias.
     */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.replaceFirst("^/", "").split(" ");
        String label = words[0];
        for (JavaPlugin plugin : plugins) {
            for (Map.Entry<String, Map<String, Object>> command : plugin.getDescription().getCommands().entrySet()) {
                List<?> aliases = (List<?>) command.getValue().getOrDefault("aliases", List.of());
                if (command.getKey().equalsIgnoreCase(label) || aliases.stream().anyMatch(alias -> label.equalsIgnoreCase(alias.toString()))) {
                    return plugin.onCommand(sender, new Command(), label, Arrays.copyOfRange(words, 1, words.length));
                }
            }
        }
        return false;
    }

    public void schedule(BukkitTask task) {
        tasks.add(task);
    }

    public void cancel(BukkitTask task) {
        tasks.remove(task);
    }

    public long getCurrentTick() {
        return currentTick;
    }

    /**
     * Advances the server by the given number of ticks, running each scheduled task that is due.
     */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            currentTick++;
            new ArrayList<>(tasks).forEach(task -> task.runIfDue(currentTick));
        }
    }
}
