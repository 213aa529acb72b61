/*
 * Fabric entry point that registers the payload types and receivers first, then the tracker, and
 * logs how many achievements WorldAchievementCatalog.ALL holds.
 */
package com.landevik.worldachievements;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class WorldAchievementsMod implements ModInitializer {
    public static final String MOD_ID = "the_world_has_achievements";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        WorldAchievementNetworking.registerCommon();
        WorldAchievementTracker.register();
        LOGGER.info("The World Has Achievements initialized with {} collective achievements.", WorldAchievementCatalog.ALL.size());
    }
}
