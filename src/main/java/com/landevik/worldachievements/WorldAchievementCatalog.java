/*
 * Builds a fixed, validated catalog of world-wide achievements once, during class initialization,
 * and answers read-only lookups over it. create() expands tiered families into one achievement per
 * goal, named from TIERS, and then appends hand-written entries. validateCatalog rejects bad ids,
 * icons or goals before the list is frozen into ALL. The later static fields are derived from ALL
 * in declaration order: an id index, a meter index, a prerequisite map checked for unknown ids and
 * cycles, its reverse, the optional-id set and per-category display positions. None of the public
 * methods changes these structures after initialization.
 */
package com.landevik.worldachievements;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * All state lives in static finals built while the class initializes. Any IllegalStateException
 * thrown by the validators escapes that initialization, so a catalog error shows up when the class
 * is first touched rather than at some later lookup.
 */
public final class WorldAchievementCatalog {
    /**
     * Tier names by position: a tiered family's i-th goal takes TIERS[i] as its title suffix and,
     * after sanitize, as its id suffix. There are twelve names, and the longest family here
     * (players) uses nine. Renaming or reordering them changes every generated id.
     */
    private static final String[] TIERS = {"First Spark", "Gathering", "Local Legend", "Town Record", "Regional Mark", "Continental Push", "World Standard", "Mythic Scale", "Server Wonder", "Realm Defining", "Endless Ledger", "Impossible Ledger"};
    /**
     * Static fields initialize top to bottom, which fixes this order. TIERS must come first
     * because create() reads it, and every field below reads ALL or an earlier derived map. Moving
     * a field above its source leaves that source null during initialization and throws
     * NullPointerException. The list keeps insertion order: tiered families first, then the
     * hand-written entries.
     */
    public static final List<WorldAchievement> ALL = create();
    /**
     * Must be initialized before DEPENDENCIES, because createDependencies validates ids through
     * byId(), which reads this map.
     */
    private static final Map<String, WorldAchievement> BY_ID = createById();
    /**
     * Holds each meter's achievements as an immutable list sorted by ascending goal.
     */
    private static final Map<String, List<WorldAchievement>> BY_METER = createByMeter();
    /**
     * Maps a dependent achievement id to the ids it requires. Only ids that have prerequisites
     * appear as keys.
     */
    private static final Map<String, Set<String>> DEPENDENCIES = createDependencies();
    /**
     * Reverse of DEPENDENCIES, so it must be declared after it. For example, veins_of_world maps
     * to a list holding the geological_survey achievement.
     */
    private static final Map<String, List<WorldAchievement>> DEPENDENTS = createDependents();
    /**
     * Ids that are left out of category completion, in addition to the prefix exclusions in
     * requiredForCategoryCompletion.
     */
    private static final Set<String> OPTIONAL_ACHIEVEMENTS = createOptionalAchievements();
    /**
     * Keyed as category name, a colon, then group title (for example "MINING:Blue Vein"). The
     * value is that group's position within its category.
     */
    private static final Map<String, Integer> GROUP_ORDER = createGroupOrder();

    /**
     * Private, so the catalog is reached only through its static members.
     */
    private WorldAchievementCatalog() {
    }

    /**
     * Direct lookup in the id index. An id not in the catalog gives null, and validateDependencies
     * relies on that null to detect unknown ids.
     */
    public static WorldAchievement byId(String id) {
        return BY_ID.get(id);
    }

    /**
     * Returns every achievement on a meter, lowest goal first, or an empty list for an unknown
     * meter. For "max_online_players" that is the five Full House entries with goals 3, 5, 10, 20
     * and 50, in that order.
     */
    public static List<WorldAchievement> byMeter(String meter) {
        return BY_METER.getOrDefault(meter, List.of());
    }

    /**
     * Unknown ids and ids without prerequisites both give an empty set. "color_the_world" gives
     * the four spectrum ids.
     */
    public static Set<String> dependenciesFor(String achievementId) {
        return DEPENDENCIES.getOrDefault(achievementId, Set.of());
    }

    /**
     * Each prerequisite here currently has a single dependent. Ids that nothing depends on give an
     * empty list.
     */
    public static List<WorldAchievement> dependentsOf(String achievementId) {
        return DEPENDENTS.getOrDefault(achievementId, List.of());
    }

    /**
     * An achievement counts toward its category's completion unless its id is in
     * OPTIONAL_ACHIEVEMENTS or starts with one of the five prefixes below. Tiered ids are prefix,
     * underscore and tier, so each prefix covers every tier of the passive, villager_kill,
     * wander_kill, trader_llama_kill and baby_kills families. startsWith compares from the first
     * character, so "wander_kill_gathering" is excluded while "kills_gathering" stays required.
     */
    public static boolean requiredForCategoryCompletion(WorldAchievement achievement) {
        String id = achievement.id();
        return !OPTIONAL_ACHIEVEMENTS.contains(id)
                && !id.startsWith("passive_")
                && !id.startsWith("villager_kill_")
                && !id.startsWith("wander_kill_")
                && !id.startsWith("trader_llama_kill_")
                && !id.startsWith("baby_kills_");
    }

    /**
     * The value is the group's index within its own category list from createGroupOrder, so
     * numbering restarts at 0 for each category and compares meaningfully only within one
     * category. "Color the World: Glass Spectrum" reduces to key "BUILDING:Color the World",
     * giving 3. A group not in the table, or listed under a different category, gets
     * Integer.MAX_VALUE and therefore sorts after every listed group.
     */
    public static int groupOrder(WorldAchievement achievement) {
        return GROUP_ORDER.getOrDefault(groupKey(achievement.category(), groupTitle(achievement)), Integer.MAX_VALUE);
    }

    /**
     * Cuts the title at its first colon, and a title without one is returned whole. Tiered titles
     * are theme plus ": " plus tier, so "Blue Vein: Town Record" yields "Blue Vein", which puts
     * all tiers of a family in one group.
     */
    public static String groupTitle(WorldAchievement achievement) {
        int index = achievement.title().indexOf(':');
        return index < 0 ? achievement.title() : achievement.title().substring(0, index);
    }

