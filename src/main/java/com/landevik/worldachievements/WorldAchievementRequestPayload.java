/*
 * Empty serverbound payload that asks the server for a full snapshot; WorldAchievementNetworking
 * answers it with sync, at most once per two seconds per player.
 */
package com.landevik.worldachievements;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record WorldAchievementRequestPayload() implements CustomPacketPayload {
    public static final Type<WorldAchievementRequestPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath(WorldAchievementsMod.MOD_ID, "request_v3"));

    /**
     * StreamCodec.unit writes no bytes and decodes every packet to this one shared instance, which
     * works because the record has no fields.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, WorldAchievementRequestPayload> CODEC =
            StreamCodec.unit(new WorldAchievementRequestPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
