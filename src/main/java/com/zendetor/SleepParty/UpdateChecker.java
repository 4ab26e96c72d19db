package com.zendetor.SleepParty;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.function.Consumer;

/**
 * Asks the server's resource API for the latest version of this plugin.
 */
public class UpdateChecker {

    public SleepParty plugin;
    private final int resourceId;

    public UpdateChecker(SleepParty plugin, int resourceId) {
        this.plugin = plugin;
        this.resourceId = resourceId;
    }

    //Fetches the version off the server thread and hands it to the consumer
    public void getVersion(final Consumer<String> consumer) {
        // The SleepParty.updateUrl system property points the check at another server.
        String url = System.getProperty("SleepParty.updateUrl", "https://api.spigotmc.org/legacy/update.php?resource=") + resourceId;
        new Thread(() -> {
            try (InputStream inputStream = new URL(url).openStream(); Scanner scanner = new Scanner(inputStream)) {
                if (scanner.hasNext()) {
                    consumer.accept(scanner.next());
                }
            } catch (IOException e) {
                plugin.logger.info("[Sleep Party] Could not check for updates at " + url + ": " + e.getMessage());
            }
        }, "SleepParty update check").start();
    }
}
