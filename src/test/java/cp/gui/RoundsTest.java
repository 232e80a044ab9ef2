/*
 * Works with rounds through MainFrame's menu handlers and the pairings table, and then reads the
 * tournament back from the database to check what was stored. open builds a Monrad tournament of
 * two rounds with players A, B and C, rated 1900, 1800 and 1700. It opens a frame on it and keeps
 * both in fields that the helpers share, so open must run first in each test. Each test runs on
 * the event dispatch thread through OnEdt.
 */
package cp.gui;

import static cp.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

import cp.Dialogs;
import cp.OnEdt;
import cp.Game;
import cp.Games;
import cp.Player;
import cp.Players;
import cp.Result;
import cp.Result.ResultType;
import cp.Round;
import cp.Tournament;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(OnEdt.class)
class RoundsTest {

    private MainFrame frame;
    private Tournament tournament;
    private Player a, b, c;

    private void open(int pointsPerGame) throws Exception {
        tournament = tournament(Tournament.MONRAD, 2, pointsPerGame);
        a = player(tournament, "A", 1900);
        b = player(tournament, "B", 1800);
        c = player(tournament, "C", 1700);
        frame = new MainFrame(DB, SETTINGS);
        frame.setTournament(tournament);
    }

    /**
     * Returns the games of the round the frame currently shows.
     */
    private Games games() {
        return frame.getRound().getGames();
    }

    /**
     * Types a key on the given board of the pairings tab, as the user does
     */
    private void type(int board, char key) {
        // The pairings table sits in a scroll pane's viewport. Board numbers start at 1, so board
        // n is row n - 1.
        JTable table = (JTable) frame.editResultsPanel.getViewport().getView();
        table.setRowSelectionInterval(board - 1, board - 1);
        for (KeyListener listener : table.getKeyListeners())
            listener.keyTyped(new KeyEvent(table, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, key));
    }

    @Test
    void pairsAreAddedEditedAndDeletedAndTheBoardsAfterADeletedOneMoveUp() throws Exception {
        open(1);
        Player d = player(tournament, "D", 1600), e = player(tournament, "E", 1500);
        // The first new round is round 1. Asking again while it has no boards is refused with the
        // message below.
        frame.jMenuItemNewRound_actionPerformed();
        assertEquals(1, frame.getRound().getRoundNr());
        assertEquals("[Rond 1 har inga bord än.]", Dialogs.answer(frame::jMenuItemNewRound_actionPerformed, null).toString());
        frame.jMenuItemAddPair_actionPerformed();
        frame.jMenuItemAddPair_actionPerformed();
        frame.jMenuItemAddPair_actionPerformed();
        frame.setPair(games().get(0), a, b);
        frame.setPair(games().get(2), c, d);
        assertSame(games().get(0), a.getGames().get(0));
        // Setting the same game again with the colours swapped changes the white player, and A
        // still has one game instead of two.
        frame.setPair(games().get(0), b, a);
        assertSame(b, games().get(0).getWhitePlayer());
        assertEquals(1, a.getGames().size());

        ((JTable) frame.editResultsPanel.getViewport().getView()).setRowSelectionInterval(1, 1);
        // Row 1 is board 2, and OK confirms its deletion.
        Dialogs.answer(frame.editResultsPanel::deleteSelectedPair, null, JOptionPane.OK_OPTION);
        frame.jMenuItemAddPair_actionPerformed();
        // The new pair gets board 3, with E on a bye. The numbering check shows that the old board
        // 3 moved up to 2.
        frame.setPair(games().get(2), e, null);
        assertEquals("[1, 2, 3]", boards(games()));
        frame.alphabeticalPairingPanel.update();
        JTable alphabetical = (JTable) frame.alphabeticalPairingPanel.getViewport().getView();
        StringBuilder shown = new StringBuilder();
        for (int row = 0; row < alphabetical.getRowCount(); row++)
            shown.append(alphabetical.getValueAt(row, 2)).append(';');
        // Column 2 shows each player's board and side in alphabetical order: A black and B white
        // on board 1, C white and D black on board 2, and E free.
        assertEquals("1 S;1 V;2 V;2 S;Fri;", shown.toString());

        Games loaded = reload(tournament).getRounds().get(0).getGames();
        assertEquals("[1, 2, 3]", boards(loaded));
        assertEquals("B", loaded.get(0).getWhitePlayer().getLastName());
        assertEquals("A", loaded.get(0).getBlackPlayer().getLastName());
        assertEquals("C", loaded.get(1).getWhitePlayer().getLastName());
        // The bye on board 3 is stored as a white win.
        assertEquals(ResultType.WHITE_WIN, loaded.get(2).getResult().getResultType());
        frame.dispose();
    }

