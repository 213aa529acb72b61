// Stand-in for Minecraft's LocalPlayer: the client's view of its own player; not the real game.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.permissions.PermissionSet;

public class LocalPlayer {
    private final GameProfile gameProfile;
    private PermissionSet permissions;

    public LocalPlayer(GameProfile gameProfile, PermissionSet permissions) {
        this.gameProfile = gameProfile;
        this.permissions = permissions;
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public PermissionSet permissions() {
        return permissions;
    }

    /** The server tells the client its operator level. */
    public void setPermissions(PermissionSet permissions) {
        this.permissions = permissions;
    }
}