    /**
     * The order of appends matters. validateCatalog requires goals on the same meter to rise in
     * list order, so a new entry on an existing meter has to be added after the entries with
     * smaller goals.
     */
    private static List<WorldAchievement> create() {
        List<WorldAchievement> achievements = new ArrayList<>();

        // Each tiered call adds one achievement per trailing goal. These eight goals produce
        // quarry_first_spark through quarry_mythic_scale, and the last description formats
        // 1_000_000 as "Mine 1,000,000 blocks together."
        tiered(achievements, "quarry", "Common Quarry", "blocks_mined", "Mine %,d blocks together.", CompletionEffect.MESSAGE_ONLY, 100, 1_000, 5_000, 25_000, 100_000, 250_000, 500_000, 1_000_000);
        tiered(achievements, "builder", "Shared Skyline", "blocks_placed", "Place %,d blocks as a world.", CompletionEffect.MESSAGE_ONLY, 100, 750, 3_000, 12_000, 50_000, 150_000);
        tiered(achievements, "ore", "Ore Chorus", "ores_mined", "Mine %,d ore blocks collectively.", CompletionEffect.MESSAGE_ONLY, 25, 100, 500, 2_000, 8_000, 25_000);
        tiered(achievements, "forest", "Forest Ledger", "logs_mined", "Fell %,d logs for shared projects.", CompletionEffect.MESSAGE_ONLY, 50, 250, 1_000, 5_000, 20_000);
        tiered(achievements, "harvest", "Granary Bell", "crops_harvested", "Harvest %,d mature crops.", CompletionEffect.MESSAGE_ONLY, 25, 100, 500, 2_500, 10_000);
        tiered(achievements, "rail", "Iron Road", "rails_placed", "Place %,d railway blocks.", CompletionEffect.MESSAGE_ONLY, 16, 64, 256, 1_000, 5_000);
        tiered(achievements, "village_rail", "Village Line", "village_rails_placed", "Lay %,d rail blocks inside village bounds.", CompletionEffect.MESSAGE_ONLY, 8, 32, 128, 512, 1_024, 2_048);
        tiered(achievements, "banner_place", "Banner Parade", "banners_placed", "Place %,d banners.", CompletionEffect.MESSAGE_ONLY, 1, 16, 64, 256, 1_024);
        tiered(achievements, "sign_place", "Notice Board", "signs_placed", "Place %,d signs.", CompletionEffect.MESSAGE_ONLY, 1, 25, 100, 500, 2_500);
        tiered(achievements, "painting_place", "Gallery Wall", "paintings_placed", "Place %,d paintings.", CompletionEffect.MESSAGE_ONLY, 1, 10, 50, 250, 1_000);
        tiered(achievements, "redstone", "Redstone Grid", "redstone_placed", "Place %,d redstone components.", CompletionEffect.MESSAGE_ONLY, 25, 100, 500, 2_000);
        tiered(achievements, "torch", "Lantern Census", "torches_placed", "Place %,d torches or lanterns.", CompletionEffect.MESSAGE_ONLY, 50, 250, 1_000, 5_000);
        tiered(achievements, "glass", "Window Treaty", "glass_placed", "Place %,d glass blocks or panes.", CompletionEffect.MESSAGE_ONLY, 50, 250, 1_000);
        tiered(achievements, "stone", "Stone Memory", "stone_mined", "Mine %,d stone-like blocks.", CompletionEffect.MESSAGE_ONLY, 100, 1_000, 10_000);
        tiered(achievements, "dirt", "Earth Movers", "dirt_mined", "Mine %,d earth blocks.", CompletionEffect.MESSAGE_ONLY, 100, 1_000, 10_000);
        tiered(achievements, "sand", "Dune Account", "sand_mined", "Mine %,d sand or gravel blocks.", CompletionEffect.MESSAGE_ONLY, 100, 1_000, 10_000);
        tiered(achievements, "obsidian", "Black Glass Pact", "obsidian_mined", "Mine %,d obsidian blocks.", CompletionEffect.MESSAGE_ONLY, 4, 32, 256, 1_024, 2_048, 4_096);
        tiered(achievements, "debris", "Ancient Claim", "ancient_debris_mined", "Mine %,d ancient debris.", CompletionEffect.MESSAGE_ONLY, 1, 8, 32, 128, 512, 1_024, 2_048, 4_096);
        tiered(achievements, "diamond", "Blue Vein", "diamond_ore_mined", "Mine %,d diamond ore blocks.", CompletionEffect.MESSAGE_ONLY, 1, 16, 128, 512, 1_024, 2_048, 4_096);
        tiered(achievements, "emerald", "Green Signal", "emerald_ore_mined", "Mine %,d emerald ore blocks.", CompletionEffect.MESSAGE_ONLY, 1, 8, 64, 256, 1_024, 2_048);
        tiered(achievements, "craft", "Workshop Hum", "items_crafted", "Craft %,d items in total.", CompletionEffect.MESSAGE_ONLY, 50, 250, 1_000, 5_000, 25_000, 100_000);
        tiered(achievements, "cake", "Cake Calendar", "cakes_crafted", "Craft %,d cakes for the world.", CompletionEffect.MESSAGE_ONLY, 1, 10, 100, 1_000, 10_000);
        tiered(achievements, "bread", "Bread Line", "bread_crafted", "Craft %,d loaves of bread.", CompletionEffect.MESSAGE_ONLY, 10, 100, 1_000);
        tiered(achievements, "soup", "Soup Kitchen", "soups_crafted", "Craft %,d soups or stews.", CompletionEffect.MESSAGE_ONLY, 1, 10, 100, 1_000, 5_000);
        tiered(achievements, "scute_craft", "Turtle Tailors", "turtle_scutes_crafted", "Craft %,d turtle scutes.", CompletionEffect.MESSAGE_ONLY, 1, 4, 16, 64, 256);
        tiered(achievements, "tools", "Tool Guild", "tools_crafted", "Craft %,d tools.", CompletionEffect.MESSAGE_ONLY, 10, 100, 1_000, 5_000);
        tiered(achievements, "armor", "Armory Ledger", "armor_crafted", "Craft %,d armor pieces.", CompletionEffect.MESSAGE_ONLY, 10, 100, 1_000, 5_000);
        tiered(achievements, "boats", "Harbor Roll", "boats_crafted", "Craft %,d boats.", CompletionEffect.MESSAGE_ONLY, 5, 50, 250, 1_000, 2_500, 5_000);
        tiered(achievements, "minecarts", "Cart Assembly", "minecarts_crafted", "Craft %,d minecarts.", CompletionEffect.MESSAGE_ONLY, 5, 50, 250, 1_000, 2_500, 5_000);
        tiered(achievements, "beacon_craft", "Signal Foundry", "beacons_crafted", "Craft %,d beacons.", CompletionEffect.MESSAGE_ONLY, 1, 4, 16, 64, 256);
        tiered(achievements, "rail_craft", "Rail Foundry", "rails_crafted", "Craft %,d rails.", CompletionEffect.MESSAGE_ONLY, 64, 512, 4_096);
        tiered(achievements, "torch_craft", "Torch Makers", "torches_crafted", "Craft %,d torches.", CompletionEffect.MESSAGE_ONLY, 64, 512, 4_096);
        tiered(achievements, "fireworks", "Skywrights", "fireworks_crafted", "Craft %,d fireworks.", CompletionEffect.MESSAGE_ONLY, 16, 128, 1_024);
        tiered(achievements, "beds", "Sleep Union", "beds_crafted", "Craft %,d beds.", CompletionEffect.MESSAGE_ONLY, 4, 32, 128, 512, 1_024, 2_048);
        tiered(achievements, "pets", "Homeward Paws", "pets_tamed", "Tame %,d animals.", CompletionEffect.MESSAGE_ONLY, 1, 10, 25, 50, 100, 250, 500, 1_000);
        tiered(achievements, "breed", "Family Pasture", "animals_bred", "Breed animals %,d times.", CompletionEffect.MESSAGE_ONLY, 1, 25, 100, 500, 2_500, 10_000);
        tiered(achievements, "feed", "Barn Chorus", "animals_fed", "Feed animals %,d times.", CompletionEffect.MESSAGE_ONLY, 10, 100, 1_000, 5_000, 10_000);
        tiered(achievements, "trade", "Market Day", "villager_trades", "Complete %,d villager trades.", CompletionEffect.MESSAGE_ONLY, 1, 25, 100, 500, 2_500, 10_000);
        tiered(achievements, "wander_trade", "Roadside Bargain", "wandering_trader_trades", "Complete %,d wandering trader trades.", CompletionEffect.MESSAGE_ONLY, 1, 5, 25, 100, 500);
        tiered(achievements, "hello", "Handshake Atlas", "entity_interactions", "Interact with entities %,d times.", CompletionEffect.MESSAGE_ONLY, 50, 250, 1_000, 5_000);
        tiered(achievements, "shear", "Wool Season", "sheep_sheared", "Shear sheep %,d times.", CompletionEffect.MESSAGE_ONLY, 10, 100, 1_000);
        tiered(achievements, "milk", "Dairy Route", "milk_drunk", "Drink milk %,d times.", CompletionEffect.MESSAGE_ONLY, 1, 10, 50, 250, 1_000);
        tiered(achievements, "fishing", "Cast Ledger", "fish_caught", "Reel in fishing hooks %,d times.", CompletionEffect.MESSAGE_ONLY, 1, 25, 100, 500, 2_500, 10_000);
        tiered(achievements, "chest_open", "Chest Runners", "chests_opened", "Open chests %,d times.", CompletionEffect.MESSAGE_ONLY, 10, 100, 1_000, 5_000, 25_000);
        tiered(achievements, "ender_chest_open", "Pocket Vault", "ender_chests_opened", "Open ender chests %,d times.", CompletionEffect.MESSAGE_ONLY, 1, 25, 100, 500, 2_500);
        tiered(achievements, "kills", "Danger Ledger", "mobs_killed", "Defeat %,d mobs.", CompletionEffect.MESSAGE_ONLY, 25, 100, 500, 2_500, 10_000, 50_000);
        tiered(achievements, "hostile", "Night Watch", "hostiles_killed", "Defeat %,d hostile mobs.", CompletionEffect.MESSAGE_ONLY, 25, 100, 500, 2_500, 10_000);
        tiered(achievements, "passive", "Hunter's Tally", "passives_killed", "Defeat %,d passive creatures.", CompletionEffect.MESSAGE_ONLY, 25, 100, 500, 2_500, 10_000, 50_000);
        tiered(achievements, "villager_kill", "Village Fallout", "villagers_killed", "Defeat %,d villagers.", CompletionEffect.MESSAGE_ONLY, 1, 10, 50, 250);
        tiered(achievements, "wander_kill", "Vanishing Caravan", "wandering_traders_killed", "Defeat %,d wandering traders.", CompletionEffect.MESSAGE_ONLY, 1, 5, 25, 100);
        tiered(achievements, "trader_llama_kill", "Caravan Breakers", "trader_llamas_killed", "Defeat %,d trader llamas.", CompletionEffect.MESSAGE_ONLY, 1, 10, 50, 250);
        tiered(achievements, "boss", "Crownfall", "bosses_killed", "Defeat %,d boss mobs.", CompletionEffect.MESSAGE_ONLY, 1, 3, 10);
        // The dragon prefix starts with an offset of 2 in difficultyFor. Its first two goals (1
        // and 2) therefore already rate HARD, and its fifth goal, 25, reaches LEGENDARY.
        tiered(achievements, "dragon", "Endfall Chorus", "ender_dragons_killed", "Defeat the Ender Dragon %,d times.", CompletionEffect.MESSAGE_ONLY, 1, 2, 5, 10, 25, 50, 100, 250);
        tiered(achievements, "wither", "Wither Ledger", "withers_killed", "Defeat the Wither %,d times.", CompletionEffect.MESSAGE_ONLY, 1, 3, 10, 25, 100);
        tiered(achievements, "warden", "Deep Dark Silence", "wardens_killed", "Defeat %,d wardens.", CompletionEffect.MESSAGE_ONLY, 1, 3, 10, 25, 100);
        tiered(achievements, "blaze", "Blaze Tally", "blazes_killed", "Defeat %,d blazes.", CompletionEffect.MESSAGE_ONLY, 10, 100, 500, 2_500, 10_000);
        tiered(achievements, "baby_kills", "Tiny Trouble", "baby_mobs_killed", "Defeat %,d baby mobs.", CompletionEffect.MESSAGE_ONLY, 1, 10, 50, 250, 1_000);
        tiered(achievements, "deaths", "Memorial Candles", "player_deaths", "Record %,d player deaths.", CompletionEffect.MESSAGE_ONLY, 1, 25, 100, 500, 1_000, 2_500);
        tiered(achievements, "damage", "United Strike", "damage_dealt", "Deal %,d total damage.", CompletionEffect.MESSAGE_ONLY, 100, 1_000, 10_000, 100_000);
        tiered(achievements, "damage_taken", "Shared Bruises", "damage_taken", "Take %,d total damage together.", CompletionEffect.MESSAGE_ONLY, 50, 250, 1_000, 5_000, 25_000);
        tiered(achievements, "healing", "Mended Hearts", "health_healed", "Heal %,d total health.", CompletionEffect.MESSAGE_ONLY, 20, 100, 500, 2_500, 10_000);
        tiered(achievements, "potions", "Brewing Circle", "potions_used", "Drink or throw %,d potions.", CompletionEffect.MESSAGE_ONLY, 1, 10, 50, 250, 1_000);
        tiered(achievements, "food", "Feast Ledger", "food_eaten", "Eat %,d food items.", CompletionEffect.MESSAGE_ONLY, 10, 100, 500, 2_500, 10_000);
        tiered(achievements, "gapples", "Golden Feast", "golden_apples_eaten", "Eat %,d golden apples.", CompletionEffect.MESSAGE_ONLY, 1, 8, 32, 128, 512, 1_024);
        tiered(achievements, "rare", "Museum Wing", "rare_items_found", "Collect %,d rare item types.", CompletionEffect.MESSAGE_ONLY, 1, 5, 10, 18, 26, 40, 64, 100);
        tiered(achievements, "beacon_activate", "Sky Signal", "beacon_activations", "Activate or apply beacon powers %,d times.", CompletionEffect.MESSAGE_ONLY, 1, 5, 25, 100, 500);
        tiered(achievements, "tool_break", "Last Swing", "tools_broken", "Break %,d tools through use.", CompletionEffect.MESSAGE_ONLY, 1, 10, 50, 250, 1_000);
        tiered(achievements, "armor_break", "Shattered Plates", "armor_broken", "Break %,d armor pieces through use.", CompletionEffect.MESSAGE_ONLY, 1, 5, 25, 100, 500);
        tiered(achievements, "enchant", "Glyph Ledger", "items_enchanted", "Enchant %,d items.", CompletionEffect.MESSAGE_ONLY, 1, 10, 50, 250, 1_000);
        tiered(achievements, "anvil", "Hammer Chorus", "anvil_uses", "Take %,d repaired, renamed, or combined items from anvils.", CompletionEffect.MESSAGE_ONLY, 1, 10, 50, 250, 1_000);
        tiered(achievements, "till", "Furrow Makers", "ground_tilled", "Till %,d ground blocks with hoes.", CompletionEffect.MESSAGE_ONLY, 10, 100, 1_000, 5_000, 25_000);
        tiered(achievements, "strip", "Clean Timber", "wood_stripped", "Strip %,d logs or stems with axes.", CompletionEffect.MESSAGE_ONLY, 10, 100, 1_000, 5_000, 25_000);
        tiered(achievements, "honey", "Sweet Harvest", "honey_harvested", "Harvest honey or honeycomb %,d times.", CompletionEffect.MESSAGE_ONLY, 1, 25, 100, 500, 2_500);
        tiered(achievements, "biome", "Collective Atlas", "biomes_visited", "Visit %,d unique biomes collectively.", CompletionEffect.MESSAGE_ONLY, 5, 15, 30, 45, 60, 80);
        tiered(achievements, "dimension", "Threefold World", "dimensions_visited", "Visit %,d dimensions collectively.", CompletionEffect.MESSAGE_ONLY, 1, 2, 3);
        tiered(achievements, "distance", "Long Road", "distance_traveled", "Travel %,d blocks without counting teleports.", CompletionEffect.MESSAGE_ONLY, 1_000, 10_000, 100_000, 1_000_000, 10_000_000);
        // Nine goals, the most of any family here, so this family uses TIERS up to index 8,
        // "Server Wonder".
        tiered(achievements, "players", "Many Names", "unique_players", "Have %,d unique players join this world.", CompletionEffect.MESSAGE_ONLY, 1, 5, 10, 25, 50, 100, 250, 500, 1_000);
        // item_use and bucket are absent from categoryFor's cases, so both land in WORLD through
        // its default. The WORLD group-order list includes their themes.
        tiered(achievements, "item_use", "Tool Motions", "item_uses", "Use items %,d times.", CompletionEffect.MESSAGE_ONLY, 50, 250, 1_000, 5_000);
        tiered(achievements, "bucket", "Bucket Brigade", "bucket_uses", "Use buckets %,d times.", CompletionEffect.MESSAGE_ONLY, 10, 100, 1_000);
        tiered(achievements, "sleep", "Night Vote", "sleeps", "Sleep %,d times.", CompletionEffect.MESSAGE_ONLY, 1, 25, 100, 500, 1_000, 2_500, 5_000);

        // Hand-written entries pass their own category, difficulty and icon instead of using the
        // prefix lookups. This goal is read from the collection catalog's "ore_families" entry
        // while this class initializes, so that value must be positive to pass validateCatalog.
        addAchievement(achievements, "veins_of_world", "Veins of the World: Complete", "Mine every tracked ore family at least once.", AchievementCategory.MINING, AchievementDifficulty.HARD, "minecraft:diamond_ore", "ore_families_found", WorldCollectionCatalog.byId("ore_families").goal(), CompletionEffect.OVERLAY);
        addAchievement(achievements, "geological_survey", "Geological Survey: Complete", "Mine every tracked geological material.", AchievementCategory.MINING, AchievementDifficulty.EPIC, "minecraft:tuff", "geology_types_found", WorldCollectionCatalog.byId("geology_types").goal(), CompletionEffect.OVERLAY);
        // Each of the four spectrum entries has its own meter and a goal of 16. Together they are
        // the prerequisites of color_the_world in createDependencies.
        addAchievement(achievements, "wool_spectrum", "Color the World: Wool Spectrum", "Place all 16 wool colors.", AchievementCategory.BUILDING, AchievementDifficulty.NORMAL, "minecraft:red_wool", "colors_wool_found", 16, CompletionEffect.MESSAGE_ONLY);
        addAchievement(achievements, "concrete_spectrum", "Color the World: Concrete Spectrum", "Place all 16 concrete colors.", AchievementCategory.BUILDING, AchievementDifficulty.HARD, "minecraft:blue_concrete", "colors_concrete_found", 16, CompletionEffect.MESSAGE_ONLY);
        addAchievement(achievements, "glass_spectrum", "Color the World: Glass Spectrum", "Place all 16 stained glass colors.", AchievementCategory.BUILDING, AchievementDifficulty.HARD, "minecraft:lime_stained_glass", "colors_glass_found", 16, CompletionEffect.MESSAGE_ONLY);
        addAchievement(achievements, "terracotta_spectrum", "Color the World: Terracotta Spectrum", "Place all 16 terracotta colors.", AchievementCategory.BUILDING, AchievementDifficulty.HARD, "minecraft:orange_terracotta", "colors_terracotta_found", 16, CompletionEffect.MESSAGE_ONLY);
        // The goal of 4 matches the four color families above. This id is also in
        // OPTIONAL_ACHIEVEMENTS, so it does not count toward the Building seal.
        addAchievement(achievements, "color_the_world", "Color the World: Complete", "Complete every tracked color family.", AchievementCategory.BUILDING, AchievementDifficulty.EPIC, "minecraft:magenta_glazed_terracotta", "color_families_completed", 4, CompletionEffect.OVERLAY);
        // The four Music Archive entries share the meter music_discs_found with goals 1, 5, 10 and
        // then the collection goal. Validation therefore requires that collection goal to exceed
        // 10. They all reduce to the group title "Music Archive".
        addAchievement(achievements, "music_archive_first_record", "Music Archive: First Record", "Collect one unique music disc.", AchievementCategory.WORLD, AchievementDifficulty.EASY, "minecraft:music_disc_13", "music_discs_found", 1, CompletionEffect.MESSAGE_ONLY);
        addAchievement(achievements, "music_archive_growing_collection", "Music Archive: Growing Collection", "Collect five unique music discs.", AchievementCategory.WORLD, AchievementDifficulty.NORMAL, "minecraft:music_disc_cat", "music_discs_found", 5, CompletionEffect.MESSAGE_ONLY);
        addAchievement(achievements, "music_archive_record_room", "Music Archive: Record Room", "Collect ten unique music discs.", AchievementCategory.WORLD, AchievementDifficulty.HARD, "minecraft:music_disc_pigstep", "music_discs_found", 10, CompletionEffect.MESSAGE_ONLY);
        addAchievement(achievements, "music_archive_complete", "Music Archive: Complete", "Collect every tracked music disc, including Bounce.", AchievementCategory.WORLD, AchievementDifficulty.LEGENDARY, "minecraft:music_disc_bounce", "music_discs_found", WorldCollectionCatalog.byId("music_discs").goal(), CompletionEffect.OVERLAY);
        // Five entries share max_online_players with goals rising 3, 5, 10, 20, 50. All five ids
        // are optional for category completion.
        addAchievement(achievements, "full_house_three", "Full House: Gathering", "Have 3 eligible players online at the same time.", AchievementCategory.COMMUNITY, AchievementDifficulty.EASY, "minecraft:player_head", "max_online_players", 3, CompletionEffect.MESSAGE_ONLY);
        addAchievement(achievements, "full_house_five", "Full House: Party", "Have 5 eligible players online at the same time.", AchievementCategory.COMMUNITY, AchievementDifficulty.NORMAL, "minecraft:player_head", "max_online_players", 5, CompletionEffect.MESSAGE_ONLY);
        addAchievement(achievements, "full_house_ten", "Full House: Community", "Have 10 eligible players online at the same time.", AchievementCategory.COMMUNITY, AchievementDifficulty.HARD, "minecraft:player_head", "max_online_players", 10, CompletionEffect.OVERLAY);
        addAchievement(achievements, "full_house_twenty", "Full House: Festival", "Have 20 eligible players online at the same time.", AchievementCategory.COMMUNITY, AchievementDifficulty.EPIC, "minecraft:player_head", "max_online_players", 20, CompletionEffect.OVERLAY);
        addAchievement(achievements, "full_house_fifty", "Full House: Realm Gathering", "Have 50 eligible players online at the same time.", AchievementCategory.COMMUNITY, AchievementDifficulty.LEGENDARY, "minecraft:player_head", "max_online_players", 50, CompletionEffect.OVERLAY);
        // The goals run 1, 2, then the "tamed_species" collection goal, which validation requires
        // to be greater than 2.
        addAchievement(achievements, "adoption_registry_first", "Adoption Registry: First Companion", "Tame one tracked companion species.", AchievementCategory.COMMUNITY, AchievementDifficulty.EASY, "minecraft:bone", "tamed_species_found", 1, CompletionEffect.MESSAGE_ONLY);
        addAchievement(achievements, "adoption_registry_two", "Adoption Registry: Growing Family", "Tame two tracked companion species.", AchievementCategory.COMMUNITY, AchievementDifficulty.NORMAL, "minecraft:cat_spawn_egg", "tamed_species_found", 2, CompletionEffect.MESSAGE_ONLY);
        addAchievement(achievements, "adoption_registry_complete", "Adoption Registry: Complete", "Tame every tracked companion species.", AchievementCategory.COMMUNITY, AchievementDifficulty.HARD, "minecraft:parrot_spawn_egg", "tamed_species_found", WorldCollectionCatalog.byId("tamed_species").goal(), CompletionEffect.OVERLAY);
        // The goals run 5, 15, 30, then the "monster_species" collection goal, which must exceed
        // 30 to pass validation. Only the final entry of the four is optional.
        addAchievement(achievements, "monster_encyclopedia_field_notes", "Monster Encyclopedia: Field Notes", "Defeat 5 tracked hostile species.", AchievementCategory.COMBAT, AchievementDifficulty.EASY, "minecraft:zombie_head", "monster_species_defeated", 5, CompletionEffect.MESSAGE_ONLY);
        addAchievement(achievements, "monster_encyclopedia_threats", "Monster Encyclopedia: Threat Assessment", "Defeat 15 tracked hostile species.", AchievementCategory.COMBAT, AchievementDifficulty.NORMAL, "minecraft:creeper_head", "monster_species_defeated", 15, CompletionEffect.MESSAGE_ONLY);
        addAchievement(achievements, "monster_encyclopedia_scholar", "Monster Encyclopedia: Realm Scholar", "Defeat 30 tracked hostile species.", AchievementCategory.COMBAT, AchievementDifficulty.HARD, "minecraft:wither_skeleton_skull", "monster_species_defeated", 30, CompletionEffect.MESSAGE_ONLY);
        addAchievement(achievements, "monster_encyclopedia_complete", "Monster Encyclopedia: Complete", "Defeat every tracked hostile species.", AchievementCategory.COMBAT, AchievementDifficulty.LEGENDARY, "minecraft:dragon_head", "monster_species_defeated", WorldCollectionCatalog.byId("monster_species").goal(), CompletionEffect.OVERLAY);
        addAchievement(achievements, "every_way_forward", "Every Way Forward: Complete", "Travel at least 250 blocks using every tracked travel method.", AchievementCategory.EXPLORATION, AchievementDifficulty.EPIC, "minecraft:minecart", "travel_modes_used", WorldCollectionCatalog.byId("travel_modes").goal(), CompletionEffect.OVERLAY);
        // All six World Ages entries share world_age_days. The 10 and 100 day entries count toward
        // completion, while the 365 day entry and later are optional.
        addAchievement(achievements, "world_age_10", "World Ages: First Chapter", "Reach world day 10.", AchievementCategory.WORLD, AchievementDifficulty.EASY, "minecraft:clock", "world_age_days", 10, CompletionEffect.MESSAGE_ONLY);
        addAchievement(achievements, "world_age_100", "World Ages: Established Realm", "Reach world day 100.", AchievementCategory.WORLD, AchievementDifficulty.NORMAL, "minecraft:clock", "world_age_days", 100, CompletionEffect.MESSAGE_ONLY);
        addAchievement(achievements, "world_age_365", "World Ages: First Year", "Reach world day 365.", AchievementCategory.WORLD, AchievementDifficulty.HARD, "minecraft:clock", "world_age_days", 365, CompletionEffect.OVERLAY);
        addAchievement(achievements, "world_age_1000", "World Ages: Ancient World", "Reach world day 1,000.", AchievementCategory.WORLD, AchievementDifficulty.EPIC, "minecraft:clock", "world_age_days", 1_000, CompletionEffect.OVERLAY);
        addAchievement(achievements, "world_age_5000", "World Ages: Living History", "Reach world day 5,000.", AchievementCategory.WORLD, AchievementDifficulty.LEGENDARY, "minecraft:clock", "world_age_days", 5_000, CompletionEffect.OVERLAY);
        addAchievement(achievements, "world_age_10000", "World Ages: Timeless Realm", "Reach world day 10,000.", AchievementCategory.WORLD, AchievementDifficulty.LEGENDARY, "minecraft:clock", "world_age_days", 10_000, CompletionEffect.OVERLAY);
        // Seven category seals, each on its own meter with goal 1. Their ids match the COMPLETION
        // group titles through groupTitle ("Mining Seal", and so on).
        addAchievement(achievements, "complete_mining", "Mining Seal: Complete", "Complete every required Mining achievement.", AchievementCategory.COMPLETION, AchievementDifficulty.LEGENDARY, "minecraft:diamond_pickaxe", "mining_category_completed", 1, CompletionEffect.OVERLAY);
        addAchievement(achievements, "complete_building", "Building Seal: Complete", "Complete every required Building achievement.", AchievementCategory.COMPLETION, AchievementDifficulty.LEGENDARY, "minecraft:bricks", "building_category_completed", 1, CompletionEffect.OVERLAY);
        addAchievement(achievements, "complete_crafting", "Crafting Seal: Complete", "Complete every required Crafting achievement.", AchievementCategory.COMPLETION, AchievementDifficulty.LEGENDARY, "minecraft:crafting_table", "crafting_category_completed", 1, CompletionEffect.OVERLAY);
        addAchievement(achievements, "complete_community", "Community Seal: Complete", "Complete every required Community achievement.", AchievementCategory.COMPLETION, AchievementDifficulty.LEGENDARY, "minecraft:emerald", "community_category_completed", 1, CompletionEffect.OVERLAY);
        addAchievement(achievements, "complete_combat", "Combat Seal: Complete", "Complete every required Combat achievement.", AchievementCategory.COMPLETION, AchievementDifficulty.LEGENDARY, "minecraft:iron_sword", "combat_category_completed", 1, CompletionEffect.OVERLAY);
        addAchievement(achievements, "complete_exploration", "Exploration Seal: Complete", "Complete every required Exploration achievement.", AchievementCategory.COMPLETION, AchievementDifficulty.LEGENDARY, "minecraft:map", "exploration_category_completed", 1, CompletionEffect.OVERLAY);
        addAchievement(achievements, "complete_world", "World Seal: Complete", "Complete every required World achievement.", AchievementCategory.COMPLETION, AchievementDifficulty.LEGENDARY, "minecraft:grass_block", "world_category_completed", 1, CompletionEffect.OVERLAY);
        // The goal of 7 equals the number of category seals listed just above. This is the only
        // entry that uses WEATHER_EVENT.
        addAchievement(achievements, "complete_all_categories", "Full Completion: 100%", "Complete all tracked achievement categories.", AchievementCategory.COMPLETION, AchievementDifficulty.LEGENDARY, "minecraft:nether_star", "categories_completed", 7, CompletionEffect.WEATHER_EVENT);

        // Validation runs on the mutable working list before it is frozen. A failure throws out of
        // create() and therefore out of class initialization.
        validateCatalog(achievements);
        // List.copyOf returns an unmodifiable list, so holders of ALL cannot add, remove or
        // replace entries.
        return List.copyOf(achievements);
    }

