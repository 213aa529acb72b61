/*
 * Renders a full-screen, scrollable browser over the achievement catalog, using the latest client
 * snapshot for progress, completion and recent history. Each frame, extractRenderState recomputes
 * the panel layout from the screen size, stores the category and list bounds in the last* fields,
 * clamps both scroll offsets against freshly computed maxima, and rebuilds the group and
 * achievement hitbox lists while drawing. The mouse, scroll and key handlers then read those
 * stored bounds and hitboxes, so input is always resolved against the most recently drawn frame.
 * visibleGroups turns the current pinned, category, completion-filter and search state into
 * title-keyed groups, and expandedGroups decides which group bodies take space both when drawing
 * and when measuring scroll height.
 */
package com.landevik.worldachievements.client;

import com.landevik.worldachievements.AchievementCategory;
import com.landevik.worldachievements.WorldAchievement;
import com.landevik.worldachievements.WorldAchievementCatalog;
import com.landevik.worldachievements.WorldAchievementSnapshotPayload;
import com.landevik.worldachievements.WorldHistoryEvent;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.lwjgl.glfw.GLFW;

/**
 * Holds no layout between frames beyond the last* bounds and the hitbox lists; every rectangle is
 * derived again from width and height through panelWidth, panelHeight and sideWidth.
 */
public final class WorldAchievementsScreen extends Screen {
    /**
     * Height of one achievement row inside an expanded group; expandedGroupBodyHeight and
     * drawGroup both advance by it, so the drawn rows and the measured scroll height stay in step.
     */
    private static final int ROW_HEIGHT = 46;
    private static final int ROW_GAP = 0;
    /**
     * Height of a group header; drawRows, drawGroup and contentHeight all use it, and the group
     * header hitbox has exactly this height.
     */
    private static final int GROUP_HEADER_HEIGHT = 28;
    /**
     * Added after every group by both contentHeight and drawRows, so changing it moves rows and
     * scroll range together.
     */
    private static final int GROUP_GAP = 0;
    private static final int TAB_HEIGHT = 22;
    private static final int SEARCH_HEIGHT = 20;
    private static final int LIST_BOTTOM_PADDING = 8;
    /**
     * Starting height in contentHeight, so even an empty list measures this padding plus
     * LIST_BOTTOM_PADDING.
     */
    private static final int CATEGORY_BOTTOM_PADDING = 6;
    /**
     * Together with the bottom padding this frames the rows of an open group: with 3 achievements
     * the body is 3 + 3 * 46 + 8 = 149 pixels and the whole group 28 + 149 = 177.
     */
    private static final int GROUP_BODY_TOP_PADDING = 3;
    private static final int GROUP_BODY_BOTTOM_PADDING = 8;

    /**
     * Screen restored by onClose and passed as the parent to every sub-screen opened from here, so
     * those screens return to this one.
     */
    private final Screen parent;
    private final ItemStack allIcon = new ItemStack(Items.NETHER_STAR);
    private final ItemStack pinnedIcon = new ItemStack(Items.NAME_TAG);
    /**
     * Category tab icons, resolved once in the constructor so tabs() does not hit the item
     * registry on every frame.
     */
    private final Map<AchievementCategory, ItemStack> tabIcons = new EnumMap<>(AchievementCategory.class);
    /**
     * Keys are group titles, so a group stays open across category, filter and search changes as
     * long as a group with the same title is shown again.
     */
    private final Set<String> expandedGroups = new HashSet<>();
    /**
     * Filled during drawing and cleared at the start of drawRows; they hold only the groups and
     * rows of the last frame that lay within the list area.
     */
    private final List<GroupHitbox> groupHitboxes = new ArrayList<>();
    private final List<AchievementHitbox> achievementHitboxes = new ArrayList<>();

    /**
     * Null means all categories; the Pinned and All tabs both set it to null.
     */
    private AchievementCategory activeCategory;
    /**
     * When true the list holds only pinned achievements; drawTabs highlights the Pinned tab and no
     * category tab while it is set.
     */
    private boolean activePinned;
    private Filter filter = Filter.ALL;
    private String search = "";
    /**
     * Non-null while the pin/unpin popup is open; its coordinates are replaced by the clamped
     * drawn position after each frame.
     */
    private ContextMenu contextMenu;
    private boolean searchFocused;
    private boolean draggingScrollbar;
    private boolean draggingCategoryScrollbar;
    /**
     * Distance from the top of the thumb to where the mouse grabbed it, kept so dragging moves the
     * thumb without jumping.
     */
    private int scrollbarGrabOffset;
    private int categoryScrollbarGrabOffset;
    /**
     * Pixel offset of the list content; it is clamped to 0..maxScroll every frame, because
     * maxScroll shrinks when groups collapse or the filter changes.
     */
    private int scrollOffset;
    private int maxScroll;
    private int categoryScrollOffset;
    private int categoryMaxScroll;
    /**
     * Category column bounds from the last frame, read by mouse handlers, tabs() and
     * categoryScrollbar().
     */
    private int lastCategoryLeft;
    private int lastCategoryTop;
    private int lastCategoryRight;
    private int lastCategoryBottom;
    /**
     * List area bounds from the last frame; every click on a row or header also has to fall inside
     * them, because rows scrolled partly out of view still have full-size hitboxes.
     */
    private int lastListLeft;
    private int lastListTop;
    private int lastListRight;
    private int lastListBottom;

