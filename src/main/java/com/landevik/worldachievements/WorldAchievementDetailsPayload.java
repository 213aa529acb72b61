/*
 * Carries the detail view of one achievement. It holds collected versus required collection
 * entries, the completer with the world day and tick of completion, a short top-contributor list
 * with a total count and truncation flag, dependency ids and related history events. write and
 * read must handle the fields in the same order. read checks each list size against a small cap,
 * clamps the day and the count to non-negative values, folds time of day into 0 to 23999 and
 * returns immutable copies.
 */
package com.landevik.worldachievements;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record WorldAchievementDetailsPayload(
        String achievementId,
        String collectionId,
        Set<String> collectedEntries,
        List<String> requiredEntries,
        String completedBy,
        long completedWorldDay,
        long completedWorldTimeOfDay,
        List<WorldContributorEntry> topContributors,
        int contributorCount,
        boolean contributorsTruncated,
        List<String> dependencies,
        List<WorldHistoryEvent> relatedHistory
) implements CustomPacketPayload {

    public static final Type<WorldAchievementDetailsPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath(WorldAchievementsMod.MOD_ID, "details_v3")
    );

    /**
     * These caps apply only on decode. A list longer than its cap encodes, but read then throws
     * IllegalArgumentException.
     */
    private static final int MAX_COLLECTION_ENTRIES = 512;
    private static final int MAX_CONTRIBUTORS = 8;
    private static final int MAX_DEPENDENCIES = 32;
    private static final int MAX_HISTORY = 32;

    public static final StreamCodec<RegistryFriendlyByteBuf, WorldAchievementDetailsPayload> CODEC = CustomPacketPayload.codec(
            WorldAchievementDetailsPayload::write,
            WorldAchievementDetailsPayload::read
    );

    private static WorldAchievementDetailsPayload read(RegistryFriendlyByteBuf buffer) {
        String achievementId = buffer.readUtf(128);
        String collectionId = buffer.readUtf(128);

        int collectedSize = readSize(buffer, MAX_COLLECTION_ENTRIES, "collected entries");
        // Collected entries decode into a set, so duplicates collapse; required entries keep their
        // order and any duplicates.
        Set<String> collected = new HashSet<>();
        for (int i = 0; i < collectedSize; i++) {
            collected.add(buffer.readUtf(256));
        }

        int requiredSize = readSize(buffer, MAX_COLLECTION_ENTRIES, "required entries");
        List<String> required = new ArrayList<>();
        for (int i = 0; i < requiredSize; i++) {
            required.add(buffer.readUtf(256));
        }

        String completedBy = buffer.readUtf(64);
        long completedWorldDay = Math.max(0L, buffer.readVarLong());
        // floorMod keeps the tick within one 24000-tick day even when the value is negative or too
        // large: -1000 becomes 23000 and 30000 becomes 6000.
        long completedWorldTimeOfDay = Math.floorMod(buffer.readVarLong(), 24_000L);

        int contributorSize = readSize(buffer, MAX_CONTRIBUTORS, "contributors");
        List<WorldContributorEntry> contributors = new ArrayList<>();
        for (int i = 0; i < contributorSize; i++) {
            contributors.add(WorldContributorEntry.read(buffer));
        }

        // The total is sent on its own because the decoded list holds at most eight entries; a
        // negative value becomes zero.
        int contributorCount = Math.max(0, buffer.readVarInt());
        boolean truncated = buffer.readBoolean();

        int dependencySize = readSize(buffer, MAX_DEPENDENCIES, "dependencies");
        List<String> dependencies = new ArrayList<>();
        for (int i = 0; i < dependencySize; i++) {
            dependencies.add(buffer.readUtf(128));
        }

        int historySize = readSize(buffer, MAX_HISTORY, "related history");
        List<WorldHistoryEvent> history = new ArrayList<>();
        for (int i = 0; i < historySize; i++) {
            history.add(WorldHistoryEvent.read(buffer));
        }

        return new WorldAchievementDetailsPayload(
                achievementId,
                collectionId,
                Set.copyOf(collected),
                List.copyOf(required),
                completedBy,
                completedWorldDay,
                completedWorldTimeOfDay,
                List.copyOf(contributors),
                contributorCount,
                truncated,
                List.copyOf(dependencies),
                List.copyOf(history)
        );
    }

    /**
     * The same clamping as read is applied before writing, so both sides see the same day and tick
     * for the same record.
     */
    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeUtf(this.achievementId, 128);
        buffer.writeUtf(this.collectionId, 128);

        buffer.writeVarInt(this.collectedEntries.size());
        this.collectedEntries.forEach(entry -> buffer.writeUtf(entry, 256));

        buffer.writeVarInt(this.requiredEntries.size());
        this.requiredEntries.forEach(entry -> buffer.writeUtf(entry, 256));

        // completedBy must be non-null and at most 64 characters, or writeUtf fails.
        buffer.writeUtf(this.completedBy, 64);
        buffer.writeVarLong(Math.max(0L, this.completedWorldDay));
        buffer.writeVarLong(Math.floorMod(this.completedWorldTimeOfDay, 24_000L));

        buffer.writeVarInt(this.topContributors.size());
        this.topContributors.forEach(entry -> entry.write(buffer));

        buffer.writeVarInt(Math.max(0, this.contributorCount));
        buffer.writeBoolean(this.contributorsTruncated);

        buffer.writeVarInt(this.dependencies.size());
        this.dependencies.forEach(dependency -> buffer.writeUtf(dependency, 128));

        buffer.writeVarInt(this.relatedHistory.size());
        this.relatedHistory.forEach(event -> event.write(buffer));
    }

    /**
     * Fails before any list is built, so an out-of-range count never drives a loop.
     */
    private static int readSize(RegistryFriendlyByteBuf buffer, int maximum, String label) {
        int size = buffer.readVarInt();
        if (size < 0 || size > maximum) {
            throw new IllegalArgumentException("Invalid " + label + " size: " + size);
        }
        return size;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