    /**
     * Makes one pass in list order. For each meter it keeps the last goal seen and demands a
     * strictly larger one next. The first entry on a meter is compared against 0, which also
     * rejects a zero or negative goal. For example, world_age_days 10, 100, 365 passes, while
     * inserting a 50 after the 100 throws.
     */
    private static void validateCatalog(List<WorldAchievement> achievements) {
        Set<String> ids = new HashSet<>();
        Map<String, Long> lastGoalByMeter = new HashMap<>();

        for (WorldAchievement achievement : achievements) {
            // ids.add returns false for a repeated id, so this single check also catches
            // duplicates. Without it, the later HashMap.put in createById would silently keep only
            // the last entry with that id.
            if (achievement.id() == null || achievement.id().isBlank() || !ids.add(achievement.id())) {
                throw new IllegalStateException("Duplicate or blank achievement id: " + achievement.id());
            }
            if (achievement.meter() == null || achievement.meter().isBlank()) {
                throw new IllegalStateException("Achievement has no meter: " + achievement.id());
            }
            // An icon only needs to be non-blank and contain a colon, as a namespaced id like
            // "minecraft:stone" does. The item itself is not looked up here.
            if (achievement.iconItem() == null || achievement.iconItem().isBlank() || !achievement.iconItem().contains(":")) {
                throw new IllegalStateException("Achievement has an invalid icon: " + achievement.id());
            }
            if (achievement.goal() <= 0) {
                throw new IllegalStateException("Achievement has a non-positive goal: " + achievement.id());
            }
            long previous = lastGoalByMeter.getOrDefault(achievement.meter(), 0L);
            if (achievement.goal() <= previous) {
                throw new IllegalStateException("Goals must increase for meter " + achievement.meter());
            }
            lastGoalByMeter.put(achievement.meter(), achievement.goal());
        }
    }

