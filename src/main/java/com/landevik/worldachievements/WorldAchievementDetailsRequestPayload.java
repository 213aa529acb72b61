/*
 * Asks for the details of one achievement by id. The compact constructor normalizes the id, and
 * the codec writes and reads it as a single string of at most 128 characters.
 */
package com.landevik.worldachievements;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record WorldAchievementDetailsRequestPayload(String achievementId) implements CustomPacketPayload {

    public static final Type<WorldAchievementDetailsRequestPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath(WorldAchievementsMod.MOD_ID, "details_request_v3")
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, WorldAchievementDetailsRequestPayload> CODEC = CustomPacketPayload.codec(
            WorldAchievementDetailsRequestPayload::write,
            WorldAchievementDetailsRequestPayload::read
    );

    /**
     * Null becomes the empty string, and the id is trimmed and then cut to 128 characters, so
     * write never exceeds the limit that read enforces. For example, a 130-character id keeps its
     * first 128 characters.
     */
    public WorldAchievementDetailsRequestPayload {
        achievementId = achievementId == null ? "" : achievementId.trim();
        if (achievementId.length() > 128) {
            achievementId = achievementId.substring(0, 128);
        }
    }

    private static WorldAchievementDetailsRequestPayload read(RegistryFriendlyByteBuf buffer) {
        // Decoding passes through the constructor, so received ids are trimmed too.
        return new WorldAchievementDetailsRequestPayload(buffer.readUtf(128));
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeUtf(this.achievementId, 128);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
