/*
 * Wires the mod's custom packets into Fabric networking and answers client requests on the server.
 * registerCommon registers four clientbound and four serverbound payload types, then one receiver
 * per request type. Each receiver runs on the server thread, applies a per-player cooldown, reads
 * the current state from WorldAchievementTracker and replies or applies a settings change. syncAll
 * and sync push deltas and full snapshots, and every send is skipped for clients that lack the
 * matching payload type.
 */
package com.landevik.worldachievements;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;

public final class WorldAchievementNetworking {

    /**
     * Minimum gap between accepted requests of each kind, in nanoseconds to match System.nanoTime:
     * 2 s for snapshots, 0.25 s for settings, 0.15 s for details and 1 s for history.
     */
    private static final long SNAPSHOT_REQUEST_COOLDOWN_NANOS = 2_000_000_000L;
    private static final long SETTINGS_REQUEST_COOLDOWN_NANOS = 250_000_000L;
    private static final long DETAILS_REQUEST_COOLDOWN_NANOS = 150_000_000L;
    private static final long HISTORY_REQUEST_COOLDOWN_NANOS = 1_000_000_000L;
    /**
     * Time of the last accepted request per player UUID, one map per request kind; entries are
     * overwritten on each accepted request and removed only by clearRateLimits, so each map holds
     * one entry per distinct player seen.
     */
    private static final Map<UUID, Long> LAST_SNAPSHOT_REQUEST = new HashMap<>();
    private static final Map<UUID, Long> LAST_SETTINGS_REQUEST = new HashMap<>();
    private static final Map<UUID, Long> LAST_DETAILS_REQUEST = new HashMap<>();
    private static final Map<UUID, Long> LAST_HISTORY_REQUEST = new HashMap<>();

    private WorldAchievementNetworking() {
    }

    /**
     * Must run before any of these packets is sent or received, because canSend and send work only
     * with payload types registered here; the receivers are global, so they apply to every player
     * connection.
     */
    public static void registerCommon() {
        PayloadTypeRegistry.clientboundPlay().register(
                WorldAchievementSnapshotPayload.TYPE,
                WorldAchievementSnapshotPayload.CODEC
        );
        PayloadTypeRegistry.clientboundPlay().register(
                WorldAchievementDeltaPayload.TYPE,
                WorldAchievementDeltaPayload.CODEC
        );
        PayloadTypeRegistry.clientboundPlay().register(
                WorldAchievementDetailsPayload.TYPE,
                WorldAchievementDetailsPayload.CODEC
        );
        PayloadTypeRegistry.clientboundPlay().register(
                WorldHistoryPayload.TYPE,
                WorldHistoryPayload.CODEC
        );
        PayloadTypeRegistry.serverboundPlay().register(
                WorldAchievementRequestPayload.TYPE,
                WorldAchievementRequestPayload.CODEC
        );
        PayloadTypeRegistry.serverboundPlay().register(
                WorldAchievementSettingsPayload.TYPE,
                WorldAchievementSettingsPayload.CODEC
        );
        PayloadTypeRegistry.serverboundPlay().register(
                WorldAchievementDetailsRequestPayload.TYPE,
                WorldAchievementDetailsRequestPayload.CODEC
        );
        PayloadTypeRegistry.serverboundPlay().register(
                WorldHistoryRequestPayload.TYPE,
                WorldHistoryRequestPayload.CODEC
        );

        ServerPlayNetworking.registerGlobalReceiver(
                WorldAchievementRequestPayload.TYPE,
                (payload, context) -> context.server().execute(() -> {
                    if (!allowRequest(LAST_SNAPSHOT_REQUEST, context.player(), SNAPSHOT_REQUEST_COOLDOWN_NANOS)) {
                        return;
                    }
                    WorldAchievementState state = WorldAchievementTracker.state();
                    if (state != null) {
                        sync(context.player(), state);
                    }
                })
        );

        ServerPlayNetworking.registerGlobalReceiver(
                WorldAchievementSettingsPayload.TYPE,
                (payload, context) -> context.server().execute(() -> {
                    // The permission check runs first, so a request from a player without
                    // gamemaster permission returns without recording a timestamp in
                    // LAST_SETTINGS_REQUEST.
                    if (!canEditServerSettings(context.player()) || !allowRequest(LAST_SETTINGS_REQUEST, context.player(), SETTINGS_REQUEST_COOLDOWN_NANOS)) {
                        return;
                    }
                    WorldAchievementState state = WorldAchievementTracker.state();
                    if (state != null) {
                        state.updateSettings(context.server(), payload.settings(), true);
                    }
                })
        );

        ServerPlayNetworking.registerGlobalReceiver(
                WorldAchievementDetailsRequestPayload.TYPE,
                (payload, context) -> context.server().execute(() -> {
                    if (!allowRequest(LAST_DETAILS_REQUEST, context.player(), DETAILS_REQUEST_COOLDOWN_NANOS)) {
                        return;
                    }
                    WorldAchievementState state = WorldAchievementTracker.state();
                    // Unknown achievement ids are dropped here, so state.details is only called
                    // with ids that WorldAchievementCatalog.byId resolves.
                    if (state != null && WorldAchievementCatalog.byId(payload.achievementId()) != null) {
                        sendDetails(context.player(), state.details(payload.achievementId()));
                    }
                })
        );

        ServerPlayNetworking.registerGlobalReceiver(
                WorldHistoryRequestPayload.TYPE,
                (payload, context) -> context.server().execute(() -> {
                    if (!allowRequest(LAST_HISTORY_REQUEST, context.player(), HISTORY_REQUEST_COOLDOWN_NANOS)) {
                        return;
                    }
                    WorldAchievementState state = WorldAchievementTracker.state();
                    if (state != null) {
                        sendHistory(context.player(), state.historyPayload());
                    }
                })
        );
    }

