/*
 * Keeps one set of favorite titles for the whole client, read from disk once when the class
 * initializes. Each add or remove that changes the set rewrites the whole file. All public methods
 * lock the instance, and getAll hands out a copy, so callers can iterate without holding the lock.
 * Read and write errors are swallowed, leaving the in-memory set as the working state.
 */
package com.obmero.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Holds favorite page titles in config/obmero/favorites.json. The set keeps insertion order and
 * drops duplicates.
 */
@Environment(EnvType.CLIENT)
public final class FavoritesStore {
    /**
     * INSTANCE is built before GSON is assigned, so the constructor and load must not touch GSON;
     * only save, called later, uses it.
     */
    private static final FavoritesStore INSTANCE = new FavoritesStore();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Path filePath;
    private final Set<String> favorites = new LinkedHashSet<>();

    private FavoritesStore() {
        Path configDir = FabricLoader.getInstance().getConfigDir().resolve("obmero");
        this.filePath = configDir.resolve("favorites.json");
        load();
    }

    public static FavoritesStore getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isFavorite(String title) {
        return favorites.contains(title);
    }

    public synchronized void add(String title) {
        // Blank titles are rejected here as well as in load, so the file never gains them.
        if (title == null || title.isBlank()) {
            return;
        }
        // Set.add returns false for a duplicate, so nothing is written, and the title keeps its
        // original position.
        if (favorites.add(title)) {
            save();
        }
    }

    public synchronized void remove(String title) {
        if (title == null || title.isBlank()) {
            return;
        }
        if (favorites.remove(title)) {
            save();
        }
    }

    public synchronized List<String> getAll() {
        return new ArrayList<>(favorites);
    }

    private void load() {
        try {
            // A missing file simply leaves the set empty, as on first launch.
            if (!Files.exists(filePath)) {
                return;
            }
            String json = Files.readString(filePath);
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            if (!root.has("favorites")) {
                return;
            }
            // A non-string element makes getAsString throw; the outer catch ends the loop, so
            // titles read before it stay and later ones are lost.
            root.getAsJsonArray("favorites").forEach(element -> {
                String title = element.getAsString();
                if (!title.isBlank()) {
                    favorites.add(title);
                }
            });
        } catch (Exception ignored) {
            // A broken favorites file is ignored.
        }
    }

    private void save() {
        try {
            // The directory is created on every save because config/obmero may not exist yet.
            Files.createDirectories(filePath.getParent());
            JsonObject root = new JsonObject();
            // The LinkedHashSet becomes a JSON array in insertion order, which load reads back in
            // the same order.
            root.add("favorites", GSON.toJsonTree(favorites));
            Files.writeString(filePath, GSON.toJson(root));
        } catch (IOException ignored) {
            // Write failures are ignored.
        }
    }
}
