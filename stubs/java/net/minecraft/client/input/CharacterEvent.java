// Stand-in for Minecraft's CharacterEvent: one typed character; not the real game.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint, int modifiers) {
    /** Chat allows any printable character: not the section sign, not control characters or DEL. */
    public boolean isAllowedChatCharacter() {
        return codepoint != 0xA7 && codepoint >= 32 && codepoint != 127;
    }

    public String codepointAsString() {
        return Character.toString(codepoint);
    }
}
