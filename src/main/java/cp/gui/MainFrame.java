/*
 * Builds the program's main window and routes the menus to the open tournament and the round on
 * show. The frame keeps two pieces of shared state: the tournament and the shown round.
 * setTournament fills the round choice through showRounds, which calls setRound. setRound hands
 * the round to the tab panels and then calls refresh, which redraws them all. Most handlers that
 * use the tournament first ask isOpen, change data through Tournament, Round, Game or Club, show
 * any SQLException or ChessPairerException in a message box, and end with refresh. Publishing
 * passes a callback that refreshes a panel and then writes it into the page body.
 */
package cp.gui;

import cp.ChessPairerException;
import cp.Club;
import cp.Clubs;
import cp.Game;
import cp.Player;
import cp.Players;
import cp.Round;
import cp.Rounds;
import cp.Tournament;
import cp.db.DB;
import cp.db.Settings;
import cp.gui.web.FIDEReport;
import cp.gui.web.HTMLPairings;
import cp.gui.web.HTMLRounds;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PrinterException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Huvudfönstret: den öppna turneringen i flikar, vid den rond som visas, och menyerna för allt
 * som görs med den.
 */
public class MainFrame extends JFrame implements PlayerEditor
{
    /**
     * Used only by exit, which closes it before the process ends.
     */
    private DB db;
    /**
     * Shared with the dialogs and panels created here and passed to each Tournament and Players
     * object built by this frame.
     */
    private Settings settings;
    /**
     * Null while no tournament is open; isOpen turns menu actions away in that case.
     */
    private Tournament tournament;
    /**
     * The round the panels show. It may be null, when there is no tournament or it has no rounds
     * yet.
     */
    private Round round;

    private JTabbedPane jTabbedPane = new JTabbedPane();
    private PlayerListPanel playerListPanel = new PlayerListPanel();
    EditResultsPanel editResultsPanel = new EditResultsPanel(this);
    AlphabeticalPairingPanel alphabeticalPairingPanel = new AlphabeticalPairingPanel();
    private StandingsPanel standingsPanel = new StandingsPanel();
    private Chess4StandingsPanel chess4StandingsPanel = new Chess4StandingsPanel();
    /**
     * Holds round numbers as Integer. showRounds replaces its model each time the tournament or
     * the set of rounds changes.
     */
    private JComboBox jComboBoxRound = new JComboBox();
    /**
     * Kept so that setTournament can enable the item only for Chess4 tournaments.
     */
    private JMenuItem jMenuItemChess4Members;
    EditPlayerPanel editPlayerPanel = new EditPlayerPanel();
    /**
     * Modal and reused for both new and changed players. The panel inside calls back add or update
     * on this frame, and those hide the dialog.
     */
    private JDialog playerDialog = new JDialog(this, "Spelare i turneringen", true);
    /**
     * Created on first use and kept, so later openings reuse the same dialog.
     */
    private AvailablePlayersDlg availablePlayersDlg;

    /**
     * jbInit must run before setTournament, because setTournament enables jMenuItemChess4Members,
     * which jbInit creates. Passing null leaves the window empty, with the plain title "Lotta".
     */
    public MainFrame(DB db, Settings settings)
    {
        this.db = db;
        this.settings = settings;
        jbInit();
        setTournament(null);
    }