    /**
     * Ids are already known to be unique and non-blank from validateCatalog, so each put adds a
     * new key and none overwrites another.
     */
    private static Map<String, WorldAchievement> createById() {
        Map<String, WorldAchievement> byId = new HashMap<>();
        for (WorldAchievement achievement : ALL) {
            byId.put(achievement.id(), achievement);
        }
        return Map.copyOf(byId);
    }

    /**
     * Groups achievements by meter, then sorts each group by goal before freezing it. The sort
     * must run on the mutable lists, because the List.copyOf results cannot be reordered.
     */
    private static Map<String, List<WorldAchievement>> createByMeter() {
        Map<String, List<WorldAchievement>> byMeter = new HashMap<>();
        for (WorldAchievement achievement : ALL) {
            byMeter.computeIfAbsent(achievement.meter(), ignored -> new ArrayList<>()).add(achievement);
        }

        Map<String, List<WorldAchievement>> immutable = new HashMap<>();
        for (Map.Entry<String, List<WorldAchievement>> entry : byMeter.entrySet()) {
            // Because validation already forces goals to rise per meter in list order, this sort
            // normally keeps insertion order. It still guarantees byMeter's ascending contract on
            // its own.
            entry.getValue().sort(Comparator.comparingLong(WorldAchievement::goal));
            immutable.put(entry.getKey(), List.copyOf(entry.getValue()));
        }
        return Map.copyOf(immutable);
    }

