/*
 * An empty custom payload identified only by its type, "history_request_v3". It carries no data.
 */
package com.landevik.worldachievements;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record WorldHistoryRequestPayload() implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<WorldHistoryRequestPayload> TYPE =
        new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath(WorldAchievementsMod.MOD_ID, "history_request_v3"));

    public static final StreamCodec<RegistryFriendlyByteBuf, WorldHistoryRequestPayload> CODEC =
        StreamCodec.unit(new WorldHistoryRequestPayload());

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
