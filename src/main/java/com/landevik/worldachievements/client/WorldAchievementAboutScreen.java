/*
 * Draws a non-pausing "about" panel over a dimmed screen, with a title, a scrollable box of
 * word-wrapped description text and a row of three footer buttons. Each render recomputes the
 * panel from the screen size, stores the description box bounds in the lastBox fields, and updates
 * maxScroll and scrollOffset. The mouse handlers hit-test against those stored bounds, so input
 * follows the layout of the latest frame. Scrollbar and footer geometry are rebuilt on demand as
 * small records from this shared state. A press on the scrollbar track starts a drag that
 * mouseDragged continues and mouseReleased ends.
 */
package com.landevik.worldachievements.client;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;

public final class WorldAchievementAboutScreen extends Screen {
    private static final String MODRINTH_URL = "https://modrinth.com/user/examplemaker";
    private static final String KOFI_URL = "https://ko-fi.com/examplemaker";
    /**
     * Vertical step per wrapped line, used both for drawing and for contentHeight, so the scroll
     * range matches the drawn text.
     */
    private static final int LINE_HEIGHT = 12;
    private static final int CONTENT_BOTTOM_PADDING = 12;

    private final Screen parent;
    /**
     * Set by a press on the scrollbar track or thumb and cleared by the next release; while true,
     * drag events move the scroll position.
     */
    private boolean draggingScrollbar;
    /**
     * Distance from the thumb's top edge to the pointer at the time of the press, kept so the
     * thumb does not jump under the cursor while dragging.
     */
    private int scrollbarGrabOffset;
    private int scrollOffset;
    private int maxScroll;
    /**
     * Written on every render and read by the input handlers; they hold zeros until the first
     * render.
     */
    private int lastBoxLeft;
    private int lastBoxTop;
    private int lastBoxRight;
    private int lastBoxBottom;

