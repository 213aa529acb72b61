/*
 * Five achievement difficulty tiers, ordered from EASY to LEGENDARY. Each tier carries a display
 * label, a chat formatting colour and a matching packed colour. Its localized name comes from a
 * key derived from the constant name.
 */
package com.landevik.worldachievements;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public enum AchievementDifficulty {
    /**
     * The last argument is a packed ARGB int whose top byte 0xFF makes the colour fully opaque,
     * with the same hue as the ChatFormatting value beside it.
     */
    EASY("Common", ChatFormatting.GREEN, 0xFF55FF55),
    NORMAL("Notable", ChatFormatting.AQUA, 0xFF55FFFF),
    HARD("Heroic", ChatFormatting.GOLD, 0xFFFFAA00),
    EPIC("Epic", ChatFormatting.LIGHT_PURPLE, 0xFFFF55FF),
    LEGENDARY("Legendary", ChatFormatting.RED, 0xFFFF5555);

    private final String label;
    private final ChatFormatting formatting;
    private final int argb;

    AchievementDifficulty(String label, ChatFormatting formatting, int argb) {
        this.label = label;
        this.formatting = formatting;
        this.argb = argb;
    }

    public String label() {
        return this.label;
    }

    public ChatFormatting formatting() {
        return this.formatting;
    }

    public int argb() {
        return this.argb;
    }

    /**
     * The key uses the constant name, not the label: HARD yields
     * difficulty.the_world_has_achievements.hard rather than a key built from "Heroic".
     */
    public String translationKey() {
        return "difficulty.the_world_has_achievements." + name().toLowerCase(Locale.ROOT);
    }

    public Component component() {
        return Component.translatable(translationKey());
    }
}
