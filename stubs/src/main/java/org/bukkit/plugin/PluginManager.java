// Plain stand-in of the game server (stubs/): only what SleepParty calls, not the real server API.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Unlike Bukkit, which logs a handler's exception and goes on, this stub throws it out of
 * callEvent. It also ignores event priorities and the plugin passed to registerEvents, and
 * addPermission overwrites a duplicate instead of throwing.
 */
public class PluginManager {

    private final Map<String, JavaPlugin> plugins = new HashMap<>();
    private final Map<String, Permission> permissions = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        listeners.add(listener);
    }

    public JavaPlugin getPlugin(String name) {
        return plugins.get(name);
    }

    public void addPlugin(String name, JavaPlugin plugin) {
        plugins.put(name, plugin);
    }

    public Permission getPermission(String name) {
        return permissions.get(name.toLowerCase());
    }

    public void addPermission(Permission permission) {
        permissions.put(permission.getName().toLowerCase(), permission);
    }

    public void removePermission(String name) {
        permissions.remove(name.toLowerCase());
    }

    /**
     * Calls every @EventHandler method of the registered listeners that takes this event.
     */
    public void callEvent(Object event) {
        for (Listener listener : new ArrayList<>(listeners)) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName() + " to " + listener, e);
                    }
                }
            }
        }
    }
}
