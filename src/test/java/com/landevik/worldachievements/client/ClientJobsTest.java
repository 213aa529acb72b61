/*
 * Drives the client screens with keys, clicks and pasted text at the console. Tests then check the
 * client state, the files written under dir and the printed lines, including the payloads each
 * client receives.
 */
package com.landevik.worldachievements.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import com.landevik.worldachievements.WorldAchievementTracker;

import org.junit.jupiter.api.Test;

// Coordinates are GUI pixels of the stand-in's 640x360 window: the footer row is at y 335, the first group header at y 89
// and, once expanded, its first row at y 120.
class ClientJobsTest extends com.landevik.worldachievements.GameSession {
    /**
     * Unlike printed, this counts matching lines, so a test can tell whether another payload
     * arrived.
     */
    private long count(String text) {
        return lines.stream().filter(line -> line.contains(text)).count();
    }

    @Test
    void theHKeyOpensTheWorldsProgressAndRequestsComeNoFasterThanTheCooldown() throws Exception {
        run("join Alex", "mine Alex diamond_ore", "tick 5");
        // The number of snapshots received so far; pressing H must not add another.
        long snapshots = count("[client <- server] the_world_has_achievements:snapshot_v3");
        run("key H", "screenshot " + dir.resolve("achievements.png"));
        assertInstanceOf(WorldAchievementsScreen.class, game.client().screen);
        assertEquals(ClientWorldAchievementState.ConnectionStatus.READY, ClientWorldAchievementState.status());
        // The client already knows the diamond seal from the snapshot it got after the join.
        assertTrue(ClientWorldAchievementState.latest().completed().contains("diamond_first_spark"));
        assertEquals(snapshots, count("[client <- server] the_world_has_achievements:snapshot_v3"),
                "the join asked for a snapshot less than 2 seconds ago, so this request is dropped");
        assertTrue(Files.size(dir.resolve("achievements.png")) > 0);
    }

    @Test
    void aServerWithoutTheModShowsAsUnsupported() {
        // start(true) runs a server without the mod, and the client then reports UNSUPPORTED
        // instead of READY.
        start(true);
        run("join Alex", "key H");
        assertEquals(ClientWorldAchievementState.ConnectionStatus.UNSUPPORTED, ClientWorldAchievementState.status());
    }

    @Test
    void searchPinAndDetails() throws Exception {
        // Clicks the search field and types blue veinx, then deletes the x. It then expands the
        // first group and opens its first row, the one for diamond_first_spark.
        run("join Alex", "mine Alex diamond_ore", "key H", "click 300 54", "type blue veinx", "key BACKSPACE", "click 300 89", "click 300 120");
        assertInstanceOf(WorldAchievementDetailScreen.class, game.client().screen);
        assertNotNull(ClientWorldAchievementState.details("diamond_first_spark"), "the detail screen asked for its details");
        assertEquals("Alex", ClientWorldAchievementState.details("diamond_first_spark").completedBy());
        // Back on the list, a right click on the row and a click just below it pin
        // diamond_first_spark. The pin is written to the config folder.
        run("key ESCAPE", "click 300 120 right", "click 310 125");
        assertTrue(ClientPinnedAchievements.isPinned("diamond_first_spark"));
        assertTrue(Files.readString(dir.resolve("config/the_world_has_achievements_pinned.json")).contains("diamond_first_spark"));
        Thread.sleep(200);
        // Selects all, pastes green signal from the clipboard and opens the first row again, which
        // must now be emerald_first_spark.
        run("click 300 54", "key ctrl+A", "clipboard green signal", "key ctrl+V", "click 300 89", "click 300 120");
        assertNotNull(ClientWorldAchievementState.details("emerald_first_spark"), "the pasted search shows Green Signal first");
    }

    @Test
    void footerScreensHistoryLeaderboardStatisticsAndAboutLinks() {
        // Footer buttons on y 335: x 550 opens history, 360 the leaderboard, 450 statistics and
        // 600 about. Escape closes each screen before the next.
        run("join Alex", "mine Alex diamond_ore", "key H", "click 550 335");
        assertInstanceOf(WorldHistoryScreen.class, game.client().screen);
        assertFalse(ClientWorldAchievementState.fullHistory().isEmpty(), "the history screen asked for the history");
        run("key ESCAPE", "click 360 335");
        assertInstanceOf(WorldLeaderboardScreen.class, game.client().screen);
        run("key ESCAPE", "click 450 335");
        assertInstanceOf(WorldStatisticScreen.class, game.client().screen);
        // The two clicks on y 329 of the about screen only print which link would be asked for.
        run("key ESCAPE", "click 600 335", "click 230 329", "click 322 329");
        assertInstanceOf(WorldAchievementAboutScreen.class, game.client().screen);
        assertTrue(printed("[link] would ask to open https://modrinth.com/user/examplemaker"));
        assertTrue(printed("[link] would ask to open https://ko-fi.com/examplemaker"));
    }

    @Test
    void onlyAnOpChangesServerSettingsAndEveryClientReceivesThem() throws Exception {
        // Alex is not yet an op when clicking through the settings screen and saving, so the
        // server setting stays on.
        run("join Alex", "join Steve", "tick 5", "key H", "click 260 335", "click 300 130", "click 350 320");
        assertTrue(WorldAchievementTracker.state().settings().announceCompletions, "a non-op's click changes nothing");
        // After Alex is made an op, the same path plus a click at 300 190 turns
        // announceCompletions off on the server.
        run("op Alex", "click 260 335", "click 300 130", "click 300 190", "click 350 320");
        assertFalse(WorldAchievementTracker.state().settings().announceCompletions);
        // Steve's client gets a delta with no counters and no completions, carrying only the
        // changed settings.
        assertTrue(printed("[Steve's client <- server] the_world_has_achievements:delta_v3 WorldAchievementDeltaPayload[counters={}, completed=[]"),
                "the settings reach the other player's client in a delta of their own");
        assertFalse(ClientWorldAchievementState.latest().settings().announceCompletions);
        // Click sounds are false in the client config file, while the server keeps its own value.
        assertTrue(Files.readString(dir.resolve("config/the_world_has_achievements_client.json")).contains("\"clickSounds\": false"));
        assertTrue(WorldAchievementTracker.state().settings().clickSounds, "click sounds stay a client option");
    }
}
