/*
 * Keeps the client's copy of the world achievement data received from the server: the latest
 * snapshot, per-achievement details fetched on demand, the full history list, and a connection
 * status. A connection starts empty in WAITING or UNSUPPORTED state. A full snapshot replaces
 * everything. Deltas are merged into the snapshot, with history deduplicated by sequence number.
 * Cached details are dropped whenever progress may have changed them.
 */
package com.landevik.worldachievements.client;

import com.landevik.worldachievements.WorldAchievementDeltaPayload;
import com.landevik.worldachievements.WorldAchievementDetailsPayload;
import com.landevik.worldachievements.WorldAchievementSnapshotPayload;
import com.landevik.worldachievements.WorldAchievementState;
import com.landevik.worldachievements.WorldHistoryEvent;
import com.landevik.worldachievements.WorldHistoryPayload;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ClientWorldAchievementState {
    /**
     * The snapshot keeps only the newest 32 history events, while fullHistory keeps up to 300.
     */
    private static final int MAX_RECENT_HISTORY = 32;

    public enum ConnectionStatus {
        DISCONNECTED,
        WAITING,
        READY,
        UNSUPPORTED
    }

    private static WorldAchievementSnapshotPayload latest = empty();
    private static final Map<String, WorldAchievementDetailsPayload> DETAILS = new HashMap<>();
    private static List<WorldHistoryEvent> fullHistory = List.of();
    private static ConnectionStatus status = ConnectionStatus.DISCONNECTED;

    private ClientWorldAchievementState() {
    }

    public static WorldAchievementSnapshotPayload latest() {
        return latest;
    }

    public static ConnectionStatus status() {
        return status;
    }

    public static WorldAchievementDetailsPayload details(String achievementId) {
        return DETAILS.get(achievementId);
    }

    public static List<WorldHistoryEvent> fullHistory() {
        return fullHistory;
    }

    public static void beginConnection(boolean supported) {
        latest = empty();
        DETAILS.clear();
        fullHistory = List.of();
        status = supported ? ConnectionStatus.WAITING : ConnectionStatus.UNSUPPORTED;
    }

    /**
     * A READY connection is never moved back to WAITING.
     */
    public static void markWaiting() {
        if (status != ConnectionStatus.READY) {
            status = ConnectionStatus.WAITING;
        }
    }

    public static void markUnsupported() {
        latest = empty();
        DETAILS.clear();
        fullHistory = List.of();
        status = ConnectionStatus.UNSUPPORTED;
    }

    /**
     * The full history is seeded from the snapshot's recent events until a full history payload
     * arrives.
     */
    public static void set(WorldAchievementSnapshotPayload payload) {
        latest = payload;
        DETAILS.clear();
        fullHistory = payload.recentHistory();
        status = ConnectionStatus.READY;
    }

    /**
     * Each map and set is copied before merging, so the previous snapshot is never changed in
     * place. Delta entries override existing counters and completedBy names, and completions only
     * ever accumulate.
     */
    public static void apply(WorldAchievementDeltaPayload delta) {
        Map<String, Long> counters = new HashMap<>(latest.counters());
        counters.putAll(delta.counters());
        Set<String> completed = new HashSet<>(latest.completed());
        completed.addAll(delta.completed());
        Map<String, String> completedBy = new HashMap<>(latest.completedBy());
        completedBy.putAll(delta.completedBy());

        Map<String, Long> contributions = new HashMap<>(latest.playerContributions());
        // Contributions change only when the delta flags them. A null or non-positive score
        // removes the player from the board instead of storing zero.
        if (delta.contributionsChanged()) {
            delta.playerContributions().forEach((playerName, points) -> {
                if (points == null || points <= 0L) {
                    contributions.remove(playerName);
                } else {
                    contributions.put(playerName, points);
                }
            });
        }

        WorldAchievementState.Settings settings = delta.settingsChanged()
            ? delta.settings()
            : latest.settings();
        List<WorldHistoryEvent> history = mergeHistory(
            latest.recentHistory(),
            delta.historyEvents(),
            MAX_RECENT_HISTORY
        );
        // The same delta events go into both lists, each trimmed to its own cap, so the full
        // history keeps growing between history requests.
        fullHistory = mergeHistory(fullHistory, delta.historyEvents(), 300);

        latest = new WorldAchievementSnapshotPayload(
            Map.copyOf(counters),
            Set.copyOf(completed),
            Map.copyOf(completedBy),
            Map.copyOf(contributions),
            history,
            settings.copy()
        );
        // Changes to contributions or settings alone keep the cached details, while counters,
        // completions or new history may make them stale.
        if (!delta.counters().isEmpty() || !delta.completed().isEmpty() || !delta.historyEvents().isEmpty()) {
            DETAILS.clear();
        }
        status = ConnectionStatus.READY;
    }

    public static void setDetails(WorldAchievementDetailsPayload payload) {
        // A null payload or one with a blank id is ignored, so a cache entry is never stored under
        // an empty key.
        if (payload != null && !payload.achievementId().isBlank()) {
            DETAILS.put(payload.achievementId(), payload);
        }
    }

    public static void setHistory(WorldHistoryPayload payload) {
        fullHistory = payload == null ? List.of() : payload.events();
    }

    public static void clear() {
        latest = empty();
        DETAILS.clear();
        fullHistory = List.of();
        status = ConnectionStatus.DISCONNECTED;
    }

    /**
     * Events are keyed by sequence, and later additions replace existing entries with the same
     * number. The result is sorted ascending and only the newest `maximum` are kept. For example,
     * 30 existing and 5 new distinct events with a maximum of 32 keep sequences 4 to 35 of 1 to
     * 35.
     */
    private static List<WorldHistoryEvent> mergeHistory(
        List<WorldHistoryEvent> existing,
        List<WorldHistoryEvent> additions,
        int maximum
    ) {
        Map<Long, WorldHistoryEvent> bySequence = new LinkedHashMap<>();
        for (WorldHistoryEvent event : existing) {
            bySequence.put(event.sequence(), event);
        }
        for (WorldHistoryEvent event : additions) {
            bySequence.put(event.sequence(), event);
        }
        List<WorldHistoryEvent> merged = new ArrayList<>(bySequence.values());
        merged.sort(Comparator.comparingLong(WorldHistoryEvent::sequence));
        if (merged.size() > maximum) {
            merged = new ArrayList<>(merged.subList(merged.size() - maximum, merged.size()));
        }
        return List.copyOf(merged);
    }

    private static WorldAchievementSnapshotPayload empty() {
        return new WorldAchievementSnapshotPayload(
            Map.of(),
            Set.of(),
            Map.of(),
            Map.of(),
            List.of(),
            new WorldAchievementState.Settings()
        );
    }
}
