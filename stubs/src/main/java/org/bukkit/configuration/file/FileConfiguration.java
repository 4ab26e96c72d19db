// Plain stand-in of the game server (stubs/): only what SleepParty calls, not the real server API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * A YAML file's top-level keys. A missing or mistyped value reads as false, 0 or null.
 */
public class FileConfiguration {

    private final Map<String, Object> values;

    public FileConfiguration(InputStream yaml) {
        Map<String, Object> loaded = new Yaml().load(yaml);
        values = loaded == null ? new LinkedHashMap<>() : loaded;
    }

    public boolean getBoolean(String path) {
        return values.get(path) instanceof Boolean value && value;
    }

    public long getLong(String path) {
        return number(path).longValue();
    }

    public int getInt(String path) {
        return number(path).intValue();
    }

    public double getDouble(String path) {
        return number(path).doubleValue();
    }

    public List<?> getList(String path) {
        return values.get(path) instanceof List<?> list ? list : null;
    }

    public String getString(String path) {
        Object value = values.get(path);
        return value == null ? null : value.toString();
    }

    public void set(String path, Object value) {
        values.put(path, value);
    }

    public void save(File file) {
        try {
            Files.writeString(file.toPath(), new Yaml().dump(values));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Options options() {
        return new Options();
    }

    public static class Options {

        /**
         * Whether saving writes the defaults too. Nothing here sets it, so it stays off.
         */
        public boolean copyDefaults() {
            return false;
        }
    }

    private Number number(String path) {
        return values.get(path) instanceof Number value ? value : 0;
    }
}
