/*
 * Keeps one client-side preference, whether click sounds play, in a pretty-printed JSON file in
 * the Fabric config directory. The file is loaded lazily the first time the option is read or set.
 * Each change is written back at once. Load and save errors are logged and the in-memory value is
 * kept.
 */
package com.landevik.worldachievements.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.landevik.worldachievements.WorldAchievementsMod;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public final class ClientWorldAchievementOptions {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * This is set before the file is read, so a missing or broken file is tried only once per
     * session and the default stays in use.
     */
    private static boolean loaded;
    private static boolean clickSounds = true;

    private ClientWorldAchievementOptions() {
    }

    public static void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        Path path = path();
        if (!Files.exists(path)) {
            return;
        }

        try (Reader reader = Files.newBufferedReader(path)) {
            Data data = GSON.fromJson(reader, Data.class);
            // Gson returns null for an empty file, and in that case the default is kept.
            if (data != null) {
                clickSounds = data.clickSounds;
            }
        } catch (IOException | RuntimeException exception) {
            WorldAchievementsMod.LOGGER.warn("Could not load world achievement client options.", exception);
        }
    }

    public static boolean clickSounds() {
        load();
        return clickSounds;
    }

    /**
     * Loading before assigning stops a later first load from overwriting the new value with the
     * saved one.
     */
    public static void setClickSounds(boolean value) {
        load();
        clickSounds = value;
        save();
    }

    private static void save() {
        try {
            // The config directory is created first so the first save on a fresh install does not
            // fail.
            Files.createDirectories(path().getParent());
            try (Writer writer = Files.newBufferedWriter(path())) {
                Data data = new Data();
                data.clickSounds = clickSounds;
                GSON.toJson(data, writer);
            }
        } catch (IOException | RuntimeException exception) {
            WorldAchievementsMod.LOGGER.warn("Could not save world achievement client options.", exception);
        }
    }

    private static Path path() {
        return FabricLoader.getInstance().getConfigDir().resolve("the_world_has_achievements_client.json");
    }

    /**
     * Mirrors the JSON layout; the field name is the key written to the file.
     */
    private static final class Data {
        boolean clickSounds = true;
    }
}
