/*
 * Holds the fixed set of collect-all goals and turns raw block or entry names into the entry they
 * count toward. Class initialisation builds DEFINITIONS from hard-coded entry lists, then BY_METER
 * keyed by each goal's meter name, and lookups by id or meter read these unmodifiable maps.
 * isRequiredEntry and the classifiers oreFamily, geologyType and colorEntry all pass names through
 * cleanEntry first. As a result, "minecraft:Iron_Ore" resolves the same as "iron_ore".
 */
package com.landevik.worldachievements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Defines "collect-all" achievement goals and maps block names to the entries they count towards.
 */
public final class WorldCollectionCatalog {
    public static final String MUSIC_DISCS = "music_discs";
    public static final String ORE_FAMILIES = "ore_families";
    public static final String GEOLOGY_TYPES = "geology_types";
    public static final String COLORS_WOOL = "colors_wool";
    public static final String COLORS_CONCRETE = "colors_concrete";
    public static final String COLORS_GLASS = "colors_glass";
    public static final String COLORS_TERRACOTTA = "colors_terracotta";
    public static final String TRAVEL_MODES = "travel_modes";
    public static final String TAMED_SPECIES = "tamed_species";
    public static final String MONSTER_SPECIES = "monster_species";

    private static final List<String> COLORS = List.of(
            "white", "light_gray", "gray", "black", "brown", "red", "orange", "yellow",
            "lime", "green", "cyan", "light_blue", "blue", "purple", "magenta", "pink"
    );

    /**
     * Order matters here: static fields initialise top to bottom, createByMeter reads DEFINITIONS,
     * and createDefinitions reads COLORS. Moving either line above its dependency leaves that
     * dependency null during class initialisation.
     */
    private static final Map<String, Definition> DEFINITIONS = createDefinitions();
    private static final Map<String, Definition> BY_METER = createByMeter();

    private WorldCollectionCatalog() {
    }

    public static Definition byId(String id) {
        return DEFINITIONS.get(id);
    }

    public static Definition byMeter(String meter) {
        return BY_METER.get(meter);
    }

    public static String title(String id) {
        Definition definition = byId(id);
        // An unknown id falls back to WorldHistoryEvent.humanize instead of returning null.
        return definition == null ? WorldHistoryEvent.humanize(id) : definition.title();
    }

    /**
     * The entry is cleaned before the lookup, and required entries were cleaned when stored, so
     * both sides use the same form.
     */
    public static boolean isRequiredEntry(String collectionId, String entryId) {
        Definition definition = byId(collectionId);
        return definition != null && definition.requiredSet().contains(cleanEntry(entryId));
    }

    public static boolean isNotable(String collectionId) {
        return DEFINITIONS.containsKey(collectionId);
    }

    public static boolean isColorCollection(String collectionId) {
        return COLORS_WOOL.equals(collectionId)
                || COLORS_CONCRETE.equals(collectionId)
                || COLORS_GLASS.equals(collectionId)
                || COLORS_TERRACOTTA.equals(collectionId);
    }

    public static List<String> colorCollections() {
        return List.of(COLORS_WOOL, COLORS_CONCRETE, COLORS_GLASS, COLORS_TERRACOTTA);
    }

    /**
     * Maps an ore block to its family name, or "" when the result is not an ORE_FAMILIES entry.
     * For example, "minecraft:deepslate_iron_ore" cleans to "deepslate_iron_ore", loses the
     * deepslate_ prefix and the _ore suffix, and gives "iron"; "stone" is unchanged and returns
     * "". ancient_debris has no _ore suffix, so it and the two nether ores are matched by name
     * before stripping.
     */
    public static String oreFamily(String blockName) {
        String name = cleanEntry(blockName);
        if (name.equals("ancient_debris")) {
            return "ancient_debris";
        }
        if (name.equals("nether_quartz_ore")) {
            return "nether_quartz";
        }
        if (name.equals("nether_gold_ore")) {
            return "nether_gold";
        }
        if (name.startsWith("deepslate_")) {
            name = name.substring("deepslate_".length());
        }
        if (name.endsWith("_ore")) {
            name = name.substring(0, name.length() - "_ore".length());
        }
        return isRequiredEntry(ORE_FAMILIES, name) ? name : "";
    }

    /**
     * Returns the cleaned name when it is one of the listed stone types and "" otherwise. The case
     * list repeats the GEOLOGY_TYPES entries, so adding a type means editing both places.
     */
    public static String geologyType(String blockName) {
        String name = cleanEntry(blockName);
        return switch (name) {
            case "stone", "granite", "diorite", "andesite", "deepslate", "tuff", "calcite", "dripstone_block",
                    "basalt", "blackstone", "sandstone", "red_sandstone", "terracotta", "obsidian", "netherrack",
                    "end_stone", "sulfur", "cinnabar" -> name;
            default -> "";
        };
    }

    /**
     * Tries each colour against four exact block patterns and returns the first match, or null
     * when none fits, so callers must handle null. For example,
     * "minecraft:light_blue_stained_glass_pane" gives the glass goal with light_blue, while
     * "white_glazed_terracotta" matches nothing because the test is equality, not a suffix.
     */
    public static ColorEntry colorEntry(String blockName) {
        String name = cleanEntry(blockName);
        for (String color : COLORS) {
            if (name.equals(color + "_wool")) {
                return new ColorEntry(COLORS_WOOL, color);
            }
            if (name.equals(color + "_concrete")) {
                return new ColorEntry(COLORS_CONCRETE, color);
            }
            if (name.equals(color + "_stained_glass") || name.equals(color + "_stained_glass_pane")) {
                return new ColorEntry(COLORS_GLASS, color);
            }
            if (name.equals(color + "_terracotta")) {
                return new ColorEntry(COLORS_TERRACOTTA, color);
            }
        }
        return null;
    }

