/*
 * Turns server-side gameplay events into shared world achievement counters and collections held in
 * a single WorldAchievementState. register hooks Fabric lifecycle, join, block, item, entity,
 * combat, sleep and tick events, while the public on... methods accept events from outside this
 * class. Most handlers first check shouldTrack, build a small meter-to-amount map with add, and
 * pass it to the state in one incrementAll call together with the acting player; discoveries such
 * as biomes, species or colors go through addUnique. A tick counter drives periodic network
 * flushes, once-per-second location and distance sampling, and slower inventory and world-age
 * scans. The state exists only between server start and server stop, so the code checks it for
 * null before use.
 */
package com.landevik.worldachievements;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.EntitySleepEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityCombatEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.ItemEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.equine.TraderLlama;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.wanderingtrader.WanderingTrader;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.BeehiveBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Static-only holder whose fields state, slowTick and LAST_TRAVEL_SAMPLE are shared by every
 * handler and reset when the server stops.
 */
public final class WorldAchievementTracker
{
    /**
     * Measured in slowTick, which advances once per server tick while a state exists; at the
     * standard 20 ticks per second this flushes pending sync four times a second.
     */
    private static final int NETWORK_FLUSH_INTERVAL_TICKS = 5;
    /**
     * Every 20 ticks the online players are sampled for dimension, biome and distance;
     * trackDistance relies on this spacing, because its distance cap applies per sample.
     */
    private static final int LOCATION_SCAN_INTERVAL_TICKS = 20;
    /**
     * A multiple of the location interval, so the rare item and world age scans run inside every
     * tenth location scan.
     */
    private static final int RARE_ITEM_SCAN_INTERVAL_TICKS = 200;
    /**
     * Largest gap between two samples that still counts as travel; a bigger jump, such as a
     * teleport, is dropped whole. It is per second only because samples are 20 ticks apart.
     */
    private static final double MAX_COUNTED_DISTANCE_PER_SECOND = 128.0D;
    /**
     * Last sampled dimension and position per player UUID; the entry is replaced on each scan,
     * removed on join and for untracked players, and cleared on stop.
     */
    private static final Map<UUID, TravelSample> LAST_TRAVEL_SAMPLE = new HashMap<>();

    /**
     * Null before SERVER_STARTED and after SERVER_STOPPING; readers go through state() and check
     * for null.
     */
    private static WorldAchievementState state;
    /**
     * Server tick counter behind every periodic task; it is reset to 0 on stop so the intervals
     * restart with the next server.
     */
    private static int slowTick;

    private WorldAchievementTracker()
    {
    }

