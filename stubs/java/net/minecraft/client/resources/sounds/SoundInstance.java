// Stand-in for Minecraft's SoundInstance: one sound to play; not the real game.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

public interface SoundInstance {
    SoundEvent sound();

    float pitch();
}
