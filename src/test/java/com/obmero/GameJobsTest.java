package com.obmero;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obmero.data.FavoritesStore;
import com.obmero.screen.WikiSearchScreen;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_465;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.GameLauncher;
import standin.WikiApiServer;

/**
 * Each job as a player does it: the launcher starts the mod, and input lines drive the game loop
 * against the wiki API stand-in.
 */
class GameJobsTest {
    private static final ByteArrayOutputStream OUTPUT = new ByteArrayOutputStream();
    private static HttpServer wiki;
    private static String wikiUrl;
    private static String startLog;
    private static class_310 client;

    @BeforeAll
    static void startGame() throws Exception {
        Files.deleteIfExists(Path.of("config", "obmero", "favorites.json"));
        Files.deleteIfExists(Path.of("config", "obmero", "history.json"));
        wiki = WikiApiServer.start(0, Path.of(System.getProperty("wikiPages")));
        wikiUrl = "http://127.0.0.1:" + wiki.getAddress().getPort();
        System.setProperty("obmero.wikiUrl", wikiUrl);
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            client = GameLauncher.start(new BufferedReader(new StringReader("")), new PrintStream(OUTPUT, true, StandardCharsets.UTF_8));
        } finally {
            System.setErr(err);
        }
        startLog = log.toString(StandardCharsets.UTF_8) + OUTPUT.toString(StandardCharsets.UTF_8);
    }

    @AfterAll
    static void stopWiki() {
        wiki.stop(0);
    }

    @BeforeEach
    void closeScreens() {
        client.method_1507(null);
        System.setProperty("obmero.wikiUrl", wikiUrl);
    }

    @Test
    void launcherStartsBothEntrypoints() {
        assertTrue(startLog.contains("Hello Fabric world!"), startLog);
        assertTrue(startLog.contains("Loaded ObmeRo"), startLog);
    }

    @Test
    void wikiCommandPrintsAtMostThreeResultsWithLinks() {
        String out = run("/wiki iron", "wait");
        assertTrue(out.contains("ObmeRo: search \"iron\"..."), out);
        assertTrue(out.contains("ObmeRo results:"), out);
        assertEquals(3, out.lines().filter(line -> line.startsWith("[Chat] - ")).count(), out);
        assertTrue(out.contains("- Iron Farm [Open] (" + wikiUrl + "/w/Iron_Farm)"), out);
    }

    @Test
    void chatSearchReportsNoHitsAndUnreachableWiki() throws Exception {
        assertTrue(run("/search zzzz", "wait").contains("[Chat] ObmeRo: no results."));
        System.setProperty("obmero.wikiUrl", "http://127.0.0.1:" + freePort());
        assertTrue(run("/wiki iron", "wait").contains("[Chat error] ObmeRo: failed to query wiki API."));
    }

    @Test
    void commandsWithoutQueryOpenTheSearchScreen() {
        for (String line : new String[] {"/wiki", "/search", "/wiki   ", "/search  "}) {
            closeScreens();
            run(line);
            assertInstanceOf(WikiSearchScreen.class, client.field_1755, line);
        }
    }

    @Test
    void keyBOpensSearchAndEscapeClosesIt() {
        run("key B");
        assertInstanceOf(WikiSearchScreen.class, client.field_1755);
        run("key 256");
        assertNull(client.field_1755);
    }

    @Test
    void keyHSearchesTheHoveredItemOrHints() {
        String out = run("inventory Iron Ingot", "hover 1", "key H", "wait", "screen");
        assertTrue(out.contains("text box: \"Iron Ingot\"") && out.contains("\"Results: 5\""), out);
        run("key 256");
        class_437 inventory = client.field_1755;
        assertInstanceOf(class_465.class, inventory);
        for (String hover : new String[] {"hover 2", "hover 0"}) {
            assertTrue(run(hover, "key H").contains("[Action bar] ObmeRo: hover an item first."));
            assertSame(inventory, client.field_1755);
        }
    }

    @Test
    void searchShowsResultsVideosAndStatuses() throws Exception {
        String out = run("key B", "type brewing", "key 257", "wait", "screen");
        assertTrue(out.contains("\"Results: 4\"") && out.contains("\"Brewing\""), out);
        assertTrue(out.contains("\"YouTube: brewing minecraft guide\"") && out.contains("\"YouTube: brewing minecraft tips\""), out);
        assertTrue(run("key 259", "key 259", "type zz", "click Search", "wait", "screen").contains("\"No results\""));
        assertTrue(run("key 256", "key B", "click Search", "screen").contains("\"Enter query text\""));
        System.setProperty("obmero.wikiUrl", "http://127.0.0.1:" + freePort());
        assertTrue(run("type iron", "key 257", "wait", "screen").contains("\"Search failed. Check internet connection.\""));
    }

    @Test
    void practicalFilterDropsVersionAndHistoryPages() {
        assertTrue(run("key B", "type iron", "key 257", "wait", "screen").contains("\"Results: 7\""));
        String out = run("click Practical: OFF", "wait", "screen");
        assertTrue(out.contains("[Practical: ON]") && out.contains("\"Results: 5\""), out);
        assertFalse(out.contains("\"Iron Ingot\"") || out.contains("\"Java Edition 1.14\""), out);
    }

    @Test
    void favoritesModeListsAndNarrowsSavedTitles() {
        FavoritesStore.getInstance().add("Iron Golem");
        FavoritesStore.getInstance().add("Redstone Circuits");
        String out = run("key B", "click Mode: All", "screen");
        assertTrue(out.contains("\"Iron Golem\"") && out.contains("\"Redstone Circuits\""), out);
        out = run("type gol", "screen");
        assertTrue(out.contains("\"Iron Golem\"") && !out.contains("\"Redstone Circuits\""), out);
        assertTrue(run("type zz", "screen").contains("\"No favorites yet\""));
        out = run("key 256", "key B", "type golem", "key 257", "click Mode: All", "wait", "screen");
        assertTrue(out.contains("\"Favorites: 1\"") && !out.contains("YouTube"), out);
    }

    @Test
    void upAndDownWalkTheQueryHistory() {
        run("key B", "type brewing", "key 257", "wait", "key 256");
        run("key B", "type redstone", "key 257", "wait", "key 256");
        run("key B", "type dr");
        assertTrue(run("key 265", "screen").contains("text box: \"redstone\""));
        assertTrue(run("key 265", "screen").contains("text box: \"brewing\""));
        assertTrue(run("key 264", "screen").contains("text box: \"redstone\""));
        assertTrue(run("key 264", "screen").contains("text box: \"dr\""));
    }

    @Test
    void suggestionFillsTheBoxAndSearches() {
        String out = run("key B", "click brewing", "wait", "screen");
        assertTrue(out.contains("text box: \"brewing\"") && out.contains("\"Results: 4\""), out);
    }

    @Test
    void openShowsTheArticleScrollsAndGoesBack() {
        run("key B", "type iron", "key 257", "wait");
        String out = run("click Open 2", "wait", "screen");
        String firstLine = "\"An iron golem is a large neutral mob that guards villages. It\"";
        assertTrue(out.contains("\"Iron Golem\"") && out.contains("20,42 " + firstLine), out);
        assertFalse(run("scroll -1", "screen").contains(firstLine));
        assertTrue(run("click Back", "screen").contains("\"Results: 7\""));

        FavoritesStore.getInstance().add("Old Page");
        out = run("key 256", "key B", "click Mode: All", "type old", "click Open", "wait", "screen");
        assertTrue(out.contains("\"No article content found.\""), out);
    }

    @Test
    void openOnAVideoOpensTheBrowser() {
        String out = run("key B", "type brewing", "key 257", "wait", "click Open 2", "screen");
        assertTrue(out.contains("[Browser] opens https://www.youtube.com/results?search_query=brewing+minecraft+guide"), out);
        assertTrue(out.contains("\"Opened in browser\""), out);
    }

    @Test
    void saveTogglesTheFavoriteFile() throws Exception {
        Path file = Path.of("config", "obmero", "favorites.json");
        String out = run("key B", "type iron farm", "key 257", "wait", "click Open", "wait", "click Save", "screen");
        assertTrue(out.contains("[Saved]") && Files.readString(file).contains("\"Iron Farm\""), out);
        out = run("click Saved", "screen");
        assertTrue(out.contains("[Save]") && !Files.readString(file).contains("\"Iron Farm\""), out);
    }

    private static String run(String... lines) {
        OUTPUT.reset();
        for (String line : lines) {
            client.handle(line);
        }
        return OUTPUT.toString(StandardCharsets.UTF_8);
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
