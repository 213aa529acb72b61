// Stand-in for Minecraft's PermissionSet: what a player's operator level allows; not the real game.
package net.minecraft.server.permissions;

public record PermissionSet(int level) {
    public boolean hasPermission(Permission permission) {
        return level >= permission.level();
    }
}
