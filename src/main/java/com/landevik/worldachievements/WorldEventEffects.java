/*
 * Applies what happens when a world achievement is completed. A weather effect starts a one-minute
 * rain spell, whether or not announcements are on. When the settings allow announcements, it
 * builds a chat line and an action-bar overlay, both coloured by the achievement's difficulty, and
 * sends them to every online player.
 */
package com.landevik.worldachievements;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class WorldEventEffects {
    /**
     * 20 ticks per second times 60 seconds gives 1200 ticks, one minute of rain.
     */
    private static final int COMPLETION_RAIN_TICKS = 20 * 60;

    private WorldEventEffects() {
    }

    public static void trigger(MinecraftServer server, WorldAchievement achievement, String completedBy, WorldAchievementState.Settings settings) {
        if (achievement.effect() == CompletionEffect.WEATHER_EVENT) {
            // The rain starts before the announcement check, so the weather still changes when
            // completion messages are turned off.
            server.setWeatherParameters(0, COMPLETION_RAIN_TICKS, true, false);
        }
        if (!settings.announceCompletions) {
            return;
        }

        Component chat = Component.translatable(
            "message.the_world_has_achievements.completion_chat",
            achievement.titleComponent(),
            achievement.descriptionComponent(),
            completedBy
        ).withStyle(achievement.difficulty().formatting());
        Component overlay = Component.translatable(
            "message.the_world_has_achievements.completion_overlay",
            achievement.titleComponent(),
            completedBy
        ).withStyle(achievement.difficulty().formatting());

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            player.sendSystemMessage(chat);
            // Every player gets the chat line; only effects other than MESSAGE_ONLY also show the
            // overlay.
            if (achievement.effect() != CompletionEffect.MESSAGE_ONLY) {
                player.sendOverlayMessage(overlay);
            }
        }
    }
}
