/*
 * Base for console-driven tests. Each test gets a fresh temporary folder and a game started on
 * first use whose console lines are collected. It also gets readers for the tracker's global state
 * and a stop after the test.
 */
package com.landevik.worldachievements;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.Main;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/** Plays the mod through the stand-in game's console, as the README's start command does. */
public abstract class GameSession {
    @TempDir
    protected Path dir;
    protected final List<String> lines = new ArrayList<>();
    protected Main game;

    /**
     * Any running game is stopped first, so a restarted game opens the same world and config
     * folders under dir.
     */
    protected Main start(boolean vanillaServer) {
        if (game != null) {
            game.run("stop");
        }
        game = new Main(dir.resolve("world"), dir.resolve("config"), vanillaServer, lines::add);
        return game;
    }

    protected void run(String... commands) {
        if (game == null) {
            start(false);
        }
        for (String command : commands) {
            game.run(command);
        }
    }

    /**
     * The tracker state is static, so it reflects whichever game was started last.
     */
    long value(String meter) {
        return WorldAchievementTracker.state().value(meter);
    }

    boolean sealed(String id) {
        return WorldAchievementTracker.state().snapshot().completed().contains(id);
    }

    /**
     * lines is never cleared, so text printed before a restart still matches.
     */
    protected boolean printed(String text) {
        return lines.stream().anyMatch(line -> line.contains(text));
    }

    @AfterEach
    void stop() {
        if (game != null) {
            game.run("stop");
        }
    }
}
