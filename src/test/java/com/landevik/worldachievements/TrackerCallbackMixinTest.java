/*
 * Each test has the joined player do one action and checks the meters its callback fills, for
 * example items_crafted and cakes_crafted for one crafted cake.
 */
package com.landevik.worldachievements;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each tracker callback is reached through its woven mixin when a player does the thing at the stand-in console. */
class TrackerCallbackMixinTest extends GameSession {
    @BeforeEach
    void joinAlex() {
        run("join Alex");
    }

    @Test
    void craftingACakeCountsCraftedItemsAndCakes() {
        run("craft Alex cake 1");
        assertEquals(1L, value("items_crafted"));
        assertEquals(1L, value("cakes_crafted"));
    }

    @Test
    void tamingAWolfCountsAPetAndItsSpeciesOnce() {
        // Two bone uses on the same wolf leave both meters at 1.
        run("spawn wolf near Alex", "hold Alex bone 2", "useentity Alex wolf#1", "useentity Alex wolf#1");
        assertEquals(1L, value("pets_tamed"));
        assertEquals(1L, value("tamed_species_found"));
    }

    @Test
    void eatingAndDrinkingCountWhenFinished() {
        // Eating ends on the 32nd tick. After 31 ticks nothing is counted, and the next tick
        // counts the apple both as food and as a golden apple.
        run("hold Alex golden_apple 1", "useitem Alex", "tick 31");
        assertEquals(0L, value("food_eaten"));
        run("tick 1");
        assertEquals(1L, value("food_eaten"));
        assertEquals(1L, value("golden_apples_eaten"));
        run("hold Alex milk_bucket", "useitem Alex", "tick 32");
        assertEquals(1L, value("milk_drunk"));
    }

    @Test
    void breakingAPickaxeCountsABrokenTool() {
        // An iron pickaxe has 250 durability. Wear of 249 leaves it whole, and the last point
        // breaks it.
        run("hold Alex iron_pickaxe", "wear Alex 249");
        assertEquals(0L, value("tools_broken"));
        run("wear Alex 1");
        assertEquals(1L, value("tools_broken"));
    }

    @Test
    void enchantingASwordCountsAnEnchantedItem() {
        run("hold Alex diamond_sword", "enchant Alex 3");
        assertEquals(1L, value("items_enchanted"));
    }

    @Test
    void settingABeaconCountsAnActivation() {
        // This meter is fed by the hook placed after the beacon menu's effect update.
        run("beacon Alex speed regeneration");
        assertEquals(1L, value("beacon_activations"));
    }

    @Test
    void tradingCountsVillagerAndWanderingTraderTradesApart() {
        // Both merchants pass through the same trade hook, yet each fills its own meter.
        run("spawn villager near Alex", "spawn wandering_trader near Alex", "trade Alex villager#1", "trade Alex wandering_trader#2");
        assertEquals(1L, value("villager_trades"));
        assertEquals(1L, value("wandering_trader_trades"));
    }
}
