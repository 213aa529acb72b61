// Stand-in for Minecraft's ServerLevel: the server's level with its entities, villages and breeding; not the real game.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private static final int VILLAGE_RADIUS = 32;

    private final MinecraftServer server;
    private final List<Entity> entities = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public void addFreshEntity(Entity entity) {
        entities.add(entity);
    }

    public List<Entity> getEntities() {
        entities.removeIf(Entity::isRemoved);
        return entities;
    }

    /** A position is in a village when a village bell stands within 32 blocks of it. */
    public boolean isVillage(BlockPos pos) {
        return blocks().entrySet().stream().anyMatch(entry -> entry.getKey().distSqr(pos) <= VILLAGE_RADIUS * VILLAGE_RADIUS
                && BuiltInRegistries.BLOCK.getKey(entry.getValue().getBlock()).getPath().equals("bell"));
    }

    /** One game tick: time passes, and two adult animals of a kind that are both in love breed. */
    public void tick() {
        gameTime++;
        List<Animal> inLove = new ArrayList<>();
        for (Entity entity : getEntities()) {
            if (entity instanceof Animal animal && animal.isInLove()) {
                inLove.add(animal);
            }
        }
        for (int i = 0; i < inLove.size(); i++) {
            Animal animal = inLove.get(i);
            for (int j = i + 1; j < inLove.size() && animal.isInLove(); j++) {
                Animal partner = inLove.get(j);
                if (partner.isInLove() && partner.getType() == animal.getType()) {
                    animal.spawnChildFromBreeding(this, partner);
                }
            }
        }
    }
}
