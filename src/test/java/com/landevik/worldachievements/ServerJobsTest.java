/*
 * Drives a modded server through console commands and checks the tracker's meters, seals and
 * announcements. The tests cover saving and backup recovery, mining and placing rules, the
 * creative and spectator filters, meters fed by hooks and events, travel limits, and a seal's
 * weather effect. Each test runs in its own empty temporary folder.
 */
package com.landevik.worldachievements;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class ServerJobsTest extends GameSession {
    @Test
    void countersAreSavedAndThereAfterARestart() {
        // Three stone gives blocks_mined 3. That value must survive start, which loads the world
        // folder again into a new state.
        run("join Alex", "mine Alex stone 3", "stop");
        start(false);
        assertEquals(3L, value("blocks_mined"));
        assertTrue(Files.exists(dir.resolve("world/data/the_world_has_achievements.json")));
    }

    @Test
    void aCorruptSaveFallsBackToItsBackup() throws Exception {
        // The explicit save writes 3. The stop writes 5 and keeps the previous save as the backup.
        // After the main file is corrupted, the loaded value is therefore 3, not 5.
        run("join Alex", "mine Alex stone 3", "save", "mine Alex stone 2", "stop");
        Path save = dir.resolve("world/data/the_world_has_achievements.json");
        Files.writeString(save, "{ not json");
        start(false);
        assertEquals(3L, value("blocks_mined"), "the backup holds the state of the save before the last one");
        assertTrue(Files.readString(save).contains("blocks_mined"), "the backup is restored as the save");
    }

    @Test
    void miningCountsOresFamiliesAndGeology() {
        // Six blocks in all: four mined blocks and two broken wheat crops. The unripe crop still
        // counts as a mined block.
        run("join Alex", "mine Alex diamond_ore", "mine Alex deepslate_iron_ore", "mine Alex granite", "mine Alex oak_log");
        run("setblock 5 64 5 wheat age=7", "break Alex 5 64 5", "setblock 6 64 5 wheat age=3", "break Alex 6 64 5");
        assertEquals(6L, value("blocks_mined"));
        assertEquals(2L, value("ores_mined"));
        assertEquals(1L, value("diamond_ore_mined"));
        // Deepslate iron ore falls in the iron family, so the two ores make two families. The oak
        // log counts only as a log.
        assertEquals(2L, value("ore_families_found"), "diamond and iron");
        assertEquals(1L, value("geology_types_found"), "granite");
        assertEquals(1L, value("logs_mined"));
        assertEquals(1L, value("crops_harvested"), "only the grown wheat");
    }

    @Test
    void aSealWaitsForItsDependencyAndIsAnnounced() {
        run("join Alex", "join Steve");
        // Alex mines each rock the collection requires, which the next assertion puts at 18.
        for (String rock : WorldCollectionCatalog.byId("geology_types").requiredEntries()) {
            run("mine Alex " + rock);
        }
        assertEquals(18L, value("geology_types_found"));
        assertFalse(sealed("geological_survey"), "it depends on Veins of the World");
        // Steve then mines all eleven ore families. Sealing Veins of the World also seals the
        // Geological Survey, whose rocks are already mined. Both are credited to Steve, whose
        // action completed them.
        for (String ore : new String[] {"coal_ore", "copper_ore", "iron_ore", "gold_ore", "redstone_ore", "lapis_ore", "diamond_ore",
                "emerald_ore", "nether_gold_ore", "nether_quartz_ore", "ancient_debris"}) {
            run("mine Steve " + ore);
        }
        assertTrue(sealed("veins_of_world"));
        assertTrue(sealed("geological_survey"));
        // The announcements also reach Alex, who did not seal them.
        assertTrue(printed("[chat -> Alex] World achievement sealed: Veins of the World: Complete - Mine every tracked ore family at least once. (sealed by Steve)"));
        assertTrue(printed("[overlay -> Alex] Geological Survey: Complete sealed by Steve"));
        assertFalse(printed("[overlay -> Alex] Blue Vein: First Spark"), "a MESSAGE_ONLY seal has no overlay");
        assertTrue(WorldAchievementTracker.state().historyPayload().events().stream()
                .anyMatch(event -> event.achievementId().equals("geological_survey") && event.actorName().equals("Steve")));
    }

    @Test
    void creativeAndSpectatorPlayersAreIgnoredWhileTheSettingsSaySo() {
        // With default settings, a creative player's mining and a spectator's sleep leave both
        // meters at zero.
        run("join Alex", "gamemode Alex creative", "mine Alex stone", "gamemode Alex spectator", "sleep Alex");
        assertEquals(0L, value("blocks_mined"));
        assertEquals(0L, value("sleeps"));
        WorldAchievementState.Settings settings = WorldAchievementTracker.state().settings();
        // The edited settings are applied with updateSettings on the running server. From then on,
        // a creative player's mining counts.
        settings.ignoreCreativePlayers = false;
        WorldAchievementTracker.state().updateSettings(game.server(), settings, true);
        run("gamemode Alex creative", "mine Alex stone");
        assertEquals(1L, value("blocks_mined"));
    }

    @Test
    void placingCountsColoursAndVillageRails() {
        // One white wool, two red wool, a rail and a powered rail make 5 placed blocks, two wool
        // colours and two rails. Only the powered rail is placed after Alex moves beside the bell
        // at 40 64 0.
        run("join Alex", "place Alex white_wool", "place Alex red_wool 2", "place Alex rail", "setblock 40 64 0 bell", "move Alex 40 65 0",
                "place Alex powered_rail");
        assertEquals(5L, value("blocks_placed"));
        assertEquals(2L, value("colors_wool_found"));
        assertEquals(2L, value("rails_placed"));
        assertEquals(1L, value("village_rails_placed"), "only the rail near the bell");
    }

    @Test
    void eachMixinTargetFeedsItsMeter() {
        // Feeding two cows with two wheat counts two feedings and one bred pair.
        run("join Alex", "spawn cow near Alex", "spawn cow near Alex", "hold Alex wheat 2", "useentity Alex cow#1", "useentity Alex cow#2", "tick");
        run("spawn sheep near Alex", "hold Alex shears", "useentity Alex sheep#3", "useentity Alex sheep#3");
        run("setblock 1 63 0 dirt", "hold Alex iron_hoe", "use Alex 1 63 0");
        run("setblock 2 63 0 oak_log", "hold Alex iron_axe", "use Alex 2 63 0", "use Alex 2 63 0");
        run("setblock 3 63 0 stone", "hold Alex painting 2", "use Alex 3 63 0");
        // The first reel comes before any bite. The second follows 120 ticks of waiting and lands
        // one fish.
        run("hold Alex fishing_rod", "fish Alex", "reel Alex", "fish Alex", "tick 120", "reel Alex");
        run("hold Alex iron_sword", "anvil Alex", "hold Alex air", "anvil Alex");
        // After 5 damage, the heal of 3 counts in full and the heal of 10 counts only the 2
        // missing points, so health_healed is 5.
        run("hurt Alex 5", "heal Alex 3", "heal Alex 10");
        assertEquals(2L, value("animals_fed"));
        assertEquals(1L, value("animals_bred"));
        assertEquals(1L, value("sheep_sheared"), "an already sheared sheep gives nothing");
        assertEquals(1L, value("ground_tilled"));
        assertEquals(1L, value("wood_stripped"), "a stripped log is not stripped again");
        assertEquals(1L, value("paintings_placed"));
        assertEquals(1L, value("fish_caught"), "a line reeled in before the bite catches nothing");
        assertEquals(1L, value("anvil_uses"), "an empty hand takes nothing");
        assertEquals(5L, value("health_healed"), "healing stops at full health");
    }

    @Test
    void fabricEventsFeedCombatUseAndTravel() {
        run("join Alex", "join Steve", "spawn zombie near Alex", "spawn villager near Alex", "spawn cow baby near Alex", "spawn blaze near Alex");
        // Alex kills the zombie in two hits and then the villager; Steve kills the baby cow and
        // the blaze. That makes four kills: two hostile (zombie, blaze) and two passive (villager,
        // cow).
        run("attack Alex zombie#1 5", "attack Alex zombie#1", "attack Alex villager#2", "attack Steve cow#3", "attack Steve blaze#4");
        // Alex takes 30 from the blaze and dies, which gives one player death.
        run("hurt Alex 30 by blaze#4");
        // A chest and a copper chest each count as opened, and a bottle used on a full bee nest
        // harvests honey.
        run("setblock 0 63 0 chest", "use Alex 0 63 0", "setblock 2 63 0 copper_chest", "use Alex 2 63 0", "setblock 1 63 0 bee_nest honey_level=5", "hold Alex glass_bottle", "use Alex 1 63 0");
        // Steve's two item uses split into one bucket use and one potion use.
        run("hold Steve water_bucket", "useitem Steve", "hold Steve splash_potion", "useitem Steve");
        assertEquals(4L, value("mobs_killed"));
        assertEquals(2L, value("hostiles_killed"));
        assertEquals(2L, value("passives_killed"));
        assertEquals(1L, value("villagers_killed"));
        assertEquals(1L, value("baby_mobs_killed"));
        assertEquals(1L, value("blazes_killed"));
        assertEquals(2L, value("monster_species_defeated"), "zombie and blaze");
        // The four kills add up to 80 damage dealt, written as 20 per mob.
        assertEquals(20L + 20L + 20L + 20L, value("damage_dealt"));
        assertEquals(20L, value("damage_taken"), "damage past the last heart is not taken");
        assertEquals(1L, value("player_deaths"));
        assertEquals(2L, value("chests_opened"), "a plain copper chest counts too");
        assertEquals(1L, value("honey_harvested"));
        assertEquals(2L, value("item_uses"));
        assertEquals(1L, value("bucket_uses"));
        assertEquals(1L, value("potions_used"));

        // Each tick 20 closes one second of movement. The moves of 100 and 100 count, the
        // 700-block jump to 900 is dropped, and the total is 200.
        run("tick 20", "move Steve 100 64 0", "tick 20", "move Steve 200 64 0", "tick 20", "move Steve 900 64 0", "tick 20");
        assertEquals(200L, value("distance_traveled"), "a jump of more than 128 blocks in a second is a teleport");
        // Steve's biome switch and Alex's move to the Nether add a second dimension and a third
        // biome.
        run("biome Steve desert", "move Alex 0 64 0 the_nether", "tick 20");
        assertEquals(2L, value("dimensions_visited"));
        assertEquals(3L, value("biomes_visited"), "plains, desert and nether wastes");
        assertEquals(2L, value("max_online_players"));
    }

    @Test
    void aWeatherEventSealMakesItRain() {
        // Calls the weather effect directly instead of sealing the achievement, with Alex as the
        // named player.
        start(false);
        WorldEventEffects.trigger(game.server(), WorldAchievementCatalog.byId("complete_all_categories"), "Alex",
                WorldAchievementTracker.state().settings());
        assertTrue(game.server().isRaining());
    }
}
