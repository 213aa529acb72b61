// Stand-in for Minecraft's KeyEvent: a GLFW key with its modifier bits; not the real game.
package net.minecraft.client.input;

import org.lwjgl.glfw.GLFW;

public record KeyEvent(int key, int scancode, int modifiers) {
    public boolean isEscape() {
        return key == GLFW.GLFW_KEY_ESCAPE;
    }

    public boolean hasControlDown() {
        // Only the control bit counts here, while Minecraft reads Command as control on macOS.
        return (modifiers & GLFW.GLFW_MOD_CONTROL) != 0;
    }

    public boolean isPaste() {
        return key == GLFW.GLFW_KEY_V && hasControlDown();
    }

    public boolean isSelectAll() {
        return key == GLFW.GLFW_KEY_A && hasControlDown();
    }
}
