/*
 * Keeps the world-wide achievement progress for one server and saves it as pretty-printed JSON in
 * the world's data folder. The state holds counters that only grow, sets of unique discoveries,
 * completions with the name that sealed them, per-player and per-meter contribution tallies, and a
 * bounded event history. load reads the file, or its .bak copy if the file is unreadable. Counter
 * changes go through setCounter, and checkCompletions then completes eligible achievements,
 * cascading to dependents and derived category meters. Each change lands both in the saved Data
 * and in pending buffers: saveIfDirty writes the file, and flushNetworkSync drains the buffers
 * into one delta for clients.
 */
package com.landevik.worldachievements;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Instances come only from load, so data has always passed Data.sanitize and the per-name
 * contribution totals have been rebuilt before any method runs.
 */
public final class WorldAchievementState {
    /**
     * Gson reads and writes the nested classes' package-private fields reflectively, so renaming a
     * field changes the JSON key and old saves lose that value.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Stamped onto Data by every sanitize and save, so the version read from disk is always
     * overwritten.
     */
    private static final int CURRENT_SCHEMA_VERSION = 3;
    /**
     * Caps both the number of counter entries and the number of unique sets; a loaded map above it
     * is discarded entirely rather than trimmed.
     */
    private static final int MAX_SAVED_COUNTERS = 10_000;
    /**
     * Caps each unique set and the tamed-entity set; markTamed refuses new entities once the tamed
     * set holds this many.
     */
    private static final int MAX_SAVED_UNIQUES = 100_000;
    /**
     * Once this many players have entries, addContribution ignores new players while existing
     * entries keep growing; on load the highest scorers are kept.
     */
    private static final int MAX_CONTRIBUTORS = 10_000;
    /**
     * A loaded ledger map larger than this is cleared entirely.
     */
    private static final int MAX_METER_LEDGERS = 512;
    /**
     * Named players per meter ledger; later players only add to the ledger's otherAmount.
     */
    private static final int MAX_METER_CONTRIBUTORS = 128;
    /**
     * Bound on saved history and on the size of historyPayload.
     */
    private static final int MAX_HISTORY_EVENTS = 300;
    /**
     * Bound on history waiting for the next network flush; older pending events are dropped, so a
     * client can miss events if more than this many happen between flushes.
     */
    private static final int MAX_PENDING_HISTORY = 64;
    /**
     * Threshold compared with the accumulated distance of one travel mode, in whatever unit
     * callers pass.
     */
    private static final long TRAVEL_MODE_QUALIFYING_DISTANCE = 250L;

    /**
     * Primary JSON file; save writes a .tmp sibling and moves it here.
     */
    private final Path path;
    /**
     * Holds the previous primary file, copied just before each save replaces it.
     */
    private final Path backupPath;
    /**
     * The persisted state; all saved fields live here, and the pending maps below are only network
     * buffers.
     */
    private final Data data;
    /**
     * Latest value of each counter that grew since the last drainDelta; repeated growth keeps only
     * the newest value.
     */
    private final Map<String, Long> pendingCounters = new HashMap<>();
    /**
     * Not saved: contribution points summed by cleaned last-known name, rebuilt from
     * contributionsByPlayer on construction and kept in step by updateContributionTotal. Two
     * players sharing a name share one total.
     */
    private final Map<String, Long> contributionTotalsByName = new HashMap<>();
    /**
     * New per-name totals since the last drain; a value of 0 tells clients the name was removed.
     */
    private final Map<String, Long> pendingContributionTotals = new HashMap<>();
    /**
     * Achievements completed since the last drain, sent with their sealer names from
     * pendingCompletedBy.
     */
    private final Set<String> pendingCompleted = new HashSet<>();
    private final Map<String, String> pendingCompletedBy = new HashMap<>();
    /**
     * Events since the last drain, bounded by MAX_PENDING_HISTORY.
     */
    private final List<WorldHistoryEvent> pendingHistory = new ArrayList<>();
    /**
     * Set by updateSettings so the next delta carries a copy of the settings.
     */
    private boolean pendingSettings;
    /**
     * Raised by every saved-state change and cleared only by a successful save, so a failed save
     * is retried by the next saveIfDirty.
     */
    private boolean dirty;

    /**
     * sanitize must run first: rebuildContributionTotals iterates contributionsByPlayer, which
     * sanitize guarantees is non-null with cleaned names and non-negative points.
     */
    private WorldAchievementState(Path path, Data data) {
        this.path = path;
        // Same ".bak" naming that load uses for recovery, e.g.
        // the_world_has_achievements.json.bak.
        this.backupPath = path.resolveSibling(path.getFileName() + ".bak");
        this.data = data.sanitize();
        rebuildContributionTotals();
    }

