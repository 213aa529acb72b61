/*
 * Draws a centred panel listing the world history events held in ClientWorldAchievementState,
 * highest sequence first, with wheel scrolling, a Back button that returns to the parent screen,
 * and a Refresh button or R key that asks the server for history again. Each frame,
 * extractRenderState recomputes the panel and list bounds from the window size, rebuilds the row
 * hitboxes from the rows it draws, and stores maxScroll. The click and scroll handlers read those
 * fields, so they always act on the last drawn frame. Clicking a row credited to a named actor
 * opens WorldStatisticScreen for that actor.
 */
package com.landevik.worldachievements.client;

import com.landevik.worldachievements.WorldHistoryEvent;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import org.lwjgl.glfw.GLFW;

public final class WorldHistoryScreen extends Screen {
    /**
     * Rows are spaced ROW_HEIGHT + ROW_GAP apart; with a gap of 0, rows sit edge to edge every 34
     * px.
     */
    private static final int ROW_HEIGHT = 34;
    private static final int ROW_GAP = 0;
    /**
     * Extra space below the last row, so it can scroll fully clear of the list's bottom edge.
     */
    private static final int LIST_BOTTOM_PADDING = 8;

    private final Screen parent;
    /**
     * Holds only the rows drawn in the last frame; mouseClicked tests clicks against these.
     */
    private final List<EventHitbox> eventHitboxes = new ArrayList<>();
    /**
     * Pixel offset from the top of the content. It is clamped to 0..maxScroll on every render and
     * scroll, so a shrinking list never leaves it out of range.
     */
    private int scrollOffset;
    private int maxScroll;
    private int listLeft;
    private int listTop;
    private int listRight;
    private int listBottom;

