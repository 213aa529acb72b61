/*
 * Packs a list of history events into one custom network payload. The list is sent as a VarInt
 * count followed by each event in its own wire format. The codec ties write and read to the
 * payload type "history_v3".
 */
package com.landevik.worldachievements;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record WorldHistoryPayload(List<WorldHistoryEvent> events) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<WorldHistoryPayload> TYPE =
        new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath(WorldAchievementsMod.MOD_ID, "history_v3"));

    /**
     * read rejects counts above this, so any list written here must stay at or below 500 events.
     */
    private static final int MAX_HISTORY = 500;

    public static final StreamCodec<RegistryFriendlyByteBuf, WorldHistoryPayload> CODEC = CustomPacketPayload.codec(
        WorldHistoryPayload::write,
        WorldHistoryPayload::read
    );

    private static WorldHistoryPayload read(RegistryFriendlyByteBuf buffer) {
        int size = buffer.readVarInt();
        // The count is checked before any event is read, so a negative or oversized count fails at
        // once rather than allocating or reading past the data.
        if (size < 0 || size > MAX_HISTORY) {
            throw new IllegalArgumentException("Invalid history size: " + size);
        }
        List<WorldHistoryEvent> events = new ArrayList<>();
        for (int index = 0; index < size; ++index) {
            events.add(WorldHistoryEvent.read(buffer));
        }
        // The decoded list is made immutable, so client code holding the payload cannot change its
        // events.
        return new WorldHistoryPayload(List.copyOf(events));
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeVarInt(this.events.size());
        this.events.forEach(event -> event.write(buffer));
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