    /**
     * Sends the same delta object to every online player whose client accepts the delta type;
     * players without that type are skipped.
     */
    public static void syncAll(MinecraftServer server, WorldAchievementDeltaPayload delta) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (ServerPlayNetworking.canSend(player, WorldAchievementDeltaPayload.TYPE)) {
                ServerPlayNetworking.send(player, delta);
            }
        }
    }

    /**
     * state.snapshot() is called only after canSend passes, so no snapshot is built for a client
     * that cannot receive it.
     */
    public static void sync(ServerPlayer player, WorldAchievementState state) {
        if (ServerPlayNetworking.canSend(player, WorldAchievementSnapshotPayload.TYPE)) {
            ServerPlayNetworking.send(player, state.snapshot());
        }
    }

    private static void sendDetails(ServerPlayer player, WorldAchievementDetailsPayload details) {
        if (ServerPlayNetworking.canSend(player, WorldAchievementDetailsPayload.TYPE)) {
            ServerPlayNetworking.send(player, details);
        }
    }

    private static void sendHistory(ServerPlayer player, WorldHistoryPayload history) {
        if (ServerPlayNetworking.canSend(player, WorldHistoryPayload.TYPE)) {
            ServerPlayNetworking.send(player, history);
        }
    }

    public static void clearRateLimits() {
        LAST_SNAPSHOT_REQUEST.clear();
        LAST_SETTINGS_REQUEST.clear();
        LAST_DETAILS_REQUEST.clear();
        LAST_HISTORY_REQUEST.clear();
    }

    /**
     * Returns true and records now when the player has no earlier accepted request or at least
     * cooldownNanos have passed; a rejected call leaves the stored time alone, so the window runs
     * from the last accepted request. With the 2 s snapshot cooldown: accepted at 0 s, rejected at
     * 1.5 s, accepted at 2.0 s because 2.0 - 0 is not below 2.0.
     */
    private static boolean allowRequest(Map<UUID, Long> requests, ServerPlayer player, long cooldownNanos) {
        long now = System.nanoTime();
        UUID playerId = player.getUUID();
        Long last = requests.get(playerId);
        // The test uses the difference now - last rather than comparing the two values directly,
        // which stays correct if System.nanoTime values wrap around.
        if (last != null && now - last < cooldownNanos) {
            return false;
        }
        requests.put(playerId, now);
        return true;
    }

    private static boolean canEditServerSettings(ServerPlayer player) {
        return player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
    }
}