    private static String boards(Games games) {
        StringBuilder ans = new StringBuilder();
        for (Game game : games)
            ans.append(ans.length() == 0 ? "" : ", ").append(game.getBoardNr());
        return "[" + ans + "]";
    }

    @Test
    void resultsTypedOnTheBoardsAreStoredAndTheStandingsFollow() throws Exception {
        // Six points per game lets a score such as 5-1 be typed.
        open(6);
        frame.jMenuItemNewRound_actionPerformed();
        frame.jMenuItemAddPair_actionPerformed();
        frame.jMenuItemAddPair_actionPerformed();
        frame.setPair(games().get(0), c, a);
        frame.setPair(games().get(1), b, null);
        // With points set immediately, the default in SETTINGS, typing 5 gives white 5 and black
        // the remaining 1 of 6.
        type(1, '5');
        assertEquals("5-1", games().get(0).getResult().toString());
        assertEquals(1, frame.editResultsPanel.getGame().getBoardNr() - 1, "the next board is selected");
        // Board 1 is selected again, and this key is refused with a message about the limit of 6.
        assertTrue(Dialogs.answer(() -> type(1, '1'), null).get(0).contains("överstiga 6"));
        // A space clears the result.
        type(1, ' ');
        assertEquals("", games().get(0).getResult().toString());

        // SETTINGS is shared, so the finally block restores the default even if typing throws.
        SETTINGS.setMaxPointsImmediately(false);
        try {
            type(1, ' ');
            for (char key : "111100".toCharArray())
                type(1, key);
        } finally {
            SETTINGS.setMaxPointsImmediately(true);
        }
        Round loaded = reload(tournament).getRounds().get(0);
        Result result = loaded.getGames().get(0).getResult();
        assertEquals("4-2", result.toString());
        assertEquals(ResultType.WHITE_WIN, result.getResultType());
        // Sorting a clone leaves the tournament's own player list in its order.
        Players players = (Players) loaded.getTournament().getPlayers().clone();
        Collections.sort(players, new StandingsComparator(loaded));
        // The expected standings after round 1 are B, C, A.
        assertEquals("[B,C,A]", players.toString().replace(" ", ""));
        frame.dispose();
    }

    @Test
    void aScoreThatIsNoNumberIsRefusedWithAMessage() throws Exception {
        open(1);
        Game game = pair(round(tournament), a, b, ResultType.DRAW);
        ResultDlg dialog = new ResultDlg();
        dialog.set(game);
        // An empty score field is not a number, so saving shows a message and the draw stays as it
        // was.
        Dialogs.find(dialog, JTextField.class).setText("");
        assertTrue(Dialogs.answer(Dialogs.find(dialog, JButton.class, "Spara")::doClick, null).get(0).contains("tal"));
        assertEquals("½-½", game.getResult().toString());
        dialog.dispose();
        frame.dispose();
    }

    @Test
    void theLastRoundIsDeletedWithItsRows() throws Exception {
        open(1);
        Round first = round(tournament);
        pair(first, a, b, ResultType.DRAW);
        pair(round(tournament), b, c, null);
        frame.setTournament(tournament);
        // Both rounds of the two-round tournament exist, so a new round is refused.
        assertEquals("[Turneringen har redan alla 2 ronder.]", Dialogs.answer(frame::jMenuItemNewRound_actionPerformed, null).toString());

        // Deleting the last round makes round 1 current again and removes round 2's games from the
        // players: B keeps one game and C has none.
        Dialogs.answer(frame::jMenuItemDeleteRound_actionPerformed, null, JOptionPane.OK_OPTION);
        assertSame(first, frame.getRound());
        assertEquals(1, b.getGames().size());
        assertTrue(c.getGames().isEmpty());
        assertEquals(1, reload(tournament).getRounds().size());
        frame.dispose();
    }
}
