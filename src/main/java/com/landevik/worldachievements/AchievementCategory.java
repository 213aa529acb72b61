/*
 * Fixed set of achievement categories, each pairing an English label with an item identifier
 * string for its icon. translationKey and component build localized text from the constant name,
 * not from the label.
 */
package com.landevik.worldachievements;

import java.util.Locale;

import net.minecraft.network.chat.Component;

public enum AchievementCategory {
    MINING("Mining", "minecraft:diamond_pickaxe"),
    BUILDING("Building", "minecraft:bricks"),
    CRAFTING("Crafting", "minecraft:crafting_table"),
    COMMUNITY("Community", "minecraft:emerald"),
    COMBAT("Combat", "minecraft:iron_sword"),
    EXPLORATION("Exploration", "minecraft:map"),
    WORLD("World", "minecraft:grass_block"),
    COMPLETION("Completion", "minecraft:nether_star");

    private final String label;
    private final String iconItem;

    AchievementCategory(String label, String iconItem) {
        this.label = label;
        this.iconItem = iconItem;
    }

    public String label() {
        return this.label;
    }

    public String iconItem() {
        return this.iconItem;
    }

    /**
     * Lowercases with Locale.ROOT so the key is the same under any default locale; COMBAT gives
     * category.the_world_has_achievements.combat.
     */
    public String translationKey() {
        return "category.the_world_has_achievements." + name().toLowerCase(Locale.ROOT);
    }

    public Component component() {
        return Component.translatable(translationKey());
    }
}