    /**
     * Prerequisites are declared by id. validateDependencies rejects unknown ids, self-references
     * and cycles before the map is frozen.
     */
    private static Map<String, Set<String>> createDependencies() {
        Map<String, Set<String>> dependencies = new HashMap<>();
        dependencies.put("geological_survey", Set.of("veins_of_world"));
        dependencies.put(
                "color_the_world",
                Set.of("wool_spectrum", "concrete_spectrum", "glass_spectrum", "terracotta_spectrum")
        );
        // Must run before Map.copyOf so that a bad table fails class initialization instead of
        // being published.
        validateDependencies(dependencies);
        return Map.copyOf(dependencies);
    }

    /**
     * Inverts DEPENDENCIES: every prerequisite id collects the achievements that list it.
     */
    private static Map<String, List<WorldAchievement>> createDependents() {
        Map<String, List<WorldAchievement>> dependents = new HashMap<>();
        for (Map.Entry<String, Set<String>> entry : DEPENDENCIES.entrySet()) {
            // Never null here, because validateDependencies already confirmed that every key
            // exists in the catalog.
            WorldAchievement dependent = byId(entry.getKey());
            for (String prerequisite : entry.getValue()) {
                dependents.computeIfAbsent(prerequisite, ignored -> new ArrayList<>())
                        .add(dependent);
            }
        }

        Map<String, List<WorldAchievement>> immutable = new HashMap<>();
        // Each list is copied so that callers of dependentsOf receive an unmodifiable list.
        dependents.forEach((id, values) -> immutable.put(id, List.copyOf(values)));
        return Map.copyOf(immutable);
    }

