/*
 * Clientbound payload with a full achievement snapshot: counters, completed ids, who completed
 * each one, per-player contribution totals, recent history events and settings. write and read
 * handle the six sections in the same order, and each collection is prefixed by a VarInt count.
 * read checks each count against a fixed maximum, clamps counter and contribution values to zero
 * or more, and returns unmodifiable copies.
 */
package com.landevik.worldachievements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record WorldAchievementSnapshotPayload(
        Map<String, Long> counters,
        Set<String> completed,
        Map<String, String> completedBy,
        Map<String, Long> playerContributions,
        List<WorldHistoryEvent> recentHistory,
        WorldAchievementState.Settings settings
) implements CustomPacketPayload {
    public static final Type<WorldAchievementSnapshotPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath(WorldAchievementsMod.MOD_ID, "snapshot_v3"));

    public static final StreamCodec<RegistryFriendlyByteBuf, WorldAchievementSnapshotPayload> CODEC =
            CustomPacketPayload.codec(WorldAchievementSnapshotPayload::write, WorldAchievementSnapshotPayload::read);

    /**
     * These are the upper bounds that read accepts for each count. write does not check them, so a
     * snapshot must stay within 512 counters, 1024 completed or completed-by entries, 10000
     * contributors and 32 history events, or the receiving side fails to decode it.
     */
    private static final int MAX_COUNTERS = 512;
    private static final int MAX_COMPLETED = 1024;
    private static final int MAX_CONTRIBUTORS = 10000;
    private static final int MAX_RECENT_HISTORY = 32;

    private static WorldAchievementSnapshotPayload read(RegistryFriendlyByteBuf buffer) {
        int counterSize = readSize(buffer, MAX_COUNTERS, "counter snapshot");
        Map<String, Long> counters = new HashMap<>();
        for (int i = 0; i < counterSize; i++) {
            // Ids are read with a 128-character limit and player names with 64, matching write. A
            // key repeated in the stream keeps its last value.
            counters.put(buffer.readUtf(128), Math.max(0L, buffer.readVarLong()));
        }
        int completedSize = readSize(buffer, MAX_COMPLETED, "completed snapshot");
        Set<String> completed = new HashSet<>();
        for (int i = 0; i < completedSize; i++) {
            completed.add(buffer.readUtf(128));
        }
        int completedBySize = readSize(buffer, MAX_COMPLETED, "completed-by snapshot");
        Map<String, String> completedBy = new HashMap<>();
        for (int i = 0; i < completedBySize; i++) {
            completedBy.put(buffer.readUtf(128), buffer.readUtf(64));
        }
        int contributionSize = readSize(buffer, MAX_CONTRIBUTORS, "contribution snapshot");
        Map<String, Long> playerContributions = new HashMap<>();
        for (int i = 0; i < contributionSize; i++) {
            playerContributions.put(buffer.readUtf(64), Math.max(0L, buffer.readVarLong()));
        }
        int historySize = readSize(buffer, MAX_RECENT_HISTORY, "recent history");
        List<WorldHistoryEvent> recentHistory = new ArrayList<>();
        for (int i = 0; i < historySize; i++) {
            recentHistory.add(WorldHistoryEvent.read(buffer));
        }
        WorldAchievementState.Settings settings = WorldAchievementState.Settings.read(buffer);
        // Returns unmodifiable copies, so code holding the decoded payload cannot alter its
        // collections.
        return new WorldAchievementSnapshotPayload(
                Map.copyOf(counters),
                Set.copyOf(completed),
                Map.copyOf(completedBy),
                Map.copyOf(playerContributions),
                List.copyOf(recentHistory),
                settings
        );
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeVarInt(counters.size());
        counters.forEach((key, value) -> {
            buffer.writeUtf(key, 128);
            // Negative values are written as 0, the same clamp that read applies, so a negative
            // counter never crosses the wire.
            buffer.writeVarLong(Math.max(0L, value));
        });

        buffer.writeVarInt(completed.size());
        completed.forEach(id -> buffer.writeUtf(id, 128));

        buffer.writeVarInt(completedBy.size());
        completedBy.forEach((id, playerName) -> {
            buffer.writeUtf(id, 128);
            buffer.writeUtf(playerName, 64);
        });

        buffer.writeVarInt(playerContributions.size());
        playerContributions.forEach((playerName, value) -> {
            buffer.writeUtf(playerName, 64);
            buffer.writeVarLong(Math.max(0L, value));
        });

        buffer.writeVarInt(recentHistory.size());
        recentHistory.forEach(event -> event.write(buffer));

        // Settings are written through a copy, as in WorldAchievementSettingsPayload, and must
        // stay last to match read.
        settings.copy().write(buffer);
    }

    /**
     * Reads one VarInt count and throws IllegalArgumentException when it is negative or above
     * maximum, which aborts decoding of the whole packet. For example, a counter count of 600
     * against the limit of 512 fails with "Invalid counter snapshot size: 600".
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