    private static Map<String, Definition> createDefinitions() {
        Map<String, Definition> definitions = new HashMap<>();

        add(definitions, MUSIC_DISCS, "Music Archive", "music_discs_found", List.of(
                "music_disc_13", "music_disc_cat", "music_disc_blocks", "music_disc_chirp",
                "music_disc_far", "music_disc_mall", "music_disc_mellohi", "music_disc_stal",
                "music_disc_strad", "music_disc_ward", "music_disc_11", "music_disc_wait",
                "music_disc_pigstep", "music_disc_otherside", "music_disc_5", "music_disc_relic",
                "music_disc_creator", "music_disc_creator_music_box", "music_disc_precipice",
                "music_disc_tears", "music_disc_bounce"
        ));
        add(definitions, ORE_FAMILIES, "Veins of the World", "ore_families_found", List.of(
                "coal", "copper", "iron", "gold", "redstone", "lapis", "diamond", "emerald",
                "nether_gold", "nether_quartz", "ancient_debris"
        ));
        add(definitions, GEOLOGY_TYPES, "Geological Survey", "geology_types_found", List.of(
                "stone", "granite", "diorite", "andesite", "deepslate", "tuff", "calcite", "dripstone_block",
                "basalt", "blackstone", "sandstone", "red_sandstone", "terracotta", "obsidian", "netherrack",
                "end_stone", "sulfur", "cinnabar"
        ));
        add(definitions, COLORS_WOOL, "Wool Spectrum", "colors_wool_found", COLORS);
        add(definitions, COLORS_CONCRETE, "Concrete Spectrum", "colors_concrete_found", COLORS);
        add(definitions, COLORS_GLASS, "Glass Spectrum", "colors_glass_found", COLORS);
        add(definitions, COLORS_TERRACOTTA, "Terracotta Spectrum", "colors_terracotta_found", COLORS);
        add(definitions, TRAVEL_MODES, "Every Way Forward", "travel_modes_used", List.of(
                "foot", "swimming", "boat", "minecart", "mount", "elytra"
        ));
        add(definitions, TAMED_SPECIES, "Adoption Registry", "tamed_species_found", List.of(
                "cat", "parrot", "wolf"
        ));
        add(definitions, MONSTER_SPECIES, "Monster Encyclopedia", "monster_species_defeated", List.of(
                "blaze", "bogged", "breeze", "camel_husk", "cave_spider", "creaking", "creeper", "drowned",
                "elder_guardian", "ender_dragon", "enderman", "endermite", "evoker", "ghast", "guardian", "hoglin",
                "husk", "magma_cube", "parched", "phantom", "piglin", "piglin_brute", "pillager", "ravager",
                "shulker", "silverfish", "skeleton", "slime", "spider", "stray", "sulfur_cube", "vex", "vindicator",
                "warden", "witch", "wither", "wither_skeleton", "zoglin", "zombie", "zombie_nautilus",
                "zombie_villager", "zombified_piglin"
        ));

        // The returned map is unmodifiable, so the set of goals cannot change after class
        // initialisation.
        return Map.copyOf(definitions);
    }

    private static Map<String, Definition> createByMeter() {
        Map<String, Definition> byMeter = new HashMap<>();
        // Each meter name in createDefinitions is distinct, so no definition overwrites another
        // here; if two goals shared a meter, byMeter could reach only one of them.
        for (Definition definition : DEFINITIONS.values()) {
            byMeter.put(definition.meter(), definition);
        }
        return Map.copyOf(byMeter);
    }

    /**
     * Cleans each entry and drops blanks and repeats, keeping first-seen order. It stores both an
     * ordered list and a set for membership tests. goal() is the size after deduplication, for
     * example 16 for each colour goal and 11 for ORE_FAMILIES.
     */
    private static void add(Map<String, Definition> definitions, String id, String title, String meter,
                            List<String> entries) {
        List<String> cleaned = new ArrayList<>();
        for (String entry : entries) {
            String value = cleanEntry(entry);
            if (!value.isBlank() && !cleaned.contains(value)) {
                cleaned.add(value);
            }
        }
        definitions.put(id, new Definition(id, title, meter, List.copyOf(cleaned), Set.copyOf(new LinkedHashSet<>(cleaned))));
    }

    /**
     * Returns "" for null; otherwise trims, lower-cases with Locale.ROOT, drops everything up to
     * the first colon when something follows it, and cuts the result to 256 characters. "
     * Minecraft:Red_Wool" becomes "red_wool", while "stone:" keeps its colon because nothing
     * follows it.
     */
    private static String cleanEntry(String entry) {
        if (entry == null) {
            return "";
        }
        String cleaned = entry.trim().toLowerCase(Locale.ROOT);
        int colon = cleaned.indexOf(':');
        if (colon >= 0 && colon + 1 < cleaned.length()) {
            cleaned = cleaned.substring(colon + 1);
        }
        return cleaned.length() > 256 ? cleaned.substring(0, 256) : cleaned;
    }

    /**
     * requiredEntries keeps display order and requiredSet answers membership; both hold the same
     * cleaned values.
     */
    public record Definition(String id, String title, String meter, List<String> requiredEntries, Set<String> requiredSet) {
        public int goal() {
            return requiredEntries.size();
        }
    }

    public record ColorEntry(String collectionId, String color) {
    }
}