    /**
     * Set.of throws IllegalArgumentException on a repeated element, so each id may appear only
     * once in this list.
     */
    private static Set<String> createOptionalAchievements() {
        return Set.of(
                "color_the_world",
                "music_archive_complete",
                "full_house_three",
                "full_house_five",
                "full_house_ten",
                "full_house_twenty",
                "full_house_fifty",
                "monster_encyclopedia_complete",
                "every_way_forward",
                "world_age_365",
                "world_age_1000",
                "world_age_5000",
                "world_age_10000"
        );
    }

    /**
     * Runs in two passes. First every key and prerequisite must name a real achievement, so the
     * cycle search afterwards only follows known ids.
     */
    private static void validateDependencies(Map<String, Set<String>> dependencies) {
        for (Map.Entry<String, Set<String>> entry : dependencies.entrySet()) {
            if (byId(entry.getKey()) == null) {
                throw new IllegalStateException("Unknown dependent achievement: " + entry.getKey());
            }
            for (String prerequisite : entry.getValue()) {
                // A self-reference is reported here with the exact pair, before the general cycle
                // search would catch it.
                if (entry.getKey().equals(prerequisite) || byId(prerequisite) == null) {
                    throw new IllegalStateException(
                            "Invalid dependency " + prerequisite + " for " + entry.getKey()
                    );
                }
            }
        }

        // Each key is checked as its own root with a fresh, empty path.
        for (String id : dependencies.keySet()) {
            validateNoCycle(id, id, dependencies, new HashSet<>());
        }
    }

