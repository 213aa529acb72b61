// Stand-in for Minecraft's ConfirmLinkScreen: there is no browser here, so it prints the link it would open; not the real game.
package net.minecraft.client.gui.screens;

import java.net.URI;

public final class ConfirmLinkScreen {
    private ConfirmLinkScreen() {
    }

    public static void confirmLinkNow(Screen parent, URI uri) {
        parent.minecraft.output().accept("[link] would ask to open " + uri);
    }
}
