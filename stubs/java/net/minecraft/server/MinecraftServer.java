// Stand-in for Minecraft's MinecraftServer: levels, players, weather, ticks and saving; not the real game.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private final Path worldDir;
    private final PlayerList playerList = new PlayerList();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private Consumer<String> output = System.out::println;
    private int rainTime;
    private boolean thundering;

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        for (ResourceKey<Level> dimension : new ResourceKey[] {Level.OVERWORLD, Level.NETHER, Level.END}) {
            levels.put(dimension, new ServerLevel(this, dimension));
        }
        Path levelData = worldDir.resolve("level.txt");
        try {
            // Game time is kept as plain text in level.txt, while the game stores it in the NBT
            // file level.dat.
            if (Files.exists(levelData)) {
                long gameTime = Long.parseLong(Files.readString(levelData).trim());
                levels.values().forEach(level -> level.setGameTime(gameTime));
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public Consumer<String> output() {
        return output;
    }

    public void setOutput(Consumer<String> output) {
        this.output = output;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }


    public Path getWorldPath(LevelResource resource) {
        return worldDir.resolve(resource.id()).normalize();
    }

    /** Runs a task on the server thread; the stand-in has only that one thread, so it runs now. */
    public void execute(Runnable task) {
        task.run();
    }

    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        this.rainTime = raining ? weatherTime : 0;
        this.thundering = thundering;
        output.accept(raining ? "Weather: rain" + (thundering ? " and thunder" : "") + " for " + weatherTime + " ticks" : "Weather: clear for " + clearTime + " ticks");
    }

    public boolean isRaining() {
        return rainTime > 0;
    }

    public void start() {
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    public void tickServer() {
        for (ServerLevel level : levels.values()) {
            level.tick();
        }
        if (rainTime > 0 && --rainTime == 0) {
            thundering = false;
            output.accept("Weather: the rain stops");
        }
        // START_SERVER_TICK, which Fabric fires at the start of each server tick, is never fired
        // here.
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public void saveEverything() {
        ServerLifecycleEvents.BEFORE_SAVE.invoker().onBeforeSave(this, true, true);
        try {
            Files.createDirectories(worldDir);
            Files.writeString(worldDir.resolve("level.txt"), Long.toString(overworld().getGameTime()));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public void stopServer() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        saveEverything();
    }
}