    /**
     * Walks the prerequisites depth-first, tracking the ids on the current chain. Each recursive
     * call receives its own copy of the path, so two branches reaching the same prerequisite are
     * allowed, and only a repeat along one chain counts as a cycle. For geological_survey the path
     * grows to {geological_survey, veins_of_world}, and the walk stops there because
     * veins_of_world has no entry.
     */
    private static void validateNoCycle(
            String root,
            String current,
            Map<String, Set<String>> dependencies,
            Set<String> path
    ) {
        // add returns false when current is already on this chain, which means the walk has looped
        // back.
        if (!path.add(current)) {
            throw new IllegalStateException("Circular achievement dependency involving " + root);
        }
        for (String dependency : dependencies.getOrDefault(current, Set.of())) {
            validateNoCycle(root, dependency, dependencies, new HashSet<>(path));
        }
    }

    /**
     * Lists each category's group titles in display order. Only the integer values carry that
     * order, because Map.copyOf does not keep the LinkedHashMap's insertion order. A title must
     * match groupTitle's result exactly, including the apostrophe in "Hunter's Tally".
     */
    private static Map<String, Integer> createGroupOrder() {
        Map<String, Integer> order = new LinkedHashMap<>();
        addGroupOrder(
                order,
                AchievementCategory.MINING,
                "Granary Bell",
                "Earth Movers",
                "Dune Account",
                "Forest Ledger",
                "Common Quarry",
                "Stone Memory",
                "Ore Chorus",
                "Veins of the World",
                "Geological Survey",
                "Black Glass Pact",
                "Blue Vein",
                "Green Signal",
                "Ancient Claim"
        );
        addGroupOrder(
                order,
                AchievementCategory.BUILDING,
                "Banner Parade",
                "Notice Board",
                "Gallery Wall",
                "Color the World",
                "Lantern Census",
                "Window Treaty",
                "Shared Skyline",
                "Iron Road",
                "Redstone Grid",
                "Village Line"
        );
        addGroupOrder(
                order,
                AchievementCategory.CRAFTING,
                "Workshop Hum",
                "Furrow Makers",
                "Clean Timber",
                "Soup Kitchen",
                "Bread Line",
                "Sleep Union",
                "Harbor Roll",
                "Tool Guild",
                "Armory Ledger",
                "Torch Makers",
                "Rail Foundry",
                "Cart Assembly",
                "Cake Calendar",
                "Skywrights",
                "Glyph Ledger",
                "Hammer Chorus",
                "Sweet Harvest",
                "Last Swing",
                "Shattered Plates",
                "Turtle Tailors",
                "Signal Foundry"
        );
        addGroupOrder(
                order,
                AchievementCategory.COMMUNITY,
                "Many Names",
                "Full House",
                "Adoption Registry",
                "Night Vote",
                "Homeward Paws",
                "Dairy Route",
                "Wool Season",
                "Barn Chorus",
                "Market Day",
                "Roadside Bargain",
                "Handshake Atlas",
                "Chest Runners",
                "Pocket Vault",
                "Family Pasture",
                "Cast Ledger"
        );
        addGroupOrder(
                order,
                AchievementCategory.COMBAT,
                "Monster Encyclopedia",
                "Memorial Candles",
                "Shared Bruises",
                "Mended Hearts",
                "United Strike",
                "Danger Ledger",
                "Night Watch",
                "Hunter's Tally",
                "Village Fallout",
                "Vanishing Caravan",
                "Caravan Breakers",
                "Tiny Trouble",
                "Blaze Tally",
                "Crownfall",
                "Endfall Chorus",
                "Wither Ledger",
                "Deep Dark Silence"
        );
        addGroupOrder(
                order,
                AchievementCategory.EXPLORATION,
                "Threefold World",
                "Collective Atlas",
                "Every Way Forward",
                "Long Road"
        );
        addGroupOrder(
                order,
                AchievementCategory.WORLD,
                "World Ages",
                "Music Archive",
                "Tool Motions",
                "Bucket Brigade",
                "Feast Ledger",
                "Brewing Circle",
                "Golden Feast",
                "Sky Signal",
                "Museum Wing"
        );
        addGroupOrder(
                order,
                AchievementCategory.COMPLETION,
                "Mining Seal",
                "Building Seal",
                "Crafting Seal",
                "Community Seal",
                "Combat Seal",
                "Exploration Seal",
                "World Seal",
                "Full Completion"
        );
        return Map.copyOf(order);
    }

    private static void addGroupOrder(
            Map<String, Integer> order,
            AchievementCategory category,
            String... groups
    ) {
        for (int i = 0; i < groups.length; i++) {
            // The index restarts at 0 for each category call. A title repeated within one category
            // would keep only its later index, because put overwrites.
            order.put(groupKey(category, groups[i]), i);
        }
    }

    /**
     * Produces keys such as "COMBAT:Crownfall". The table builder and groupOrder both build keys
     * through this method, so their formats match.
     */
    private static String groupKey(AchievementCategory category, String title) {
        return category.name() + ":" + title;
    }

    /**
     * Passes its arguments straight to the WorldAchievement constructor in the same order. It
     * exists so the hand-written entries read as one call each.
     */
    private static void addAchievement(
            List<WorldAchievement> achievements,
            String id,
            String title,
            String description,
            AchievementCategory category,
            AchievementDifficulty difficulty,
            String iconItem,
            String meter,
            long goal,
            CompletionEffect effect
    ) {
        achievements.add(new WorldAchievement(
                id,
                title,
                description,
                category,
                difficulty,
                iconItem,
                meter,
                goal,
                effect
        ));
    }

    /**
     * Expands one family into an achievement per goal. Id, title, description, category,
     * difficulty and icon all come from the prefix and the tier position. Goals need to be passed
     * in ascending order, since they keep list order and validateCatalog rejects a goal that is
     * not greater than the previous one on the same meter.
     */
    private static void tiered(
            List<WorldAchievement> achievements,
            String prefix,
            String theme,
            String meter,
            String description,
            CompletionEffect effect,
            long... goals
    ) {
        // Capping the index stops TIERS from being read out of bounds. A thirteenth goal, however,
        // would reuse "Impossible Ledger" and repeat an id that validateCatalog rejects, so a
        // family holds at most twelve goals.
        for (int i = 0; i < goals.length; i++) {
            // Tiers past the end of TIERS reuse its last name
            String tier = TIERS[Math.min(i, TIERS.length - 1)];
            // Example: "ore" at index 2 gives id ore_local_legend, title "Ore Chorus: Local
            // Legend" and the goal 500.
            long goal = goals[i];
            // Locale.ROOT makes the "%,d" grouping a comma regardless of the server's default
            // locale, so 500 prints as "500" and 25_000 prints as "25,000".
            achievements.add(new WorldAchievement(
                    prefix + "_" + sanitize(tier),
                    theme + ": " + tier,
                    String.format(Locale.ROOT, description, goal),
                    categoryFor(prefix),
                    difficultyFor(prefix, i),
                    iconFor(prefix),
                    meter,
                    goal,
                    effect
            ));
        }
    }

