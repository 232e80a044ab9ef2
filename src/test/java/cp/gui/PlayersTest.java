/*
 * Drives the player editors the way a user would, and checks each change against what the database
 * holds afterwards. These changes cover the pool of available players, copies of pool players that
 * join a tournament, tournament players themselves, and clubs named while entering players. Most
 * steps fill EditPlayerPanel's fields directly and call its save handler. Dialogs.answer runs an
 * action and answers the message or input boxes it opens. Each test runs on the event dispatch
 * thread through OnEdt.
 */
package cp.gui;

import static cp.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

import cp.Club;
import cp.Clubs;
import cp.Dialogs;
import cp.OnEdt;
import cp.Player;
import cp.Players;
import cp.Tournament;

import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(OnEdt.class)
class PlayersTest {

    /**
     * Loads a new Players from the database on each call, so the check sees stored rows and not
     * objects in memory. It returns the first player whose last name matches, or null when none
     * does.
     */
    private static Player findInPool(String lastName) throws Exception {
        Players pool = new Players(SETTINGS);
        pool.load();
        for (Player player : pool)
            if (player.getLastName().equals(lastName))
                return player;
        return null;
    }

    /**
     * The first name and birthdate are fixed for every call. An empty club string means the player
     * is saved with no club, as the first test asserts.
     */
    private static void fill(EditPlayerPanel panel, String lastName, String club, String rating) {
        panel.jTextFieldLastName.setText(lastName);
        panel.jTextFieldFirstName.setText("Eva");
        panel.jComboBoxClub.getEditor().setItem(club);
        panel.jTextFieldRatingN.setText(rating);
        panel.jTextFieldBirthdate.setText("2001-02-03");
    }

    @Test
    void poolPlayersAreAddedEditedAndDeletedThroughTheDatabase() throws Exception {
        AvailablePlayersDlg dialog = new AvailablePlayersDlg(SETTINGS, null);
        dialog.setVisible(false);
        // Dialogs.find searches the content pane for the first component of the given class.
        EditPlayerPanel panel = Dialogs.find(dialog.getContentPane(), EditPlayerPanel.class);
        fill(panel, "Poolsson", "", "1500");
        // Saving with no player loaded adds a new pool player. The checks then show that the
        // rating text is parsed, the birthdate is kept, and an empty club gives null.
        panel.jButtonSave_actionPerformed();
        Player player = findInPool("Poolsson");
        assertEquals(1500, player.getRatingN());
        assertEquals("2001-02-03", player.getBirthdate().toString());
        assertNull(player.getClub());

        dialog.setVisible(false);
        JTable table = Dialogs.find(dialog.getContentPane(), JTable.class);
        PlayerListTableModel model = (PlayerListTableModel) table.getModel();
        // The loop scans the dialog's table for the saved player's row, because the pool can hold
        // other players before it.
        int row = 0;
        while (!model.getPlayer(row).getLastName().equals("Poolsson"))
            row++;
        // Loading the table's player into the panel turns the next save into an edit of that row
        // instead of a new player.
        panel.setPlayer(model.getPlayer(row));
        panel.jTextFieldRatingN.setText("1550");
        panel.jButtonSave_actionPerformed();
        assertEquals(1550, findInPool("Poolsson").getRatingN());

        // The selected row decides which player the delete button removes, and YES answers the
        // confirmation.
        table.setRowSelectionInterval(row, row);
        JButton delete = Dialogs.find(dialog.getContentPane(), JButton.class, "Ta bort");
        Dialogs.answer(delete::doClick, null, JOptionPane.YES_OPTION);
        assertNull(findInPool("Poolsson"));
    }

