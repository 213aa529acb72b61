// Part of the stand-in Fabric Loader (a stand-in, not the real loader): reads the mod's fabric.mod.json and calls its entrypoints.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

public final class ModLoader {
    private static boolean mainDone;
    private static boolean clientDone;

    private ModLoader() {
    }

    /**
     * Chooses the config folder and calls the mod's "main" entrypoints (unless the server is a vanilla one) and its
     * "client" entrypoints, each once in the life of the process, as Fabric Loader does at game start.
     */
    public static void start(Path configDir, boolean main, boolean client) {
        FabricLoader.getInstance().setConfigDir(configDir);
        JsonObject mod = readModJson();
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        // Unlike Fabric Loader, which takes a missing entrypoint list as empty and accepts object
        // entries, a missing list or an object entry fails here.
        if (main && !mainDone) {
            mainDone = true;
            for (JsonElement entry : entrypoints.getAsJsonArray("main")) {
                ((ModInitializer) instantiate(entry.getAsString())).onInitialize();
            }
        }
        if (client && !clientDone) {
            clientDone = true;
            for (JsonElement entry : entrypoints.getAsJsonArray("client")) {
                ((ClientModInitializer) instantiate(entry.getAsString())).onInitializeClient();
            }
        }
    }

    private static JsonObject readModJson() {
        try (InputStream in = ModLoader.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            if (in == null) {
                throw new IllegalStateException("No fabric.mod.json on the class path");
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    private static Object instantiate(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Cannot create entrypoint " + className, exception);
        }
    }
}
