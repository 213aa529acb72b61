// Stand-in for Minecraft's EntityType: each id makes entities of its kind; not the real game.
package net.minecraft.world.entity;

import java.util.Set;
import java.util.function.BiFunction;

import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.equine.TraderLlama;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.wanderingtrader.WanderingTrader;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    private static final Set<String> MONSTERS = Set.of(
            "zombie", "husk", "drowned", "zombie_villager", "zombified_piglin", "skeleton", "stray", "bogged",
            "wither_skeleton", "creeper", "spider", "cave_spider", "enderman", "endermite", "silverfish", "witch",
            "pillager", "vindicator", "evoker", "illusioner", "ravager", "vex", "piglin", "piglin_brute", "guardian",
            "elder_guardian", "breeze", "creaking", "zoglin", "giant", "parched", "camel_husk", "zombie_nautilus");
    private static final Set<String> OTHER_MOBS = Set.of(
            "slime", "magma_cube", "ghast", "phantom", "shulker", "sulfur_cube", "iron_golem", "snow_golem", "bat",
            "squid", "glow_squid", "dolphin", "cod", "salmon", "tropical_fish", "pufferfish", "allay", "tadpole");
    private static final Set<String> TAMABLE = Set.of("wolf", "cat", "parrot");
    private static final Set<String> VEHICLES_AND_THINGS = Set.of(
            "minecart", "chest_minecart", "furnace_minecart", "tnt_minecart", "hopper_minecart", "painting",
            "item_frame", "glow_item_frame", "armor_stand", "item", "experience_orb", "end_crystal");

    private final BiFunction<EntityType<T>, Level, T> factory;

    private EntityType(BiFunction<EntityType<T>, Level, T> factory) {
        this.factory = factory;
    }

    public T create(Level level) {
        return factory.apply(this, level);
    }

    /** The kind of entity an id names: hostile monsters, animals, villagers, bosses, vehicles and things. */
    public static EntityType<?> byName(String name) {
        // Each call builds a new type object, so two calls with one name give distinct types,
        // whereas Minecraft registers one shared instance per id; an unknown name yields an animal
        // type here, where Minecraft's byName returns an empty Optional.
        return switch (name) {
            case "blaze" -> new EntityType<>(Blaze::new);
            case "warden" -> new EntityType<>(Warden::new);
            case "ender_dragon" -> new EntityType<>(EnderDragon::new);
            case "wither" -> new EntityType<>(WitherBoss::new);
            case "villager" -> new EntityType<>(Villager::new);
            case "wandering_trader" -> new EntityType<>(WanderingTrader::new);
            case "trader_llama" -> new EntityType<>(TraderLlama::new);
            case "sheep" -> new EntityType<>(Sheep::new);
            case "fishing_bobber" -> new EntityType<>(FishingHook::new);
            // Creating from this type gives a plain Entity here; Minecraft's player type creates
            // nothing.
            case "player" -> new EntityType<Entity>(Entity::new);
            default -> {
                if (MONSTERS.contains(name)) {
                    yield new EntityType<>(Monster::new);
                }
                if (TAMABLE.contains(name)) {
                    yield new EntityType<>(TamableAnimal::new);
                }
                if (OTHER_MOBS.contains(name)) {
                    yield new EntityType<>(Mob::new);
                }
                if (VEHICLES_AND_THINGS.contains(name) || name.endsWith("boat") || name.endsWith("raft")) {
                    yield new EntityType<Entity>(Entity::new);
                }
                yield new EntityType<>(Animal::new);
            }
        };
    }
}