    private void jbInit()
    {
        setSize(900, 650);
        // The close button does nothing by itself. The listener below sends it through exit, so
        // the database is closed first.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                exit();
            }
        });

        JMenuBar jMenuBar = new JMenuBar();
        setJMenuBar(jMenuBar);

        JMenu jMenuTournament = new JMenu("Turnering");
        jMenuBar.add(jMenuTournament);
        addMenuItem(jMenuTournament, "Ny turnering", e -> jMenuItemNewTournament_actionPerformed());
        addMenuItem(jMenuTournament, "Öppna turnering", e -> jMenuItemOpenTournament_actionPerformed());
        addMenuItem(jMenuTournament, "Turneringsinställningar", e -> jMenuItemEditTournament_actionPerformed());
        jMenuTournament.addSeparator();
        JMenu jMenuPublish = new JMenu("Publicera");
        jMenuTournament.add(jMenuPublish);
        addMenuItem(jMenuPublish, "Lottning", e -> publishPairings());
        addMenuItem(jMenuPublish, "Ställning", e -> publishStandings());
        addMenuItem(jMenuPublish, "Spelarlista", e -> publishPlayerList());
        addMenuItem(jMenuPublish, "Klassställning", e -> publishClubStandings());
        addMenuItem(jMenuPublish, "Korstabell", e -> publishCrosstable());
        addMenuItem(jMenuTournament, "Skriv ut", e -> jMenuItemPrint_actionPerformed());
        addMenuItem(jMenuTournament, "FIDE-rapport", e -> jMenuItemFIDEReport_actionPerformed());
        addMenuItem(jMenuTournament, "LiveChess-export", e -> jMenuItemLiveChess_actionPerformed());
        jMenuTournament.addSeparator();
        addMenuItem(jMenuTournament, "Inställningar", e -> jMenuItemSettings_actionPerformed());
        addMenuItem(jMenuTournament, "Avsluta", e -> exit());

        JMenu jMenuPlayers = new JMenu("Spelare");
        jMenuBar.add(jMenuPlayers);
        addMenuItem(jMenuPlayers, "Spelarpool", e -> jMenuItemAvailablePlayers_actionPerformed());
        jMenuPlayers.addSeparator();
        addMenuItem(jMenuPlayers, "Lägg till från spelarpool", e -> jMenuItemAddFromPool_actionPerformed());
        addMenuItem(jMenuPlayers, "Ny spelare", e -> jMenuItemNewPlayer_actionPerformed());
        addMenuItem(jMenuPlayers, "Ändra spelare", e -> jMenuItemEditPlayer_actionPerformed());
        addMenuItem(jMenuPlayers, "Ta bort spelare", e -> jMenuItemRemovePlayer_actionPerformed());
        // The item is kept because its enabled state depends on whether the tournament is a Chess4
        // one.
        jMenuItemChess4Members = addMenuItem(jMenuPlayers, "Klasstorlek", e -> jMenuItemChess4Members_actionPerformed());

        JMenu jMenuRound = new JMenu("Rond");
        jMenuBar.add(jMenuRound);
        addMenuItem(jMenuRound, "Ny rond", e -> jMenuItemNewRound_actionPerformed());
        addMenuItem(jMenuRound, "Ta bort sista ronden", e -> jMenuItemDeleteRound_actionPerformed());
        jMenuRound.addSeparator();
        addMenuItem(jMenuRound, "Lägg till bord", e -> jMenuItemAddPair_actionPerformed());
        addMenuItem(jMenuRound, "Ändra bord", e -> jMenuItemEditPair_actionPerformed());
        addMenuItem(jMenuRound, "Ta bort bord", e -> editResultsPanel.deleteSelectedPair());

        JMenu jMenuHelp = new JMenu("Hjälp");
        jMenuBar.add(jMenuHelp);
        addMenuItem(jMenuHelp, "Om", e -> JOptionPane.showMessageDialog(this, new MainFrame_AboutBoxPanel1(), "Om Lotta",
                JOptionPane.PLAIN_MESSAGE));

        JPanel jPanelRound = new JPanel();
        jPanelRound.add(new JLabel("Visa rond:"));
        jPanelRound.add(jComboBoxRound);
        // Sizes the box for a value as wide as 99, whatever the current items are, so the width
        // does not jump when the model changes.
        jComboBoxRound.setPrototypeDisplayValue(99);
        // Fires also when showRounds sets the model or the selection. The handler then finds that
        // round already shown and does nothing.
        jComboBoxRound.addActionListener(e -> jComboBoxRound_actionPerformed());
        getContentPane().add(jPanelRound, BorderLayout.NORTH);

        jTabbedPane.addTab("Spelare", playerListPanel);
        jTabbedPane.addTab("Lottning", editResultsPanel);
        jTabbedPane.addTab("Alfabetisk lottning", alphabeticalPairingPanel);
        jTabbedPane.addTab("Ställning", standingsPanel);
        // The club standings panel does not refresh itself when shown.
        jTabbedPane.addChangeListener(e -> {
            // The Chess4 panel is a tab only while setTournament holds a Chess4 tournament, so
            // tournament is not null when this tab is selected.
            if (jTabbedPane.getSelectedComponent() == chess4StandingsPanel)
                chess4StandingsPanel.setRound(round, tournament.getClubs());
        });
        getContentPane().add(jTabbedPane, BorderLayout.CENTER);

        // The tournament's own player editor, with withdrawal and manual tiebreak
        editPlayerPanel.init(settings, this);
        playerDialog.getContentPane().add(editPlayerPanel);
        // Pressing Enter in the dialog triggers the panel's default button.
        playerDialog.getRootPane().setDefaultButton(editPlayerPanel.getDefaultButton());
        playerDialog.pack();
    }

    /**
     * Returns the item so a caller can keep it, as is done for the Chess4 item.
     */
    private JMenuItem addMenuItem(JMenu menu, String text, ActionListener listener)
    {
        JMenuItem item = new JMenuItem(text);
        item.addActionListener(listener);
        menu.add(item);
        return item;
    }

    public static void main(String[] args)
    {
        // The windows are made and used on the event dispatch thread only.
        SwingUtilities.invokeLater(MainFrame::start);
    }

    /**
     * Opens the database and settings, then reopens the tournament last remembered in the
     * settings. Any exception on the way shows one message and ends the process with status 1.
     */
    private static void start()
    {
        try
        {
            DB db = new DB();
            Settings settings = new Settings();
            MainFrame frame = new MainFrame(db, settings);
            frame.setTournament(settings.getLastTournament());
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);
            // The update check runs only after the window is visible. A missing file or a failed
            // read gives null, so no message appears.
            if (settings.getSearchForUpdate())
            {
                String version = getNewVersion(settings.getUpdateLocation());
                if (version != null)
                    JOptionPane.showMessageDialog(frame, "Det finns en ny version av Lotta: " + version, "Uppdatering",
                            JOptionPane.INFORMATION_MESSAGE);
            }
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(null, "Lotta kan inte starta: " + e.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }
    }

    /**
     * The version that the update file at the location names, when it is not this one; null when
     * it is, or when the file can't be read.
     */
    static String getNewVersion(String location)
    {
        try
        {
            // Each of the connect and read steps gives up after 5000 ms.
            URLConnection connection = new URL(location).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            InputStream in = connection.getInputStream();
            // Takes the trimmed text of the first version element. If there is none, item(0) is
            // null, the call on it throws, and the catch returns null.
            String version = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getElementsByTagName("version").item(0).getTextContent().trim();
            in.close();
            // Compared with the version shown in the about box. For example, a file saying 2.1
            // while the about box says 2.1 gives null, while 2.2 gives "2.2".
            return version.equals(new MainFrame_AboutBoxPanel1().getVersion()) ? null : version;
        }
        catch (Exception e)
        {
            // A bad location, a network failure or unreadable XML all end here, so startup goes on
            // without a message.
            return null;
        }
    }

    public Settings getSettings()
    {
        return settings;
    }

    /**
     * Show a tournament at the round it opens at, or none
     */
    void setTournament(Tournament tournament)
    {
        this.tournament = tournament;
        // The title uses the tournament's string form and its group. A tournament whose text is
        // Höstcup, in group B, gives "Lotta - Höstcup, grupp B".
        setTitle(tournament == null ? "Lotta" : String.format("Lotta - %s, grupp %s", tournament, tournament.getGroup()));
        playerListPanel.setTournament(tournament);
        boolean chess4 = tournament != null && tournament.isChess4();
        jMenuItemChess4Members.setEnabled(chess4);
        // The tab is added only when it is absent, so opening a second Chess4 tournament does not
        // add it twice.
        if (chess4 && jTabbedPane.indexOfComponent(chess4StandingsPanel) == -1)
            jTabbedPane.addTab("Klassställning", chess4StandingsPanel);
        else if (!chess4)
            jTabbedPane.remove(chess4StandingsPanel);
        // Opens at the round that getCurrentRound returns, or shows none when there is no
        // tournament.
        showRounds(tournament == null ? null : tournament.getCurrentRound());
    }

    public Tournament getTournament()
    {
        return tournament;
    }

    /**
     * Fill the round choice with the tournament's rounds and show the given one
     */
    private void showRounds(Round shown)
    {
        // The round is set first, so the choice's event on the selection finds it shown already.
        round = shown;
        Vector<Integer> roundNrs = new Vector<Integer>();
        // The tournament check in the loop condition leaves the list empty when no tournament is
        // open.
        for (int i = 0; tournament != null && i < tournament.getRounds().size(); i++)
            roundNrs.add(tournament.getRounds().get(i).getRoundNr());
        jComboBoxRound.setModel(new DefaultComboBoxModel(roundNrs));
        // Selecting null clears the choice when there is no round to show.
        jComboBoxRound.setSelectedItem(shown == null ? null : shown.getRoundNr());
        setRound(shown);
    }

    private void jComboBoxRound_actionPerformed()
    {
        Integer roundNr = (Integer) jComboBoxRound.getSelectedItem();
        // The round is looked up at index roundNr - 1, so round numbers are expected to run 1, 2,
        // 3 in list order. Choosing 3, for example, takes get(2). Nothing happens when that round
        // is already shown.
        if (roundNr != null && tournament.getRounds().get(roundNr - 1) != round)
            setRound(tournament.getRounds().get(roundNr - 1));
    }

    /**
     * Passes the round to the three round panels, then redraws every tab through refresh.
     */
    private void setRound(Round round)
    {
        this.round = round;
        editResultsPanel.setRound(round);
        alphabeticalPairingPanel.setRound(round);
        standingsPanel.setRound(round);
        refresh();
    }

    Round getRound()
    {
        return round;
    }

    /**
     * Every list shows the players and results as they are now
     */
    private void refresh()
    {
        playerListPanel.update();
        editResultsPanel.update();
        alphabeticalPairingPanel.update();
        standingsPanel.update();
        // The Chess4 panel gets the round and the clubs only for Chess4 tournaments, because it is
        // a tab only then.
        if (tournament != null && tournament.isChess4())
            chess4StandingsPanel.setRound(round, tournament.getClubs());
    }

    /**
     * Shows a message when there is no tournament, or no round when one is needed
     */
    private boolean isOpen(boolean needsRound)
    {
        if (tournament == null)
            JOptionPane.showMessageDialog(this, "Ingen turnering är öppen.", "Information", JOptionPane.INFORMATION_MESSAGE);
        else if (needsRound && round == null)
            JOptionPane.showMessageDialog(this, "Turneringen har ingen rond än.", "Information", JOptionPane.INFORMATION_MESSAGE);
        return tournament != null && (!needsRound || round != null);
    }

    private void showError(Exception e)
    {
        // SQL errors get a prefix; other errors show their message alone.
        JOptionPane.showMessageDialog(this, e instanceof SQLException ? "SQL fel:" + e.getMessage() : e.getMessage(), "Fel",
                JOptionPane.ERROR_MESSAGE);
    }

    private void jMenuItemNewTournament_actionPerformed()
    {
        showTournamentDialog(null);
    }

    private void jMenuItemEditTournament_actionPerformed()
    {
        if (isOpen(false))
            showTournamentDialog(tournament);
    }

    /**
     * edited is null for a new tournament. On OK, the dialog's tournament becomes the one shown;
     * on cancel, nothing changes.
     */
    private void showTournamentDialog(Tournament edited)
    {
        TournamentDialog dialog = new TournamentDialog(this, settings, edited);
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
        if (dialog.isOk())
            setTournament(dialog.getTournament());
    }

    void jMenuItemOpenTournament_actionPerformed()
    {
        try
        {
            Vector<Tournament> tournaments = Tournament.list(settings);
            Vector<String> names = new Vector<String>();
            // Names are built in the same order as the list, so the position of the chosen name
            // gives the tournament to load. indexOf finds the first equal name.
            for (int i = 0; i < tournaments.size(); i++)
                names.add(String.format("%s, grupp %s", tournaments.get(i), tournaments.get(i).getGroup()));
            Object choice = JOptionPane.showInputDialog(this, "Turnering:", "Öppna turnering", JOptionPane.PLAIN_MESSAGE,
                    null, names.toArray(), null);
            if (choice != null)
            {
                // Loads a fresh Tournament by the listed one's index. It is stored as the last
                // tournament, so start reopens it next time.
                Tournament chosen = new Tournament(settings);
                chosen.load(tournaments.get(names.indexOf(choice)).getIndex());
                settings.setLastTournament(chosen);
                setTournament(chosen);
            }
        }
        catch (SQLException | ChessPairerException e)
        {
            showError(e);
        }
    }

    private void jMenuItemAvailablePlayers_actionPerformed()
    {
        if (availablePlayersDlg == null)
            availablePlayersDlg = new AvailablePlayersDlg(settings, getIconImage());
        availablePlayersDlg.setLocationRelativeTo(this);
        availablePlayersDlg.setVisible(true);
    }

    private void jMenuItemAddFromPool_actionPerformed()
    {
        if (!isOpen(false))
            return;
        try
        {
            // The pool is read again each time. The list allows several players to be selected,
            // and all of them are passed on.
            Players pool = new Players(settings);
            pool.load();
            JList jList = new JList(pool);
            JScrollPane jScrollPane = new JScrollPane(jList);
            if (JOptionPane.showConfirmDialog(this, jScrollPane, "Lägg till från spelarpool", JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION)
            {
                addFromPool(jList.getSelectedValuesList());
            }
        }
        catch (SQLException e)
        {
            showError(e);
        }
    }

    /**
     * Copies of the pool players join the tournament; those already in it are passed by.
     */
    void addFromPool(List<Player> poolPlayers) throws SQLException
    {
        try
        {
            for (Player player : poolPlayers)
            {
                if (tournament.getPlayers().getPlayer(player.getFirstName(), player.getLastName(), player.getClub()) == null)
                    tournament.addPlayer(new Player(player));
            }
        }
        finally
        {
            refresh();
        }
    }

    private void jMenuItemNewPlayer_actionPerformed()
    {
        if (isOpen(false))
            showPlayerDialog(null);
    }

    private void jMenuItemEditPlayer_actionPerformed()
    {
        Player player = choosePlayer("Ändra spelare");
        if (player != null)
            showPlayerDialog(player);
    }

    /**
     * refresh runs even after a failed removal, so the lists show what is actually stored.
     */
    void jMenuItemRemovePlayer_actionPerformed()
    {
        Player player = choosePlayer("Ta bort spelare");
        if (player != null)
        {
            try
            {
                tournament.removePlayer(player);
            }
            catch (SQLException e)
            {
                showError(e);
            }
            refresh();
        }
    }

    private Player choosePlayer(String title)
    {
        if (!isOpen(false))
            return null;
        Players players = tournament.getPlayers();
        // Sorts the tournament's own player list in place, so the choice list is in sorted order.
        // The method returns null when no tournament is open or the user cancels.
        Collections.sort(players);
        return (Player) JOptionPane.showInputDialog(this, "Spelare:", title, JOptionPane.PLAIN_MESSAGE, null,
                players.toArray(), null);
    }

    private void showPlayerDialog(Player player)
    {
        // The club list is refreshed first so clubs added since the last opening appear. A null
        // player opens the panel for a new one.
        editPlayerPanel.updateClubList();
        editPlayerPanel.setPlayer(player);
        playerDialog.setLocationRelativeTo(this);
        playerDialog.setVisible(true);
    }

    /**
     * If addPlayer throws, the exception leaves before the dialog is hidden, so the dialog stays
     * open with the entered data.
     */
    public void add(Player player) throws SQLException
    {
        tournament.addPlayer(player);
        playerDialog.setVisible(false);
        refresh();
    }

    /**
     * As with add, the dialog stays open when the update fails.
     */
    public void update(Player player) throws SQLException
    {
        tournament.updatePlayer(player);
        playerDialog.setVisible(false);
        refresh();
    }

    /**
     * Always true for this frame, whose panel is the tournament's own player editor.
     */
    public boolean showTournamentInfo()
    {
        return true;
    }

    void jMenuItemChess4Members_actionPerformed()
    {
        if (!isOpen(false))
            return;
        Clubs clubs = tournament.getClubs();
        Club club = (Club) JOptionPane.showInputDialog(this, "Klass:", "Klasstorlek", JOptionPane.PLAIN_MESSAGE, null,
                clubs.toArray(), null);
        if (club != null)
        {
            // The input starts at the club's current count. Cancel gives null and changes nothing.
            String size = JOptionPane.showInputDialog(this, "Antal elever i " + club + ":", club.getChess4Members());
            try
            {
                if (size != null)
                {
                    // Surrounding spaces are trimmed, so " 28 " stores 28. Text that is not a
                    // number shows its error, and nothing is saved.
                    club.setChess4Members(Integer.parseInt(size.trim()));
                    club.save();
                }
            }
            catch (NumberFormatException | SQLException e)
            {
                showError(e);
            }
            refresh();
        }
    }

    void jMenuItemNewRound_actionPerformed()
    {
        if (!isOpen(false))
            return;
        Rounds rounds = tournament.getRounds();
        // For example, with 7 rounds planned and 7 already present, no round is added.
        if (rounds.size() >= tournament.getNrOfRounds())
            JOptionPane.showMessageDialog(this, String.format("Turneringen har redan alla %d ronder.", tournament.getNrOfRounds()),
                    "Information", JOptionPane.INFORMATION_MESSAGE);
        else if (!rounds.isEmpty() && rounds.lastElement().isEmpty())
            // An empty round is not stored, so a later one would not load.
            JOptionPane.showMessageDialog(this, String.format("Rond %d har inga bord än.", rounds.size()),
                    "Information", JOptionPane.INFORMATION_MESSAGE);
        else
        {
            // The new round is appended and shown. It has no games until pairs are added.
            Round newRound = new Round(tournament);
            rounds.add(newRound);
            showRounds(newRound);
        }
    }

    void jMenuItemDeleteRound_actionPerformed()
    {
        if (!isOpen(true))
            return;
        Rounds rounds = tournament.getRounds();
        // Only the last round can go; its number equals the count of rounds, for example 5 of 5.
        if (JOptionPane.showConfirmDialog(this, String.format("Är du säker på att du vill ta bort rond %d?", rounds.size()),
                "Ta bort rond", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.OK_OPTION)
        {
            try
            {
                rounds.delete(rounds.size());
            }
            catch (SQLException e)
            {
                showError(e);
            }
            // Shown again even when the delete failed, so the choice matches the rounds that
            // remain.
            showRounds(tournament.getCurrentRound());
        }
    }

    void jMenuItemAddPair_actionPerformed()
    {
        if (!isOpen(true))
            return;
        try
        {
            // The new pair is added to the shown round, and the table then scrolls to it.
            editResultsPanel.appendPair();
            editResultsPanel.scrollToLastRow();
        }
        catch (SQLException | ChessPairerException e)
        {
            showError(e);
        }
    }

    /**
     * The selected pair's white and black, chosen among the tournament's players, or none for a
     * bye
     */
    public void jMenuItemEditPair_actionPerformed()
    {
        Game game = editResultsPanel.getGame();
        if (game == null)
        {
            JOptionPane.showMessageDialog(this, "Markera ett bord först.", "Information", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // Sorts the tournament's player list in place. Both boxes share one choice list, and the
        // text at index 0 stands for a bye.
        Collections.sort(tournament.getPlayers());
        Vector<Object> choices = new Vector<Object>(tournament.getPlayers());
        choices.add(0, "Ingen (frirond)");
        JComboBox jComboBoxWhite = new JComboBox(choices);
        JComboBox jComboBoxBlack = new JComboBox(choices);
        jComboBoxWhite.setSelectedItem(game.getWhitePlayer() == null ? choices.get(0) : game.getWhitePlayer());
        jComboBoxBlack.setSelectedItem(game.getBlackPlayer() == null ? choices.get(0) : game.getBlackPlayer());
        JPanel jPanel = new JPanel(new GridLayout(2, 2, 5, 5));
        jPanel.add(new JLabel("Vit"));
        jPanel.add(jComboBoxWhite);
        jPanel.add(new JLabel("Svart"));
        jPanel.add(jComboBoxBlack);
        if (JOptionPane.showConfirmDialog(this, jPanel, String.format("Ändra bord %d", game.getBoardNr()),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION)
        {
            Object white = jComboBoxWhite.getSelectedItem();
            Object black = jComboBoxBlack.getSelectedItem();
            // The bye text is not a Player, so choosing it gives null.
            setPair(game, white instanceof Player ? (Player) white : null, black instanceof Player ? (Player) black : null);
        }
    }

    /**
     * Stores the pair and moves the game between the players' game lists at once
     */
    void setPair(Game game, Player white, Player black)
    {
        try
        {
            // Checked before anything changes, so a rejected pair leaves the game as it was. Two
            // byes, where both are null, pass this check.
            if (white != null && white == black)
                throw new ChessPairerException("Vit och svart kan inte vara samma spelare.");
            // The game leaves its old players' lists before the players are replaced. Without
            // this, it would stay listed under players who no longer play it.
            game.removeFromPlayers();
            game.setWhitePlayer(white);
            game.setBlackPlayer(black);
            game.addToPlayers();
            game.update();
        }
        catch (SQLException | ChessPairerException e)
        {
            showError(e);
        }
        // Runs after both success and error, so the tables show the stored pairing.
        refresh();
    }

    void publishPairings()
    {
        // The callback refreshes each panel before writing it, so the page matches the current
        // data. The pairings page holds both the board list and the alphabetical list.
        if (isOpen(true))
            new HTMLPairings().publish(tournament.getResultsPage(), String.format("Lottning rond %d, %s, grupp %s",
                    round.getRoundNr(), tournament, tournament.getGroup()), (document, body) -> {
                editResultsPanel.update();
                editResultsPanel.save(document, body);
                alphabeticalPairingPanel.update();
                alphabeticalPairingPanel.save(document, body, settings.getNrOfRows(), 2);
            });
    }

    void publishStandings()
    {
        if (isOpen(true))
            new HTMLPairings().publish(tournament.getStandingsPage(), String.format("Ställning efter rond %d, %s, grupp %s",
                    round.getRoundNr(), tournament, tournament.getGroup()), (document, body) -> {
                standingsPanel.update();
                standingsPanel.save(document, body);
            });
    }

    void publishPlayerList()
    {
        // A player list needs no round, so only an open tournament is required.
        if (isOpen(false))
            new HTMLPairings().publish(tournament.getPlayerListPage(), String.format("Spelare i %s, grupp %s",
                    tournament, tournament.getGroup()), (document, body) -> {
                playerListPanel.update();
                playerListPanel.save(document, body);
            });
    }

    void publishClubStandings()
    {
        if (isOpen(true))
            new HTMLPairings().publish(tournament.getClubStandingsPage(), String.format("Klassställning efter rond %d, %s, grupp %s",
                    round.getRoundNr(), tournament, tournament.getGroup()), (document, body) -> {
                // The Chess4 panel is recomputed for the shown round before it is written, since
                // it does not refresh itself.
                chess4StandingsPanel.setRound(round, tournament.getClubs());
                chess4StandingsPanel.save(document, body);
            });
    }

    void publishCrosstable()
    {
        if (isOpen(true))
        {
            try
            {
                // The cross table covers the whole tournament, not only the shown round.
                new HTMLRounds().publish(tournament);
            }
            catch (IOException e)
            {
                showError(e);
            }
        }
    }

    /**
     * Prints the tab shown
     */
    private void jMenuItemPrint_actionPerformed()
    {
        // Tabs are matched by identity. With no tab selected, nothing is printed.
        Component shown = jTabbedPane.getSelectedComponent();
        try
        {
            if (shown == playerListPanel)
                playerListPanel.print();
            else if (shown == editResultsPanel)
                editResultsPanel.print();
            else if (shown == alphabeticalPairingPanel)
                alphabeticalPairingPanel.print();
            else if (shown == standingsPanel)
                standingsPanel.print();
            else if (shown == chess4StandingsPanel)
                chess4StandingsPanel.print();
        }
        catch (PrinterException e)
        {
            JOptionPane.showMessageDialog(this, "Kan inte skriva ut: " + e, "Fel", JOptionPane.ERROR_MESSAGE);
        }
    }

    void jMenuItemFIDEReport_actionPerformed()
    {
        // The report is built from the whole tournament, so no round is needed.
        if (!isOpen(false))
            return;
        try
        {
            new FIDEReport(this).create(tournament);
        }
        catch (IOException | ChessPairerException e)
        {
            showError(e);
        }
    }

    /**
     * The shown round's games, board by board, to a file that the user chooses
     */
    private void jMenuItemLiveChess_actionPerformed()
    {
        if (!isOpen(true))
            return;
        JFileChooser fc = new JFileChooser();
        if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
        {
            try
            {
                // The writer opened here is closed by exportToLiveChess.
                exportToLiveChess(new FileWriter(fc.getSelectedFile()));
            }
            catch (IOException e)
            {
                showError(e);
            }
        }
    }

    /**
     * Games are numbered from 1 by their position in the round's list. The finally block closes
     * the writer even when a game fails to export.
     */
    void exportToLiveChess(FileWriter fileWriter) throws IOException
    {
        try
        {
            for (int i = 0; i < round.getGames().size(); i++)
                round.getGames().get(i).exportToLiveChess(fileWriter, round.getRoundNr(), i + 1);
        }
        finally
        {
            fileWriter.close();
        }
    }

    private void jMenuItemSettings_actionPerformed()
    {
        SettingsDialog dialog = new SettingsDialog(settings, getIconImage());
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
        if (dialog.isOk())
            saveSettings(dialog);
    }

    /**
     * Stores the dialog's choices and shows every list after them
     */
    void saveSettings(SettingsDialog dialog)
    {
        try
        {
            settings.setPlayerPresentation(dialog.getPlayerPresentation());
            // The row count goes through a static setter, unlike the other values.
            Settings.setNrOfRows(dialog.getNrOfRows());
            settings.setMaxPointsImmediately(dialog.getMaxPointsImmediately());
            settings.setSearchForUpdate(dialog.getSearchForUpdate());
        }
        catch (SQLException e)
        {
            showError(e);
        }
        // Runs even after a failed save, so the lists use whatever settings are now in effect.
        refresh();
    }

    /**
     * Commits and closes the database, then ends the program
     */
    private void exit()
    {
        try
        {
            // close comes before closeDatabase. The process ends with status 0 even when either
            // call fails and its error has been shown.
            db.close();
            db.closeDatabase();
        }
        catch (SQLException e)
        {
            showError(e);
        }
        System.exit(0);
    }
}
