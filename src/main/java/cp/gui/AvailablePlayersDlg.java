/*
 * A modal dialog for editing the player pool stored in the database. Each call to setVisible
 * reloads the pool into a new Players collection and passes it to the table model. Clicking a row
 * loads that player into the embedded edit panel. The panel is given this dialog as its
 * PlayerEditor in init, and add and update(Player) write to storage, change the collection and
 * refresh the table. Deleting removes the selected players from the database under one commit or
 * rollback, and from the collection.
 */
package cp.gui;

import cp.Player;
import cp.Players;
import cp.Tournament;
import cp.db.DB;
import cp.db.Settings;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;

/**
 * Dialog för att hantera spelarpoolen
 * Den innehåller en redigeringspanel och en tabell med spelarna
 */
public class AvailablePlayersDlg extends JDialog implements PlayerEditor {
    private EditPlayerPanel editPlayerPanel = new EditPlayerPanel();
    private JScrollPane jScrollPane = new JScrollPane();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JPanel jPanelList = new JPanel();
    private JButton jButtonDelete = new JButton();
    private JLabel jLabel5 = new JLabel();
    /**
     * Kept for building a new Players collection on every reload; the edit panel also receives it
     * in init.
     */
    private Settings settings;
    private PlayerListTableModel model;
    private JTable jTable;
    private JButton jButtonClose = new JButton();
    /**
     * Replaced on every setVisible call; add and delete change this collection and then call
     * update() so the model shows the change.
     */
    private Players players;

