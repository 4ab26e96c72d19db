package com.zendetor.SleepParty;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;

/**
 * A stand-in server (stubs/) with one world at night, and a data folder for SleepParty.
 */
class ServerFixture {

    static final long NIGHT = 18000;

    final Server server = new Server();
    final World world = server.createWorld("world");
    final File dataFolder;
    SleepParty plugin;

    /**
     * Each line replaces the line of the bundled config.yml that sets the same key.
     */
    ServerFixture(String... configLines) throws IOException {
        // The plugin's lists are static and outlive a server, so a new server starts them empty.
        EventListener.sleepers.clear();
        CheckSleepers.afk.clear();
        CheckSleepers.timer.clear();
        CheckSleepers.messageSent = false;
        world.setTime(NIGHT);
        dataFolder = Files.createTempDirectory("SleepParty").toFile();
        if (configLines.length > 0) {
            writeConfig(configLines);
        }
    }

    void writeConfig(String... configLines) throws IOException {
        String config;
        try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
            config = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        for (String line : configLines) {
            config = config.replaceFirst("(?m)^" + line.substring(0, line.indexOf(':') + 1) + ".*$", line);
        }
        Files.writeString(new File(dataFolder, "config.yml").toPath(), config);
    }

    SleepParty enable() throws Exception {
        plugin = (SleepParty) server.load(dataFolder);
        return plugin;
    }

    Player join(String name) {
        return server.join(new Player(server, name, world));
    }

    boolean skipped() {
        return world.getTime() != NIGHT;
    }
}
