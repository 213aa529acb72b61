/*
 * Checks what mod initialisation leaves behind once a modded server starts. That means four
 * clientbound and four serverbound payload types, receivers for the serverbound ones, the full
 * catalog, a loaded state, and working join and sleep listeners.
 */
package com.landevik.worldachievements;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import org.junit.jupiter.api.Test;

class WorldAchievementsModTest extends GameSession {
    @Test
    void onInitializeRegistersPayloadsReceiversAndListeners() {
        start(false);
        for (CustomPacketPayload.Type<?> type : List.of(WorldAchievementSnapshotPayload.TYPE, WorldAchievementDeltaPayload.TYPE,
                WorldAchievementDetailsPayload.TYPE, WorldHistoryPayload.TYPE)) {
            assertTrue(PayloadTypeRegistry.clientboundPlay().contains(type.id()), type.id().toString());
        }
        // Only client-to-server types need a receiver on the server.
        for (CustomPacketPayload.Type<?> type : List.of(WorldAchievementRequestPayload.TYPE, WorldAchievementSettingsPayload.TYPE,
                WorldAchievementDetailsRequestPayload.TYPE, WorldHistoryRequestPayload.TYPE)) {
            assertTrue(PayloadTypeRegistry.serverboundPlay().contains(type.id()), type.id().toString());
            assertTrue(ServerPlayNetworking.hasReceiver(type.id()), type.id().toString());
        }
        // The catalog must hold exactly 444 achievements; adding or removing one fails this check.
        assertEquals(444, WorldAchievementCatalog.ALL.size());
        assertNotNull(WorldAchievementTracker.state(), "SERVER_STARTED loads the state");
        // Join and sleep fire the JOIN and START_SLEEPING events, so these meters show the
        // listeners were registered.
        run("join Alex", "sleep Alex");
        assertEquals(1L, value("unique_players"), "JOIN counts the player");
        assertEquals(1L, value("sleeps"), "START_SLEEPING counts");
    }
}