    /**
     * Returns usable state even when both files are missing or broken, starting empty in that
     * case.
     */
    public static WorldAchievementState load(MinecraftServer server) {
        Path path = server.getWorldPath(LevelResource.ROOT).resolve("data").resolve("the_world_has_achievements.json");
        Data loaded = readData(path);
        // readData returns null both for a missing file and for one that failed to read or parse.
        if (loaded == null) {
            // Fall back to the backup written by the previous save and restore it as the primary file.
            Path backupPath = path.resolveSibling(path.getFileName() + ".bak");
            loaded = readData(backupPath);
            if (loaded != null) {
                WorldAchievementsMod.LOGGER.warn("Recovered world achievement state from {}.", backupPath.getFileName());
                try {
                    Files.createDirectories(path.getParent());
                    // Restoring the primary matters because save copies the primary over the
                    // backup first; leaving a broken primary in place would overwrite the good
                    // backup on the next save.
                    Files.copy(backupPath, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
                } catch (IOException exception) {
                    WorldAchievementsMod.LOGGER.warn("Recovered achievement data, but could not restore the primary save file yet.", exception);
                }
            }
        }
        // A fresh Data still goes through the constructor's sanitize, so every path yields the
        // same invariants.
        return new WorldAchievementState(path, loaded == null ? new Data() : loaded);
    }

    /**
     * IOException covers read failures and RuntimeException covers Gson's parse errors; both are
     * logged and mapped to null so load can try the backup.
     */
    private static Data readData(Path source) {
        if (!Files.exists(source)) {
            return null;
        }
        try (Reader reader = Files.newBufferedReader(source, StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, Data.class);
        } catch (IOException | RuntimeException exception) {
            WorldAchievementsMod.LOGGER.warn("Could not load world achievement state from {}.", source, exception);
            return null;
        }
    }

    /**
     * Cheap to call often; nothing is written unless a mutation raised dirty since the last
     * successful save.
     */
    public void saveIfDirty() {
        if (dirty) {
            save();
        }
    }

    /**
     * The temp file is flushed to storage with force(true) before the move, so a crash after the
     * rename cannot leave a half-written primary. The old primary is copied to .bak before the
     * move, so the backup always holds the previous complete save.
     */
    public void save() {
        // Write to a temporary file, keep the old file as a backup, then swap the new file in.
        Path temporary = path.resolveSibling(path.getFileName() + ".tmp");
        try {
            // Sanitizing before writing keeps the file within the size caps and guarantees the
            // stamped version.
            data.schemaVersion = CURRENT_SCHEMA_VERSION;
            data.sanitize();
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(temporary, StandardCharsets.UTF_8, StandardOpenOption.CREATE,
                    StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE)) {
                GSON.toJson(data, writer);
            }
            try (FileChannel channel = FileChannel.open(temporary, StandardOpenOption.WRITE)) {
                channel.force(true);
            }
            if (Files.exists(path)) {
                Files.copy(path, backupPath, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
            }
            try {
                // An atomic rename is tried first; file systems that reject it fall back to a
                // plain replacing move.
                Files.move(temporary, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException exception) {
                Files.move(temporary, path, StandardCopyOption.REPLACE_EXISTING);
            }
            // Reached only when every step succeeded; any exception skips this and leaves dirty
            // set.
            dirty = false;
        } catch (IOException | RuntimeException exception) {
            WorldAchievementsMod.LOGGER.warn("Could not save world achievement state.", exception);
            try {
                // Removes a partial temp file; a failure here is ignored because the next save
                // truncates the file anyway.
                Files.deleteIfExists(temporary);
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Full state for a client; only the newest 12 history events are included, and contributions
     * are sent as per-name totals rather than per-player ids.
     */
    public WorldAchievementSnapshotPayload snapshot() {
        return new WorldAchievementSnapshotPayload(
                Map.copyOf(data.counters),
                Set.copyOf(data.completed),
                Map.copyOf(data.completedBy),
                contributionSnapshot(),
                historySnapshot(12),
                data.settings.copy());
    }

    public WorldHistoryPayload historyPayload() {
        return new WorldHistoryPayload(historySnapshot(MAX_HISTORY_EVENTS));
    }

    /**
     * Builds the detail view for one achievement; an unknown id yields a payload with blank ids
     * and empty lists.
     */
    public WorldAchievementDetailsPayload details(String achievementId) {
        WorldAchievement achievement = WorldAchievementCatalog.byId(achievementId);
        if (achievement == null) {
            return new WorldAchievementDetailsPayload(
                    "", "", Set.of(), List.of(), "", 0L, 0L, List.of(), 0, false, List.of(), List.of());
        }
        // The collection, if any, is the one whose meter the achievement tracks; its collected
        // entries are copied so the payload does not share the live set.
        WorldCollectionCatalog.Definition collection = WorldCollectionCatalog.byMeter(achievement.meter());
        String collectionId = collection == null ? "" : collection.id();
        Set<String> collected = collection == null
                ? Set.of()
                : Set.copyOf(data.uniques.getOrDefault(collection.id(), Set.of()));
        List<String> required = collection == null ? List.of() : collection.requiredEntries();
        CompletionRecord completion = data.completionRecords.get(achievement.id());
        // A completed achievement prefers its completion record's sealer; without a record the
        // completedBy map is used, which is blank for an uncompleted achievement.
        String completedBy = completion == null
                ? data.completedBy.getOrDefault(achievement.id(), "")
                : cleanName(completion.sealerName);
        long completedWorldDay = completion == null ? 0L : Math.max(0L, completion.worldDay);
        long completedWorldTimeOfDay = completion == null ? 0L : Math.floorMod(completion.worldTimeOfDay, 24_000L);
        // Completed achievements show the contributors frozen at completion time; uncompleted ones
        // show the live ledger for the meter.
        ContributorSummary contributorSummary = completion == null
                ? contributorSummary(achievement.meter())
                : completion.summary();
        List<WorldHistoryEvent> related = new ArrayList<>();
        // Walks newest to oldest and stops at 20 matches, so the related list is newest first.
        for (int i = data.history.size() - 1; i >= 0 && related.size() < 20; --i) {
            WorldHistoryEvent event = data.history.get(i);
            // The blank check stops an achievement without a collection from matching every event
            // whose collectionId is empty.
            if (achievement.id().equals(event.achievementId())
                    || (!collectionId.isBlank() && collectionId.equals(event.collectionId()))) {
                related.add(event);
            }
        }
        return new WorldAchievementDetailsPayload(
                achievement.id(), collectionId, collected, required,
                completedBy,
                completedWorldDay,
                completedWorldTimeOfDay,
                contributorSummary.topContributors(),
                contributorSummary.contributorCount(),
                contributorSummary.truncated(),
                List.copyOf(WorldAchievementCatalog.dependenciesFor(achievement.id())),
                List.copyOf(related));
    }

    /**
     * Sends nothing when drainDelta reports no pending change.
     */
    public void flushNetworkSync(MinecraftServer server) {
        WorldAchievementDeltaPayload delta = drainDelta();
        if (delta != null) {
            WorldAchievementNetworking.syncAll(server, delta);
        }
    }

    /**
     * Copies every pending buffer into one delta and then clears them all, so each change is sent
     * once; returns null when nothing is pending.
     */
    private WorldAchievementDeltaPayload drainDelta() {
        if (pendingCounters.isEmpty()
                && pendingCompleted.isEmpty()
                && pendingCompletedBy.isEmpty()
                && pendingContributionTotals.isEmpty()
                && pendingHistory.isEmpty()
                && !pendingSettings) {
            return null;
        }
        // Lets receivers tell an empty contribution map apart from "no change".
        boolean contributionsChanged = !pendingContributionTotals.isEmpty();
        WorldAchievementDeltaPayload delta = new WorldAchievementDeltaPayload(
                Map.copyOf(pendingCounters),
                Set.copyOf(pendingCompleted),
                Map.copyOf(pendingCompletedBy),
                Map.copyOf(pendingContributionTotals),
                contributionsChanged,
                List.copyOf(pendingHistory),
                pendingSettings ? data.settings.copy() : new Settings(),
                pendingSettings);
        pendingCounters.clear();
        pendingCompleted.clear();
        pendingCompletedBy.clear();
        pendingContributionTotals.clear();
        pendingHistory.clear();
        pendingSettings = false;
        return delta;
    }

    /**
     * Re-evaluates every achievement whose meter has a saved value, after recomputing collection
     * and category meters from saved data, e.g. so an achievement whose goal is now below its
     * counter gets completed.
     */
    public void refreshDerivedCompletions(MinecraftServer server) {
        // Starts with every existing counter; the refresh calls below add only meters they
        // actually raised.
        Set<String> changedMeters = new HashSet<>(data.counters.keySet());
        refreshCollectionMeters(changedMeters);
        changedMeters.addAll(updateCategoryCompletionMeters(trackedCompletionCategories()));
        if (!changedMeters.isEmpty()) {
            checkCompletions(server, changedMeters, WorldAchievementActor.WORLD);
        }
    }

    public Settings settings() {
        return data.settings.copy();
    }

    public boolean ignoresCreativePlayers() {
        return data.settings.ignoreCreativePlayers;
    }

    public boolean ignoresSpectatorPlayers() {
        return data.settings.ignoreSpectatorPlayers;
    }

    /**
     * Ignored without permission or with null settings. Differences only in clickSounds count as
     * no change, and a real change is saved and broadcast at once rather than waiting for the next
     * flush.
     */
    public void updateSettings(MinecraftServer server, Settings settings, boolean canEditServerSettings) {
        if (canEditServerSettings && settings != null) {
            Settings updated = settings.copy().sanitize();
            // Click sounds are a client preference and are never changed from here.
            updated.clickSounds = data.settings.clickSounds;
            if (data.settings.serverEquals(updated)) {
                return;
            }
            data.settings = updated;
            pendingSettings = true;
            dirty = true;
            saveIfDirty();
            flushNetworkSync(server);
        }
    }

    /**
     * A meter never written reads as 0.
     */
    public long value(String meter) {
        return data.counters.getOrDefault(meter, 0L);
    }

    public void increment(MinecraftServer server, String meter, long amount) {
        increment(server, meter, amount, WorldAchievementActor.WORLD);
    }

    public void increment(MinecraftServer server, String meter, long amount, WorldAchievementActor actor) {
        if (amount <= 0L || meter == null || meter.isBlank()) {
            return;
        }
        // The player earns one contribution point per call, whatever the amount.
        applyIncrements(server, Map.of(meter, amount), actor, 1L);
    }

    /**
     * The whole batch earns one contribution point and triggers one completion check over all
     * meters that grew.
     */
    public void incrementAll(MinecraftServer server, Map<String, Long> amounts, WorldAchievementActor actor) {
        applyIncrements(server, amounts, actor, 1L);
    }

    /**
     * The per-meter ledger is still credited, since applyIncrements records it for any actor, but
     * no player points are added because addContribution ignores 0.
     */
    public void incrementWithoutContribution(MinecraftServer server, String meter, long amount, WorldAchievementActor actor) {
        if (amount <= 0L || meter == null || meter.isBlank()) {
            return;
        }
        applyIncrements(server, Map.of(meter, amount), actor, 0L);
    }

    /**
     * Shared path for all increments: each positive amount raises its counter, and only if
     * something grew does the actor earn contributionPoints and completions get checked.
     */
    private void applyIncrements(MinecraftServer server, Map<String, Long> amounts, WorldAchievementActor actor, long contributionPoints) {
        if (amounts == null || amounts.isEmpty()) {
            return;
        }
        Set<String> changedMeters = new HashSet<>();
        for (var entry : amounts.entrySet()) {
            String meter = entry.getKey();
            long amount = entry.getValue() == null ? 0L : entry.getValue();
            if (meter == null || meter.isBlank() || amount <= 0L) {
                continue;
            }
            long oldValue = value(meter);
            // Saturates at Long.MAX_VALUE, so a counter already at the maximum stays unchanged and
            // is skipped.
            long newValue = saturatingAdd(oldValue, amount);
            if (newValue == oldValue) {
                continue;
            }
            setCounter(meter, newValue, changedMeters);
            // The ledger gets the real increase: old Long.MAX_VALUE - 5 plus 10 becomes
            // Long.MAX_VALUE and credits 5.
            recordMeterContribution(meter, actor, newValue - oldValue);
        }
        if (!changedMeters.isEmpty()) {
            addContribution(actor, contributionPoints);
            checkCompletions(server, changedMeters, actor);
        }
    }

    public void set(MinecraftServer server, String meter, long value) {
        set(server, meter, value, WorldAchievementActor.WORLD);
    }

    /**
     * Only raises a counter: stored 5 and value 3 does nothing; a negative value is treated as 0
     * and so never changes anything.
     */
    public void set(MinecraftServer server, String meter, long value, WorldAchievementActor actor) {
        if (meter == null || meter.isBlank()) {
            return;
        }
        long oldValue = value(meter);
        long cleanedValue = Math.max(0L, value);
        if (cleanedValue <= oldValue) {
            return;
        }
        Set<String> changedMeters = new HashSet<>();
        setCounter(meter, cleanedValue, changedMeters);
        recordMeterContribution(meter, actor, cleanedValue - oldValue);
        addContribution(actor, 1L);
        // Logged only when the online-player record rises to 3 or more, because the earlier return
        // filters out non-records.
        if ("max_online_players".equals(meter) && cleanedValue >= 3L) {
            addHistory(server, WorldHistoryEvent.FULL_HOUSE_RECORD, "", WorldAchievementActor.WORLD, "", "", cleanedValue);
        }
        checkCompletions(server, changedMeters, actor);
    }

    public void addUnique(MinecraftServer server, String setName, String id, String meter) {
        addUnique(server, setName, id, meter, WorldAchievementActor.WORLD);
    }

    /**
     * Set name and id are trimmed, lower-cased and cut to 256 characters, so "Red_Wool" and
     * "red_wool" count once; a duplicate returns before anything changes.
     */
    public void addUnique(MinecraftServer server, String setName, String id, String meter, WorldAchievementActor actor) {
        if (setName == null || setName.isBlank() || id == null || id.isBlank() || meter == null || meter.isBlank()) {
            return;
        }
        String cleanedSetName = cleanKey(setName);
        String cleanedId = cleanKey(id);
        Set<String> set = data.uniques.computeIfAbsent(cleanedSetName, ignored -> new HashSet<>());
        if (!set.add(cleanedId)) {
            return;
        }
        Set<String> changedMeters = new HashSet<>();
        long oldValue = value(meter);
        // The meter follows the set's size but setCounter only raises it, so a meter already above
        // the size stays put.
        setCounter(meter, set.size(), changedMeters);
        // The ledger gets at least 1 even when the counter did not rise: meter at 7 with a set
        // size of 5 credits 1.
        recordMeterContribution(meter, actor, Math.max(1L, set.size() - oldValue));
        // Recomputed after every addition because the new entry may have finished a color
        // collection.
        refreshColorFamilyMeter(changedMeters);
        addContribution(actor, 1L);
        if (WorldCollectionCatalog.isNotable(cleanedSetName)) {
            addHistory(server, WorldHistoryEvent.COLLECTION_DISCOVERY, "", actor, cleanedSetName, cleanedId, set.size());
        }
        checkCompletions(server, changedMeters, actor);
    }

    /**
     * Only modes listed as required entries of travel_modes are tracked. Distances are saved but
     * never sent to clients; only the threshold crossing has visible effects.
     */
    public void addTravelModeDistance(MinecraftServer server, String travelMode, long amount, WorldAchievementActor actor) {
        if (amount <= 0L || !WorldCollectionCatalog.isRequiredEntry("travel_modes", travelMode)) {
            return;
        }
        String mode = cleanKey(travelMode);
        long oldValue = data.travelModeDistances.getOrDefault(mode, 0L);
        long newValue = saturatingAdd(oldValue, amount);
        data.travelModeDistances.put(mode, newValue);
        dirty = true;
        // A travel mode counts as used once its accumulated distance crosses the threshold.
        if (oldValue < TRAVEL_MODE_QUALIFYING_DISTANCE && newValue >= TRAVEL_MODE_QUALIFYING_DISTANCE) {
            addUnique(server, "travel_modes", mode, "travel_modes_used", actor);
        }
    }

    public boolean markTamed(MinecraftServer server, String entityUuid) {
        return markTamed(server, entityUuid, WorldAchievementActor.WORLD);
    }

    /**
     * Returns true only for an entity id not seen before while the set is below MAX_SAVED_UNIQUES;
     * each new one adds 1 to pets_tamed through increment, which also gives the actor a
     * contribution point.
     */
    public boolean markTamed(MinecraftServer server, String entityUuid, WorldAchievementActor actor) {
        if (entityUuid == null || entityUuid.isBlank()) {
            return false;
        }
        String cleanedUuid = cleanKey(entityUuid);
        if (data.tamedEntities.contains(cleanedUuid) || data.tamedEntities.size() >= MAX_SAVED_UNIQUES) {
            return false;
        }
        data.tamedEntities.add(cleanedUuid);
        increment(server, "pets_tamed", 1L, actor);
        return true;
    }

    /**
     * Breadth-first pass: achievements on the changed meters are queued once each, and each is
     * completed if not yet done, its meter has reached the goal and all dependencies are done.
     * Example: A needs 10 on meter m and B depends on A; when m reaches 10, A completes, B is
     * queued, and B completes in the same pass if its own meter is met.
     */
    private void checkCompletions(MinecraftServer server, Set<String> changedMeters, WorldAchievementActor actor) {
        Deque<WorldAchievement> queue = new ArrayDeque<>();
        Set<String> queued = new HashSet<>();
        for (String meter : changedMeters) {
            for (WorldAchievement achievement : WorldAchievementCatalog.byMeter(meter)) {
                if (queued.add(achievement.id())) {
                    queue.addLast(achievement);
                }
            }
        }
        // Category meters are refreshed once after the loop instead of after each completion.
        Set<AchievementCategory> categoriesToRefresh = EnumSet.noneOf(AchievementCategory.class);
        while (!queue.isEmpty()) {
            WorldAchievement achievement = queue.removeFirst();
            if (data.completed.contains(achievement.id())
                    || value(achievement.meter()) < achievement.goal()
                    || !dependenciesMet(achievement.id())) {
                continue;
            }
            completeAchievement(server, achievement, actor);
            if (trackedCompletionCategories().contains(achievement.category())) {
                categoriesToRefresh.add(achievement.category());
            }
            // Completing an achievement may unlock achievements that depend on it.
            for (WorldAchievement dependent : WorldAchievementCatalog.dependentsOf(achievement.id())) {
                if (queued.add(dependent.id())) {
                    queue.addLast(dependent);
                }
            }
        }
        // Derived meters are checked recursively with the world as actor, so category achievements
        // are credited to the world. The recursion ends because setCounter only reports meters
        // that grew, per-category meters stop at 1, and categories_completed cannot exceed the
        // tracked count.
        Set<String> derived = updateCategoryCompletionMeters(categoriesToRefresh);
        if (!derived.isEmpty()) {
            checkCompletions(server, derived, WorldAchievementActor.WORLD);
        }
    }

    /**
     * An achievement without dependencies passes, since containsAll of an empty collection is
     * true.
     */
    private boolean dependenciesMet(String achievementId) {
        return data.completed.containsAll(WorldAchievementCatalog.dependenciesFor(achievementId));
    }

    /**
     * Marks the achievement done in both saved and pending state and freezes a CompletionRecord
     * with the sealer, world day and time, and the meter's top contributors at this moment. Later
     * contributions therefore do not change what details shows.
     */
    private void completeAchievement(MinecraftServer server, WorldAchievement achievement, WorldAchievementActor actor) {
        String sealerName = actor == null ? WorldAchievementActor.WORLD.name() : actor.name();
        data.completed.add(achievement.id());
        data.completedBy.put(achievement.id(), sealerName);
        pendingCompleted.add(achievement.id());
        pendingCompletedBy.put(achievement.id(), sealerName);
        ContributorSummary summary = contributorSummary(achievement.meter());
        CompletionRecord record = new CompletionRecord();
        record.sealerName = sealerName;
        record.worldDay = worldDay(server);
        record.worldTimeOfDay = worldTimeOfDay(server);
        record.contributorCount = summary.contributorCount();
        record.contributorsTruncated = summary.truncated();
        for (WorldContributorEntry entry : summary.topContributors()) {
            ContributorSnapshot snapshot = new ContributorSnapshot();
            snapshot.playerName = entry.playerName();
            snapshot.amount = entry.amount();
            record.topContributors.add(snapshot);
        }
        data.completionRecords.put(achievement.id(), record);
        dirty = true;
        addHistory(server, WorldHistoryEvent.ACHIEVEMENT_COMPLETED, achievement.id(), actor, "", "", achievement.goal());
        // Effects receive a copy, so nothing they do to the settings reaches the saved ones.
        WorldEventEffects.trigger(server, achievement, sealerName, data.settings.copy());
    }

    /**
     * Raises each listed collection's meter to the size of its saved set; this repairs meters that
     * fell behind the saved sets, since setCounter never lowers them.
     */
    private void refreshCollectionMeters(Set<String> changedMeters) {
        for (String collectionId : List.of(
                "music_discs", "ore_families", "geology_types", "colors_wool", "colors_concrete",
                "colors_glass", "colors_terracotta", "travel_modes", "tamed_species", "monster_species")) {
            WorldCollectionCatalog.Definition definition = WorldCollectionCatalog.byId(collectionId);
            int size = data.uniques.getOrDefault(collectionId, Set.of()).size();
            setCounter(definition.meter(), size, changedMeters);
        }
        refreshColorFamilyMeter(changedMeters);
    }

    /**
     * Counts color collections whose set reached the collection's goal, e.g. full wool and full
     * glass give 2.
     */
    private void refreshColorFamilyMeter(Set<String> changedMeters) {
        int completedFamilies = 0;
        for (String collectionId : WorldCollectionCatalog.colorCollections()) {
            WorldCollectionCatalog.Definition definition = WorldCollectionCatalog.byId(collectionId);
            if (data.uniques.getOrDefault(collectionId, Set.of()).size() >= definition.goal()) {
                completedFamilies++;
            }
        }
        setCounter("color_families_completed", completedFamilies, changedMeters);
    }

    /**
     * Marks each given category complete by setting its meter to 1, which never goes back. It then
     * recounts every tracked category into categories_completed and returns the meters that grew.
     */
    private Set<String> updateCategoryCompletionMeters(Set<AchievementCategory> categories) {
        Set<String> changedMeters = new HashSet<>();
        for (AchievementCategory category : categories) {
            if (isCategoryCompleted(category)) {
                setDerivedCounter(categoryCompletionMeter(category), 1L, changedMeters);
            }
        }
        int completedCategories = 0;
        for (AchievementCategory category : trackedCompletionCategories()) {
            if (value(categoryCompletionMeter(category)) >= 1L) {
                completedCategories++;
            }
        }
        setDerivedCounter("categories_completed", completedCategories, changedMeters);
        return changedMeters;
    }

    /**
     * A category with no achievements required for completion returns false, so an empty category
     * never counts as finished.
     */
    private boolean isCategoryCompleted(AchievementCategory category) {
        boolean hasRequiredAchievements = false;
        for (WorldAchievement achievement : WorldAchievementCatalog.ALL) {
            if (achievement.category() == category && WorldAchievementCatalog.requiredForCategoryCompletion(achievement)) {
                hasRequiredAchievements = true;
                if (!data.completed.contains(achievement.id())) {
                    return false;
                }
            }
        }
        return hasRequiredAchievements;
    }

    // Counters only ever grow; lower values are ignored.
    private void setCounter(String meter, long value, Set<String> changedMeters) {
        long oldValue = value(meter);
        if (value <= oldValue) {
            return;
        }
        // The saved map, the pending delta and the caller's changed set are updated together; the
        // caller's set is what drives checkCompletions.
        data.counters.put(meter, value);
        pendingCounters.put(meter, value);
        changedMeters.add(meter);
        dirty = true;
    }

    private void setDerivedCounter(String meter, long value, Set<String> changedMeters) {
        setCounter(meter, value, changedMeters);
    }

    /**
     * Every category except COMPLETION, whose meter is the overall count itself; a new EnumSet is
     * built each call, so callers may modify it.
     */
    private static Set<AchievementCategory> trackedCompletionCategories() {
        return EnumSet.of(AchievementCategory.MINING, AchievementCategory.BUILDING,
                AchievementCategory.CRAFTING, AchievementCategory.COMMUNITY, AchievementCategory.COMBAT,
                AchievementCategory.EXPLORATION, AchievementCategory.WORLD);
    }

    private static String categoryCompletionMeter(AchievementCategory category) {
        // The switch has no default, so a new enum constant forces a case here before the code
        // compiles.
        return switch (category) {
            case MINING -> "mining_category_completed";
            case BUILDING -> "building_category_completed";
            case CRAFTING -> "crafting_category_completed";
            case COMMUNITY -> "community_category_completed";
            case COMBAT -> "combat_category_completed";
            case EXPLORATION -> "exploration_category_completed";
            case WORLD -> "world_category_completed";
            case COMPLETION -> "categories_completed";
        };
    }

    /**
     * World actions and disabled tracking leave ledgers untouched; the meter key is cleaned like
     * unique keys.
     */
    private void recordMeterContribution(String meter, WorldAchievementActor actor, long amount) {
        if (meter == null || meter.isBlank() || actor == null || actor.isWorld() || amount <= 0L
                || !data.settings.trackPlayerContributions) {
            return;
        }
        MeterContributionLedger ledger = data.meterContributions.computeIfAbsent(cleanKey(meter),
                ignored -> new MeterContributionLedger());
        ledger.record(actor, amount);
        dirty = true;
    }

    /**
     * A meter with no ledger yields no contributors, a count of 0 and no truncation.
     */
    private ContributorSummary contributorSummary(String meter) {
        MeterContributionLedger ledger = data.meterContributions.get(meter);
        if (ledger == null) {
            return new ContributorSummary(List.of(), 0, false);
        }
        return ledger.summary();
    }

    /**
     * Points are kept per actor id and mirrored into the per-name totals; the world and disabled
     * tracking earn nothing.
     */
    private void addContribution(WorldAchievementActor actor, long amount) {
        if (actor == null || actor.isWorld() || amount <= 0L || !data.settings.trackPlayerContributions) {
            return;
        }
        PlayerContribution contribution = data.contributionsByPlayer.get(actor.id());
        if (contribution == null) {
            if (data.contributionsByPlayer.size() >= MAX_CONTRIBUTORS) {
                return;
            }
            contribution = new PlayerContribution();
            data.contributionsByPlayer.put(actor.id(), contribution);
        }
        String previousName = cleanName(contribution.lastKnownName);
        String currentName = cleanName(actor.name());
        // Move existing points to the player's new name when it has changed.
        if (!previousName.equals(currentName) && contribution.points > 0L) {
            updateContributionTotal(previousName, -contribution.points);
            updateContributionTotal(currentName, contribution.points);
        }
        contribution.lastKnownName = currentName;
        long previousPoints = contribution.points;
        contribution.points = saturatingAdd(contribution.points, amount);
        // Uses the real increase after saturation, which is 0 at Long.MAX_VALUE, and
        // updateContributionTotal then ignores it.
        updateContributionTotal(currentName, contribution.points - previousPoints);
        dirty = true;
    }

    /**
     * Totals are merged by cleaned name with saturating addition; entries with no points are
     * skipped.
     */
    private void rebuildContributionTotals() {
        contributionTotalsByName.clear();
        for (PlayerContribution contribution : data.contributionsByPlayer.values()) {
            if (contribution != null && contribution.points > 0L) {
                contributionTotalsByName.merge(cleanName(contribution.lastKnownName), contribution.points, WorldAchievementState::saturatingAdd);
            }
        }
    }

    /**
     * Negative deltas stop at 0 and empty names are removed; the new value, even 0, is queued for
     * clients.
     */
    private void updateContributionTotal(String name, long delta) {
        if (delta == 0L) {
            return;
        }
        String cleanedName = cleanName(name);
        long oldValue = contributionTotalsByName.getOrDefault(cleanedName, 0L);
        long newValue = delta >= 0L
                ? saturatingAdd(oldValue, delta)
                : Math.max(0L, oldValue + delta);
        if (newValue == 0L) {
            contributionTotalsByName.remove(cleanedName);
        } else {
            contributionTotalsByName.put(cleanedName, newValue);
        }
        pendingContributionTotals.put(cleanedName, newValue);
    }

    private Map<String, Long> contributionSnapshot() {
        return Map.copyOf(contributionTotalsByName);
    }

    /**
     * The saved sequence is incremented before use, so with a counter at 0 the first event gets 1.
     * Saved and pending lists are each trimmed from the oldest end.
     */
    private void addHistory(MinecraftServer server, String type, String achievementId,
                            WorldAchievementActor actor, String collectionId, String entryId, long value) {
        WorldAchievementActor safeActor = actor == null ? WorldAchievementActor.WORLD : actor;
        WorldHistoryEvent event = new WorldHistoryEvent(
                ++data.nextHistorySequence,
                type,
                achievementId,
                safeActor.name(),
                collectionId,
                entryId,
                value,
                worldDay(server),
                worldTimeOfDay(server));
        data.history.add(event);
        while (data.history.size() > MAX_HISTORY_EVENTS) {
            data.history.removeFirst();
        }
        pendingHistory.add(event);
        while (pendingHistory.size() > MAX_PENDING_HISTORY) {
            pendingHistory.removeFirst();
        }
        dirty = true;
    }

    /**
     * Returns the newest entries, oldest first: 300 stored with a maximum of 12 gives indexes 288
     * to 299; a negative maximum gives an empty list.
     */
    private List<WorldHistoryEvent> historySnapshot(int maximum) {
        int limit = Math.max(0, maximum);
        int start = Math.max(0, data.history.size() - limit);
        return List.copyOf(data.history.subList(start, data.history.size()));
    }

    /**
     * Based on total game time rather than time of day, e.g. 50,000 ticks gives day 2; a missing
     * server or overworld gives 0.
     */
    private static long worldDay(MinecraftServer server) {
        if (server == null || server.overworld() == null) {
            return 0L;
        }
        return Math.max(0L, server.overworld().getGameTime() / 24_000L);
    }

    private static long worldTimeOfDay(MinecraftServer server) {
        if (server == null || server.overworld() == null) {
            return 0L;
        }
        // Same clock: 50,000 ticks gives 2,000 into the day.
        return Math.floorMod(server.overworld().getGameTime(), 24_000L);
    }

    // Adds without overflowing; the result is never negative.
    private static long saturatingAdd(long left, long right) {
        // A non-positive right side only clamps left at 0. Otherwise: left Long.MAX_VALUE - 2 plus
        // 5 gives Long.MAX_VALUE, and left -3 plus 5 gives 5 because negatives count as 0.
        if (right <= 0L) {
            return Math.max(0L, left);
        }
        if (left >= Long.MAX_VALUE - right) {
            return Long.MAX_VALUE;
        }
        return Math.max(0L, left) + right;
    }

    /**
     * Null or blank names become "Unknown player"; others are trimmed and cut to 64 characters.
     */
    private static String cleanName(String playerName) {
        if (playerName == null || playerName.isBlank()) {
            return "Unknown player";
        }
        String cleaned = playerName.trim();
        return cleaned.length() > 64 ? cleaned.substring(0, 64) : cleaned;
    }

    /**
     * Null becomes an empty key; otherwise trimmed, lower-cased with the root locale so results do
     * not depend on the system language, and cut to 256 characters.
     */
    private static String cleanKey(String value) {
        String cleaned = value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
        return cleaned.length() > 256 ? cleaned.substring(0, 256) : cleaned;
    }

    /**
     * Gson builds this through its no-argument constructor, so a field missing from the JSON keeps
     * its default of true.
     */
    public static final class Settings {
        public boolean ignoreCreativePlayers = true;
        public boolean ignoreSpectatorPlayers = true;
        public boolean announceCompletions = true;
        public boolean trackPlayerContributions = true;
        public boolean clickSounds = true;

        /**
         * Reads the five flags in the same order write emits them; changing one side alone breaks
         * the packet.
         */
        public static Settings read(RegistryFriendlyByteBuf buffer) {
            Settings settings = new Settings();
            settings.ignoreCreativePlayers = buffer.readBoolean();
            settings.ignoreSpectatorPlayers = buffer.readBoolean();
            settings.announceCompletions = buffer.readBoolean();
            settings.trackPlayerContributions = buffer.readBoolean();
            settings.clickSounds = buffer.readBoolean();
            return settings.sanitize();
        }

        public void write(RegistryFriendlyByteBuf buffer) {
            buffer.writeBoolean(ignoreCreativePlayers);
            buffer.writeBoolean(ignoreSpectatorPlayers);
            buffer.writeBoolean(announceCompletions);
            buffer.writeBoolean(trackPlayerContributions);
            buffer.writeBoolean(clickSounds);
        }

        /**
         * Field-by-field copy, so callers and payloads never share the live settings object.
         */
        public Settings copy() {
            Settings copy = new Settings();
            copy.ignoreCreativePlayers = ignoreCreativePlayers;
            copy.ignoreSpectatorPlayers = ignoreSpectatorPlayers;
            copy.announceCompletions = announceCompletions;
            copy.trackPlayerContributions = trackPlayerContributions;
            copy.clickSounds = clickSounds;
            return copy.sanitize();
        }

        /**
         * Leaves out clickSounds, the one client-side flag that updateSettings never changes.
         */
        private boolean serverEquals(Settings other) {
            return ignoreCreativePlayers == other.ignoreCreativePlayers
                    && ignoreSpectatorPlayers == other.ignoreSpectatorPlayers
                    && announceCompletions == other.announceCompletions
                    && trackPlayerContributions == other.trackPlayerContributions;
        }

        private Settings sanitize() {
            return this;
        }
    }

    /**
     * Keyed by actor id in Data; the last-known name is what the per-name totals are built from.
     */
    public static final class PlayerContribution {
        String lastKnownName = "Unknown player";
        long points;

        private PlayerContribution sanitize() {
            lastKnownName = cleanName(lastKnownName);
            points = Math.max(0L, points);
            return this;
        }
    }

    public static final class ContributorProgress {
        String lastKnownName = "Unknown player";
        long amount;

        private ContributorProgress sanitize() {
            lastKnownName = cleanName(lastKnownName);
            amount = Math.max(0L, amount);
            return this;
        }
    }

    /**
     * Per-meter record of who raised a meter, keyed by actor id; players past
     * MAX_METER_CONTRIBUTORS are pooled in otherAmount and mark the ledger truncated.
     */
    public static final class MeterContributionLedger {
        Map<String, ContributorProgress> players = new HashMap<>();
        long otherAmount;
        boolean truncated;

        /**
         * Refreshes the stored name on each credit, so a renamed player shows under the latest
         * name.
         */
        private void record(WorldAchievementActor actor, long amount) {
            ContributorProgress progress = players.get(actor.id());
            if (progress == null) {
                // Once the ledger is full, new players only add to the shared remainder.
                if (players.size() >= MAX_METER_CONTRIBUTORS) {
                    otherAmount = saturatingAdd(otherAmount, amount);
                    truncated = true;
                    return;
                }
                progress = new ContributorProgress();
                players.put(actor.id(), progress);
            }
            progress.lastKnownName = cleanName(actor.name());
            progress.amount = saturatingAdd(progress.amount, amount);
        }

        /**
         * Top three by amount, highest first; the count adds one for a non-empty remainder, e.g.
         * 128 named players plus otherAmount 40 gives 129.
         */
        private ContributorSummary summary() {
            List<WorldContributorEntry> top = players.values().stream()
                    .filter(progress -> progress != null && progress.amount > 0L)
                    .sorted(Comparator.comparingLong((ContributorProgress progress) -> progress.amount).reversed())
                    .limit(3)
                    .map(progress -> new WorldContributorEntry(progress.lastKnownName, progress.amount))
                    .toList();
            return new ContributorSummary(top, players.size() + (otherAmount > 0L ? 1 : 0), truncated);
        }

        /**
         * Drops null or blank ids and null entries; if more than the cap remain, the highest
         * amounts are kept and the ledger is marked truncated.
         */
        private MeterContributionLedger sanitize() {
            if (players == null) {
                players = new HashMap<>();
            }
            players.entrySet().removeIf(entry -> entry.getKey() == null || entry.getKey().isBlank()
                    || entry.getValue() == null);
            players.replaceAll((id, progress) -> progress.sanitize());
            if (players.size() > MAX_METER_CONTRIBUTORS) {
                Set<String> retained = players.entrySet().stream()
                        .sorted((left, right) -> Long.compare(right.getValue().amount, left.getValue().amount))
                        .limit(MAX_METER_CONTRIBUTORS)
                        .map(Map.Entry::getKey)
                        .collect(Collectors.toSet());
                players.keySet().retainAll(retained);
                truncated = true;
            }
            otherAmount = Math.max(0L, otherAmount);
            return this;
        }
    }

    public static final class ContributorSnapshot {
        String playerName = "Unknown player";
        long amount;

        private ContributorSnapshot sanitize() {
            playerName = cleanName(playerName);
            amount = Math.max(0L, amount);
            return this;
        }
    }

    /**
     * Frozen at completion so details can show who contributed even after the live ledger changes.
     */
    public static final class CompletionRecord {
        String sealerName = "The world";
        long worldDay;
        long worldTimeOfDay;
        List<ContributorSnapshot> topContributors = new ArrayList<>();
        int contributorCount;
        boolean contributorsTruncated;

        /**
         * Besides clamping, keeps only the first three contributors in their stored order.
         */
        private CompletionRecord sanitize() {
            sealerName = cleanName(sealerName);
            worldDay = Math.max(0L, worldDay);
            worldTimeOfDay = Math.floorMod(worldTimeOfDay, 24_000L);
            contributorCount = Math.max(0, contributorCount);
            if (topContributors == null) {
                topContributors = new ArrayList<>();
            }
            topContributors.removeIf(value -> value == null);
            topContributors.replaceAll(ContributorSnapshot::sanitize);
            if (topContributors.size() > 3) {
                topContributors = new ArrayList<>(topContributors.subList(0, 3));
            }
            return this;
        }

        private ContributorSummary summary() {
            List<WorldContributorEntry> top = topContributors.stream()
                    .map(value -> new WorldContributorEntry(value.playerName, value.amount))
                    .toList();
            return new ContributorSummary(top, contributorCount, contributorsTruncated);
        }
    }

    private record ContributorSummary(List<WorldContributorEntry> topContributors,
                                      int contributorCount,
                                      boolean truncated) {
    }

    /**
     * Everything written to the JSON file; every field may arrive null or out of range from disk,
     * which sanitize repairs.
     */
    public static final class Data {
        int schemaVersion = CURRENT_SCHEMA_VERSION;
        Map<String, Long> counters = new HashMap<>();
        Set<String> completed = new HashSet<>();
        Map<String, String> completedBy = new HashMap<>();
        /**
         * Read only so migrateLegacyContributions can move its entries; it is left empty
         * afterwards.
         */
        @Deprecated Map<String, Long> playerContributions = new HashMap<>();
        Map<String, PlayerContribution> contributionsByPlayer = new HashMap<>();
        Map<String, MeterContributionLedger> meterContributions = new HashMap<>();
        Map<String, CompletionRecord> completionRecords = new HashMap<>();
        Map<String, Set<String>> uniques = new HashMap<>();
        Map<String, Long> travelModeDistances = new HashMap<>();
        Set<String> tamedEntities = new HashSet<>();
        List<WorldHistoryEvent> history = new ArrayList<>();
        long nextHistorySequence;
        Settings settings = new Settings();

        /**
         * Nulls are replaced first so the steps after can assume every collection exists.
         * Migration runs before sanitizeContributions so migrated entries are also cleaned and
         * capped.
         */
        private Data sanitize() {
            schemaVersion = CURRENT_SCHEMA_VERSION;
            if (counters == null) counters = new HashMap<>();
            if (completed == null) completed = new HashSet<>();
            if (completedBy == null) completedBy = new HashMap<>();
            if (playerContributions == null) playerContributions = new HashMap<>();
            if (contributionsByPlayer == null) contributionsByPlayer = new HashMap<>();
            if (meterContributions == null) meterContributions = new HashMap<>();
            if (completionRecords == null) completionRecords = new HashMap<>();
            if (uniques == null) uniques = new HashMap<>();
            if (travelModeDistances == null) travelModeDistances = new HashMap<>();
            if (tamedEntities == null) tamedEntities = new HashSet<>();
            if (history == null) history = new ArrayList<>();
            if (settings == null) settings = new Settings();
            settings = settings.sanitize();
            migrateLegacyContributions();
            sanitizeCounters();
            sanitizeCompletions();
            sanitizeContributions();
            sanitizeMeterContributions();
            sanitizeUniques();
            sanitizeTravelModes();
            sanitizeHistory();
            tamedEntities.removeIf(value -> value == null || value.isBlank());
            // When trimming, the alphabetically first ids are kept.
            if (tamedEntities.size() > MAX_SAVED_UNIQUES) {
                tamedEntities = tamedEntities.stream()
                        .sorted()
                        .limit(MAX_SAVED_UNIQUES)
                        .collect(Collectors.toCollection(HashSet::new));
            }
            return this;
        }

        // Converts old name-keyed contributions into entries keyed by a stable id derived from the name.
        private void migrateLegacyContributions() {
            for (var entry : playerContributions.entrySet()) {
                String name = cleanName(entry.getKey());
                long points = entry.getValue() == null ? 0L : Math.max(0L, entry.getValue());
                if (points <= 0L) {
                    continue;
                }
                // A name-based UUID of the lower-cased cleaned name, so the same name always maps
                // to the same id and names differing only in case merge into one entry.
                String id = UUID.nameUUIDFromBytes(("legacy:" + name.toLowerCase(Locale.ROOT))
                        .getBytes(StandardCharsets.UTF_8)).toString();
                PlayerContribution contribution = contributionsByPlayer.computeIfAbsent(id,
                        ignored -> new PlayerContribution());
                contribution.lastKnownName = name;
                contribution.points = saturatingAdd(contribution.points, points);
            }
            // Cleared so the migration never adds the same points twice.
            playerContributions.clear();
        }

        private void sanitizeCounters() {
            // Too many entries discards every counter instead of picking which to keep; otherwise
            // null, blank or negative entries are dropped.
            if (counters.size() > MAX_SAVED_COUNTERS) {
                counters = new HashMap<>();
                return;
            }
            counters.entrySet().removeIf(entry -> entry.getKey() == null || entry.getKey().isBlank()
                    || entry.getValue() == null || entry.getValue() < 0L);
        }

        private void sanitizeCompletions() {
            // Completions are kept only for ids the catalog knows; sealer names and records
            // survive only for completed ids.
            completed.removeIf(id -> id == null || WorldAchievementCatalog.byId(id) == null);
            completedBy.entrySet().removeIf(entry -> entry.getKey() == null || !completed.contains(entry.getKey()));
            completedBy.replaceAll((id, name) -> cleanName(name));
            completionRecords.entrySet().removeIf(entry -> entry.getKey() == null || !completed.contains(entry.getKey())
                    || entry.getValue() == null);
            completionRecords.replaceAll((id, record) -> record.sanitize());
        }

        private void sanitizeContributions() {
            contributionsByPlayer.entrySet().removeIf(entry -> entry.getKey() == null || entry.getKey().isBlank()
                    || entry.getValue() == null);
            contributionsByPlayer.replaceAll((id, contribution) -> contribution.sanitize());
            // Over the cap, only the highest-scoring players are kept.
            if (contributionsByPlayer.size() > MAX_CONTRIBUTORS) {
                Set<String> retained = contributionsByPlayer.entrySet().stream()
                        .sorted((left, right) -> Long.compare(right.getValue().points, left.getValue().points))
                        .limit(MAX_CONTRIBUTORS)
                        .map(Map.Entry::getKey)
                        .collect(Collectors.toSet());
                contributionsByPlayer.keySet().retainAll(retained);
            }
        }

        private void sanitizeMeterContributions() {
            meterContributions.entrySet().removeIf(entry -> entry.getKey() == null || entry.getKey().isBlank()
                    || entry.getValue() == null);
            meterContributions.replaceAll((meter, ledger) -> ledger.sanitize());
            // Ledgers are sanitized first; if too many remain, all of them are discarded.
            if (meterContributions.size() > MAX_METER_LEDGERS) {
                meterContributions = new HashMap<>();
            }
        }

        private void sanitizeUniques() {
            if (uniques.size() > MAX_SAVED_COUNTERS) {
                uniques = new HashMap<>();
                return;
            }
            uniques.entrySet().removeIf(entry -> entry.getKey() == null || entry.getKey().isBlank()
                    || entry.getValue() == null);
            for (Set<String> values : uniques.values()) {
                // A set over the cap is emptied entirely, not trimmed.
                if (values.size() > MAX_SAVED_UNIQUES) {
                    values.clear();
                } else {
                    values.removeIf(value -> value == null || value.isBlank());
                }
            }
        }

        private void sanitizeTravelModes() {
            travelModeDistances.entrySet().removeIf(entry -> entry.getKey() == null || entry.getKey().isBlank()
                    || entry.getValue() == null || entry.getValue() < 0L);
            // More than 64 modes discards every saved distance.
            if (travelModeDistances.size() > 64) {
                travelModeDistances = new HashMap<>();
            }
        }

        /**
         * Drops null events and rebuilds each through the event constructor, keeps the newest 300,
         * and moves the sequence counter to at least the highest stored sequence so new events
         * never reuse a number.
         */
        private void sanitizeHistory() {
            List<WorldHistoryEvent> cleaned = new ArrayList<>();
            for (WorldHistoryEvent event : history) {
                if (event == null) {
                    continue;
                }
                cleaned.add(new WorldHistoryEvent(
                        event.sequence(), event.type(), event.achievementId(), event.actorName(),
                        event.collectionId(), event.entryId(), event.value(), event.worldDay(), event.worldTimeOfDay()));
            }
            if (cleaned.size() > MAX_HISTORY_EVENTS) {
                cleaned = new ArrayList<>(cleaned.subList(cleaned.size() - MAX_HISTORY_EVENTS, cleaned.size()));
            }
            history = cleaned;
            nextHistorySequence = Math.max(nextHistorySequence, history.stream()
                    .mapToLong(WorldHistoryEvent::sequence)
                    .max()
                    .orElse(0L));
        }
    }
}