    @Test
    void aPoolPlayerJoinsATournamentAsACopyWithTheNextLotNumber() throws Exception {
        Player pool = new Player(SETTINGS);
        pool.setLastName("Kopia");
        pool.setFirstName("Karl");
        pool.setRatingN(1777);
        pool.setFIDENr(1234);
        pool.setBirthdate(java.sql.Date.valueOf("1990-05-06"));
        // The player is stored in the pool first, so addFromPool works from a saved pool row.
        pool.addToAvailablePlayers();
        Tournament tournament = tournament(Tournament.MONRAD, 5, 1);
        // An existing player with lot number 4 means the newcomer should get 5.
        player(tournament, "Först", 0).setLotNr(4);
        MainFrame frame = new MainFrame(DB, SETTINGS);
        frame.setTournament(tournament);
        frame.addFromPool(Arrays.asList(pool));
        // Adding the same pool player a second time must not add a second copy. The size of 2
        // counts "Först" plus one copy.
        frame.addFromPool(Arrays.asList(pool));

        assertEquals(2, tournament.getPlayers().size());
        Player copy = tournament.getPlayers().getPlayer("Karl", "Kopia", null);
        assertNotSame(pool, copy);
        assertEquals(5, copy.getLotNr());
        // A different index shows the copy is its own database row, apart from the pool entry.
        assertNotEquals(pool.getIndex(), copy.getIndex());
        Player loaded = reload(tournament).getPlayers().getPlayer("Karl", "Kopia", null);
        // Reading the tournament again from the database shows that rating, FIDE number and
        // birthdate were copied.
        assertEquals("1777 1234 1990-05-06", loaded.getRatingN() + " " + loaded.getFideID() + " " + loaded.getBirthdate());
        frame.dispose();
    }

    @Test
    void tournamentPlayersAreAddedEditedAndRemovedInTheTournamentsEditor() throws Exception {
        Tournament tournament = tournament(Tournament.MONRAD, 5, 1);
        MainFrame frame = new MainFrame(DB, SETTINGS);
        frame.setTournament(tournament);
        EditPlayerPanel panel = frame.editPlayerPanel;
        fill(panel, "", "", "");
        // An empty last name is refused with this message, and nothing is added.
        assertEquals("[Spelaren måste ha ett efternamn.]", Dialogs.answer(panel::jButtonSave_actionPerformed, null).toString());
        assertTrue(tournament.getPlayers().isEmpty());

        fill(panel, "Utgången", "", "1600");
        panel.jButtonSave_actionPerformed();
        Player player = tournament.getPlayers().get(0);
        assertEquals(1, player.getLotNr());
        panel.setPlayer(player);
        // Withdrawal from round 3 is stored as a round number. The assertions below show the
        // player counts as withdrawn in round 3 but not in round 2.
        panel.jTextFieldWithdrawn.setText("3");
        panel.jTextFieldManualTiebreak.setText("2");
        panel.jButtonSave_actionPerformed();
        Player loaded = reload(tournament).getPlayers().get(0);
        assertEquals("Eva Utgången (utgått r3)", loaded.toString());
        assertEquals(2, loaded.getManualTiebreak());
        assertTrue(loaded.isWithdrawn(3) && !loaded.isWithdrawn(2));

        // The remove command asks which player to remove, and this player is the answer.
        Dialogs.answer(frame::jMenuItemRemovePlayer_actionPerformed, null, player);
        assertTrue(reload(tournament).getPlayers().isEmpty());
        frame.dispose();
    }

    @Test
    void aNewClubIsCreatedOnceAndSharedByThePlayersThatNameIt() throws Exception {
        Tournament tournament = tournament(Tournament.MONRAD, 5, 1);
        tournament.setChess4(true);
        MainFrame frame = new MainFrame(DB, SETTINGS);
        frame.setTournament(tournament);
        EditPlayerPanel panel = frame.editPlayerPanel;
        // Both players type the same new club name, so the second save must reuse the club the
        // first one created.
        fill(panel, "Ett", "Klass 4B", "");
        panel.jButtonSave_actionPerformed();
        fill(panel, "Två", "Klass 4B", "");
        panel.jButtonSave_actionPerformed();

        Players players = tournament.getPlayers();
        Club club = players.get(0).getClub();
        assertSame(club, players.get(1).getClub());
        assertTrue(SETTINGS.getClubs().contains(club));
        Clubs stored = new Clubs();
        stored.load();
        // The database holds exactly one club with this name, not one per player.
        assertEquals(1, stored.stream().filter(c -> c.toString().equals("Klass 4B")).count());

        // The answers choose the club and then give "24" as its Schack4an member count, which the
        // reload below must show.
        Dialogs.answer(frame::jMenuItemChess4Members_actionPerformed, null, club, "24");
        stored = new Clubs();
        stored.load();
        assertEquals(24, stored.getClub(club.getIndex()).getChess4Members());
        frame.dispose();
    }
}
