/*
 * Gives typed reads of the plugin config. config picks the getter by a type keyword and returns
 * the value boxed as Object, so callers cast it to Boolean, Long, Integer, Double or String; an
 * unknown keyword throws IllegalArgumentException. configList ignores its type argument and always
 * reads a list. chat turns & colour codes into chat colour codes.
 */
package com.zendetor.SleepParty;

import java.util.List;

import org.bukkit.ChatColor;

public class Utils {

    public static String chat(String s) {
        return ChatColor.translateAlternateColorCodes('&', s);
    } //We translate text to chat colors

    //Reads the config value at the given path as the given type
    public static Object config(String type, String path, SleepParty plugin) {
        switch (type) {
            case "boolean": {
                // A missing path reads as false unless the defaults supply a value.
                return plugin.getConfig().getBoolean(path);
            }

            case "long": {
                return plugin.getConfig().getLong(path);
            }

            case "integer": {
                return plugin.getConfig().getInt(path);
            }

            case "double": {
                return plugin.getConfig().getDouble(path);
            }

            case "list": {
                return plugin.getConfig().getList(path);
            }

            case "string": {
                return plugin.getConfig().getString(path);
            }

            default: {
                throw new IllegalArgumentException("Config value type, "+type+", should never be unfound!");
            }

        }
    }

    public static List<?> configList(String type, String path, SleepParty plugin) {
        return plugin.getConfig().getList(path);
    }

}
