/*
 * Carries an incremental update of shared achievement state. It holds counter values, completed
 * ids with who completed them, optional per-player contribution totals, history events and
 * optional settings. write and read must handle the fields in exactly the same order. Two boolean
 * flags mark sections sent only when changed, so a receiver can tell "unchanged" apart from "now
 * empty". read checks every collection count with readSize before looping, clamps negative numbers
 * to zero and returns immutable copies.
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

public record WorldAchievementDeltaPayload(
        Map<String, Long> counters,
        Set<String> completed,
        Map<String, String> completedBy,
        Map<String, Long> playerContributions,
        boolean contributionsChanged,
        List<WorldHistoryEvent> historyEvents,
        WorldAchievementState.Settings settings,
        boolean settingsChanged
) implements CustomPacketPayload {

    /**
     * Identifies this payload on the wire; type() returns it, and CODEC registers under it.
     */
    public static final Type<WorldAchievementDeltaPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath(WorldAchievementsMod.MOD_ID, "delta_v3")
    );

    /**
     * These caps apply only on decode. A sender must keep each collection within its cap, because
     * a larger count makes read throw IllegalArgumentException.
     */
    private static final int MAX_COUNTERS = 512;
    private static final int MAX_COMPLETED = 1024;
    private static final int MAX_CONTRIBUTORS = 10_000;
    private static final int MAX_HISTORY = 64;

    public static final StreamCodec<RegistryFriendlyByteBuf, WorldAchievementDeltaPayload> CODEC = CustomPacketPayload.codec(
            WorldAchievementDeltaPayload::write,
            WorldAchievementDeltaPayload::read
    );

    /**
     * Reading must follow the order in write: counters, completed, completedBy, the contributions
     * flag and section, history, then the settings flag and section.
     */
    private static WorldAchievementDeltaPayload read(RegistryFriendlyByteBuf buffer) {
        int counterSize = readSize(buffer, MAX_COUNTERS, "counter delta");
        Map<String, Long> counters = new HashMap<>();
        for (int i = 0; i < counterSize; i++) {
            // Negative counters are clamped to zero, as write also does. If a key appears twice,
            // the last value wins.
            counters.put(buffer.readUtf(128), Math.max(0L, buffer.readVarLong()));
        }

        int completedSize = readSize(buffer, MAX_COMPLETED, "completed delta");
        Set<String> completed = new HashSet<>();
        for (int i = 0; i < completedSize; i++) {
            completed.add(buffer.readUtf(128));
        }

        // This count is separate from the completed set, so completedBy may name ids that are not
        // in completed, and the reverse.
        int completedBySize = readSize(buffer, MAX_COMPLETED, "completed-by delta");
        Map<String, String> completedBy = new HashMap<>();
        for (int i = 0; i < completedBySize; i++) {
            completedBy.put(buffer.readUtf(128), buffer.readUtf(64));
        }

        boolean contributionsChanged = buffer.readBoolean();
        // When the flag is false the map stays empty, so only contributionsChanged tells a skipped
        // section from one that was emptied.
        Map<String, Long> contributions = Map.of();
        if (contributionsChanged) {
            int contributionSize = readSize(buffer, MAX_CONTRIBUTORS, "contribution delta");
            Map<String, Long> mutable = new HashMap<>();
            for (int i = 0; i < contributionSize; i++) {
                // Keys here are limited to 64 characters, the player-name length, not the 128 used
                // for achievement ids.
                mutable.put(buffer.readUtf(64), Math.max(0L, buffer.readVarLong()));
            }
            contributions = Map.copyOf(mutable);
        }

        int historySize = readSize(buffer, MAX_HISTORY, "history delta");
        List<WorldHistoryEvent> history = new ArrayList<>();
        for (int i = 0; i < historySize; i++) {
            history.add(WorldHistoryEvent.read(buffer));
        }

        boolean settingsChanged = buffer.readBoolean();
        // When no settings were sent, a fresh default Settings fills the field, so callers must
        // check settingsChanged before applying it.
        WorldAchievementState.Settings settings = settingsChanged
                ? WorldAchievementState.Settings.read(buffer)
                : new WorldAchievementState.Settings();

        // Copies are immutable, so the receiver cannot change the decoded maps, set or list.
        return new WorldAchievementDeltaPayload(
                Map.copyOf(counters),
                Set.copyOf(completed),
                Map.copyOf(completedBy),
                contributions,
                contributionsChanged,
                List.copyOf(history),
                settings,
                settingsChanged
        );
    }

    /**
     * writeUtf fails on strings longer than the given limit, so keys over 128 characters or names
     * over 64 cannot be encoded.
     */
    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeVarInt(this.counters.size());
        this.counters.forEach((key, value) -> {
            buffer.writeUtf(key, 128);
            buffer.writeVarLong(Math.max(0L, value));
        });

        buffer.writeVarInt(this.completed.size());
        this.completed.forEach(id -> buffer.writeUtf(id, 128));

        buffer.writeVarInt(this.completedBy.size());
        this.completedBy.forEach((id, playerName) -> {
            buffer.writeUtf(id, 128);
            buffer.writeUtf(playerName, 64);
        });

        buffer.writeBoolean(this.contributionsChanged);
        // The contributions map is written only when the flag is set, and read skips it in the
        // same case; the flag and the section must stay paired.
        if (this.contributionsChanged) {
            buffer.writeVarInt(this.playerContributions.size());
            this.playerContributions.forEach((playerName, value) -> {
                buffer.writeUtf(playerName, 64);
                buffer.writeVarLong(Math.max(0L, value));
            });
        }

        buffer.writeVarInt(this.historyEvents.size());
        this.historyEvents.forEach(event -> event.write(buffer));

        buffer.writeBoolean(this.settingsChanged);
        if (this.settingsChanged) {
            this.settings.copy().write(buffer);
        }
    }

    /**
     * Rejects negative or over-cap sizes before any list is filled, so a corrupt count cannot make
     * the decoder loop or allocate without bound.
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
