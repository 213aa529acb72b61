/*
 * Identifies who contributes progress, either a player or the shared WORLD actor. The compact
 * constructor normalizes both fields, so a blank or null id turns any actor into the world actor.
 * Player ids are the lowercased string form of the UUID.
 */
package com.landevik.worldachievements;

import java.util.Locale;

import net.minecraft.server.level.ServerPlayer;

/**
 * Identifies who contributes progress to achievements: a player, or the world itself.
 */
public record WorldAchievementActor(String id, String name) {
    public static final WorldAchievementActor WORLD = new WorldAchievementActor("world", "The world");

    /**
     * Runs on every construction, including WORLD, so ids are always trimmed, lowercased and at
     * most 128 characters, and names at most 64.
     */
    public WorldAchievementActor {
        id = cleanId(id);
        name = cleanName(name);
    }

    public static WorldAchievementActor of(ServerPlayer player) {
        return new WorldAchievementActor(player.getStringUUID(), player.getGameProfile().name());
    }

    /**
     * Because cleanId maps null or blank ids to "world", an actor built with no id also reports
     * true here.
     */
    public boolean isWorld() {
        return "world".equals(this.id);
    }

    /**
     * For example, " ABC " becomes "abc". Lowercasing makes ids that differ only in case compare
     * as equal.
     */
    private static String cleanId(String value) {
        if (value == null || value.isBlank()) {
            return "world";
        }

        String cleaned = value.trim().toLowerCase(Locale.ROOT);
        return cleaned.length() > 128 ? cleaned.substring(0, 128) : cleaned;
    }

    private static String cleanName(String value) {
        if (value == null || value.isBlank()) {
            return "The world";
        }

        String cleaned = value.trim();
        return cleaned.length() > 64 ? cleaned.substring(0, 64) : cleaned;
    }
}
