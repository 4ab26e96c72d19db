// Plain stand-in of the game server (stubs/): only what SleepParty calls, not the real server API.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * Unlike Bukkit, this stub checks for no required keys, and it gives permissions as a raw YAML
 * map.
 */
public class PluginDescriptionFile {

    private final Map<String, Object> yaml;

    public PluginDescriptionFile(InputStream plugin) {
        yaml = new Yaml().load(plugin);
    }

    public String getName() {
        return (String) yaml.get("name");
    }

    public String getVersion() {
        return String.valueOf(yaml.get("version"));
    }

    public String getMain() {
        return (String) yaml.get("main");
    }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        return (Map<String, Map<String, Object>>) yaml.getOrDefault("commands", Map.of());
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getPermissions() {
        return (Map<String, Object>) yaml.getOrDefault("permissions", Map.of());
    }
}