    /**
     * Must be called once before the server starts; each call adds another listener to every
     * event, so a second call would double every count.
     */
    public static void register()
    {
        ServerLifecycleEvents.SERVER_STARTED.register(server ->
        {
            // Loading must come before refreshDerivedCompletions, and both must come before any
            // handler records anything, because state stays null until this assignment.
            state = WorldAchievementState.load(server);
            state.refreshDerivedCompletions(server);
        });

        ServerLifecycleEvents.BEFORE_SAVE.register((server, flush, force) ->
        {
            if(state != null)
            {
                // Writes only when the state reports changes since its last save.
                state.saveIfDirty();
            }
        });

        ServerLifecycleEvents.SERVER_STOPPING.register(server ->
        {
            if(state != null)
            {
                // Pending sync is flushed before saving and nulling so clients receive the final
                // values; once state is null, no handler records anything.
                state.flushNetworkSync(server);
                state.save();
                state = null;
            }
            // Done outside the null check, so stale samples, rate limits and the tick phase do not
            // carry over into the next server started in the same process.
            LAST_TRAVEL_SAMPLE.clear();
            WorldAchievementNetworking.clearRateLimits();
            slowTick = 0;
        });

        ServerPlayerEvents.JOIN.register(player ->
        {
            WorldAchievementState current = state();
            if(current != null)
            {
                // Untracked players are still synced but are not added to unique_players; the
                // entry is keyed by UUID string, so repeat joins by the same player give the same
                // entry.
                if(shouldTrack(player))
                {
                    current.addUnique(server(player), "players", player.getStringUUID(), "unique_players", actor(player));
                }
                // Dropping the old sample keeps the first scan after a rejoin from counting the
                // distance between the logout and login positions.
                LAST_TRAVEL_SAMPLE.remove(player.getUUID());
                WorldAchievementNetworking.sync(player, current);
            }
        });

        PlayerBlockBreakEvents.AFTER.register((level, player, pos, blockState, blockEntity) ->
        {
            // The AFTER callback fires once the block is already broken; the client-side and
            // ServerPlayer checks restrict recording to the server.
            if(!level.isClientSide() && player instanceof ServerPlayer serverPlayer)
            {
                onBlockMined(serverPlayer, blockState);
            }
        });

        UseBlockCallback.EVENT.register((player, level, hand, hitResult) ->
        {
            if(!level.isClientSide() && player instanceof ServerPlayer serverPlayer)
            {
                onBlockUsed(serverPlayer, level.getBlockState(hitResult.getBlockPos()), player.getItemInHand(hand));
            }
            // PASS lets vanilla and other listeners handle the click as usual; this listener only
            // observes it.
            return InteractionResult.PASS;
        });

        ItemEvents.USE.register((level, player, hand) ->
        {
            if(!level.isClientSide() && player instanceof ServerPlayer serverPlayer)
            {
                ItemStack stack = player.getItemInHand(hand);
                // Collects every meter this use touches so the state receives one incrementAll
                // call.
                Map<String, Long> amounts = increments();
                add(amounts, "item_uses", 1L);
                // Substring match on the registry path, so the empty bucket and every filled
                // bucket all count.
                if(isBucket(stack.getItem()))
                {
                    add(amounts, "bucket_uses", 1L);
                }
                if(stack.getItem() == Items.SPLASH_POTION || stack.getItem() == Items.LINGERING_POTION)
                {
                    add(amounts, "potions_used", 1L);
                }
                incrementAll(serverPlayer, amounts);
            }
            return null;
        });

        UseEntityCallback.EVENT.register((player, level, hand, entity, hitResult) ->
        {
            if(!level.isClientSide() && player instanceof ServerPlayer serverPlayer)
            {
                onEntityInteraction(serverPlayer);
            }
            // PASS leaves the interaction to vanilla and other listeners; only the count is
            // recorded.
            return InteractionResult.PASS;
        });

        ServerEntityCombatEvents.AFTER_KILLED_OTHER_ENTITY.register((level, entity, killedEntity, damageSource) ->
        {
            // Only kills credited to a server player count; kills between mobs are ignored.
            if(entity instanceof ServerPlayer player)
            {
                onKill(player, killedEntity);
            }
        });

        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, damageSource, amount, taken, blocked) ->
        {
            // getEntity is the responsible entity rather than the projectile, so damage from a
            // player's arrow is credited to the player.
            var attacker = damageSource.getEntity();
            if(attacker instanceof ServerPlayer player && taken > 0.0F)
            {
                // Rounded with a floor of 1: 0.3 taken counts as 1 and 2.5 counts as 3. When one
                // player hurts another, both damage_dealt and damage_taken grow.
                increment(player, "damage_dealt", Math.max(1L, Math.round(taken)));
            }
            if(entity instanceof ServerPlayer player && taken > 0.0F)
            {
                increment(player, "damage_taken", Math.max(1L, Math.round(taken)));
            }
        });

        ServerLivingEntityEvents.AFTER_DEATH.register((entity, damageSource) ->
        {
            if(entity instanceof ServerPlayer player)
            {
                increment(player, "player_deaths", 1L);
            }
        });

        EntitySleepEvents.START_SLEEPING.register((livingEntity, pos) ->
        {
            if(livingEntity instanceof ServerPlayer player)
            {
                increment(player, "sleeps", 1L);
            }
        });

        ServerTickEvents.END_SERVER_TICK.register(server ->
        {
            // tickPlayers, and with it slowTick, advances only while a state exists.
            if(state != null)
            {
                tickPlayers(server);
            }
        });
    }

    public static WorldAchievementState state()
    {
        return state;
    }

    /**
     * The else-if chain puts each crafted item in at most one category besides items_crafted, so
     * the order decides overlaps, and the name-based bed test comes last. Example: a craft
     * producing 4 torches adds 4 to items_crafted and 4 to torches_crafted.
     */
    public static void onItemCrafted(ServerPlayer player, ItemStack result)
    {
        if(!shouldTrack(player) || result.isEmpty())
        {
            return;
        }

        Item item = result.getItem();
        // Counts at least 1 per craft event; empty results have already returned above.
        long count = Math.max(1L, result.getCount());
        Map<String, Long> amounts = increments();
        add(amounts, "items_crafted", count);
        if(item == Items.CAKE)
        {
            add(amounts, "cakes_crafted", count);
        }
        else if(item == Items.BREAD)
        {
            add(amounts, "bread_crafted", count);
        }
        else if(isSoup(item))
        {
            add(amounts, "soups_crafted", count);
        }
        else if(item == Items.TURTLE_SCUTE)
        {
            add(amounts, "turtle_scutes_crafted", count);
        }
        else if(isTool(item))
        {
            add(amounts, "tools_crafted", count);
        }
        else if(isArmor(item))
        {
            add(amounts, "armor_crafted", count);
        }
        else if(isBoat(item))
        {
            add(amounts, "boats_crafted", count);
        }
        else if(item == Items.MINECART)
        {
            add(amounts, "minecarts_crafted", count);
        }
        else if(item == Items.BEACON)
        {
            add(amounts, "beacons_crafted", count);
        }
        else if(isRailItem(item))
        {
            add(amounts, "rails_crafted", count);
        }
        else if(isTorchItem(item))
        {
            add(amounts, "torches_crafted", count);
        }
        else if(item == Items.FIREWORK_ROCKET)
        {
            add(amounts, "fireworks_crafted", count);
        }
        else if(itemName(item).endsWith("_bed"))
        {
            add(amounts, "beds_crafted", count);
        }
        incrementAll(player, amounts);
    }

    /**
     * The species is recorded only when markTamed returns true for this animal's UUID and the
     * catalog lists the species under tamed_species.
     */
    public static void onAnimalTamed(TamableAnimal animal, Player player)
    {
        if(!(player instanceof ServerPlayer serverPlayer) || !shouldTrack(serverPlayer))
        {
            return;
        }

        WorldAchievementState current = state();
        if(current == null)
        {
            return;
        }

        MinecraftServer server = server(serverPlayer);
        WorldAchievementActor actor = actor(serverPlayer);
        if(current.markTamed(server, animal.getStringUUID(), actor))
        {
            // Registry path without its namespace, the same form the catalog lookup receives.
            String species = BuiltInRegistries.ENTITY_TYPE.getKey(animal.getType()).getPath();
            if(WorldCollectionCatalog.isRequiredEntry("tamed_species", species))
            {
                current.addUnique(server, "tamed_species", species, "tamed_species_found", actor);
            }
        }
    }

    /**
     * One finished use can add several meters; for example, a golden apple adds food_eaten and
     * golden_apples_eaten.
     */
    public static void onItemFinishedUsing(ServerPlayer player, ItemStack stack)
    {
        if(!shouldTrack(player) || stack.isEmpty())
        {
            return;
        }

        Item item = stack.getItem();
        Map<String, Long> amounts = increments();
        if(isPotionItem(item))
        {
            add(amounts, "potions_used", 1L);
        }
        if(item == Items.MILK_BUCKET)
        {
            add(amounts, "milk_drunk", 1L);
        }
        // Food is recognized by the FOOD data component instead of an item list, so any stack
        // carrying that component counts.
        if(stack.has(DataComponents.FOOD))
        {
            add(amounts, "food_eaten", 1L);
            if(item == Items.GOLDEN_APPLE || item == Items.ENCHANTED_GOLDEN_APPLE)
            {
                add(amounts, "golden_apples_eaten", 1L);
            }
        }
        incrementAll(player, amounts);
    }

    public static void onPlayerHealed(ServerPlayer player, float amount)
    {
        if(amount > 0.0F)
        {
            // Same rounding as damage: 0.4 healed counts as 1, and zero or negative amounts are
            // ignored.
            increment(player, "health_healed", Math.max(1L, Math.round(amount)));
        }
    }

    public static void onItemBroken(ServerPlayer player, Item item)
    {
        // Tools are tested first; an item matching neither name pattern records nothing.
        if(isTool(item))
        {
            increment(player, "tools_broken", 1L);
        }
        else if(isArmor(item))
        {
            increment(player, "armor_broken", 1L);
        }
    }

    public static void onItemEnchanted(ServerPlayer player)
    {
        increment(player, "items_enchanted", 1L);
    }

    public static void onAnvilResultTaken(ServerPlayer player)
    {
        increment(player, "anvil_uses", 1L);
    }

    public static void onBeaconActivated(ServerPlayer player)
    {
        increment(player, "beacon_activations", 1L);
    }

    public static void onAnimalBred(ServerPlayer player)
    {
        increment(player, "animals_bred", 1L);
    }

    public static void onAnimalFed(ServerPlayer player)
    {
        increment(player, "animals_fed", 1L);
    }

    public static void onSheepSheared(ServerPlayer player)
    {
        increment(player, "sheep_sheared", 1L);
    }

    public static void onGroundTilled(ServerPlayer player)
    {
        increment(player, "ground_tilled", 1L);
    }

    public static void onWoodStripped(ServerPlayer player)
    {
        increment(player, "wood_stripped", 1L);
    }

    public static void onPaintingPlaced(ServerPlayer player)
    {
        increment(player, "paintings_placed", 1L);
    }

    public static void onFishingRetrieved(ServerPlayer player)
    {
        increment(player, "fish_caught", 1L);
    }

    public static void onMerchantTrade(ServerPlayer player, Merchant merchant)
    {
        if(!shouldTrack(player) || merchant == null || merchant.isClientSide())
        {
            return;
        }
        Map<String, Long> amounts = increments();
        // WanderingTrader is tested before Villager; a merchant of any other type leaves the map
        // empty, so no meter changes.
        if(merchant instanceof WanderingTrader)
        {
            add(amounts, "wandering_trader_trades", 1L);
        }
        else if(merchant instanceof Villager)
        {
            add(amounts, "villager_trades", 1L);
        }
        incrementAll(player, amounts);
    }

    /**
     * The meters are independent ifs, so one block can hit several: deepslate_diamond_ore adds
     * blocks_mined, ores_mined, stone_mined and diamond_ore_mined.
     */
    private static void onBlockMined(ServerPlayer player, BlockState blockState)
    {
        if(!shouldTrack(player))
        {
            return;
        }

        String name = blockName(blockState.getBlock());
        Map<String, Long> amounts = increments();
        add(amounts, "blocks_mined", 1L);
        if(isOre(name))
        {
            add(amounts, "ores_mined", 1L);
        }
        if(blockState.is(BlockTags.LOGS))
        {
            add(amounts, "logs_mined", 1L);
        }
        // Only crops at maximum age count as harvested; breaking a growing crop adds only
        // blocks_mined.
        if(blockState.getBlock() instanceof CropBlock crop && crop.isMaxAge(blockState))
        {
            add(amounts, "crops_harvested", 1L);
        }
        // Substring tests on the registry path, so stone_bricks or cobblestone count here as well.
        if(name.contains("stone") || name.contains("deepslate"))
        {
            add(amounts, "stone_mined", 1L);
        }
        if(name.contains("dirt") || name.contains("mud") || name.equals("grass_block"))
        {
            add(amounts, "dirt_mined", 1L);
        }
        if(name.contains("sand") || name.contains("gravel"))
        {
            add(amounts, "sand_mined", 1L);
        }
        if(name.equals("obsidian") || name.equals("crying_obsidian"))
        {
            add(amounts, "obsidian_mined", 1L);
        }
        if(name.equals("ancient_debris"))
        {
            add(amounts, "ancient_debris_mined", 1L);
        }
        if(name.contains("diamond_ore"))
        {
            add(amounts, "diamond_ore_mined", 1L);
        }
        if(name.contains("emerald_ore"))
        {
            add(amounts, "emerald_ore_mined", 1L);
        }
        incrementAll(player, amounts);

        WorldAchievementState current = state();
        if(current != null)
        {
            MinecraftServer server = server(player);
            WorldAchievementActor actor = actor(player);
            // The catalog returns a blank string for blocks outside any ore family or geology
            // type, and a blank result skips that collection.
            String oreFamily = WorldCollectionCatalog.oreFamily(name);
            if(!oreFamily.isBlank())
            {
                current.addUnique(server, "ore_families", oreFamily, "ore_families_found", actor);
            }
            String geologyType = WorldCollectionCatalog.geologyType(name);
            if(!geologyType.isBlank())
            {
                current.addUnique(server, "geology_types", geologyType, "geology_types_found", actor);
            }
        }
    }

    /**
     * The name tests overlap: redstone_torch adds both redstone_placed and torches_placed, and
     * powered_rail adds rails_placed.
     */
    public static void onBlockPlaced(ServerPlayer player, BlockPos pos, Block block)
    {
        if(!shouldTrack(player))
        {
            return;
        }

        String name = blockName(block);
        Map<String, Long> amounts = increments();
        add(amounts, "blocks_placed", 1L);
        if(name.contains("rail"))
        {
            add(amounts, "rails_placed", 1L);
            // isVillage checks the placed position, so rails placed inside a village also add
            // village_rails_placed.
            if(player.level().isVillage(pos))
            {
                add(amounts, "village_rails_placed", 1L);
            }
        }
        if(name.contains("redstone") || name.contains("repeater") || name.contains("comparator") || name.contains("observer"))
        {
            add(amounts, "redstone_placed", 1L);
        }
        if(name.contains("torch") || name.contains("lantern"))
        {
            add(amounts, "torches_placed", 1L);
        }
        if(name.contains("glass"))
        {
            add(amounts, "glass_placed", 1L);
        }
        if(name.contains("banner"))
        {
            add(amounts, "banners_placed", 1L);
        }
        if(name.contains("sign"))
        {
            add(amounts, "signs_placed", 1L);
        }
        incrementAll(player, amounts);

        // A block with a color entry adds its color to that entry's collection, using the meter
        // that the catalog defines for the collection id.
        WorldCollectionCatalog.ColorEntry colorEntry = WorldCollectionCatalog.colorEntry(name);
        WorldAchievementState current = state();
        if(colorEntry != null && current != null)
        {
            current.addUnique(
                server(player),
                colorEntry.collectionId(),
                colorEntry.color(),
                WorldCollectionCatalog.byId(colorEntry.collectionId()).meter(),
                actor(player)
            );
        }
    }

    private static void onBlockUsed(ServerPlayer player, BlockState blockState, ItemStack held)
    {
        if(!shouldTrack(player) || blockState == null)
        {
            return;
        }

        String block = blockName(blockState.getBlock());
        Map<String, Long> amounts = increments();
        // A honey level of 5 is a full hive, and the held item must be shears or a glass bottle,
        // the two items that collect from it.
        if((block.equals("bee_nest") || block.equals("beehive"))
            && blockState.hasProperty(BeehiveBlock.HONEY_LEVEL)
            && blockState.getValue(BeehiveBlock.HONEY_LEVEL) >= 5)
        {
            if(held.getItem() == Items.SHEARS || held.getItem() == Items.GLASS_BOTTLE)
            {
                add(amounts, "honey_harvested", 1L);
            }
        }
        // The suffix test covers every copper chest variant, whatever its oxidation or waxing
        // prefix.
        if(block.equals("chest") || block.equals("trapped_chest") || block.endsWith("copper_chest"))
        {
            add(amounts, "chests_opened", 1L);
        }
        if(block.equals("ender_chest"))
        {
            add(amounts, "ender_chests_opened", 1L);
        }
        incrementAll(player, amounts);
    }

    private static void onEntityInteraction(ServerPlayer player)
    {
        increment(player, "entity_interactions", 1L);
    }

    /**
     * Monster and the Animal or AbstractVillager branch exclude each other, while the later tests
     * are independent: a villager adds passives_killed and villagers_killed, and an Ender Dragon
     * adds bosses_killed and ender_dragons_killed.
     */
    private static void onKill(ServerPlayer player, LivingEntity killedEntity)
    {
        if(!shouldTrack(player))
        {
            return;
        }

        Map<String, Long> amounts = increments();
        add(amounts, "mobs_killed", 1L);
        if(killedEntity instanceof Monster)
        {
            add(amounts, "hostiles_killed", 1L);
        }
        else if(killedEntity instanceof Animal || killedEntity instanceof AbstractVillager)
        {
            add(amounts, "passives_killed", 1L);
        }
        if(killedEntity instanceof Villager)
        {
            add(amounts, "villagers_killed", 1L);
        }
        if(killedEntity instanceof WanderingTrader)
        {
            add(amounts, "wandering_traders_killed", 1L);
        }
        if(killedEntity instanceof TraderLlama)
        {
            add(amounts, "trader_llamas_killed", 1L);
        }
        if(killedEntity instanceof EnderDragon || killedEntity instanceof WitherBoss)
        {
            add(amounts, "bosses_killed", 1L);
        }
        if(killedEntity instanceof EnderDragon)
        {
            add(amounts, "ender_dragons_killed", 1L);
        }
        if(killedEntity instanceof WitherBoss)
        {
            add(amounts, "withers_killed", 1L);
        }
        if(killedEntity instanceof Warden)
        {
            add(amounts, "wardens_killed", 1L);
        }
        if(killedEntity instanceof Blaze)
        {
            add(amounts, "blazes_killed", 1L);
        }
        // Checked for every killed living entity, hostile or passive.
        if(killedEntity.isBaby())
        {
            add(amounts, "baby_mobs_killed", 1L);
        }
        incrementAll(player, amounts);

        // Only species that the catalog lists under monster_species enter that collection.
        String species = BuiltInRegistries.ENTITY_TYPE.getKey(killedEntity.getType()).getPath();
        WorldAchievementState current = state();
        if(current != null && WorldCollectionCatalog.isRequiredEntry("monster_species", species))
        {
            current.addUnique(server(player), "monster_species", species, "monster_species_defeated", actor(player));
        }
    }

    /**
     * Worked timing: at slowTick 5 only a flush happens; at 20 a flush and a location scan; at 200
     * the inventory and world age scans run too.
     */
    private static void tickPlayers(MinecraftServer server)
    {
        slowTick++;
        WorldAchievementState current = state();
        if(current == null)
        {
            return;
        }

        if(slowTick % NETWORK_FLUSH_INTERVAL_TICKS == 0)
        {
            current.flushNetworkSync(server);
        }
        if(slowTick % LOCATION_SCAN_INTERVAL_TICKS != 0)
        {
            return;
        }

        boolean scanRareItems = slowTick % RARE_ITEM_SCAN_INTERVAL_TICKS == 0;
        int eligibleOnlinePlayers = 0;
        for(ServerPlayer player : server.getPlayerList().getPlayers())
        {
            if(shouldTrack(player))
            {
                eligibleOnlinePlayers++;
            }
        }
        // Passes the count from this scan as the world actor rather than as a player.
        current.set(server, "max_online_players", eligibleOnlinePlayers, WorldAchievementActor.WORLD);
        if(scanRareItems)
        {
            // 24000 ticks make one Minecraft day, and integer division drops partial days: game
            // time 50000 gives 2.
            current.set(server, "world_age_days", Math.max(0L, server.overworld().getGameTime() / 24000L), WorldAchievementActor.WORLD);
        }

        for(ServerPlayer player : server.getPlayerList().getPlayers())
        {
            if(!shouldTrack(player))
            {
                // Untracked players lose their sample, so when tracking resumes the first scan
                // starts a new baseline instead of counting the whole gap.
                LAST_TRAVEL_SAMPLE.remove(player.getUUID());
                continue;
            }
            if(scanRareItems)
            {
                scanRareItems(server, current, player);
            }
            ServerLevel level = player.level();
            ResourceKey<Level> dimension = level.dimension();
            current.addUnique(server, "dimensions", dimension.identifier().toString(), "dimensions_visited", actor(player));

            // unwrapKey is empty for a biome holder without a registry key; such biomes are
            // skipped.
            ResourceKey<Biome> biomeKey = level.getBiome(player.blockPosition()).unwrapKey().orElse(null);
            if(biomeKey != null)
            {
                current.addUnique(server, "biomes", biomeKey.identifier().toString(), "biomes_visited", actor(player));
            }

            trackDistance(server, current, player, dimension);
        }
    }

    /**
     * put stores the new sample and returns the old one in one step, so the baseline moves forward
     * on every scan even when nothing is counted.
     */
    private static void trackDistance(MinecraftServer server, WorldAchievementState current, ServerPlayer player, ResourceKey<Level> dimension)
    {
        Vec3 position = player.position();
        TravelSample previous = LAST_TRAVEL_SAMPLE.put(player.getUUID(), new TravelSample(dimension, position));
        // A dimension change only resets the baseline; coordinates from different dimensions are
        // never compared.
        if(previous != null && previous.dimension().equals(dimension))
        {
            double distance = position.distanceTo(previous.position());
            // NaN or infinite distances, gaps under 1 block and gaps over the cap are skipped.
            // Because the baseline still moves, movement under 1 block per scan never adds up.
            if(Double.isFinite(distance) && !(distance < 1.0D) && !(distance > MAX_COUNTED_DISTANCE_PER_SECOND))
            {
                // The fraction is dropped: 3.7 blocks counts as 3, and the same whole value goes
                // to both meters below.
                long wholeDistance = (long) Math.floor(distance);
                WorldAchievementActor actor = actor(player);
                current.incrementWithoutContribution(server, "distance_traveled", wholeDistance, actor);
                current.addTravelModeDistance(server, travelMode(player), wholeDistance, actor);
            }
        }
    }

    /**
     * Checks run in priority order: elytra flight, then swimming, then the vehicle type by
     * registry path, then walking. A vehicle that is named like neither a minecart nor a boat
     * counts as a mount.
     */
    private static String travelMode(ServerPlayer player)
    {
        if(player.isFallFlying())
        {
            return "elytra";
        }
        if(player.isSwimming())
        {
            return "swimming";
        }
        Entity vehicle = player.getVehicle();
        if(vehicle != null)
        {
            String vehicleName = BuiltInRegistries.ENTITY_TYPE.getKey(vehicle.getType()).getPath().toLowerCase(Locale.ROOT);
            if(vehicleName.contains("minecart"))
            {
                return "minecart";
            }
            if(vehicleName.endsWith("boat") || vehicleName.endsWith("raft") || vehicleName.contains("boat"))
            {
                return "boat";
            }
            return "mount";
        }
        return "foot";
    }

    /**
     * Single-meter path; the update is dropped when no state exists or the player is untracked.
     */
    private static void increment(ServerPlayer player, String meter, long amount)
    {
        WorldAchievementState current = state();
        if(current != null && shouldTrack(player))
        {
            current.increment(server(player), meter, amount, actor(player));
        }
    }

    /**
     * Batch path with the same guard, so all meters of one event are passed to the state in one
     * call.
     */
    private static void incrementAll(ServerPlayer player, Map<String, Long> amounts)
    {
        WorldAchievementState current = state();
        if(current != null && shouldTrack(player))
        {
            current.incrementAll(server(player), amounts, actor(player));
        }
    }

    /**
     * A new map for each event, with a small initial capacity because one event touches only a few
     * meters.
     */
    private static Map<String, Long> increments()
    {
        return new HashMap<>(4);
    }

    private static void add(Map<String, Long> amounts, String meter, long amount)
    {
        // merge sums repeated meters instead of overwriting them.
        amounts.merge(meter, amount, Long::sum);
    }

    private static MinecraftServer server(ServerPlayer player)
    {
        return player.level().getServer();
    }

    private static WorldAchievementActor actor(ServerPlayer player)
    {
        return WorldAchievementActor.of(player);
    }

    private static boolean isOre(String name)
    {
        // Matches names ending in _ore, plus ancient_debris, which lacks that suffix.
        return name.endsWith("_ore") || name.equals("ancient_debris") || name.equals("nether_quartz_ore") || name.equals("nether_gold_ore");
    }

    private static boolean isRailItem(Item item)
    {
        return itemName(item).contains("rail");
    }

    private static boolean isTorchItem(Item item)
    {
        String name = itemName(item);
        return name.contains("torch") || name.contains("lantern");
    }

    private static boolean isBucket(Item item)
    {
        return itemName(item).contains("bucket");
    }

    private static boolean isPotionItem(Item item)
    {
        return item == Items.POTION || item == Items.SPLASH_POTION || item == Items.LINGERING_POTION;
    }

    private static boolean isBoat(Item item)
    {
        String name = itemName(item);
        return name.endsWith("_boat") || name.endsWith("_chest_boat");
    }

    private static boolean isSoup(Item item)
    {
        String name = itemName(item);
        return name.endsWith("_stew") || name.endsWith("_soup");
    }

    private static boolean isTool(Item item)
    {
        String name = itemName(item);
        return name.endsWith("_pickaxe")
            || name.endsWith("_axe")
            || name.endsWith("_shovel")
            || name.endsWith("_hoe")
            || name.endsWith("_sword")
            || name.endsWith("_spear")
            || name.equals("bow")
            || name.equals("crossbow")
            || name.equals("mace");
    }

    private static boolean isArmor(Item item)
    {
        String name = itemName(item);
        return name.endsWith("_helmet") || name.endsWith("_chestplate") || name.endsWith("_leggings") || name.endsWith("_boots");
    }

    /**
     * Walks every slot of the player's inventory container; a music disc that the catalog lists
     * adds to both rare_items and music_discs.
     */
    private static void scanRareItems(MinecraftServer server, WorldAchievementState current, ServerPlayer player)
    {
        for(int slot = 0; slot < player.getInventory().getContainerSize(); slot++)
        {
            ItemStack stack = player.getInventory().getItem(slot);
            if(stack.isEmpty())
            {
                continue;
            }
            String itemName = itemName(stack.getItem());
            if(isRareCollectible(stack.getItem()))
            {
                current.addUnique(server, "rare_items", itemName, "rare_items_found", actor(player));
            }
            if(WorldCollectionCatalog.isRequiredEntry("music_discs", itemName))
            {
                current.addUnique(server, "music_discs", itemName, "music_discs_found", actor(player));
            }
        }
    }

    private static boolean isRareCollectible(Item item)
    {
        return item == Items.ENCHANTED_GOLDEN_APPLE
            || item == Items.TOTEM_OF_UNDYING
            || item == Items.DRAGON_EGG
            || item == Items.DRAGON_HEAD
            || item == Items.PIGLIN_HEAD
            || item == Items.NETHER_STAR
            || item == Items.ELYTRA
            || item == Items.DRAGON_BREATH
            || itemName(item).startsWith("music_disc_")
            || itemName(item).endsWith("_armor_trim_smithing_template")
            || itemName(item).equals("netherite_upgrade_smithing_template");
    }

    /**
     * Returns false without a state; creative and spectator players are excluded only when the
     * matching state setting is enabled.
     */
    private static boolean shouldTrack(ServerPlayer player)
    {
        WorldAchievementState current = state();
        if(current == null)
        {
            return false;
        }
        if(current.ignoresCreativePlayers() && player.isCreative())
        {
            return false;
        }
        return !current.ignoresSpectatorPlayers() || !player.isSpectator();
    }

    private static String blockName(Block block)
    {
        // Registry path without its namespace, lowercased; blocks from different namespaces that
        // share a path are treated alike by the name tests.
        return BuiltInRegistries.BLOCK.getKey(block).getPath().toLowerCase(Locale.ROOT);
    }

    private static String itemName(Item item)
    {
        // Same form as blockName, used by every item name test and as the collection key for rare
        // items and music discs.
        return BuiltInRegistries.ITEM.getKey(item).getPath().toLowerCase(Locale.ROOT);
    }

    /**
     * The dimension is stored so trackDistance can tell a dimension change apart from movement.
     */
    private record TravelSample(ResourceKey<Level> dimension, Vec3 position)
    {
    }
}
