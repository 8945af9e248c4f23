/*
 * Keeps recent search queries for the whole client, newest first, loaded once when the class
 * initializes. push trims the query, moves it to the front and drops the oldest entries beyond
 * MAX_SIZE, then rewrites the whole file on every call. Methods lock the instance, getAll returns
 * a copy, and file errors are swallowed.
 */
package com.obmero.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Keeps queries most recent first, capped at MAX_SIZE, in config/obmero/history.json.
 */
@Environment(EnvType.CLIENT)
public final class QueryHistoryStore {
    private static final int MAX_SIZE = 20;
    /**
     * As in FavoritesStore, INSTANCE is created before GSON is set, so load must not use GSON.
     */
    private static final QueryHistoryStore INSTANCE = new QueryHistoryStore();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Path filePath;
    private final Deque<String> history = new ArrayDeque<>();

    private QueryHistoryStore() {
        Path configDir = FabricLoader.getInstance().getConfigDir().resolve("obmero");
        this.filePath = configDir.resolve("history.json");
        load();
    }

    public static QueryHistoryStore getInstance() {
        return INSTANCE;
    }

    public synchronized void push(String query) {
        if (query == null) {
            return;
        }
        // Trimming makes "  ore " and "ore" the same entry.
        String trimmed = query.trim();
        if (trimmed.isEmpty()) {
            return;
        }

        // Removing first moves a repeated query to the front instead of duplicating it: [a, b, c]
        // after push("c") becomes [c, a, b].
        history.remove(trimmed);
        history.addFirst(trimmed);

        // A loop rather than a single removal, because load applies no cap: a file with 25 entries
        // is cut to 20 on the next push.
        while (history.size() > MAX_SIZE) {
            history.removeLast();
        }
        // Saves even when only the order changed.
        save();
    }

    public synchronized List<String> getAll() {
        return new ArrayList<>(history);
    }

    private void load() {
        try {
            if (!Files.exists(filePath)) {
                return;
            }
            String json = Files.readString(filePath);
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            if (!root.has("queries")) {
                return;
            }
            // add appends at the tail, so the file's newest-first order is kept; loaded entries
            // are neither trimmed nor deduplicated.
            root.getAsJsonArray("queries").forEach(element -> {
                String query = element.getAsString();
                if (!query.isBlank()) {
                    history.add(query);
                }
            });
        } catch (Exception ignored) {
            // A broken history file is ignored.
        }
    }

    private void save() {
        try {
            Files.createDirectories(filePath.getParent());
            JsonObject root = new JsonObject();
            root.add("queries", GSON.toJsonTree(history));
            Files.writeString(filePath, GSON.toJson(root));
        } catch (IOException ignored) {
            // Write failures are ignored.
        }
    }
}
