/*
 * Serverbound payload carrying a complete Settings object. The server applies it only for players
 * with gamemaster permission and enforces a 0.25 s cooldown; the encoding is delegated entirely to
 * Settings.read and Settings.write.
 */
package com.landevik.worldachievements;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record WorldAchievementSettingsPayload(WorldAchievementState.Settings settings) implements CustomPacketPayload {
    public static final Type<WorldAchievementSettingsPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath(WorldAchievementsMod.MOD_ID, "settings_v3"));

    public static final StreamCodec<RegistryFriendlyByteBuf, WorldAchievementSettingsPayload> CODEC =
            CustomPacketPayload.codec(WorldAchievementSettingsPayload::write, WorldAchievementSettingsPayload::read);

    private static WorldAchievementSettingsPayload read(RegistryFriendlyByteBuf buffer) {
        return new WorldAchievementSettingsPayload(WorldAchievementState.Settings.read(buffer));
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        // The bytes come from a copy made by Settings.copy, and they are decoded by Settings.read,
        // so the two Settings methods must keep the same field order.
        settings.copy().write(buffer);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