    /**
     * The history request goes out on construction, so every opening fetches fresh data while any
     * history already held is shown.
     */
    public WorldHistoryScreen(Screen parent) {
        super(Component.literal("World History"));
        this.parent = parent;
        WorldAchievementsClient.requestHistory();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int panelLeft = panelLeft();
        int panelTop = panelTop();
        int panelRight = panelRight();
        int panelBottom = panelBottom();

        // Dims the whole window, then draws a 1 px dark border, a lighter rim and the inner fill,
        // so the panel looks framed.
        graphics.fill(0, 0, width, height, 0xB8000000);
        graphics.fill(panelLeft - 1, panelTop - 1, panelRight + 1, panelBottom + 1, 0xFF020509);
        graphics.fill(panelLeft, panelTop, panelRight, panelBottom, 0xFF202733);
        graphics.fill(panelLeft + 1, panelTop + 1, panelRight - 1, panelBottom - 1, 0xFF151A21);

        graphics.centeredText(font, Component.literal("World History"), (panelLeft + panelRight) / 2, panelTop + 9, 0xFFE6EDF3);
        graphics.text(font, Component.literal("Major discoveries and achievement milestones"), panelLeft + 12, panelTop + 27, 0xFF8FA0B2, false);

        // Stored in fields because mouseClicked and mouseScrolled need the same list rectangle
        // outside rendering.
        listLeft = panelLeft + 12;
        listTop = panelTop + 44;
        listRight = panelRight - 12;
        listBottom = panelBottom - 34;
        graphics.fill(listLeft - 1, listTop - 1, listRight + 1, listBottom + 1, 0xFF05080C);
        graphics.fill(listLeft, listTop, listRight, listBottom, 0xFF0E151D);

        // Copying first keeps the sort from reordering the list the shared state returned.
        List<WorldHistoryEvent> events = new ArrayList<>(ClientWorldAchievementState.fullHistory());
        events.sort(Comparator.comparingLong(WorldHistoryEvent::sequence).reversed());
        // Content height is rows × 34 plus 4 at the top and 8 of padding, compared against the
        // list height less 4. For example, 10 events in a 200 px list give 340 + 12 − 196 = 156;
        // short lists give 0.
        maxScroll = Math.max(0, events.size() * (ROW_HEIGHT + ROW_GAP) + 4 + LIST_BOTTOM_PADDING - (listBottom - listTop - 4));
        scrollOffset = Mth.clamp(scrollOffset, 0, maxScroll);
        // The clip stops 10 px before listRight, leaving the scrollbar column unclipped and clear
        // of row content.
        graphics.enableScissor(listLeft + 2, listTop + 2, listRight - 10, listBottom - 2);
        // Cleared before drawing, so rows scrolled out of view can no longer be clicked.
        eventHitboxes.clear();

        if (events.isEmpty()) {
            graphics.centeredText(font, Component.literal("No major world events recorded yet."), (listLeft + listRight) / 2, listTop + 18, 0xFFB8C5D1);
        } else {
            int y = listTop + 4 - scrollOffset;
            for (WorldHistoryEvent event : events) {
                // Rows fully outside the list are skipped. Partly visible rows are drawn and
                // clipped, but their hitbox still extends past the list edge.
                if (y + ROW_HEIGHT >= listTop && y <= listBottom) {
                    drawEvent(graphics, event, y);
                }
                y += ROW_HEIGHT + ROW_GAP;
            }
        }

        graphics.disableScissor();
        drawScrollbar(graphics);

        Button back = backButton();
        Button refresh = refreshButton();
        drawButton(graphics, back, "Back", mouseX, mouseY);
        drawButton(graphics, refresh, "Refresh", mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (inside(event.x(), event.y(), backButton())) {
            playClick();
            onClose();
            return true;
        }
        if (inside(event.x(), event.y(), refreshButton())) {
            playClick();
            WorldAchievementsClient.requestHistory();
            return true;
        }

        // The list-bounds test ignores clicks on the clipped-off part of a partly visible row.
        // Only rows passing canOpenPlayerStats react, and the first match ends the loop.
        for (EventHitbox hitbox : eventHitboxes) {
            if (event.x() >= listLeft
                    && event.x() <= listRight
                    && event.y() >= listTop
                    && event.y() <= listBottom
                    && inside(event.x(), event.y(), hitbox.button())
                    && canOpenPlayerStats(hitbox.event())) {
                playClick();
                if (minecraft != null) {
                    minecraft.setScreenAndShow(new WorldStatisticScreen(this, hitbox.event().actorName()));
                }
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (mouseX >= listLeft && mouseX <= listRight && mouseY >= listTop && mouseY <= listBottom) {
            // One wheel notch moves 24 px. Wheel up gives a positive scrollY and lowers the offset
            // toward the top: 1.0 takes 24 off.
            scrollOffset = Mth.clamp(scrollOffset - (int) Math.round(scrollY * 24.0), 0, maxScroll);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // R refreshes like the button but plays no click; other keys go to the default Screen
        // handling.
        if (event.key() == GLFW.GLFW_KEY_R) {
            WorldAchievementsClient.requestHistory();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void onClose() {
        if (minecraft != null) {
            minecraft.setScreenAndShow(parent);
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    private void drawEvent(GuiGraphicsExtractor graphics, WorldHistoryEvent event, int y) {
        // The row runs from listLeft + 4 to listRight − 12, stopping short of the scrollbar track,
        // which starts at listRight − 8.
        Button row = new Button(listLeft + 4, y, listRight - listLeft - 16, ROW_HEIGHT);
        eventHitboxes.add(new EventHitbox(event, row));
        graphics.fill(row.x(), row.y(), row.x() + row.width(), row.y() + row.height(), 0xFF151E29);
        graphics.fill(listLeft + 4, y, listRight - 12, y + 1, 0xFF6BDDD0);

        graphics.text(font, Component.literal(event.dayLabel()), listLeft + 10, y + 6, 0xFFFFD36A, false);
        String message = event.component().getString();
        // The message column starts 104 px in, past the day label, and its width limit of list
        // width − 124 ends the text 20 px before listRight.
        graphics.text(font, Component.literal(trim(message, listRight - listLeft - 124)), listLeft + 104, y + 6, 0xFFE6EDF3, false);
        graphics.text(font, Component.literal(trim(event.categoryLabel() + ", Event #" + event.sequence(), listRight - listLeft - 124)), listLeft + 104, y + 19, 0xFF8FA0B2, false);
    }

    /**
     * Cuts over-wide text to maxWidth minus the ellipsis width, then appends "...", so the result
     * fits. Math.max stops the width going negative when maxWidth is narrower than the ellipsis.
     */
    private String trim(String text, int maxWidth) {
        if (font.width(text) <= maxWidth) {
            return text;
        }
        return font.plainSubstrByWidth(text, Math.max(0, maxWidth - font.width("..."))) + "...";
    }

    private void drawScrollbar(GuiGraphicsExtractor graphics) {
        if (maxScroll <= 0) {
            return;
        }
        int trackTop = listTop + 3;
        int trackHeight = listBottom - listTop - 6;
        // The thumb is sized to the visible share of the content, with a minimum of 20 px. For a
        // 190 px track with maxScroll 156: 190 × 190 / 346 = 104, leaving 86 px of travel, so at
        // offset 78 the thumb sits 43 px down.
        int thumbHeight = Math.max(20, trackHeight * trackHeight / Math.max(trackHeight + maxScroll, 1));
        int movable = Math.max(1, trackHeight - thumbHeight);
        int thumbTop = trackTop + Math.round(movable * ((float) scrollOffset / Math.max(maxScroll, 1)));
        graphics.fill(listRight - 8, trackTop, listRight - 3, trackTop + trackHeight, 0xFF05080C);
        graphics.fill(listRight - 7, thumbTop, listRight - 4, thumbTop + thumbHeight, 0xFF46596D);
    }

    private void drawButton(GuiGraphicsExtractor graphics, Button button, String label, int mouseX, int mouseY) {
        boolean hover = inside(mouseX, mouseY, button);
        graphics.fill(button.x(), button.y(), button.x() + button.width(), button.y() + button.height(), 0xFF05080C);
        graphics.fill(button.x() + 1, button.y() + 1, button.x() + button.width() - 1, button.y() + button.height() - 1, hover ? 0xFF263747 : 0xFF18232E);
        graphics.fill(button.x() + 1, button.y() + 1, button.x() + button.width() - 1, button.y() + 2, 0xFF3B4B5D);
        graphics.centeredText(font, Component.literal(label), button.x() + button.width() / 2, button.y() + 6, 0xFFD5E0EA);
    }

    /**
     * Buttons are rebuilt from the current window size on each call, so drawing and clicking agree
     * after a resize without stored state.
     */
    private Button backButton() {
        return new Button(panelLeft() + 12, panelBottom() - 27, 72, 20);
    }

    private Button refreshButton() {
        return new Button(panelRight() - 84, panelBottom() - 27, 72, 20);
    }

    /**
     * Window width minus 16, clamped to 260..720. Windows narrower than 276 px get a panel wider
     * than the window, and panelLeft goes negative.
     */
    private int panelWidth() {
        return Math.max(260, Math.min(720, width - 16));
    }

    private int panelHeight() {
        return Math.max(180, Math.min(430, height - 16));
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

    private static boolean inside(double x, double y, Button button) {
        return x >= button.x() && x <= button.x() + button.width() && y >= button.y() && y <= button.y() + button.height();
    }

    /**
     * Events with a blank actor name, or credited to the literal "The world", are not clickable.
     */
    private static boolean canOpenPlayerStats(WorldHistoryEvent event) {
        return event != null && !event.actorName().isBlank() && !"The world".equals(event.actorName());
    }

    private void playClick() {
        if (minecraft != null && ClientWorldAchievementOptions.clickSounds()) {
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
        }
    }

    /**
     * A plain rectangle, not a widget. inside() treats all four edges as inclusive.
     */
    private record Button(int x, int y, int width, int height) {
    }

    private record EventHitbox(WorldHistoryEvent event, Button button) {
    }
}
