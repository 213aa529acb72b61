// Stand-in for Minecraft's SoundManager: there is no audio device here, so playing a sound prints it; not the real game.
package net.minecraft.client.sounds;

import java.util.function.Consumer;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    private final Consumer<String> output;

    public SoundManager(Consumer<String> output) {
        this.output = output;
    }

    public void play(SoundInstance sound) {
        output.accept("[sound] " + sound.sound().location() + " pitch " + sound.pitch());
    }
}
