/*
 * Holds one entry of the world history log: completed achievements, collection discoveries and
 * player-count records. The compact constructor normalizes every field, so values decoded from the
 * network or built in code obey the same limits. read and write carry the fields in one fixed
 * order for packets. component, categoryLabel and dayLabel turn an entry into display text,
 * looking up titles in the achievement and collection catalogs.
 */
package com.landevik.worldachievements;

import java.util.Locale;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;

public record WorldHistoryEvent(
    long sequence,
    String type,
    String achievementId,
    String actorName,
    String collectionId,
    String entryId,
    long value,
    long worldDay,
    long worldTimeOfDay
) {
    public static final String ACHIEVEMENT_COMPLETED = "achievement_completed";
    public static final String COLLECTION_DISCOVERY = "collection_discovery";
    public static final String FULL_HOUSE_RECORD = "full_house_record";

    /**
     * Negative numbers are clamped to 0, and strings are trimmed and cut to their wire limits. The
     * time of day wraps into 0..23999, so -1 becomes 23999 and 24500 becomes 500.
     */
    public WorldHistoryEvent {
        sequence = Math.max(0L, sequence);
        type = clean(type, 64);
        achievementId = clean(achievementId, 128);
        // A null or blank actor becomes "The world", so entries with no player still read as a
        // sentence.
        actorName = cleanActor(actorName);
        collectionId = clean(collectionId, 128);
        entryId = clean(entryId, 256);
        value = Math.max(0L, value);
        worldDay = Math.max(0L, worldDay);
        worldTimeOfDay = Math.floorMod(worldTimeOfDay, 24_000L);
    }

    /**
     * The fields must be read in exactly the order write emits them. Each readUtf limit matches
     * the length clean allows for that field, with 64 for the actor, so a normalized event always
     * fits when decoded.
     */
    public static WorldHistoryEvent read(RegistryFriendlyByteBuf buffer) {
        return new WorldHistoryEvent(
            buffer.readVarLong(),
            buffer.readUtf(64),
            buffer.readUtf(128),
            buffer.readUtf(64),
            buffer.readUtf(128),
            buffer.readUtf(256),
            buffer.readVarLong(),
            buffer.readVarLong(),
            buffer.readVarLong()
        );
    }

    public void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeVarLong(this.sequence);
        buffer.writeUtf(this.type, 64);
        buffer.writeUtf(this.achievementId, 128);
        buffer.writeUtf(this.actorName, 64);
        buffer.writeUtf(this.collectionId, 128);
        buffer.writeUtf(this.entryId, 256);
        buffer.writeVarLong(this.value);
        buffer.writeVarLong(this.worldDay);
        buffer.writeVarLong(this.worldTimeOfDay);
    }

    public Component component() {
        if (ACHIEVEMENT_COMPLETED.equals(this.type)) {
            WorldAchievement achievement = WorldAchievementCatalog.byId(this.achievementId);
            // If the catalog no longer knows the id, the raw id is humanized instead of failing,
            // so old history entries still render.
            String title = achievement == null ? humanize(this.achievementId) : achievement.titleComponent().getString();
            return Component.literal(this.actorName + " sealed " + title + '.');
        }
        if (COLLECTION_DISCOVERY.equals(this.type)) {
            String collection = WorldCollectionCatalog.title(this.collectionId);
            return Component.literal(this.actorName + " added " + humanize(this.entryId) + " to " + collection + '.');
        }
        if (FULL_HOUSE_RECORD.equals(this.type)) {
            return Component.literal("The world set a new Full House record: " + this.value + " players online.");
        }
        // Unknown types fall back to their humanized name, so a new type shows up as a readable
        // label instead of an error.
        return Component.literal(humanize(this.type));
    }

    public String dayLabel() {
        return dayLabel(this.worldDay, this.worldTimeOfDay);
    }

    /**
     * The catalog lookup comes first, so any event whose achievementId matches a catalog entry
     * uses that achievement's category, whatever its type.
     */
    public String categoryLabel() {
        WorldAchievement achievement = WorldAchievementCatalog.byId(this.achievementId);
        if (achievement != null) {
            return achievement.category().component().getString();
        }
        if (FULL_HOUSE_RECORD.equals(this.type)) {
            return AchievementCategory.COMMUNITY.component().getString();
        }
        if (COLLECTION_DISCOVERY.equals(this.type)) {
            return "Collection";
        }
        return humanize(this.type);
    }

    public static String dayLabel(long day, long timeOfDay) {
        return "Day " + Math.max(0L, day) + ", " + timeLabel(timeOfDay);
    }

    /**
     * Each hour is 1000 ticks. For example, tick 0 shifts to 6000, and 6000 * 60 / 1000 = 360
     * minutes gives "06:00". Tick 18000 wraps to 0, which gives "00:00".
     */
    private static String timeLabel(long timeOfDay) {
        // Tick 0 of a day corresponds to 06:00 on the clock.
        long shifted = Math.floorMod(timeOfDay + 6_000L, 24_000L);
        long totalMinutes = Math.floorDiv(shifted * 60L, 1_000L);
        return String.format(Locale.ROOT, "%02d:%02d", totalMinutes / 60L, totalMinutes % 60L);
    }

    /**
     * Only the text after the first colon is used, unless the colon is the last character. Hyphens
     * count as underscores and empty words are skipped, so "minecraft:diamond_ore" gives "Diamond
     * Ore" and "a__b" gives "A B". Null, blank or all-separator input gives "Unknown".
     */
    public static String humanize(String id) {
        if (id == null || id.isBlank()) {
            return "Unknown";
        }
        String path = id;
        int separator = path.indexOf(':');
        if (separator >= 0 && separator + 1 < path.length()) {
            path = path.substring(separator + 1);
        }
        String[] words = path.toLowerCase(Locale.ROOT).replace('-', '_').split("_");
        StringBuilder result = new StringBuilder();
        for (String word : words) {
            if (word.isBlank()) {
                continue;
            }
            if (!result.isEmpty()) {
                result.append(' ');
            }
            result.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return result.isEmpty() ? "Unknown" : result.toString();
    }

    private static String clean(String value, int maximumLength) {
        // Null becomes an empty string, so later equals checks and writeUtf calls never see null.
        String cleaned = value == null ? "" : value.trim();
        return cleaned.length() > maximumLength ? cleaned.substring(0, maximumLength) : cleaned;
    }

    private static String cleanActor(String value) {
        if (value == null || value.isBlank()) {
            return "The world";
        }
        String cleaned = value.trim();
        return cleaned.length() > 64 ? cleaned.substring(0, 64) : cleaned;
    }
}