    public WorldAchievementAboutScreen(Screen parent) {
        super(Component.literal("About The World Has Achievements"));
        this.parent = parent;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int left = panelLeft();
        int top = panelTop();
        int right = panelRight();
        int bottom = panelBottom();
        drawBackdrop(graphics);
        drawPanel(graphics, left, top, right, bottom);
        graphics.centeredText(font, Component.literal("The World Has Achievements"), (left + right) / 2, top + 10, 0xFFE6EDF3);
        graphics.centeredText(font, Component.literal("by examplemaker"), (left + right) / 2, top + 24, 0xFF8A9AAA);

        // The box is inset 14 px at the sides and 46 px below the panel top to clear the two title
        // lines. It ends 62 px above the bottom to clear the footer row, which starts 32 px above
        // the bottom.
        lastBoxLeft = left + 14;
        lastBoxTop = top + 46;
        lastBoxRight = right - 14;
        lastBoxBottom = bottom - 62;
        // The 18 px taken off the wrap width is the 8 px left text inset plus the 10 px strip on
        // the right that the scissor reserves for the scrollbar.
        List<String> lines = wrappedDescription(lastBoxRight - lastBoxLeft - 18);
        int contentHeight = lines.size() * LINE_HEIGHT + CONTENT_BOTTOM_PADDING;
        // Example: a 250 px panel gives a 142 px box and 140 px of visible height; 20 lines give
        // 20*12+12 = 252 px of content, so maxScroll is 112.
        maxScroll = Math.max(0, contentHeight - (lastBoxBottom - lastBoxTop - 2));
        // Clamped here because a resize can shrink maxScroll below the current offset.
        scrollOffset = Mth.clamp(scrollOffset, 0, maxScroll);

        drawDescriptionBox(graphics, lines, mouseX, mouseY);
        drawFooter(graphics, mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mouseX = event.x();
        double mouseY = event.y();
        // The track hit area starts at right-8 and is 6 px wide, one pixel wider on the left than
        // the drawn bar at right-7.
        if (maxScroll > 0 && inside(mouseX, mouseY, lastBoxRight - 8, lastBoxTop + 3, 6, lastBoxBottom - lastBoxTop - 6)) {
            Scrollbar scrollbar = scrollbar();
            if (inside(mouseX, mouseY, scrollbar.x, scrollbar.thumbTop, scrollbar.width, scrollbar.thumbHeight)) {
                draggingScrollbar = true;
                scrollbarGrabOffset = (int) Math.round(mouseY) - scrollbar.thumbTop;
            } else {
                draggingScrollbar = true;
                // A press on the bare track centres the thumb on the pointer and jumps there at
                // once, then continues as a normal drag.
                scrollbarGrabOffset = scrollbar.thumbHeight / 2;
                updateScrollFromMouse(mouseY);
            }
            playClick();
            return true;
        }

        Footer footer = footer();
        if (inside(mouseX, mouseY, footer.modrinthX, footer.y, footer.buttonWidth, footer.buttonHeight)) {
            playClick();
            ConfirmLinkScreen.confirmLinkNow(this, URI.create(MODRINTH_URL));
            return true;
        }
        if (inside(mouseX, mouseY, footer.kofiX, footer.y, footer.buttonWidth, footer.buttonHeight)) {
            playClick();
            ConfirmLinkScreen.confirmLinkNow(this, URI.create(KOFI_URL));
            return true;
        }
        if (inside(mouseX, mouseY, footer.closeX, footer.y, footer.buttonWidth, footer.buttonHeight)) {
            playClick();
            onClose();
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        if (this.draggingScrollbar) {
            this.draggingScrollbar = false;
            return true;
        }
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        if (this.draggingScrollbar) {
            updateScrollFromMouse(event.y());
            return true;
        }
        return super.mouseDragged(event, dragX, dragY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (inside(mouseX, mouseY, lastBoxLeft, lastBoxTop, lastBoxRight - lastBoxLeft, lastBoxBottom - lastBoxTop)) {
            // Each wheel notch moves 18 px; a positive scrollY (wheel up) lowers the offset, so
            // scrollY 1 subtracts 18.
            scrollOffset = Mth.clamp(scrollOffset - (int) Math.round(scrollY * 18.0D), 0, maxScroll);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void onClose() {
        // Without a client instance, closing does nothing and the screen stays open.
        if (minecraft != null) {
            minecraft.setScreenAndShow(parent);
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    private void drawBackdrop(GuiGraphicsExtractor graphics) {
        graphics.fill(0, 0, width, height, 0xB8000000);
    }

    private void drawPanel(GuiGraphicsExtractor graphics, int left, int top, int right, int bottom) {
        // Three nested fills: a one-pixel outline, then the border colour, then the body inset by
        // one more pixel.
        graphics.fill(left - 1, top - 1, right + 1, bottom + 1, 0xFF020509);
        graphics.fill(left, top, right, bottom, 0xFF151A21);
        graphics.fill(left + 1, top + 1, right - 1, bottom - 1, 0xFF202733);
    }

    private void drawDescriptionBox(GuiGraphicsExtractor graphics, List<String> lines, int mouseX, int mouseY) {
        graphics.fill(lastBoxLeft - 1, lastBoxTop - 1, lastBoxRight + 1, lastBoxBottom + 1, 0xFF05080C);
        graphics.fill(lastBoxLeft, lastBoxTop, lastBoxRight, lastBoxBottom, 0xFF0E151D);
        graphics.fill(lastBoxLeft, lastBoxTop, lastBoxRight, lastBoxTop + 1, 0xFF6BDDD0);

        // Clips text to the box interior, leaving out the right-hand scrollbar strip; it is
        // disabled after the loop so later drawing is not clipped.
        graphics.enableScissor(lastBoxLeft + 2, lastBoxTop + 2, lastBoxRight - 10, lastBoxBottom - 2);
        // Text starts 8 px below the box top and moves up by the current scroll offset.
        int y = lastBoxTop + 8 - scrollOffset;
        for (String line : lines) {
            // Lines wholly outside the box are skipped; lines partly inside are drawn and cut off
            // by the scissor.
            if (y + LINE_HEIGHT >= lastBoxTop && y <= lastBoxBottom) {
                graphics.text(font, Component.literal(line), lastBoxLeft + 8, y, line.isEmpty() ? 0xFF8A9AAA : 0xFFD4DEE8, false);
            }
            y += LINE_HEIGHT;
        }
        graphics.disableScissor();

        drawScrollbar(graphics, mouseX, mouseY);
    }

    private void drawScrollbar(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        if (maxScroll <= 0) {
            return;
        }
        Scrollbar bar = scrollbar();
        // The hover zone is 2 px wider on each side than the bar, which makes the thin thumb
        // easier to highlight.
        boolean hover = inside(mouseX, mouseY, bar.x - 2, bar.trackTop, bar.width + 4, bar.trackHeight);
        graphics.fill(bar.x, bar.trackTop, bar.x + bar.width, bar.trackTop + bar.trackHeight, 0xFF05080C);
        graphics.fill(bar.x + 1, bar.trackTop + 1, bar.x + bar.width - 1, bar.trackTop + bar.trackHeight - 1, 0xFF202B38);
        graphics.fill(bar.x + 1, bar.thumbTop, bar.x + bar.width - 1, bar.thumbTop + bar.thumbHeight, this.draggingScrollbar || hover ? 0xFF6BDDD0 : 0xFF46596D);
    }

    private void drawFooter(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        Footer footer = footer();
        drawButton(graphics, footer.modrinthX, footer.y, footer.buttonWidth, footer.buttonHeight, "Modrinth", inside(mouseX, mouseY, footer.modrinthX, footer.y, footer.buttonWidth, footer.buttonHeight));
        drawButton(graphics, footer.kofiX, footer.y, footer.buttonWidth, footer.buttonHeight, "Ko-fi", inside(mouseX, mouseY, footer.kofiX, footer.y, footer.buttonWidth, footer.buttonHeight));
        drawButton(graphics, footer.closeX, footer.y, footer.buttonWidth, footer.buttonHeight, "Close", inside(mouseX, mouseY, footer.closeX, footer.y, footer.buttonWidth, footer.buttonHeight));
    }

    private void drawButton(GuiGraphicsExtractor graphics, int x, int y, int width, int height, String label, boolean hover) {
        graphics.fill(x, y, x + width, y + height, 0xFF05080C);
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, hover ? 0xFF263747 : 0xFF18232E);
        graphics.fill(x + 1, y + 1, x + width - 1, y + 2, 0xFF3B4B5D);
        graphics.text(font, Component.literal(label), x + 8, y + 6, 0xFFD5E0EA, false);
    }

    private List<String> wrappedDescription(int maxWidth) {
        List<String> lines = new ArrayList<>();
        addWrapped(lines, "A collective achievement ledger for worlds where progress belongs to the whole server, not just one inventory or one player.", maxWidth);
        // Empty strings become blank lines that separate the paragraphs.
        lines.add("");
        addWrapped(lines, "The mod tracks shared milestones across mining, building, crafting, combat, exploration, and community play. Every completed seal records the player whose action pushed the world over the line.", maxWidth);
        lines.add("");
        addWrapped(lines, "Server OPs can tune achievement rules, while everyone can browse progress, pin goals, compare leaderboard standings, and keep the world moving toward the next ridiculous number.", maxWidth);
        lines.add("");
        addWrapped(lines, "Supporting via Ko-fi helps maintain project updates, test new Minecraft versions, polish awkward UI corners, and keep the tiny machinery behind the world ledger humming along.", maxWidth);
        lines.add("");
        addWrapped(lines, "Find more examplemaker projects on Modrinth, or drop by Ko-fi if this mod has become part of your server's ritual.", maxWidth);
        return lines;
    }

    private void addWrapped(List<String> lines, String text, int maxWidth) {
        String remaining = text;
        while (!remaining.isEmpty()) {
            // plainSubstrByWidth gives the longest prefix of the text that fits in maxWidth
            // pixels.
            String line = font.plainSubstrByWidth(remaining, maxWidth);
            if (line.length() == remaining.length()) {
                lines.add(line);
                return;
            }
            // Break at the last space that fits, or after one character if there is none.
            int breakIndex = Math.max(line.lastIndexOf(' '), 1);
            // Example: if "abc def g" fits, the last space is at index 7, so "abc def" is added
            // and " ghi" is trimmed to "ghi" for the next pass.
            lines.add(line.substring(0, breakIndex).trim());
            remaining = remaining.substring(breakIndex).trim();
        }
    }

    private void updateScrollFromMouse(double mouseY) {
        Scrollbar bar = scrollbar();
        // Kept at least 1 so the ratio below never divides by zero when the thumb fills the track.
        int movable = Math.max(1, bar.trackHeight - bar.thumbHeight);
        // The pointer minus the grab offset gives the wanted thumb top, clamped so the thumb stays
        // within the track.
        int thumbTop = Mth.clamp((int) Math.round(mouseY) - this.scrollbarGrabOffset, bar.trackTop, bar.trackTop + movable);
        float ratio = (float) (thumbTop - bar.trackTop) / movable;
        // Example: movable 100, thumb 50 px down the track and maxScroll 112 give a ratio of 0.5
        // and an offset of 56.
        scrollOffset = Mth.clamp(Math.round(maxScroll * ratio), 0, maxScroll);
    }

    private Scrollbar scrollbar() {
        int trackTop = lastBoxTop + 3;
        int trackHeight = Math.max(1, lastBoxBottom - lastBoxTop - 6);
        // Thumb height is trackHeight squared over (trackHeight + maxScroll), with a floor of 18.
        // Example: track 136 and maxScroll 112 give 18496/248 = 74 px.
        int thumbHeight = Math.max(18, (trackHeight * trackHeight) / Math.max(trackHeight + maxScroll, 1));
        int movable = Math.max(1, trackHeight - thumbHeight);
        // This is the inverse of updateScrollFromMouse: the scroll fraction is mapped onto the
        // movable part of the track.
        int thumbTop = trackTop + Math.round(movable * (scrollOffset / (float) Math.max(maxScroll, 1)));
        return new Scrollbar(lastBoxRight - 7, trackTop, 5, trackHeight, thumbTop, thumbHeight);
    }

    private Footer footer() {
        int gap = 8;
        int buttonWidth = 82;
        int buttonHeight = 20;
        // Three 82 px buttons and two 8 px gaps make 262 px, which is centred in the panel.
        int total = buttonWidth * 3 + gap * 2;
        int x = panelLeft() + (panelWidth() - total) / 2;
        int y = panelBottom() - 32;
        return new Footer(x, x + buttonWidth + gap, x + (buttonWidth + gap) * 2, y, buttonWidth, buttonHeight);
    }

    private int panelWidth() {
        // Leaves an 8 px margin each side, capped at 520; the 260 px floor applies even when the
        // screen is narrower.
        return Math.max(260, Math.min(520, width - 16));
    }

    private int panelHeight() {
        return Math.max(250, Math.min(360, height - 16));
    }

    private int panelLeft() {
        return (width - panelWidth()) / 2;
    }

    private int panelRight() {
        return panelLeft() + panelWidth();
    }

    private int panelTop() {
        return (height - panelHeight()) / 2;
    }

    private int panelBottom() {
        return panelTop() + panelHeight();
    }

    private void playClick() {
        // Plays only when a client exists and the click-sound option is on.
        if (minecraft != null && ClientWorldAchievementOptions.clickSounds()) {
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
        }
    }

    private static boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
        // All four edges are inclusive, so a region covers width+1 by height+1 pixels.
        return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
    }

    /**
     * Geometry snapshot derived from the box bounds, maxScroll and scrollOffset; it is rebuilt on
     * each use, so it never goes stale.
     */
    private record Scrollbar(int x, int trackTop, int width, int trackHeight, int thumbTop, int thumbHeight) {
    }

    /**
     * Left x of each footer button, plus the shared row y and button size used by both drawing and
     * hit-testing.
     */
    private record Footer(int modrinthX, int kofiX, int closeX, int y, int buttonWidth, int buttonHeight) {
    }
}