    /**
     * Adds a per-prefix offset to the tier index and maps the result onto five bands: 0 is EASY, 1
     * is NORMAL, 2 to 3 are HARD, 4 to 5 are EPIC, and 6 or more is LEGENDARY. For example,
     * obsidian (offset 1) at index 3, goal 1,024, gives 4 and rates EPIC, while quarry at index 3
     * stays HARD.
     */
    private static AchievementDifficulty difficultyFor(String prefix, int tierIndex) {
        // Harder themes start further up the difficulty ladder
        int baseOffset = switch (prefix) {
            case "wither", "dragon", "boss", "debris", "warden", "rare" -> 2;
            case "obsidian", "gapples", "beacon_craft", "beacon_activate" -> 1;
            default -> 0;
        };
        // With the largest offset of 2, LEGENDARY begins at index 4 for those prefixes instead of
        // index 6.
        int adjustedTier = tierIndex + baseOffset;
        if (adjustedTier >= 6) return AchievementDifficulty.LEGENDARY;
        if (adjustedTier >= 4) return AchievementDifficulty.EPIC;
        if (adjustedTier >= 2) return AchievementDifficulty.HARD;
        if (adjustedTier == 1) return AchievementDifficulty.NORMAL;
        return AchievementDifficulty.EASY;
    }

    /**
     * Picks a category by exact prefix match, and any prefix not listed falls to WORLD through the
     * default. The chosen category also decides which group-order list must contain the family's
     * theme for groupOrder to find it.
     */
    private static AchievementCategory categoryFor(String prefix) {
        return switch (prefix) {
            case "quarry", "ore", "forest", "harvest", "stone", "dirt", "sand", "obsidian", "debris", "diamond", "emerald" -> AchievementCategory.MINING;
            case "builder", "rail", "village_rail", "banner_place", "sign_place", "painting_place", "redstone", "torch", "glass" -> AchievementCategory.BUILDING;
            case "craft", "cake", "bread", "soup", "scute_craft", "tools", "armor", "boats", "minecarts", "beacon_craft", "rail_craft", "torch_craft", "fireworks", "beds", "tool_break", "armor_break", "enchant", "anvil", "till", "strip", "honey" -> AchievementCategory.CRAFTING;
            case "pets", "breed", "feed", "trade", "wander_trade", "hello", "shear", "players", "sleep", "milk", "fishing", "chest_open", "ender_chest_open" -> AchievementCategory.COMMUNITY;
            case "kills", "hostile", "passive", "villager_kill", "wander_kill", "trader_llama_kill", "boss", "dragon", "wither", "warden", "blaze", "baby_kills", "deaths", "damage", "damage_taken", "healing" -> AchievementCategory.COMBAT;
            case "biome", "dimension", "distance" -> AchievementCategory.EXPLORATION;
            case "potions", "food", "gapples", "rare", "beacon_activate" -> AchievementCategory.WORLD;
            default -> AchievementCategory.WORLD;
        };
    }

    /**
     * Maps a prefix to a namespaced item id by exact match, and several prefixes share an icon.
     * Every value here contains a colon, which validateCatalog requires. A prefix not listed, such
     * as players' neighbours added later, gets the grass block default.
     */
    private static String iconFor(String prefix) {
        return switch (prefix) {
            case "quarry" -> "minecraft:stone";
            case "builder" -> "minecraft:bricks";
            case "ore" -> "minecraft:iron_ore";
            case "forest" -> "minecraft:oak_log";
            case "harvest" -> "minecraft:wheat";
            case "rail", "village_rail", "rail_craft" -> "minecraft:rail";
            case "banner_place" -> "minecraft:white_banner";
            case "sign_place" -> "minecraft:oak_sign";
            case "painting_place" -> "minecraft:painting";
            case "redstone" -> "minecraft:redstone";
            case "torch", "torch_craft" -> "minecraft:torch";
            case "glass" -> "minecraft:glass";
            case "stone" -> "minecraft:cobblestone";
            case "dirt" -> "minecraft:dirt";
            case "sand" -> "minecraft:sand";
            case "obsidian" -> "minecraft:obsidian";
            case "debris" -> "minecraft:ancient_debris";
            case "diamond" -> "minecraft:diamond";
            case "emerald", "trade" -> "minecraft:emerald";
            case "wander_trade" -> "minecraft:lead";
            case "craft" -> "minecraft:crafting_table";
            case "cake" -> "minecraft:cake";
            case "bread" -> "minecraft:bread";
            case "soup" -> "minecraft:mushroom_stew";
            case "scute_craft" -> "minecraft:turtle_scute";
            case "tools" -> "minecraft:iron_pickaxe";
            case "armor" -> "minecraft:iron_chestplate";
            case "boats" -> "minecraft:oak_boat";
            case "minecarts" -> "minecraft:minecart";
            case "beacon_craft", "beacon_activate" -> "minecraft:beacon";
            case "fireworks" -> "minecraft:firework_rocket";
            case "beds", "sleep" -> "minecraft:red_bed";
            case "pets" -> "minecraft:bone";
            case "breed" -> "minecraft:wheat";
            case "feed" -> "minecraft:wheat";
            case "hello" -> "minecraft:lead";
            case "shear" -> "minecraft:shears";
            case "milk" -> "minecraft:milk_bucket";
            case "fishing" -> "minecraft:fishing_rod";
            case "chest_open" -> "minecraft:chest";
            case "ender_chest_open" -> "minecraft:ender_chest";
            case "kills", "hostile" -> "minecraft:iron_sword";
            case "passive" -> "minecraft:beef";
            case "villager_kill" -> "minecraft:villager_spawn_egg";
            case "wander_kill" -> "minecraft:wandering_trader_spawn_egg";
            case "trader_llama_kill" -> "minecraft:llama_spawn_egg";
            case "boss" -> "minecraft:nether_star";
            case "dragon" -> "minecraft:dragon_egg";
            case "wither" -> "minecraft:wither_skeleton_skull";
            case "warden" -> "minecraft:sculk_shrieker";
            case "blaze" -> "minecraft:blaze_rod";
            case "baby_kills" -> "minecraft:egg";
            case "deaths" -> "minecraft:skeleton_skull";
            case "damage" -> "minecraft:diamond_sword";
            case "damage_taken" -> "minecraft:shield";
            case "healing" -> "minecraft:glistering_melon_slice";
            case "potions" -> "minecraft:potion";
            case "food" -> "minecraft:cooked_beef";
            case "gapples" -> "minecraft:enchanted_golden_apple";
            case "rare" -> "minecraft:dragon_head";
            case "tool_break" -> "minecraft:iron_pickaxe";
            case "armor_break" -> "minecraft:netherite_chestplate";
            case "enchant" -> "minecraft:enchanting_table";
            case "anvil" -> "minecraft:anvil";
            case "till" -> "minecraft:iron_hoe";
            case "strip" -> "minecraft:iron_axe";
            case "honey" -> "minecraft:honey_bottle";
            case "biome" -> "minecraft:map";
            case "dimension" -> "minecraft:ender_eye";
            case "distance" -> "minecraft:compass";
            case "players" -> "minecraft:player_head";
            case "item_use" -> "minecraft:stick";
            case "bucket" -> "minecraft:water_bucket";
            default -> "minecraft:grass_block";
        };
    }

    private static String sanitize(String value) {
        return value.toLowerCase(Locale.ROOT).replace(' ', '_');
    }
}
