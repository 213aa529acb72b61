package com.landevik.worldachievements;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.Main;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each tracker callback is reached through its woven mixin when a player does the thing at the stand-in console. */
class TrackerCallbackMixinTest {
    @TempDir
    Path tempDir;

    private final List<String> lines = new ArrayList<>();
    private Main game;

    @BeforeEach
    void joinAlex() {
        game = new Main(tempDir.resolve("world"), tempDir.resolve("config"), false, lines::add);
        game.run("join Alex");
    }

    @AfterEach
    void stop() {
        game.run("stop"); // mod state is static per JVM
    }

    @Test
    void craftingACakeCountsCraftedItemsAndCakes() {
        game.run("craft Alex cake 1");
        WorldAchievementState state = WorldAchievementTracker.state();
        assertEquals(1L, state.value("items_crafted"));
        assertEquals(1L, state.value("cakes_crafted"));
    }

    @Test
    void tamingAWolfCountsAPetAndItsSpeciesOnce() {
        game.run("spawn wolf near Alex");
        game.run("hold Alex bone 2");
        game.run("useentity Alex wolf#1");
        game.run("useentity Alex wolf#1");
        WorldAchievementState state = WorldAchievementTracker.state();
        assertEquals(1L, state.value("pets_tamed"));
        assertEquals(1L, state.value("tamed_species_found"));
    }

    @Test
    void eatingAndDrinkingCountWhenFinished() {
        game.run("hold Alex golden_apple 1");
        game.run("useitem Alex");
        game.run("tick 31");
        WorldAchievementState state = WorldAchievementTracker.state();
        assertEquals(0L, state.value("food_eaten"));
        game.run("tick 1");
        assertEquals(1L, state.value("food_eaten"));
        assertEquals(1L, state.value("golden_apples_eaten"));
        game.run("hold Alex milk_bucket");
        game.run("useitem Alex");
        game.run("tick 32");
        assertEquals(1L, state.value("milk_drunk"));
    }

    @Test
    void breakingAPickaxeCountsABrokenTool() {
        game.run("hold Alex iron_pickaxe");
        game.run("wear Alex 249");
        WorldAchievementState state = WorldAchievementTracker.state();
        assertEquals(0L, state.value("tools_broken"));
        game.run("wear Alex 1");
        assertEquals(1L, state.value("tools_broken"));
    }

    @Test
    void enchantingASwordCountsAnEnchantedItem() {
        game.run("hold Alex diamond_sword");
        game.run("enchant Alex 3");
        assertEquals(1L, WorldAchievementTracker.state().value("items_enchanted"));
    }

    @Test
    void settingABeaconCountsAnActivation() {
        game.run("beacon Alex speed regeneration");
        assertEquals(1L, WorldAchievementTracker.state().value("beacon_activations"));
    }

    @Test
    void tradingCountsVillagerAndWanderingTraderTradesApart() {
        game.run("spawn villager near Alex");
        game.run("spawn wandering_trader near Alex");
        game.run("trade Alex villager#1");
        game.run("trade Alex wandering_trader#2");
        WorldAchievementState state = WorldAchievementTracker.state();
        assertEquals(1L, state.value("villager_trades"));
        assertEquals(1L, state.value("wandering_trader_trades"));
    }
}