    /**
     * Builds the category icons up front and opens on the Pinned tab whenever at least one
     * achievement is pinned, otherwise on All.
     */
    public WorldAchievementsScreen(Screen parent) {
        super(Component.literal("The World Has Achievements"));
        this.parent = parent;
        for (AchievementCategory category : AchievementCategory.values()) {
            tabIcons.put(category, iconStack(category.iconItem()));
        }
        this.activePinned = ClientPinnedAchievements.hasPinned();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Read once per frame so every part of the panel shows the same snapshot.
        WorldAchievementSnapshotPayload snapshot = ClientWorldAchievementState.latest();
        int left = panelLeft();
        int top = panelTop();
        int right = panelRight();
        int bottom = panelBottom();

        drawBackdrop(graphics);
        drawPanel(graphics, left, top, right, bottom);
        drawHeader(graphics, snapshot, left, top, right, mouseX, mouseY);
        drawSearch(graphics, mouseX, mouseY);

        // The category column starts level with the search box (panelTop + 36) and stops 36 pixels
        // above the panel bottom, clear of the footer.
        lastCategoryLeft = panelLeft() + 8;
        lastCategoryTop = panelTop() + 36;
        lastCategoryRight = lastCategoryLeft + sideWidth();
        lastCategoryBottom = panelBottom() - 36;
        // Two extra tab heights cover the Pinned and All tabs that tabs() puts before the
        // categories; with six categories this is 8 * 22 + 6 = 182 pixels.
        int categoryContentHeight = (AchievementCategory.values().length + 2) * TAB_HEIGHT + 6;
        // The 2 subtracted leaves room for the one-pixel offset at the top of the tab stack;
        // scrolling is only possible once the tabs are taller than the column.
        categoryMaxScroll = Math.max(0, categoryContentHeight - (lastCategoryBottom - lastCategoryTop - 2));
        // Clamped here because a resize can shrink categoryMaxScroll below the stored offset.
        categoryScrollOffset = Mth.clamp(categoryScrollOffset, 0, categoryMaxScroll);
        drawCategoryShell(graphics);
        // Clips the tabs to the column so scrolled-away tabs do not draw over the header or
        // footer.
        graphics.enableScissor(lastCategoryLeft, lastCategoryTop, lastCategoryRight, lastCategoryBottom);
        drawTabs(graphics, mouseX, mouseY);
        graphics.disableScissor();
        drawCategoryScrollbar(graphics, mouseX, mouseY);

        lastListLeft = contentLeft();
        // The list starts 64 pixels below the panel top, below the search box (36 + 20) plus a
        // gap.
        lastListTop = panelTop() + 64;
        lastListRight = panelRight() - 14;
        lastListBottom = panelBottom() - 34;
        List<AchievementGroup> visible = visibleGroups(snapshot);
        int contentHeight = contentHeight(visible);
        // Example: with a list area 300 pixels tall, 298 are usable; content 219 pixels tall gives
        // maxScroll 0, and content 500 tall gives 202.
        maxScroll = Math.max(0, contentHeight - (lastListBottom - lastListTop - 2));
        scrollOffset = Mth.clamp(scrollOffset, 0, maxScroll);

        drawListShell(graphics, lastListLeft, lastListTop, lastListRight, lastListBottom);
        // The clip region stops 12 pixels short of the right edge so rows never draw under the
        // scrollbar track.
        graphics.enableScissor(lastListLeft + 2, lastListTop + 2, lastListRight - 12, lastListBottom - 2);
        // Rows are given right = lastListRight - 14, which leaves the strip beside them free for
        // the scrollbar.
        drawRows(graphics, snapshot, visible, lastListLeft, lastListTop, lastListRight - 14, lastListBottom, mouseX, mouseY);
        graphics.disableScissor();
        drawScrollbar(graphics, mouseX, mouseY);

        drawFooter(graphics, mouseX, mouseY);
        drawContextMenu(graphics, mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mouseX = event.x();
        double mouseY = event.y();
        boolean rightClick = event.button() == 1;

        CloseButton closeButton = closeButton();
        if (inside(mouseX, mouseY, closeButton.x, closeButton.y, closeButton.size, closeButton.size)) {
            playClick();
            onClose();
            return true;
        }

        // Any click while the menu is open closes it; only a left click on the menu itself toggles
        // the pin, and other clicks carry on to the checks below.
        if (contextMenu != null) {
            if (!rightClick && inside(mouseX, mouseY, contextMenu.x, contextMenu.y, contextMenu.width, contextMenu.height)) {
                playClick();
                ClientPinnedAchievements.toggle(contextMenu.achievementId);
                // Unpinning the last pinned achievement while on the Pinned tab would leave an
                // empty view, so it drops back to the All view; activeCategory is still null from
                // the Pinned tab selection.
                if (activePinned && !ClientPinnedAchievements.hasPinned()) {
                    activePinned = false;
                }
                contextMenu = null;
                // Pinning changes which achievements are visible, so the list returns to the top.
                scrollOffset = 0;
                return true;
            }
            contextMenu = null;
        }

        if (rightClick) {
            for (AchievementHitbox hitbox : achievementHitboxes) {
                if (inside(mouseX, mouseY, hitbox.x, hitbox.y, hitbox.width, hitbox.height)
                        && inside(mouseX, mouseY, lastListLeft, lastListTop, lastListRight - lastListLeft, lastListBottom - lastListTop)) {
                    playClick();
                    // The menu is placed at the raw mouse position here; drawContextMenu clamps it
                    // inside the panel on the next frame.
                    contextMenu = new ContextMenu(hitbox.achievementId, (int) Math.round(mouseX), (int) Math.round(mouseY), 76, 20);
                    return true;
                }
            }
        }

        if (!rightClick) {
            for (AchievementHitbox hitbox : achievementHitboxes) {
                if (inside(mouseX, mouseY, hitbox.x, hitbox.y, hitbox.width, hitbox.height)
                        && inside(mouseX, mouseY, lastListLeft, lastListTop, lastListRight - lastListLeft, lastListBottom - lastListTop)) {
                    playClick();
                    // minecraft is checked at each use because the screen can receive input before
                    // it is attached to the client.
                    if (minecraft != null) {
                        minecraft.setScreenAndShow(new WorldAchievementDetailScreen(this, hitbox.achievementId));
                    }
                    return true;
                }
            }
        }

        // Checked before the tabs because the scrollbar strip lies inside the right edge of the
        // tab column, and a click on it must not select a tab.
        if (categoryMaxScroll > 0
                && inside(mouseX, mouseY, lastCategoryRight - 6, lastCategoryTop + 2, 5, lastCategoryBottom - lastCategoryTop - 4)) {
            Scrollbar scrollbar = categoryScrollbar();
            if (inside(mouseX, mouseY, scrollbar.x, scrollbar.thumbTop, scrollbar.width, scrollbar.thumbHeight)) {
                draggingCategoryScrollbar = true;
                categoryScrollbarGrabOffset = (int) Math.round(mouseY) - scrollbar.thumbTop;
            } else {
                draggingCategoryScrollbar = true;
                categoryScrollbarGrabOffset = scrollbar.thumbHeight / 2;
                updateCategoryScrollFromMouse(mouseY);
            }
            playClick();
            return true;
        }

        // Tabs are only hit-tested inside the column bounds, because tabs scrolled out of view
        // still have coordinates above or below it.
        if (inside(mouseX, mouseY, lastCategoryLeft, lastCategoryTop, lastCategoryRight - lastCategoryLeft, lastCategoryBottom - lastCategoryTop)) {
            for (Tab tab : tabs()) {
                if (inside(mouseX, mouseY, tab.x, tab.y, tab.width, tab.height)) {
                    playClick();
                    activePinned = tab.pinned;
                    activeCategory = tab.category;
                    scrollOffset = 0;
                    return true;
                }
            }
        }

        SearchBox searchBox = searchBox();
        // Assigned rather than set only on a hit, so any click that reaches here outside the box
        // removes focus; clicks handled above leave focus as it was.
        searchFocused = inside(mouseX, mouseY, searchBox.x, searchBox.y, searchBox.width, searchBox.height);
        if (searchFocused) {
            playClick();
            return true;
        }

        // The track strip checked here matches the one scrollbar() uses (x from lastListRight -
        // 10, inset 3 pixels top and bottom).
        if (maxScroll > 0 && inside(mouseX, mouseY, lastListRight - 10, lastListTop + 3, 7, lastListBottom - lastListTop - 6)) {
            Scrollbar scrollbar = scrollbar();
            if (inside(mouseX, mouseY, scrollbar.x, scrollbar.thumbTop, scrollbar.width, scrollbar.thumbHeight)) {
                draggingScrollbar = true;
                scrollbarGrabOffset = (int) Math.round(mouseY) - scrollbar.thumbTop;
            } else {
                draggingScrollbar = true;
                scrollbarGrabOffset = scrollbar.thumbHeight / 2;
                updateScrollFromMouse(mouseY);
            }
            playClick();
            return true;
        }

        Footer footer = footer();
        if (inside(mouseX, mouseY, footer.filterX, footer.y, footer.filterWidth, footer.buttonHeight)) {
            playClick();
            // Cycles All, Incomplete, Complete and back, and resets scroll because the number of
            // visible groups changes.
            filter = filter.next();
            scrollOffset = 0;
            return true;
        }
        if (inside(mouseX, mouseY, footer.refreshX, footer.y, footer.buttonWidth, footer.buttonHeight)) {
            playClick();
            WorldAchievementsClient.requestSnapshot();
            return true;
        }
        if (inside(mouseX, mouseY, footer.settingsX, footer.y, footer.buttonWidth, footer.buttonHeight)) {
            playClick();
            if (minecraft != null) {
                minecraft.setScreenAndShow(new WorldAchievementSettingsScreen(this));
            }
            return true;
        }
        if (inside(mouseX, mouseY, footer.leaderboardX, footer.y, footer.buttonWidth, footer.buttonHeight)) {
            playClick();
            // A new snapshot is requested before the leaderboard and statistics screens open, so
            // they can show fresh data when it arrives.
            WorldAchievementsClient.requestSnapshot();
            if (minecraft != null) {
                minecraft.setScreenAndShow(new WorldLeaderboardScreen(this));
            }
            return true;
        }
        if (inside(mouseX, mouseY, footer.statisticX, footer.y, footer.buttonWidth, footer.buttonHeight)) {
            playClick();
            WorldAchievementsClient.requestSnapshot();
            if (minecraft != null) {
                minecraft.setScreenAndShow(new WorldStatisticScreen(this));
            }
            return true;
        }
        if (inside(mouseX, mouseY, footer.historyX, footer.y, footer.buttonWidth, footer.buttonHeight)) {
            playClick();
            if (minecraft != null) {
                minecraft.setScreenAndShow(new WorldHistoryScreen(this));
            }
            return true;
        }
        if (inside(mouseX, mouseY, footer.aboutX, footer.y, footer.aboutWidth, footer.buttonHeight)) {
            playClick();
            if (minecraft != null) {
                minecraft.setScreenAndShow(new WorldAchievementAboutScreen(this));
            }
            return true;
        }

        // Header clicks are tested last; row hitboxes lie only in group bodies, below the headers,
        // so the two never compete for the same point.
        for (GroupHitbox hitbox : groupHitboxes) {
            if (inside(mouseX, mouseY, hitbox.x, hitbox.y, hitbox.width, hitbox.height)
                    && inside(mouseX, mouseY, lastListLeft, lastListTop, lastListRight - lastListLeft, lastListBottom - lastListTop)) {
                playClick();
                if (expandedGroups.contains(hitbox.key)) {
                    expandedGroups.remove(hitbox.key);
                } else {
                    expandedGroups.add(hitbox.key);
                }
                return true;
            }
        }

        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        if (draggingScrollbar) {
            draggingScrollbar = false;
            return true;
        }
        if (draggingCategoryScrollbar) {
            draggingCategoryScrollbar = false;
            return true;
        }
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        if (draggingScrollbar) {
            updateScrollFromMouse(event.y());
            return true;
        }
        if (draggingCategoryScrollbar) {
            updateCategoryScrollFromMouse(event.y());
            return true;
        }
        return super.mouseDragged(event, dragX, dragY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (inside(mouseX, mouseY, lastListLeft, lastListTop, lastListRight - lastListLeft, lastListBottom - lastListTop)) {
            scrollOffset = Mth.clamp(scrollOffset - (int) Math.round(scrollY * 24), 0, maxScroll);
            return true;
        }
        if (inside(mouseX, mouseY, lastCategoryLeft, lastCategoryTop, lastCategoryRight - lastCategoryLeft, lastCategoryBottom - lastCategoryTop)) {
            categoryScrollOffset = Mth.clamp(categoryScrollOffset - (int) Math.round(scrollY * 20), 0, categoryMaxScroll);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!searchFocused) {
            return super.keyPressed(event);
        }
        if (event.isEscape()) {
            searchFocused = false;
            return true;
        }
        if (event.isPaste() && minecraft != null) {
            appendSearch(minecraft.keyboardHandler.getClipboard());
            return true;
        }
        if (event.key() == GLFW.GLFW_KEY_BACKSPACE) {
            if (!search.isEmpty()) {
                // Removes the last char of the string; scroll resets because the matching set
                // changes.
                search = search.substring(0, search.length() - 1);
                scrollOffset = 0;
            }
            return true;
        }
        // Select-all clears the whole query, since the box has no selection to act on.
        if (event.isSelectAll()) {
            search = "";
            scrollOffset = 0;
            return true;
        }
        return true;
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (!searchFocused) {
            return super.charTyped(event);
        }
        if (event.isAllowedChatCharacter()) {
            appendSearch(event.codepointAsString());
        }
        return true;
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

    private void drawBackdrop(GuiGraphicsExtractor graphics) {
        graphics.fill(0, 0, width, height, 0xB8000000);
    }

    private void drawPanel(GuiGraphicsExtractor graphics, int left, int top, int right, int bottom) {
        graphics.fill(left - 1, top - 1, right + 1, bottom + 1, 0xFF020509);
        graphics.fill(left, top, right, bottom, 0xFF151A21);
        graphics.fill(left + 1, top + 1, right - 1, bottom - 1, 0xFF202733);
    }

    private void drawHeader(GuiGraphicsExtractor graphics, WorldAchievementSnapshotPayload snapshot, int left, int top, int right, int mouseX, int mouseY) {
        // Counts only catalog achievements whose id is in the completed set, so ids in the
        // snapshot that are not in the catalog do not raise the total.
        long completed = WorldAchievementCatalog.ALL.stream().filter(achievement -> snapshot.completed().contains(achievement.id())).count();
        graphics.centeredText(font, Component.literal("The World Has Achievements"), (left + right) / 2, top + 8, 0xFFE6EDF3);
        graphics.text(font, Component.literal(completed + " / " + WorldAchievementCatalog.ALL.size()), right - 74, top + 22, 0xFFB8C5D1, false);
        if (!snapshot.recentHistory().isEmpty()) {
            // Shows only the newest entry, taken to be the last element of the recent history
            // list.
            WorldHistoryEvent event = snapshot.recentHistory().getLast();
            String activity = "Recent: " + event.component().getString();
            // The text gets at least 80 pixels, otherwise the panel width minus 190, which leaves
            // room for the counter on the right.
            graphics.text(font, Component.literal(trim(activity, Math.max(80, right - left - 190))), left + 12, top + 22, 0xFF8FA0B2, false);
        }
        drawCloseButton(graphics, mouseX, mouseY);
    }

    private void drawTabs(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        for (Tab tab : tabs()) {
            // The Pinned tab is active exactly when activePinned is set; a category tab (or All,
            // whose category is null) is active only when not in pinned mode and its category
            // matches.
            boolean active = tab.pinned ? activePinned : !activePinned && tab.category == activeCategory;
            boolean hover = inside(mouseX, mouseY, tab.x, tab.y, tab.width, tab.height);
            drawBasicButton(graphics, tab.x, tab.y, tab.width, tab.height, tab.label, tab.icon, active, hover);
        }
    }

    private void drawCategoryShell(GuiGraphicsExtractor graphics) {
        graphics.fill(lastCategoryLeft - 1, lastCategoryTop - 1, lastCategoryRight + 1, lastCategoryBottom + 1, 0xFF05080C);
        graphics.fill(lastCategoryLeft, lastCategoryTop, lastCategoryRight, lastCategoryBottom, 0xFF121922);
        graphics.fill(lastCategoryLeft, lastCategoryTop, lastCategoryRight, lastCategoryTop + 1, 0xFF6BDDD0);
    }

    private void drawSearch(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        SearchBox box = searchBox();
        // Placeholder text names the current scope, for example "Search all categories" or the
        // lowercased category name, and pinned mode overrides it.
        String categoryLabel = activeCategory == null ? "all categories" : activeCategory.component().getString().toLowerCase(Locale.ROOT);
        if (activePinned) {
            categoryLabel = "pinned achievements";
        }
        String text = search.isEmpty() ? "Search " + categoryLabel : search;
        // Blinks the cursor every 500 ms: the quotient of the milliseconds by 500 alternates
        // between even and odd, and the underscore shows on even halves.
        if (searchFocused && System.currentTimeMillis() / 500L % 2L == 0L) {
            text = text + "_";
        }
        boolean hover = inside(mouseX, mouseY, box.x, box.y, box.width, box.height);
        graphics.fill(box.x - 1, box.y - 1, box.x + box.width + 1, box.y + box.height + 1,
                searchFocused ? 0xFF5AC8B8 : 0xFF05080C);
        graphics.fill(box.x, box.y, box.x + box.width, box.y + box.height,
                !hover && !searchFocused ? 0xFF111922 : 0xFF182332);
        // The search text is cut with an ellipsis to fit, so a long query shows its beginning, not
        // its end.
        graphics.text(font, Component.literal(trim(text, box.width - 8)), box.x + 4, box.y + 6,
                search.isEmpty() ? 0xFF7E8EA0 : 0xFFE5EEF7, false);
    }

    private void drawListShell(GuiGraphicsExtractor graphics, int left, int top, int right, int bottom) {
        graphics.fill(left - 1, top - 1, right + 1, bottom + 1, 0xFF05080C);
        graphics.fill(left, top, right, bottom, 0xFF0E151D);
    }

    private void drawRows(GuiGraphicsExtractor graphics, WorldAchievementSnapshotPayload snapshot, List<AchievementGroup> visible, int left, int top, int right, int bottom, int mouseX, int mouseY) {
        // The hitbox lists are cleared even when nothing is shown, so a click cannot land on a row
        // from an earlier frame.
        groupHitboxes.clear();
        achievementHitboxes.clear();
        if (visible.isEmpty()) {
            // The empty-list message comes from the connection status; only READY means the
            // filters matched nothing.
            String emptyMessage = switch (ClientWorldAchievementState.status()) {
                case WAITING -> "Loading world achievements...";
                case UNSUPPORTED -> "This server does not have The World Has Achievements installed.";
                case DISCONNECTED -> "Join a world or server to view shared achievements.";
                case READY -> "No achievements found";
            };
            graphics.centeredText(font, Component.literal(emptyMessage), (left + right) / 2, top + 18, 0xFFB8C5D1);
            return;
        }

        // Starts 3 pixels inside the list and moves up by the scroll offset; y advances for every
        // group, drawn or not, so positions match what contentHeight measured.
        int y = top + 3 - scrollOffset;
        for (AchievementGroup group : visible) {
            boolean expanded = expandedGroups.contains(group.key());
            int groupHeight = GROUP_HEADER_HEIGHT + (expanded ? expandedGroupBodyHeight(group) : 0);
            // Skips groups entirely above or below the list; skipped groups add no hitboxes, so
            // only on-screen groups can be clicked.
            if (y + groupHeight >= top && y <= bottom) {
                drawGroup(graphics, snapshot, group, left + 3, y, right - 3, mouseX, mouseY, expanded);
            }
            y += groupHeight + GROUP_GAP;
        }
    }

    private void drawGroup(GuiGraphicsExtractor graphics, WorldAchievementSnapshotPayload snapshot, AchievementGroup group, int left, int y, int right, int mouseX, int mouseY, boolean expanded) {
        // Only the header strip counts for hover; the expanded body is highlighted row by row in
        // drawRow.
        boolean hover = inside(mouseX, mouseY, left, y, right - left, GROUP_HEADER_HEIGHT);
        int completed = completedCount(snapshot, group.achievements());
        // Progress comes from the meter of the first achievement and the goal of the last;
        // visibleGroups sorts each group by ascending goal, so this is the lowest tier's meter
        // against the highest goal. A group is never empty, so getFirst and getLast are defined.
        long value = snapshot.counters().getOrDefault(group.achievements().getFirst().meter(), 0L);
        long finalGoal = group.achievements().getLast().goal();

        graphics.fill(left, y, right, y + GROUP_HEADER_HEIGHT, hover ? 0xFF223042 : 0xFF182331);
        graphics.fill(left, y, right, y + 1, 0xFF6BDDD0);
        groupHitboxes.add(new GroupHitbox(group.key(), left, y, right - left, GROUP_HEADER_HEIGHT));
        graphics.text(font, Component.literal(expanded ? "v" : ">"), left + 6, y + 10, 0xFFB8C5D1, false);
        graphics.item(iconStack(group.iconItem()), left + 18, y + 6);
        int textX = left + 42;
        // Metadata starts 146 pixels from the right edge but never less than 150 pixels after the
        // title, so on narrow panels it is pushed right.
        int metaX = Math.max(textX + 150, right - 146);
        graphics.text(font, Component.literal(trim(group.title(), metaX - textX - 8)), textX, y + 5, 0xFFE6EDF3, false);
        graphics.text(font, Component.literal(trim(group.summary(), metaX - textX - 8)), textX, y + 17, 0xFF8A9AAA, false);
        graphics.text(font, Component.literal(completed + " / " + group.achievements().size() + " complete"), metaX, y + 5, 0xFFB8C5D1, false);
        graphics.text(font, Component.literal(format(value) + " / " + format(finalGoal)), metaX, y + 17, 0xFFD4DEE8, false);

        if (!expanded) {
            return;
        }

        int bodyTop = y + GROUP_HEADER_HEIGHT;
        int bodyBottom = bodyTop + expandedGroupBodyHeight(group);
        graphics.fill(left, bodyTop, right, bodyBottom, 0xFF0A1018);
        graphics.fill(left, bodyTop, left + 1, bodyBottom, 0xFF2A3542);
        graphics.fill(right - 1, bodyTop, right, bodyBottom, 0xFF2A3542);
        graphics.fill(left, bodyBottom - 1, right, bodyBottom, 0xFF2A3542);

        // Rows are stacked exactly ROW_HEIGHT apart with no gap, matching expandedGroupBodyHeight.
        int childY = bodyTop + GROUP_BODY_TOP_PADDING;
        for (WorldAchievement achievement : group.achievements()) {
            drawRow(graphics, snapshot, achievement, left + 8, childY, right - 6, mouseX, mouseY);
            childY += ROW_HEIGHT;
        }
    }

    private void drawRow(GuiGraphicsExtractor graphics, WorldAchievementSnapshotPayload snapshot, WorldAchievement achievement, int left, int y, int right, int mouseX, int mouseY) {
        // A meter missing from the snapshot counts as 0.
        long value = snapshot.counters().getOrDefault(achievement.meter(), 0L);
        boolean complete = snapshot.completed().contains(achievement.id());
        boolean hover = inside(mouseX, mouseY, left, y, right - left, ROW_HEIGHT);
        // Every drawn row records its full rectangle, even when it is partly clipped; mouseClicked
        // also requires the click to be inside the list bounds.
        achievementHitboxes.add(new AchievementHitbox(achievement.id(), left, y, right - left, ROW_HEIGHT));

        graphics.fill(left, y, right, y + ROW_HEIGHT, hover ? 0xFF1C2836 : 0xFF151E29);
        graphics.fill(left, y, right, y + 1, complete ? achievement.difficulty().argb() : 0xFF2A3542);
        graphics.fill(left + 5, y + 7, left + 27, y + 29, 0xFF2B3948);
        graphics.fill(left + 6, y + 8, left + 26, y + 28, 0xFF101820);
        graphics.item(iconStack(achievement.iconItem()), left + 8, y + 10);

        int textX = left + 34;
        int metaX = Math.max(textX + 150, right - 156);
        // Title and description get at least 70 pixels even when the metadata column leaves less.
        int textMax = Math.max(70, metaX - textX - 8);
        graphics.text(font, Component.literal(trim(achievement.titleComponent().getString(), textMax))
                .withStyle(achievement.difficulty().formatting()), textX, y + 5, achievement.difficulty().argb(), false);
        graphics.text(font, Component.literal(trim(achievement.descriptionComponent().getString(), textMax)), textX, y + 17, 0xFFD4DEE8, false);
        graphics.text(font, Component.literal(trim(
                achievement.category().component().getString() + " - " + achievement.difficulty().component().getString(),
                textMax)), textX, y + 29, 0xFF8A9AAA, false);
        if (ClientPinnedAchievements.isPinned(achievement.id())) {
            // A star marks pinned achievements, placed just left of the metadata column but never
            // before the text start.
            graphics.text(font, Component.literal("*"), Math.max(textX, metaX - 12), y + 29, 0xFFFFD36A, false);
        }

        int metaMax = Math.max(58, right - metaX - 5);
        // A completed achievement with no recorded completer is shown as sealed by "The world".
        String owner = complete ? "Sealed by " + snapshot.completedBy().getOrDefault(achievement.id(), "The world") : "Not completed";
        graphics.text(font, Component.literal(trim(owner, metaMax)), metaX, y + 6, complete ? 0xFF91E2A4 : 0xFFB8C5D1, false);
        graphics.text(font, Component.literal(trim(format(value) + " / " + format(achievement.goal()), metaMax)), metaX, y + 19, 0xFFD4DEE8, false);

        int barLeft = metaX;
        int barRight = right - 6;
        int barTop = y + 33;
        double progress = achievement.progress(value);
        graphics.fill(barLeft, barTop, barRight, barTop + 5, 0xFF05080C);
        graphics.fill(barLeft + 1, barTop + 1, barRight - 1, barTop + 4, 0xFF2A3542);
        // The filled width is the inner bar width times progress; for a bar 100 pixels wide and
        // progress 0.5 that is 98 * 0.5 = 49 pixels.
        graphics.fill(barLeft + 1, barTop + 1, barLeft + 1 + (int) ((barRight - barLeft - 2) * progress), barTop + 4,
                complete ? achievement.difficulty().argb() : 0xFF55AA55);
    }

    private void drawScrollbar(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // There is no scrollbar when the content fits; mouseClicked uses the same maxScroll test
        // before handling scrollbar clicks.
        if (maxScroll <= 0) {
            return;
        }
        Scrollbar bar = scrollbar();
        // The hover area is 2 pixels wider on each side than the bar, which makes the thin thumb
        // easier to see as active.
        boolean hover = inside(mouseX, mouseY, bar.x - 2, bar.trackTop, bar.width + 4, bar.trackHeight);
        graphics.fill(bar.x, bar.trackTop, bar.x + bar.width, bar.trackTop + bar.trackHeight, 0xFF05080C);
        graphics.fill(bar.x + 1, bar.trackTop + 1, bar.x + bar.width - 1, bar.trackTop + bar.trackHeight - 1, 0xFF202B38);
        graphics.fill(bar.x + 1, bar.thumbTop, bar.x + bar.width - 1, bar.thumbTop + bar.thumbHeight,
                draggingScrollbar || hover ? 0xFF6BDDD0 : 0xFF46596D);
    }

    private void drawCategoryScrollbar(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        if (categoryMaxScroll <= 0) {
            return;
        }
        Scrollbar bar = categoryScrollbar();
        // Uses the same hover widening as the list scrollbar, but draws no inner track fill.
        boolean hover = inside(mouseX, mouseY, bar.x - 2, bar.trackTop, bar.width + 4, bar.trackHeight);
        graphics.fill(bar.x, bar.trackTop, bar.x + bar.width, bar.trackTop + bar.trackHeight, 0xFF05080C);
        graphics.fill(bar.x + 1, bar.thumbTop, bar.x + bar.width - 1, bar.thumbTop + bar.thumbHeight,
                draggingCategoryScrollbar || hover ? 0xFF6BDDD0 : 0xFF46596D);
    }

    private void drawFooter(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // Button order and positions come from footer(), the same source mouseClicked uses, so
        // drawn and clickable rectangles agree.
        Footer footer = footer();
        drawBasicButton(graphics, footer.filterX, footer.y, footer.filterWidth, footer.buttonHeight, filter.label(), null, false,
                inside(mouseX, mouseY, footer.filterX, footer.y, footer.filterWidth, footer.buttonHeight));
        drawBasicButton(graphics, footer.refreshX, footer.y, footer.buttonWidth, footer.buttonHeight, "Refresh", null, false,
                inside(mouseX, mouseY, footer.refreshX, footer.y, footer.buttonWidth, footer.buttonHeight));
        drawBasicButton(graphics, footer.settingsX, footer.y, footer.buttonWidth, footer.buttonHeight, "Settings", null, false,
                inside(mouseX, mouseY, footer.settingsX, footer.y, footer.buttonWidth, footer.buttonHeight));
        drawBasicButton(graphics, footer.leaderboardX, footer.y, footer.buttonWidth, footer.buttonHeight, "Leaders", null, false,
                inside(mouseX, mouseY, footer.leaderboardX, footer.y, footer.buttonWidth, footer.buttonHeight));
        drawBasicButton(graphics, footer.statisticX, footer.y, footer.buttonWidth, footer.buttonHeight, "Stats", null, false,
                inside(mouseX, mouseY, footer.statisticX, footer.y, footer.buttonWidth, footer.buttonHeight));
        drawBasicButton(graphics, footer.historyX, footer.y, footer.buttonWidth, footer.buttonHeight, "History", null, false,
                inside(mouseX, mouseY, footer.historyX, footer.y, footer.buttonWidth, footer.buttonHeight));
        drawBasicButton(graphics, footer.aboutX, footer.y, footer.aboutWidth, footer.buttonHeight, "?", null, false,
                inside(mouseX, mouseY, footer.aboutX, footer.y, footer.aboutWidth, footer.buttonHeight));
    }

    private void drawCloseButton(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        CloseButton closeButton = closeButton();
        boolean hover = inside(mouseX, mouseY, closeButton.x, closeButton.y, closeButton.size, closeButton.size);
        graphics.fill(closeButton.x, closeButton.y, closeButton.x + closeButton.size, closeButton.y + closeButton.size, 0xFF05080C);
        graphics.fill(closeButton.x + 1, closeButton.y + 1, closeButton.x + closeButton.size - 1, closeButton.y + closeButton.size - 1,
                hover ? 0xFF4A2830 : 0xFF18232E);
        graphics.fill(closeButton.x + 1, closeButton.y + 1, closeButton.x + closeButton.size - 1, closeButton.y + 2,
                hover ? 0xFFFF7E7E : 0xFF3B4B5D);
        graphics.centeredText(font, Component.literal("X"), closeButton.x + closeButton.size / 2, closeButton.y + 5,
                hover ? 0xFFFFD8D8 : 0xFFD5E0EA);
    }

    private void drawContextMenu(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // Nothing is drawn while no menu is open.
        if (contextMenu == null) {
            return;
        }
        // Clamps the menu to stay at least 4 pixels inside the panel, so a right click near an
        // edge still shows the whole menu.
        int x = Mth.clamp(contextMenu.x, panelLeft() + 4, panelRight() - contextMenu.width - 4);
        int y = Mth.clamp(contextMenu.y, panelTop() + 4, panelBottom() - contextMenu.height - 4);
        boolean hover = inside(mouseX, mouseY, x, y, contextMenu.width, contextMenu.height);
        // The label reflects the current pin state, so the same menu offers Pin or Unpin.
        String label = ClientPinnedAchievements.isPinned(contextMenu.achievementId) ? "Unpin" : "Pin";
        graphics.fill(x - 1, y - 1, x + contextMenu.width + 1, y + contextMenu.height + 1, 0xFF05080C);
        graphics.fill(x, y, x + contextMenu.width, y + contextMenu.height, hover ? 0xFF263747 : 0xFF18232E);
        graphics.text(font, Component.literal(label), x + 8, y + 6, 0xFFD5E0EA, false);
        // Stores the clamped position back so the next click is hit-tested where the menu was
        // actually drawn, not where the mouse was when it opened.
        contextMenu = new ContextMenu(contextMenu.achievementId, x, y, contextMenu.width, contextMenu.height);
    }

    private void drawBasicButton(GuiGraphicsExtractor graphics, int x, int y, int width, int height, String label, ItemStack icon, boolean active, boolean hover) {
        // Active beats hover: an active tab keeps its look while the mouse is over it.
        int fill = active ? 0xFF2B6F67 : hover ? 0xFF263747 : 0xFF18232E;
        graphics.fill(x, y, x + width, y + height, active ? 0xFF6BDDD0 : 0xFF05080C);
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, fill);
        graphics.fill(x + 1, y + 1, x + width - 1, y + 2, active ? 0xFFB7FFF6 : 0xFF3B4B5D);
        int textX = x + 6;
        // With an icon the label moves right to make room for the 16-pixel item; without one it
        // starts 6 pixels in.
        if (icon != null) {
            graphics.item(icon, x + 5, y + 3);
            textX = x + 25;
        }
        // The label is trimmed to the space between its start and 5 pixels before the right edge,
        // and centred vertically for an 8-pixel font line.
        graphics.text(font, Component.literal(trim(label, width - (textX - x) - 5)), textX, y + (height - 8) / 2,
                active ? 0xFFFFFFFF : 0xFFD5E0EA, false);
    }

    private List<AchievementGroup> visibleGroups(WorldAchievementSnapshotPayload snapshot) {
        // Matching is case-insensitive on both sides; surrounding spaces in the query are ignored,
        // and a blank query matches everything.
        String query = search.trim().toLowerCase(Locale.ROOT);
        List<WorldAchievement> visibleAchievements = new ArrayList<>();
        for (WorldAchievement achievement : WorldAchievementCatalog.ALL) {
            // Pinned mode and the category test apply together, but the Pinned tab always sets the
            // category to null, so in practice pinned mode covers every category.
            if (activePinned && !ClientPinnedAchievements.isPinned(achievement.id())
                    || activeCategory != null && achievement.category() != activeCategory) {
                continue;
            }
            boolean complete = snapshot.completed().contains(achievement.id());
            // The completion filter runs before the search so the costlier text match is skipped
            // for filtered-out entries.
            if (filter == Filter.COMPLETE && !complete || filter == Filter.INCOMPLETE && complete) {
                continue;
            }
            if (!query.isEmpty() && !matchesSearch(achievement, snapshot, query)) {
                continue;
            }
            visibleAchievements.add(achievement);
        }

        // Sorts by category only in the All view, then by catalog group order, group title and
        // goal, so groups come out in catalog order and tiers ascend within them.
        visibleAchievements.sort(Comparator.comparing((WorldAchievement achievement) -> activeCategory == null ? achievement.category().ordinal() : 0)
                .thenComparingInt(WorldAchievementCatalog::groupOrder)
                .thenComparing(WorldAchievementCatalog::groupTitle)
                .thenComparingLong(WorldAchievement::goal));

        // Insertion order keeps the sorted order of groups; achievements with the same group title
        // land in one group even if they belong to different categories.
        Map<String, List<WorldAchievement>> groups = new LinkedHashMap<>();
        for (WorldAchievement achievement : visibleAchievements) {
            groups.computeIfAbsent(WorldAchievementCatalog.groupTitle(achievement), ignored -> new ArrayList<>()).add(achievement);
        }

        List<AchievementGroup> visible = new ArrayList<>();
        for (var entry : groups.entrySet()) {
            List<WorldAchievement> achievements = entry.getValue();
            // Sorted again by goal because merging by title can interleave achievements from
            // separate sort runs; drawGroup relies on first and last being the lowest and highest
            // goals.
            achievements.sort(Comparator.comparingLong(WorldAchievement::goal));
            WorldAchievement first = achievements.getFirst();
            // The title doubles as the key, which is why expandedGroups is keyed by title.
            visible.add(new AchievementGroup(entry.getKey(), entry.getKey(), groupSummary(first), first.iconItem(), achievements));
        }
        return visible;
    }

    /**
     * Measures exactly what drawRows lays out: each header, each open body and each gap, plus top
     * and bottom padding. Example: one open group of 3 and one closed group give 6 + 177 + 28 + 8
     * = 219.
     */
    private int contentHeight(List<AchievementGroup> groups) {
        int height = CATEGORY_BOTTOM_PADDING;
        for (AchievementGroup group : groups) {
            height += GROUP_HEADER_HEIGHT;
            if (expandedGroups.contains(group.key())) {
                height += expandedGroupBodyHeight(group);
            }
            height += GROUP_GAP;
        }
        return height + LIST_BOTTOM_PADDING;
    }

    private int expandedGroupBodyHeight(AchievementGroup group) {
        // Top padding, one row per achievement and bottom padding; drawGroup fills the body to
        // exactly this height.
        return GROUP_BODY_TOP_PADDING + group.achievements().size() * ROW_HEIGHT + GROUP_BODY_BOTTOM_PADDING;
    }

    private int completedCount(WorldAchievementSnapshotPayload snapshot, List<WorldAchievement> achievements) {
        int completed = 0;
        for (WorldAchievement achievement : achievements) {
            if (snapshot.completed().contains(achievement.id())) {
                completed++;
            }
        }
        return completed;
    }

    private static boolean matchesSearch(WorldAchievement achievement, WorldAchievementSnapshotPayload snapshot, String query) {
        // Completer names are searchable too; a missing completer adds an empty string.
        String completedBy = snapshot.completedBy().getOrDefault(achievement.id(), "");
        // All fields go into one lowercase string and are matched as a substring, so a query can
        // also match across the space between two fields.
        String haystack = (achievement.titleComponent().getString() + " "
                + achievement.descriptionComponent().getString() + " "
                + achievement.category().component().getString() + " "
                + achievement.difficulty().component().getString() + " "
                + completedBy).toLowerCase(Locale.ROOT);
        return haystack.contains(query);
    }

    private static String groupSummary(WorldAchievement achievement) {
        // Drops the first standalone number and the spaces after it from the lowest tier's
        // description, so "Mine 1,000 blocks" becomes "Mine blocks" and the summary fits every
        // tier of the group.
        return achievement.descriptionComponent().getString().replaceFirst("\\b[\\d,]+\\b\\s*", "");
    }

    private void appendSearch(String text) {
        // Null or empty input, such as an empty clipboard, leaves the search unchanged.
        if (text == null || text.isEmpty()) {
            return;
        }
        // The query is capped at 60 chars; once full, further input is ignored.
        int remaining = 60 - search.length();
        if (remaining <= 0) {
            return;
        }
        StringBuilder builder = new StringBuilder(search);
        // Drops control characters (below 32, and 127) and takes at most the remaining number of
        // code points.
        text.codePoints()
                .filter(codepoint -> codepoint >= 32 && codepoint != 127)
                .limit(remaining)
                .forEach(builder::appendCodePoint);
        // A code point outside the basic plane takes two chars, so the builder can pass 60;
        // cutting to 60 restores the cap.
        search = builder.length() > 60 ? builder.substring(0, 60) : builder.toString();
        scrollOffset = 0;
    }

    private void updateScrollFromMouse(double mouseY) {
        Scrollbar bar = scrollbar();
        // Maps the thumb position linearly onto 0..maxScroll. Example: track 294 and thumb 147
        // give movable 147; a thumb top 49 pixels down the track gives ratio 1/3, and with
        // maxScroll 294 the offset becomes 98.
        int movable = Math.max(1, bar.trackHeight - bar.thumbHeight);
        // Subtracting the grab offset keeps the point where the thumb was grabbed under the
        // cursor; clamping stops the thumb at both track ends.
        int thumbTop = Mth.clamp((int) Math.round(mouseY) - scrollbarGrabOffset, bar.trackTop, bar.trackTop + movable);
        float ratio = (float) (thumbTop - bar.trackTop) / movable;
        scrollOffset = Mth.clamp(Math.round(maxScroll * ratio), 0, maxScroll);
    }

    private void updateCategoryScrollFromMouse(double mouseY) {
        Scrollbar bar = categoryScrollbar();
        // Same mapping as updateScrollFromMouse, applied to the category column and its own grab
        // offset and maximum.
        int movable = Math.max(1, bar.trackHeight - bar.thumbHeight);
        int thumbTop = Mth.clamp((int) Math.round(mouseY) - categoryScrollbarGrabOffset, bar.trackTop, bar.trackTop + movable);
        float ratio = (float) (thumbTop - bar.trackTop) / movable;
        categoryScrollOffset = Mth.clamp(Math.round(categoryMaxScroll * ratio), 0, categoryMaxScroll);
    }

    private String trim(String text, int maxWidth) {
        // Text that already fits is returned unchanged; otherwise it is cut to leave room for the
        // ellipsis, and with no room at all only "..." remains.
        if (font.width(text) <= maxWidth) {
            return text;
        }
        return font.plainSubstrByWidth(text, Math.max(0, maxWidth - font.width("..."))) + "...";
    }

    private List<Tab> tabs() {
        // Built fresh on every call from the stored column bounds and the category scroll offset;
        // the order Pinned, All, then categories must match the extra two rows in
        // categoryContentHeight.
        List<Tab> tabs = new ArrayList<>();
        int x = lastCategoryLeft;
        int y = lastCategoryTop + 1 - categoryScrollOffset;
        int width = sideWidth();
        tabs.add(new Tab(null, true, "Pinned", pinnedIcon, x, y, width, TAB_HEIGHT));
        y += TAB_HEIGHT;
        tabs.add(new Tab(null, false, "All", allIcon, x, y, width, TAB_HEIGHT));
        y += TAB_HEIGHT;
        for (AchievementCategory category : AchievementCategory.values()) {
            tabs.add(new Tab(category, false, category.component().getString(), tabIcons.get(category), x, y, width, TAB_HEIGHT));
            y += TAB_HEIGHT;
        }
        return tabs;
    }

    private SearchBox searchBox() {
        // The search box spans from the content column to 14 pixels short of the panel edge, the
        // same width as the list area above the scrollbar gap.
        return new SearchBox(contentLeft(), panelTop() + 36, panelRight() - contentLeft() - 14, SEARCH_HEIGHT);
    }

    private Footer footer() {
        int gap = 4;
        int aboutWidth = 24;
        // Space left for the filter and five equal buttons after the panel margins, the fixed "?"
        // button and six gaps. Example: panel width 760 gives 688, filter 104, buttons 116, total
        // 732, and the row starts 14 pixels in from the panel left.
        int available = panelWidth() - 24 - aboutWidth - gap * 6;
        int filterWidth = Math.max(64, Math.min(104, available / 5));
        int buttonWidth = Math.max(40, (available - filterWidth) / 5);
        int buttonHeight = 20;
        int total = filterWidth + buttonWidth * 5 + aboutWidth + gap * 6;
        // Centres the row on the panel using the actual total, since the minimum widths can make
        // it differ from the space available.
        int x = panelLeft() + (panelWidth() - total) / 2;
        int y = panelBottom() - 27;
        int refreshX = x + filterWidth + gap;
        int settingsX = refreshX + buttonWidth + gap;
        int leaderboardX = settingsX + buttonWidth + gap;
        int statisticX = leaderboardX + buttonWidth + gap;
        int historyX = statisticX + buttonWidth + gap;
        int aboutX = historyX + buttonWidth + gap;
        return new Footer(x, refreshX, settingsX, leaderboardX, statisticX, historyX, aboutX, y, filterWidth, buttonWidth, aboutWidth, buttonHeight);
    }

    private CloseButton closeButton() {
        // A 17-pixel square 6 pixels below the panel top and 23 pixels left of its right edge.
        return new CloseButton(panelRight() - 23, panelTop() + 6, 17);
    }

    private Scrollbar scrollbar() {
        int trackTop = lastListTop + 3;
        int trackHeight = Math.max(1, lastListBottom - lastListTop - 6);
        // The thumb is sized by the visible share of the content, but never under 20 pixels.
        // Example: track 294 with maxScroll 294 gives 294 * 294 / 588 = 147.
        int thumbHeight = Math.max(20, trackHeight * trackHeight / Math.max(trackHeight + maxScroll, 1));
        int movable = Math.max(1, trackHeight - thumbHeight);
        // Maps the scroll offset back onto the track; with movable 147 and scrollOffset half of
        // maxScroll, the thumb sits round(73.5) = 74 pixels down.
        int thumbTop = trackTop + Math.round(movable * ((float) scrollOffset / Math.max(maxScroll, 1)));
        return new Scrollbar(lastListRight - 9, trackTop, 6, trackHeight, thumbTop, thumbHeight);
    }

    private Scrollbar categoryScrollbar() {
        int trackTop = lastCategoryTop + 2;
        int trackHeight = Math.max(1, lastCategoryBottom - lastCategoryTop - 4);
        // Same thumb sizing as the list scrollbar, with a 16-pixel minimum and a 4-pixel-wide bar
        // on the right edge of the column.
        int thumbHeight = Math.max(16, trackHeight * trackHeight / Math.max(trackHeight + categoryMaxScroll, 1));
        int movable = Math.max(1, trackHeight - thumbHeight);
        int thumbTop = trackTop + Math.round(movable * ((float) categoryScrollOffset / Math.max(categoryMaxScroll, 1)));
        return new Scrollbar(lastCategoryRight - 5, trackTop, 4, trackHeight, thumbTop, thumbHeight);
    }

    private int sideWidth() {
        // One fifth of the panel width, held between 82 and 104; a 760-wide panel gets 104.
        return Math.min(104, Math.max(82, panelWidth() / 5));
    }

    private int contentLeft() {
        // The list and search box start after the side column plus an 18-pixel gutter.
        return panelLeft() + sideWidth() + 18;
    }

    private int panelWidth() {
        // Screen width minus an 8-pixel margin on each side, held between 180 and 760; a 1000-wide
        // screen gets 760, centred by panelLeft at x 120.
        return Math.max(180, Math.min(760, width - 16));
    }

    private int panelHeight() {
        // Screen height minus 16, held between 160 and 430.
        return Math.max(160, Math.min(430, height - 16));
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

    private static boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
        // Both edges are inclusive, so a rectangle of width w accepts w + 1 pixel columns.
        return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
    }

    private static ItemStack iconStack(String id) {
        // Falls back to a barrier icon when the lookup gives null or air, so unknown icon ids
        // still draw something visible.
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(id));
        if (item == null || item == Items.AIR) {
            item = Items.BARRIER;
        }
        return new ItemStack(item);
    }

    private static String format(long value) {
        // Uses grouping separators in the root locale, so 1234567 shows as "1,234,567" regardless
        // of the player's language.
        return String.format(Locale.ROOT, "%,d", value);
    }

    private void playClick() {
        // Every handled click plays the UI click sound, unless the client option turns it off.
        if (minecraft != null && ClientWorldAchievementOptions.clickSounds()) {
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
        }
    }

    /**
     * Category is null for both the Pinned and All tabs; the pinned flag tells them apart.
     */
    private record Tab(AchievementCategory category, boolean pinned, String label, ItemStack icon, int x, int y, int width, int height) {
    }

    private record SearchBox(int x, int y, int width, int height) {
    }

    /**
     * Track and thumb geometry in screen pixels; thumbTop is absolute, not relative to trackTop.
     */
    private record Scrollbar(int x, int trackTop, int width, int trackHeight, int thumbTop, int thumbHeight) {
    }

    private record Footer(int filterX, int refreshX, int settingsX, int leaderboardX, int statisticX, int historyX, int aboutX,
                          int y, int filterWidth, int buttonWidth, int aboutWidth, int buttonHeight) {
    }

    private record CloseButton(int x, int y, int size) {
    }

    /**
     * A display group built by visibleGroups; achievements are sorted by ascending goal and never
     * empty.
     */
    private record AchievementGroup(String key, String title, String summary, String iconItem, List<WorldAchievement> achievements) {
    }

    /**
     * Screen-space rectangle of a group header from the last frame, keyed by the same title used
     * in expandedGroups.
     */
    private record GroupHitbox(String key, int x, int y, int width, int height) {
    }

    private record AchievementHitbox(String achievementId, int x, int y, int width, int height) {
    }

    /**
     * Width and height are fixed when the menu opens; only x and y change after clamping.
     */
    private record ContextMenu(String achievementId, int x, int y, int width, int height) {
    }

    /**
     * Completion filter for the list; the order of constants sets the cycle order used by next().
     */
    private enum Filter {
        ALL("Show All"),
        INCOMPLETE("Show Incomplete"),
        COMPLETE("Show Complete");

        private final String label;

        Filter(String label) {
            this.label = label;
        }

        String label() {
            return label;
        }

        Filter next() {
            // Wraps from the last constant back to the first: ALL to INCOMPLETE to COMPLETE to
            // ALL.
            Filter[] values = values();
            return values[(ordinal() + 1) % values.length];
        }
    }
}
