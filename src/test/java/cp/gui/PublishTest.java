/*
 * Publishes a small finished tournament to HTML pages, a FIDE report and a LiveChess file in a
 * temporary folder, then checks the written text. open builds the tournament: three players in one
 * class, where player 1 beats player 0 with black and player 2 has a bye. It also fills in the
 * FIDE details. Some messages are read back through Dialogs.answer, which returns the messages
 * shown. Each test runs on the event dispatch thread through OnEdt.
 */
package cp.gui;

import static cp.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

import cp.Club;
import cp.Dialogs;
import cp.Game;
import cp.OnEdt;
import cp.Player;
import cp.Result.ResultType;
import cp.Round;
import cp.Tournament;
import cp.gui.web.HTMLRounds;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.sql.Date;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

@ExtendWith(OnEdt.class)
class PublishTest {

    /**
     * JUnit makes a new empty folder for each test and deletes it afterwards.
     */
    @TempDir
    File folder;

    /**
     * A finished Schack4an tournament of one round with its FIDE data
     */
    private MainFrame open() throws Exception {
        // The ratings 1500, 1501 and 1502 make the starting order Spelare2, Spelare1, Spelare0.
        Tournament tournament = tournament(Tournament.MONRAD, 1, 1);
        tournament.setChess4(true);
        Club club = new Club("Klass 5A " + tournament.getName());
        club.save();
        Round round = round(tournament);
        Player[] players = new Player[3];
        for (int i = 0; i < 3; i++) {
            players[i] = player(tournament, "Spelare" + i, 1500 + i);
            players[i].setClub(club);
            players[i].setTitle("");
            players[i].setBirthdate(Date.valueOf("2010-01-0" + (i + 1)));
        }
        pair(round, players[0], players[1], ResultType.BLACK_WIN);
        // A null opponent gives Spelare2 a bye, so Spelare1 and Spelare2 both end on 1 point.
        pair(round, players[2], null, null);
        tournament.setCity("Malmö");
        tournament.setFederation("SWE");
        tournament.setStartDate(Date.valueOf("2026-03-01"));
        tournament.setEndDate(Date.valueOf("2026-03-01"));
        tournament.setChiefArbiter("Domare");
        tournament.setDeputyArbiter("");
        tournament.setTimePerGame("10+5");
        MainFrame frame = new MainFrame(DB, SETTINGS);
        frame.setTournament(tournament);
        return frame;
    }

