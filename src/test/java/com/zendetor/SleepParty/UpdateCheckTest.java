/*
 * Tests the update check against an HTTP server on localhost. That server records each request
 * path and answers with whatever version the test put in answer. The SleepParty.updateUrl property
 * points the plugin at it, and a filter on the "Minecraft" logger records every message. A helper
 * enables the plugin and polls until the check's background thread has either flagged a new
 * version or logged that there is none.
 */
package com.zendetor.SleepParty;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.logging.Logger;

import com.sun.net.httpserver.HttpServer;

import net.md_5.bungee.api.chat.ClickEvent;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Runs the update check against an HTTP server on this machine.
 */
class UpdateCheckTest {

    // Held here, since the log manager keeps loggers only as long as someone does.
    private static final Logger minecraftLog = Logger.getLogger("Minecraft");
    /**
     * Copy-on-write lists, because the HTTP handler thread and the check thread add to them while
     * tests read them.
     */
    private static final List<String> logs = new CopyOnWriteArrayList<>();
    private static final List<String> requests = new CopyOnWriteArrayList<>();
    private static final String NOT_NEW = "[Sleep Party] There is not a new update available.";
    private static HttpServer http;
    private static String closedPort;
    /**
     * Volatile, because the handler thread reads it after the test thread sets it.
     */
    private static volatile String answer;

    @BeforeAll
    static void startUpdateServer() throws Exception {
        // Port 0 lets the system pick a free port.
        http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        http.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        // The value this replaces is kept in closedPort. The last test points the check at it and
        // expects a failure to be logged, and it is restored after all tests.
        closedPort = System.setProperty("SleepParty.updateUrl", "http://localhost:" + http.getAddress().getPort() + "/update?resource=");
        // The filter is used only to record each message; add returns true, so every record is
        // still logged.
        minecraftLog.setFilter(record -> logs.add(record.getMessage()));
    }

    @AfterAll
    static void stopUpdateServer() {
        System.setProperty("SleepParty.updateUrl", closedPort);
        http.stop(0);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // The check runs on its own thread, so this polls every 10 ms for up to about 5 seconds
        // before asserting.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Enables the plugin with an operator and a player online, and waits for the answer to be read.
     */
    private static ServerFixture enableWithAnswer(String version) throws Exception {
        answer = version;
        // Only log lines written after this point count, so a not-new line left by an earlier test
        // is not mistaken for this one's.
        int logged = logs.size();
        ServerFixture fixture = new ServerFixture();
        fixture.join("Op").setOp(true);
        fixture.join("Player");
        fixture.enable();
        await(() -> fixture.plugin.newVersion || logs.subList(logged, logs.size()).contains(NOT_NEW));
        return fixture;
    }

    @Test
    void theSameVersionIsNotAnnounced() throws Exception {
        ServerFixture fixture = enableWithAnswer("1.5");
        // The plugin appends its resource id, 84397, to the configured prefix.
        assertEquals("/update?resource=84397", requests.get(requests.size() - 1));
        fixture.world.getPlayers().forEach(player -> assertEquals(List.of(), player.components));
    }

    @Test
    void aNewerVersionIsLoggedAndOnlineOperatorsAreTold() throws Exception {
        ServerFixture fixture = enableWithAnswer("1.6");
        Player op = fixture.world.getPlayers().get(0);
        // Online operators get two components once a newer version is found; the second one opens
        // a link.
        await(() -> op.components.size() == 2);
        assertTrue(logs.contains("New version 1.6 available!"));
        assertEquals(ClickEvent.Action.OPEN_URL, op.components.get(1).getClickEvent().getAction());
        assertEquals(List.of(), fixture.world.getPlayers().get(1).components);
    }

    @Test
    void anOperatorWhoJoinsLaterIsTold() throws Exception {
        ServerFixture fixture = enableWithAnswer("2.0");
        await(() -> fixture.world.getPlayers().get(0).components.size() == 2);
        Player lateOp = new Player(fixture.server, "LateOp", fixture.world);
        lateOp.setOp(true);
        fixture.server.join(lateOp);
        Player latePlayer = fixture.join("LatePlayer");
        assertEquals(2, lateOp.components.size());
        assertEquals(List.of(), latePlayer.components);
    }

    @Test
    void versionsAreComparedPartByPart() throws Exception {
        // "1.5" answers as not new in the test above, and parts are compared one by one: "1.5.0"
        // equals it, "1.4.9" is older, and "1.5.1" is newer.
        Map<String, Boolean> isNew = Map.of("1.5.0", false, "1.4", false, "1.4.9", false, "0.9", false, "1.5.1", true, "1.6", true, "2.0", true);
        for (Map.Entry<String, Boolean> version : isNew.entrySet()) {
            assertEquals(version.getValue(), enableWithAnswer(version.getKey()).plugin.newVersion, version.getKey());
        }
    }

    @Test
    void noAnswerOrNoCheckStillEnablesAndAnnouncesNothing() throws Exception {
        String updateServer = System.setProperty("SleepParty.updateUrl", closedPort);
        try {
            ServerFixture down = new ServerFixture();
            down.enable();
            // With nothing answering at closedPort, enabling still succeeds, logs the failure with
            // the full URL, and flags no new version.
            await(() -> logs.stream().anyMatch(line -> line.startsWith("[Sleep Party] Could not check for updates at " + closedPort + "84397")));
            assertFalse(down.plugin.newVersion);
        } finally {
            System.setProperty("SleepParty.updateUrl", updateServer);
        }

        int asked = requests.size();
        ServerFixture off = new ServerFixture("CheckForUpdates: false");
        off.enable();
        // With CheckForUpdates off, no request arrives even after 300 ms.
        Thread.sleep(300);
        assertEquals(asked, requests.size());
    }
}
