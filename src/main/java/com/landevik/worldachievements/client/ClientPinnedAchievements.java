package com.landevik.worldachievements.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.landevik.worldachievements.WorldAchievementCatalog;
import com.landevik.worldachievements.WorldAchievementsMod;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Pinned ids live in one file in the game config directory, shared across every world and server.
 */
public final class ClientPinnedAchievements {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Set<String> PINNED = new HashSet<>();
    private static boolean loaded;

    private ClientPinnedAchievements() {
    }

    public static void load() {
        if (loaded) {
            return;
        }
        // Set before reading, so a missing or unreadable file is never retried. The next save then
        // overwrites it with the in-memory set.
        loaded = true;
        Path path = path();
        if (!Files.exists(path)) {
            return;
        }

        try (Reader reader = Files.newBufferedReader(path)) {
            Data data = GSON.fromJson(reader, Data.class);
            if (data != null && data.pinned != null) {
                for (String id : data.pinned) {
                    // Ids missing from the catalog are dropped here, so the next save removes them
                    // from the file.
                    if (WorldAchievementCatalog.byId(id) != null) {
                        PINNED.add(id);
                    }
                }
            }
        } catch (IOException | RuntimeException exception) {
            WorldAchievementsMod.LOGGER.warn("Could not load pinned world achievements.", exception);
        }
    }

    public static boolean isPinned(String id) {
        load();
        return PINNED.contains(id);
    }

    public static boolean hasPinned() {
        load();
        return !PINNED.isEmpty();
    }

    public static Set<String> ids() {
        load();
        return Set.copyOf(PINNED);
    }

    public static void toggle(String id) {
        // Loading first merges the file's pins before the change, so the save that follows keeps
        // them.
        load();
        // add() returns false when the id is already present, and that case unpins it.
        if (!PINNED.add(id)) {
            PINNED.remove(id);
        }
        save();
    }

    private static void save() {
        try {
            Files.createDirectories(path().getParent());
            try (Writer writer = Files.newBufferedWriter(path())) {
                Data data = new Data();
                data.pinned = new HashSet<>(PINNED);
                GSON.toJson(data, writer);
            }
        } catch (IOException | RuntimeException exception) {
            WorldAchievementsMod.LOGGER.warn("Could not save pinned world achievements.", exception);
        }
    }

    private static Path path() {
        return FabricLoader.getInstance().getConfigDir().resolve("the_world_has_achievements_pinned.json");
    }

    private static final class Data {
        Set<String> pinned = new HashSet<>();
    }
}
