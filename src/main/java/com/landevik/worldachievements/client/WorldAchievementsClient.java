/*
 * Connects the client to the server's world-achievement packets and exposes the request helpers
 * the screens call. At startup it resets the client state, loads saved pins and options, and
 * registers receivers for snapshot, delta, details and history packets, each handing its packet to
 * ClientWorldAchievementState. On joining a server it checks whether the snapshot request can be
 * sent, tells the state, and requests a snapshot if so; disconnecting clears the state. A key
 * binding, H by default, requests a fresh snapshot and opens the achievements screen.
 */
package com.landevik.worldachievements.client;

import com.landevik.worldachievements.WorldAchievementDeltaPayload;
import com.landevik.worldachievements.WorldAchievementDetailsPayload;
import com.landevik.worldachievements.WorldAchievementDetailsRequestPayload;
import com.landevik.worldachievements.WorldAchievementRequestPayload;
import com.landevik.worldachievements.WorldAchievementSnapshotPayload;
import com.landevik.worldachievements.WorldAchievementsMod;
import com.landevik.worldachievements.WorldHistoryPayload;
import com.landevik.worldachievements.WorldHistoryRequestPayload;
import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;
import org.lwjgl.glfw.GLFW;

/**
 * Client entry point: wires up the key binding and packet handlers, and holds the
 * snapshot/details/history request helpers used by the achievements screens.
 */
public final class WorldAchievementsClient implements ClientModInitializer {
    /**
     * Registered once when the class loads, so the binding below is grouped under this mod's own
     * category rather than a built-in one.
     */
    private static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(
            Identifier.fromNamespaceAndPath(WorldAchievementsMod.MOD_ID, "world_achievements"));
    private static KeyMapping openAchievements;

    @Override
    public void onInitializeClient() {
        // Starts from an empty state before any connection exists, and before the saved pins and
        // options are read.
        ClientWorldAchievementState.clear();
        ClientPinnedAchievements.load();
        ClientWorldAchievementOptions.load();
        // Receivers run off the client thread, so execute() defers each state update to the client
        // thread, where the screens read the same state while rendering.
        ClientPlayNetworking.registerGlobalReceiver(WorldAchievementSnapshotPayload.TYPE,
                (packet, context) -> context.client().execute(() -> ClientWorldAchievementState.set(packet)));
        ClientPlayNetworking.registerGlobalReceiver(WorldAchievementDeltaPayload.TYPE,
                (packet, context) -> context.client().execute(() -> ClientWorldAchievementState.apply(packet)));
        ClientPlayNetworking.registerGlobalReceiver(WorldAchievementDetailsPayload.TYPE,
                (packet, context) -> context.client().execute(() -> ClientWorldAchievementState.setDetails(packet)));
        ClientPlayNetworking.registerGlobalReceiver(WorldHistoryPayload.TYPE,
                (packet, context) -> context.client().execute(() -> ClientWorldAchievementState.setHistory(packet)));
        // canSend is true only when the server has registered the request channel, so a server
        // without the mod gets no request, and beginConnection learns that up front.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            boolean supported = ClientPlayNetworking.canSend(WorldAchievementRequestPayload.TYPE);
            ClientWorldAchievementState.beginConnection(supported);
            if (supported) {
                requestSnapshot();
            }
        });
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> ClientWorldAchievementState.clear());

        openAchievements = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.the_world_has_achievements.open_achievements",
                InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_H,
                CATEGORY));
        // The loop drains every queued press; each press sends a new request before opening a
        // screen with no parent.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            while (openAchievements.consumeClick()) {
                requestSnapshot();
                client.setScreenAndShow(new WorldAchievementsScreen(null));
            }
        });
    }

    /**
     * Marks the state as waiting just before sending, so a screen opened right after shows the
     * pending request; if the channel cannot be sent, the state is marked unsupported and nothing
     * is sent.
     */
    public static void requestSnapshot() {
        if (ClientPlayNetworking.canSend(WorldAchievementRequestPayload.TYPE)) {
            ClientWorldAchievementState.markWaiting();
            ClientPlayNetworking.send(new WorldAchievementRequestPayload());
        } else {
            ClientWorldAchievementState.markUnsupported();
        }
    }

    /**
     * Null or blank ids return at once, and a server without the details channel is skipped
     * silently, with no change to the state, unlike requestSnapshot.
     */
    public static void requestDetails(String achievementId) {
        if (achievementId == null || achievementId.isBlank()) {
            return;
        }
        if (ClientPlayNetworking.canSend(WorldAchievementDetailsRequestPayload.TYPE)) {
            ClientPlayNetworking.send(new WorldAchievementDetailsRequestPayload(achievementId));
        }
    }

    /**
     * With no history channel, nothing is sent and whatever history the state already holds stays
     * as it is.
     */
    public static void requestHistory() {
        if (ClientPlayNetworking.canSend(WorldHistoryRequestPayload.TYPE)) {
            ClientPlayNetworking.send(new WorldHistoryRequestPayload());
        }
    }
}
