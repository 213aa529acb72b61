/*
 * Immutable definition of one achievement: identity, texts, category, difficulty, icon, the meter
 * it tracks, a numeric goal and its completion effect. Translation keys are built from the id.
 */
package com.landevik.worldachievements;

import net.minecraft.network.chat.Component;

public record WorldAchievement(
        String id,
        String title,
        String description,
        AchievementCategory category,
        AchievementDifficulty difficulty,
        String iconItem,
        String meter,
        long goal,
        CompletionEffect effect
) {
    /**
     * Returns the share of the goal reached, capped at 1.0. For goal 200, value 50 gives 0.25 and
     * value 300 gives 1.0. A goal of zero or less always counts as complete.
     */
    public double progress(long value) {
        if (this.goal <= 0L) {
            return 1.0D;
        }

        return Math.min(1.0D, (double) value / this.goal);
    }

    public String titleKey() {
        return "achievement.the_world_has_achievements." + this.id + ".title";
    }

    public String descriptionKey() {
        return "achievement.the_world_has_achievements." + this.id + ".description";
    }

    public Component titleComponent() {
        return Component.translatable(titleKey());
    }

    public Component descriptionComponent() {
        return Component.translatable(descriptionKey());
    }
}