    /**
     * Pages are read as UTF-8 so that Swedish letters compare correctly.
     */
    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(folder, name).toPath()), "UTF-8");
    }

    @Test
    void eachPageIsWrittenWithItsTable() throws Exception {
        MainFrame frame = open();
        Tournament t = frame.getTournament();
        // No page file has been set yet, so publishing stops with this message.
        assertTrue(Dialogs.answer(frame::publishPairings, null).get(0).startsWith("Du måste ange ett namn"));
        t.setResultsPage(new File(folder, "lottning.html").getPath());
        t.setStandingsPage(new File(folder, "stallning.html").getPath());
        t.setPlayerListPage(new File(folder, "spelare.html").getPath());
        t.setClubStandingsPage(new File(folder, "klass.html").getPath());
        t.setRoundForRoundPage(new File(folder, "korstabell.html").getPath());
        Dialogs.answer(() -> {
            frame.publishPairings();
            frame.publishStandings();
            frame.publishPlayerList();
            frame.publishClubStandings();
            frame.publishCrosstable();
        }, null);

        String pairings = read("lottning.html");
        assertTrue(pairings.contains("CP_TableResults") && pairings.contains("CP_TableAlphabetical"));
        assertTrue(pairings.contains("Spelare1") && pairings.contains("0-1") && pairings.contains("lotta.css"));
        String standings = read("stallning.html");
        // The winner Spelare1 and the bye player Spelare2 must both come before the loser
        // Spelare0.
        assertTrue(standings.matches("(?s).*CP_TableStandings.*Spelare1.*Spelare0.*") && standings.matches("(?s).*Spelare2.*Spelare0.*"));
        assertTrue(standings.contains("<th class=\"CP_TableStandingsC1\"></th>"), "the tied place is blank");
        assertTrue(read("spelare.html").matches("(?s).*CP_TablePlayers.*Spelare2.*"));
        // The class row shows 3 players and 2.0 points, counted as 1 for Spelare1's win plus 1 for
        // Spelare2's bye.
        assertTrue(read("klass.html").matches("(?s).*CP_TableStandings.*Klass 5A.*>3<.*>2.0<.*"));
        assertTrue(read("korstabell.html").matches("(?s).*Korstabell.*CP_Table.*Spelare1.*"));
        frame.dispose();
    }

    @Test
    void theCrosstableOfATournamentWithoutRoundsListsItsPlayers() throws Exception {
        Tournament tournament = tournament(Tournament.MONRAD, 1, 1);
        player(tournament, "Ensam", 0);
        tournament.setRoundForRoundPage(new File(folder, "korstabell.html").getPath());
        // HTMLRounds is called directly, without a frame, on a tournament that has one player and
        // no rounds. The player still gets a row, with "-" shown in it.
        new HTMLRounds().publish(tournament);
        assertTrue(read("korstabell.html").matches("(?s).*Ensam.*>-<.*"));
    }

    @Test
    void theFIDEReportHasItsTournamentAndPlayerLinesInStartingOrderAfterTheCrosstable() throws Exception {
        MainFrame frame = open();
        Game game = frame.getRound().getGames().get(0);
        game.getResult().setResultType(ResultType.WHITE_WIN);
        // After update the game is a white win, so Spelare0 now beats Spelare1.
        game.update();
        File report = new File(folder, "fide.txt");
        // An empty list means the report was written with no message.
        assertEquals("[]", Dialogs.answer(frame::jMenuItemFIDEReport_actionPerformed, report).toString());
        List<String> lines = Files.readAllLines(report.toPath());
        assertTrue(lines.get(0).startsWith("012 " + frame.getTournament().getName()));
        // The report gives the city as "Malmo", without the ö that was set.
        assertTrue(lines.contains("022 Malmo"));

        frame.getTournament().setRoundForRoundPage(new File(folder, "korstabell.html").getPath());
        frame.publishCrosstable();
        Dialogs.answer(frame::jMenuItemFIDEReport_actionPerformed, report);
        // The regex keeps each player line's starting number, name and round data. Worked through:
        // Spelare2 is number 1 with the bye (0000), Spelare1 lost with black to number 3, and
        // Spelare0 won with white against number 2.
        assertEquals(List.of("1 Spelare2 0000 w 1", "2 Spelare1 3 b 0", "3 Spelare0 2 w 1"), Files.readAllLines(report.toPath()).stream()
                .filter(line -> line.startsWith("001 "))
                .map(line -> line.replaceAll("001 +(\\d) .*(Spelare\\d),.* 2010/01/0\\d.{10} *([^ ].*)", "$1 $2 $3").trim()).toList());

        frame.getTournament().setChiefArbiter("");
        // Clearing the chief arbiter makes the report refuse, because a required detail is
        // missing.
        assertTrue(Dialogs.answer(frame::jMenuItemFIDEReport_actionPerformed, report).get(0).startsWith("Uppgifter saknas"));
        frame.getTournament().setNrOfRounds(2);
        // With two rounds planned and one played, the tournament is not finished, so no report is
        // made.
        assertTrue(Dialogs.answer(frame::jMenuItemFIDEReport_actionPerformed, report).get(0).startsWith("Turneringen är inte avslutad"));
        frame.dispose();
    }

    @Test
    void theLiveChessFileHasALineForEachUnplayedPair() throws Exception {
        MainFrame frame = open();
        Round round = frame.getRound();
        // A new pair with no result is added on board 3, between Spelare0 and Spelare2. The single
        // expected line shows that the played game and the bye give no lines.
        pair(round, round.getGames().get(0).getWhitePlayer(), round.getGames().get(1).getWhitePlayer(), null);
        File file = new File(folder, "livechess.pgn");
        frame.exportToLiveChess(new FileWriter(file));
        assertEquals(List.of(String.format("[Event \"%s\"][Round \"1\"][White \"Spelare0, \"][Black \"Spelare2, \"][Board \"3\"]"
                + "[WhiteElo \"1500\"][BlackElo \"1502\"]*", frame.getTournament())), Files.readAllLines(file.toPath()));
        frame.dispose();
    }
}
