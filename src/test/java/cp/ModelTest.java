/*
 * JUnit tests of the model against the shared Fixture database. They cover first creation and
 * schema upgrade, saving and reloading a tournament, closing statements, building results, byes
 * and the LASK rating change. All tests share one database and Settings object. So the upgrade
 * test sets the version back to 9 at the end, and it reuses the round-trip test to show that the
 * upgraded schema works.
 */
package cp;

import static cp.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

import cp.Result.ResultType;
import cp.db.Settings;
import cp.tiebreak.Tiebreaks;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.security.Permission;
import java.sql.Connection;
import java.sql.Date;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class ModelTest {

    @Test
    void aFirstStartCreatesTheDatabaseInAFolderOfItsOwn() throws Exception {
        // Creating the database shows exactly one message, which Dialogs answers; it tells the
        // user that a folder named 'database' is made.
        assertEquals(1, CREATION_MESSAGES.size());
        assertTrue(CREATION_MESSAGES.get(0).contains("skapa en mapp som heter 'database'"));
        // Derby writes service.properties into each database it creates, so this file shows the
        // database went under HOME.
        assertTrue(new File(HOME, "database/service.properties").exists());
        assertEquals(9, Settings.getDBVersion());
    }

    @Test
    void anOlderDatabaseIsBroughtUpToVersion9OrTurnedDownWhenTooOld() throws Exception {
        // After this table and these columns are dropped and the version is set to 8, the next DB
        // construction must run its upgrade and bring them back.
        Statement s = DB.getConnection().createStatement();
        s.execute("DROP TABLE tournamenttiebreaks");
        s.execute("ALTER TABLE tournamentplayers DROP COLUMN withdrawnfromround");
        s.execute("ALTER TABLE tournamentplayers DROP COLUMN manualtiebreak");
        s.execute("ALTER TABLE tournaments DROP COLUMN federation");
        s.close();
        Settings.setDBVersion(8);
        new cp.db.DB();
        assertEquals(9, Settings.getDBVersion());
        // Reruns the round trip on the upgraded schema; it saves tiebreaks, so it needs the
        // recreated tiebreak table.
        aTournamentLoadsBackWithItsPlayersRoundsResultsAndTiebreaks();

        // A database at version 4 can't be brought up; the program says so and ends.
        Settings.setDBVersion(4);
        // checkPermission allows everything, so only exiting is intercepted. checkExit turns the
        // program's exit into a SecurityException that assertThrows can catch.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission permission) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // Dialogs builds the DB on the event dispatch thread, answers the refusal message with
            // OK and returns its text.
            List<String> messages = Dialogs.answer(() -> assertThrows(SecurityException.class, cp.db.DB::new), null);
            assertTrue(messages.get(0).startsWith("Databasuppgradering ej möjlig"));
        } finally {
            // This runs in finally so that a failed assertion leaves neither exits blocked nor the
            // shared database marked as version 4.
            System.setSecurityManager(null);
            Settings.setDBVersion(9);
        }
    }

    @Test
    void aTournamentLoadsBackWithItsPlayersRoundsResultsAndTiebreaks() throws Exception {
        // Monrad with 3 rounds and 1 point per game. The tiebreaks and the round date are saved
        // before any players exist.
        Tournament tournament = tournament(Tournament.MONRAD, 3, 1);
        Tiebreaks tiebreaks = new Tiebreaks();
        tiebreaks.select("Median Buchholz");
        tiebreaks.select("Berger");
        tournament.setTiebreaks(tiebreaks);
        Vector<RoundDate> dates = new Vector<>();
        dates.add(new RoundDate(1, Date.valueOf("2026-01-10")));
        tournament.setRoundDates(dates);
        tournament.save();
        Player a = player(tournament, "Alm", 1800);
        Player b = player(tournament, "Björk", 1700);
        Player c = player(tournament, "Ceder", 0);
        Round first = round(tournament);
        pair(first, a, b, ResultType.WHITE_WIN);
        // No black player and no result type makes a bye, which comes back from the reload as
        // "1-0".
        pair(first, c, null, null);
        // Ceder draws Björk in round 2, so at that round Ceder has 1 from the bye plus ½, which is
        // 1.5 from 2 games.
        pair(round(tournament), b, c, ResultType.DRAW);

        Tournament loaded = reload(tournament);
        assertEquals(tournament.getName(), loaded.getName());
        assertEquals(3, loaded.getPlayers().size());
        assertEquals(2, loaded.getRounds().size());
        Games games = loaded.getRounds().get(0).getGames();
        assertEquals("Alm", games.get(0).getWhitePlayer().getLastName());
        assertEquals(ResultType.WHITE_WIN, games.get(0).getResult().getResultType());
        assertNull(games.get(1).getBlackPlayer());
        assertEquals("1-0", games.get(1).getResult().toString());
        Player ceder = games.get(1).getWhitePlayer();
        assertEquals(1.5, ceder.getScore(loaded.getRounds().get(1)));
        assertEquals(2, ceder.getGames().size());
        // The selected tiebreaks come back in the order they were selected.
        assertEquals("[Median Buchholz, Berger]", loaded.getSelectedTiebreaks().toString());
        assertEquals("r1: 2026-01-10", loaded.getRoundDates().get(0).toString());
    }

    @Test
    void aSavedGameLeavesNoStatementOpen() throws Exception {
        Tournament tournament = tournament(Tournament.MONRAD, 1, 1);
        Player white = player(tournament, "Vit", 0);
        Connection conn = DB.getConnection();
        List<Statement> statements = new ArrayList<>();
        // DB's static conn field is swapped by reflection for a proxy. The proxy forwards every
        // call to the real connection and records each Statement it returns; finally puts the real
        // connection back.
        Field field = cp.db.DB.class.getDeclaredField("conn");
        field.setAccessible(true);
        field.set(null, Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Connection.class}, (proxy, method, args) -> {
            Object made = method.invoke(conn, args);
            if (made instanceof Statement)
                statements.add((Statement) made);
            return made;
        }));
        try {
            pair(round(tournament), white, null, null);
        } finally {
            field.set(null, conn);
        }
        // Storing one bye game must create exactly one statement and close it.
        assertEquals(1, statements.size());
        assertTrue(statements.get(0).isClosed());
    }

    @Test
    void aResultIsBuiltInStepsAndRefusedPastThePointsPerGame() throws Exception {
        // With 4 points per game, the steps below leave the type NO_RESULT until both scores add
        // up to 4.
        Tournament tournament = tournament(Tournament.MONRAD, 1, 4);
        Game game = pair(round(tournament), player(tournament, "Vit", 0), player(tournament, "Svart", 0), null);
        Result result = game.getResult();
        result.addWhiteScore(1);
        result.addWhiteScore(1);
        result.addWhiteScore(1);
        assertEquals(ResultType.NO_RESULT, result.getResultType());
        result.addBlackScore(1);
        assertEquals(ResultType.WHITE_WIN, result.getResultType());
        assertEquals("3-1", result.toString());
        // A fifth point would go past 4 per game, so it is refused and the result stays "3-1".
        assertThrows(ChessPairerException.class, () -> result.addBlackScore(1));
        assertEquals("3-1", result.toString());

        // Resetting to NO_RESULT clears both scores and prints as an empty string; the draw that
        // follows starts again from 0-0.
        result.setResultType(ResultType.NO_RESULT);
        assertEquals("", result.toString());
        result.addWhiteScore(2);
        result.addBlackScore(2);
        assertEquals(ResultType.DRAW, result.getResultType());
        result.setResultType(ResultType.NO_RESULT);
        result.addBlackScore(2.5);
        result.addWhiteScore(1.5);
        assertEquals(ResultType.BLACK_WIN, result.getResultType());
        assertEquals("1½-2½", result.toString());
        // A walkover gives black the full 4, marked "wo", and counts as not played.
        result.setResultType(ResultType.BLACK_WIN_WO);
        assertEquals("0-4 wo", result.toString());
        assertFalse(result.isPlayed());
    }

    @Test
    void aResultThatNeedsAMissingPlayerIsRefused() throws Exception {
        Tournament tournament = tournament(Tournament.MONRAD, 1, 1);
        // A game without a black player starts as a white win.
        Game bye = pair(round(tournament), player(tournament, "Fri", 0), null, null);
        assertEquals(ResultType.WHITE_WIN, bye.getResult().getResultType());
        // Both results need a black player who plays or scores, so both are refused and the white
        // win stays.
        assertThrows(ChessPairerException.class, () -> bye.getResult().setResultType(ResultType.DRAW));
        assertThrows(ChessPairerException.class, () -> bye.getResult().setResultType(ResultType.BLACK_WIN_WO));
        assertEquals(ResultType.WHITE_WIN, bye.getResult().getResultType());
        // Half points print as ½, and whole numbers print without decimals.
        assertEquals("½", Result.toString(0.5));
        assertEquals("3", Result.toString(3));
    }

    @Test
    void theLaskRatingChangeFollowsTheTable() throws Exception {
        Tournament tournament = tournament(Tournament.MONRAD, 4, 1);
        Player stronger = player(tournament, "Stark", 1800);
        Player weaker = player(tournament, "Svag", 1700);
        Player master = player(tournament, "Mästare", 2200);
        Player unrated = player(tournament, "Ny", 0);
        // The changes add up: +12 for beating a player 100 points lower, then the draw with that
        // player costs 4, which leaves 8.
        pair(round(tournament), stronger, weaker, ResultType.WHITE_WIN);
        assertEquals(12, stronger.getRatingNChange());
        assertEquals(-12, weaker.getRatingNChange());
        pair(round(tournament), weaker, stronger, ResultType.DRAW);
        assertEquals(8, stronger.getRatingNChange());
        assertEquals(-8, weaker.getRatingNChange());
        // 400 apart; a player of 2200 or more gets half.
        pair(round(tournament), master, stronger, ResultType.WHITE_WIN);
        assertEquals(1.5, master.getRatingNChange());
        // Losing to the player 400 points higher takes the stronger player from 8 to 5, and the
        // master gains 1.5.
        assertEquals(5, stronger.getRatingNChange());
        Round fourth = round(tournament);
        // Neither the walkover nor the game against the unrated player changes these two totals.
        pair(fourth, master, weaker, ResultType.BLACK_WIN_WO);
        pair(fourth, stronger, unrated, ResultType.BLACK_WIN);
        assertEquals(1.5, master.getRatingNChange());
        assertEquals(5, stronger.getRatingNChange());
    }
}
