// Stand-in for Minecraft's Entity: a thing in a level with a position and maybe a vehicle; not the real game.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final EntityType<?> type;
    protected Level level;
    private UUID uuid = UUID.randomUUID();
    /**
     * Starts at height 64, unlike Minecraft's entities, which start at the origin.
     */
    private Vec3 position = new Vec3(0.0D, 64.0D, 0.0D);
    private Entity vehicle;
    private boolean removed;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public String getStringUUID() {
        return uuid.toString();
    }

    public Vec3 position() {
        return position;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position.x(), position.y(), position.z());
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public Entity getVehicle() {
        return vehicle;
    }

    /**
     * This only records the vehicle; Minecraft also checks the ride and adds this entity to the
     * vehicle's passengers.
     */
    public void startRiding(Entity vehicle) {
        this.vehicle = vehicle;
    }

    public void stopRiding() {
        vehicle = null;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void discard() {
        removed = true;
    }
}