    /**
     * Konstruera och skapa dialogen
     *
     * @param settings Inställningar
     * @param icon   Ikon
     */
    public AvailablePlayersDlg(Settings settings, Image icon) {
        this.settings = settings;

        model = new PlayerListTableModel();
        jTable = new JTable(model);

        setIconImage(icon);

        // jbInit must run before editPlayerPanel.init, and the default button is read from the
        // panel after init so Enter fires it; an exception here is only printed, leaving the
        // dialog partly set up.
        try {
            jbInit();
            editPlayerPanel.init(settings, this);
            getRootPane().setDefaultButton(editPlayerPanel.getDefaultButton());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Visa/dölj dialogen
     *
     * @param value  Synlig/Osynlig
     */
    public void setVisible(boolean value) {
        // The reload runs before the value check, so it happens on hiding as well as showing; an
        // SQL failure is shown in a message box and the dialog is still shown or hidden.
        try {
            loadAvailablePlayers();
        } catch (SQLException e) {
            JOptionPane.showMessageDialog(this,
                                          "SQL fel:" + e.getMessage(),
                                          "Fel", // Titel
                                          JOptionPane.ERROR_MESSAGE);
        }

        editPlayerPanel.updateClubList();
        // The club list is refreshed on every call, but the table is refreshed only when the
        // dialog is being shown.
        if (value) {
            update();
        }
        super.setVisible(value);
    }

    /**
     * Skapa kontrollerna
     */
    private void jbInit() throws Exception {
        getContentPane().setLayout(gridBagLayout1);

        setTitle("Ändra i spelarpool");
        setModal(true);
        setResizable(true);
        jScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        // Width 480 sets the list's share when pack sizes the dialog; the tiny height lets the
        // other components decide the height, and weighty 1.0 then gives the list the remaining
        // space.
        jScrollPane.setPreferredSize(new Dimension(480, 12));
        jButtonDelete.setText("Ta bort");
        jButtonDelete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonDelete_actionPerformed();
            }
        });
        jLabel5.setText("Spelarpool");
        jLabel5.setFont(new Font("Tahoma", Font.BOLD, 11));
        // The editor follows mouse clicks, not selection changes, so moving the selection with the
        // keyboard does not load a player.
        jTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                jTable_mouseClicked();
            }
        });
        jButtonClose.setText("Stäng");
        jButtonClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonClose_actionPerformed();
            }
        });

        // Lägg ut kontrollerna
        getContentPane().add(editPlayerPanel, new GridBagConstraints(0, 0, 1, 2, 0.0, 0.0,
                GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
        jScrollPane.getViewport().add(jTable, null);
        // The 15-pixel top inset leaves room for the label that shares cell (1, 0).
        getContentPane().add(jScrollPane, new GridBagConstraints(1, 0, GridBagConstraints.REMAINDER, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(15, 0, 0, 0), 0, 0));
        // The delete button sits in its own panel at row 1 under the list, while the close button
        // takes column 2 of the same row at its east edge.
        jPanelList.add(jButtonDelete, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
        getContentPane().add(jPanelList, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        getContentPane().add(jLabel5, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        getContentPane().add(jButtonClose, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 8), 0, 0));

        pack();
    }

    /**
     * Ladda spelarna
     *
     * @throws SQLException Fel vid laddning
     */
    private void loadAvailablePlayers() throws SQLException {
        // A new collection is built and loaded each time, discarding the earlier in-memory one;
        // the selection is cleared so a stale row index does not point into the new list.
        players = new Players(settings);
        players.load();
        model.setPlayers(players);
        jTable.clearSelection();
    }

    /**
     * Stäng
     */
    private void jButtonClose_actionPerformed() {
        setVisible(false);
    }

    /**
     * Visa spelaren i panelen för ändring
     */
    private void jTable_mouseClicked() {
        int row = jTable.getSelectedRow();
        // getSelectedRow gives -1 with nothing selected; the view row is passed straight to the
        // model as its index, since no row sorter is set on this table.
        if (row > -1) {
            Player player = model.getPlayer(row);
            if (player != null) {
                editPlayerPanel.setPlayer(player);
            }
        }
    }

    /**
     * Ta bort valda spelare
     */
    private void jButtonDelete_actionPerformed() {
        int[] rows = jTable.getSelectedRows();
        if (rows.length > 0) {
            int choice = JOptionPane.showConfirmDialog(this, // Förälder
                                                       "Är du säker på att du vill ta bort valda spelare?",
                                                       "Bekräfta radera",
                                                       JOptionPane.YES_NO_OPTION,
                                                       JOptionPane.QUESTION_MESSAGE);
            // JOptionPane.YES_OPTION and OK_OPTION are both 0, so this matches the Yes button.
            if (choice == JOptionPane.OK_OPTION) {
                // Ta bort spelarna
                Connection conn = DB.getConnection();
                // All removals are committed once after the loop, and any SQLException rolls the
                // database back and is reported; players already taken out of the collection
                // before the failure stay out until the next reload.
                try {
                    // getSelectedRows is ascending, so walking from the last index down means that
                    // if removal shifts the model's rows, the indexes still to be read are not
                    // moved.
                    for (int i = rows.length - 1; i >= 0; i--) {
                        Player player = model.getPlayer(rows[i]);
                        player.remove();
                        players.remove(player);
                    }
                    conn.commit();
                } catch (SQLException f) {
                    try {
                        conn.rollback();
                        JOptionPane.showMessageDialog(this,
                                                      "SQL fel:" + f.getMessage(),
                                                      "Fel", // Titel
                                                      JOptionPane.ERROR_MESSAGE);
                    } catch (SQLException g) {
                        JOptionPane.showMessageDialog(this,
                                                      "SQL fel:" + g.getMessage(),
                                                      "Fel", // Titel
                                                      JOptionPane.ERROR_MESSAGE);
                    }
                }

                // Runs after success or failure alike; the editor is emptied and the selection
                // cleared so no removed player stays loaded.
                update();
                editPlayerPanel.setPlayer(null);
                jTable.clearSelection();
            }
        }
    }

    /**
     * Lägg till en spelare
     *
     * @param player Den nya spelaren
     * @throws SQLException  Fel vid lagring
     */
    public void add(Player player) throws SQLException {
        // Storage comes first: if it throws, the player is not added to the collection and the
        // exception reaches the caller.
        player.addToAvailablePlayers();
        players.add(player);
        update();
    }

    /**
     * Uppdatera en spelare
     *
     * @param player Spelaren som ska uppdateras
     * @throws SQLException  Fel vid lagring
     */
    public void update(Player player) throws SQLException {
        // The player is written to storage before the table is refreshed; if that throws, no
        // refresh happens.
        player.update();
        update();
        jTable.clearSelection();
    }

    /**
     * Kolla om turneringsinformation ska visas
     *
     * @return Alltid false
     */
    public boolean showTournamentInfo() {
        return false;
    }

    /**
     * Uppdatera allt
     */
    void update() {
        if (model != null) {
            model.update();
            // Column widths are reapplied on every refresh.
            model.setColumnWidths(jTable);
        }
        jTable.doLayout();
        jTable.repaint();
    }

    /**
     * Vilken turnering som uppdateras
     *
     * @return Alltid null, spelarpoolen hör inte till någon turnering
     */
    public Tournament getTournament() {
        return null;
    }
}
