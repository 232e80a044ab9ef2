/*
 * A Swing form that shows one player's fields, parses them on save, and hands a new or changed
 * Player to a PlayerEditor, which stores it. init must run first: it sets the settings and the
 * editor, shows or hides the two tournament fields and fills the club list. Saving with no player
 * shown creates a Player for the editor's tournament if it has one, and otherwise for the
 * settings. A club name that is not yet known is saved as a new club first, and after a successful
 * save the form is cleared.
 */
package cp.gui;

import cp.Club;
import cp.Clubs;
import cp.Player;
import cp.db.Settings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Date;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel för att lägga till och ändra en spelare, i spelarpoolen eller i en turnering
 */
public class EditPlayerPanel extends JPanel {
    JTextField jTextFieldLastName = new JTextField(15);
    JTextField jTextFieldFirstName = new JTextField(15);
    /**
     * Editable so that a club name not in the list can be typed; getClub turns such a name into a
     * club.
     */
    JComboBox jComboBoxClub = new JComboBox();
    JTextField jTextFieldRatingN = new JTextField(5);
    JTextField jTextFieldRatingI = new JTextField(5);
    JTextField jTextFieldTitle = new JTextField(3);
    JTextField jTextFieldGroup = new JTextField(5);
    JTextField jTextFieldSex = new JTextField(1);
    JTextField jTextFieldFederation = new JTextField(3);
    JTextField jTextFieldFideID = new JTextField(10);
    JTextField jTextFieldBirthdate = new JTextField(10);
    JTextField jTextFieldWithdrawn = new JTextField(3);
    JTextField jTextFieldManualTiebreak = new JTextField(3);
    private JButton jButtonSave = new JButton();
    private JButton jButtonNew = new JButton();

    private JLabel jLabelWithdrawn;
    private JLabel jLabelManualTiebreak;

    private Settings settings;
    private PlayerEditor editor;
    /**
     * The player being edited; null for a new one.
     */
    private Player player;

    /**
     * Only builds the controls; settings and editor stay null until init runs, and saving or
     * refreshing the club list needs them.
     */
    public EditPlayerPanel() {
        jbInit();
    }

    /**
     * Skapa kontrollerna
     */
    private void jbInit() {
        setLayout(new GridBagLayout());
        jComboBoxClub.setEditable(true);
        jButtonSave.setText("Spara");
        jButtonSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonSave_actionPerformed();
            }
        });
        jButtonNew.setText("Rensa");
        jButtonNew.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Clearing also drops the player being edited, so the next save adds a new player.
                setPlayer(null);
            }
        });

        // Rows 0 to 12 hold the fields and row 13 the buttons. The two returned labels are kept so
        // that init can hide them together with their fields.
        addRow(this, 0, "Efternamn", jTextFieldLastName);
        addRow(this, 1, "Förnamn", jTextFieldFirstName);
        addRow(this, 2, "Klubb", jComboBoxClub);
        addRow(this, 3, "Rating (LASK)", jTextFieldRatingN);
        addRow(this, 4, "ELO", jTextFieldRatingI);
        addRow(this, 5, "Titel", jTextFieldTitle);
        addRow(this, 6, "Grupp", jTextFieldGroup);
        addRow(this, 7, "Kön (M/K)", jTextFieldSex);
        addRow(this, 8, "Federation", jTextFieldFederation);
        addRow(this, 9, "FIDE-id", jTextFieldFideID);
        addRow(this, 10, "Födelsedatum (åååå-mm-dd)", jTextFieldBirthdate);
        jLabelWithdrawn = addRow(this, 11, "Utgått från rond", jTextFieldWithdrawn);
        jLabelManualTiebreak = addRow(this, 12, "Manuell särskiljning", jTextFieldManualTiebreak);
        JPanel jPanelButtons = new JPanel();
        jPanelButtons.add(jButtonSave);
        jPanelButtons.add(jButtonNew);
        add(jPanelButtons, new GridBagConstraints(0, 13, 2, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
    }

    /**
     * Koppla panelen till den som lagrar spelarna; turneringsfälten visas bara om editorn visar
     * turneringsinformation
     *
     * @param settings Inställningar
     * @param editor Den som lagrar spelaren
     */
    public void init(Settings settings, PlayerEditor editor) {
        this.settings = settings;
        this.editor = editor;
        // The tournament-only fields are hidden when the editor shows no tournament information,
        // and save then leaves withdrawal and manual tiebreak as they are.
        jLabelWithdrawn.setVisible(editor.showTournamentInfo());
        jTextFieldWithdrawn.setVisible(editor.showTournamentInfo());
        jLabelManualTiebreak.setVisible(editor.showTournamentInfo());
        jTextFieldManualTiebreak.setVisible(editor.showTournamentInfo());
        updateClubList();
        setPlayer(null);
    }

    /**
     * A label and its field on one row of a GridBagLayout panel
     */
    static JLabel addRow(JPanel panel, int row, String label, JComponent field) {
        // The label goes in column 0, and the field in column 1 with weight 1.0 and horizontal
        // fill, so the fields take any extra width.
        JLabel jLabel = new JLabel(label);
        panel.add(jLabel, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 2, 5), 0, 0));
        panel.add(field, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 0), 0, 0));
        return jLabel;
    }

    public JButton getDefaultButton() {
        return jButtonSave;
    }

    /**
     * Fyll klubblistan med klubbarna i inställningarna, den tomma först
     */
    public void updateClubList() {
        // The selection is saved before the refill and restored after it, so refreshing the list
        // does not clear the current choice.
        Object selected = jComboBoxClub.getSelectedItem();
        jComboBoxClub.removeAllItems();
        // The empty entry comes first so that "no club" can be chosen; setPlayer selects it for a
        // player without a club.
        jComboBoxClub.addItem("");
        Clubs clubs = settings.getClubs();
        for (int i = 0; i < clubs.size(); i++) {
            jComboBoxClub.addItem(clubs.get(i));
        }
        jComboBoxClub.setSelectedItem(selected);
    }

    /**
     * Visa en spelare för ändring, eller tomma fält för en ny (null)
     *
     * @param player Spelaren
     */
    public void setPlayer(Player player) {
        this.player = player;
        jTextFieldLastName.setText(player == null ? "" : player.getLastName());
        jTextFieldFirstName.setText(player == null ? "" : player.getFirstName());
        jComboBoxClub.setSelectedItem(player == null || player.getClub() == null ? "" : player.getClub());
        // A rating, FIDE id or manual tiebreak of 0, and a withdrawal of -1, show as empty fields;
        // on save toInt turns an empty field back into the same value.
        jTextFieldRatingN.setText(player == null || player.getRatingN() == 0 ? "" : Integer.toString(player.getRatingN()));
        jTextFieldRatingI.setText(player == null || player.getRatingI() == 0 ? "" : Integer.toString(player.getRatingI()));
        jTextFieldTitle.setText(player == null ? "" : player.getTitle());
        jTextFieldGroup.setText(player == null ? "" : player.getGroup());
        jTextFieldSex.setText(player == null ? "" : player.getSex());
        jTextFieldFederation.setText(player == null ? "" : player.getFederation());
        jTextFieldFideID.setText(player == null || player.getFideID() == 0 ? "" : Integer.toString(player.getFideID()));
        jTextFieldBirthdate.setText(player == null || player.getBirthdate() == null ? "" : player.getBirthdate().toString());
        jTextFieldWithdrawn.setText(player == null || player.getWithdrawnFromRound() == -1 ? "" : Integer.toString(player.getWithdrawnFromRound()));
        jTextFieldManualTiebreak.setText(player == null || player.getManualTiebreak() == 0 ? "" : Integer.toString(player.getManualTiebreak()));
        // Focus returns to the last name field so the next player can be typed straight away.
        jTextFieldLastName.requestFocusInWindow();
    }

    /**
     * Spara: en ny spelare läggs till, en ändrad uppdateras. Ett nytt klubbnamn blir en ny klubb.
     */
    void jButtonSave_actionPerformed() {
        // Only the last name is required, and whitespace alone counts as empty.
        if (jTextFieldLastName.getText().trim().isEmpty()) {
            JOptionPane.showMessageDialog(this, "Spelaren måste ha ett efternamn.", "Efternamn saknas",
                                          JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        try {
            // The numbers and the date are parsed before getClub and before any setter runs, so a
            // bad entry stops the save before a new club is stored or the player is changed.
            int ratingN = toInt(jTextFieldRatingN, 0);
            int ratingI = toInt(jTextFieldRatingI, 0);
            int fideID = toInt(jTextFieldFideID, 0);
            int withdrawn = toInt(jTextFieldWithdrawn, -1);
            int manualTiebreak = toInt(jTextFieldManualTiebreak, 0);
            String birthdate = jTextFieldBirthdate.getText().trim();
            // Date.valueOf expects yyyy-[m]m-[d]d and throws IllegalArgumentException otherwise,
            // which the handler below catches.
            Date date = birthdate.isEmpty() ? null : Date.valueOf(birthdate);
            Club club = getClub();

            // A new Player is made only when the form is not editing one; otherwise the shown
            // player is changed in place and then passed to update.
            Player p = player;
            if (p == null) {
                p = editor.getTournament() != null ? new Player(editor.getTournament()) : new Player(settings);
            }
            p.setLastName(jTextFieldLastName.getText());
            p.setFirstName(jTextFieldFirstName.getText());
            p.setClub(club);
            p.setRatingN(ratingN);
            p.setRatingI(ratingI);
            p.setTitle(jTextFieldTitle.getText());
            p.setGroup(jTextFieldGroup.getText());
            p.setSex(jTextFieldSex.getText());
            p.setFederation(jTextFieldFederation.getText());
            p.setFIDENr(fideID);
            p.setBirthdate(date);
            // Withdrawal and manual tiebreak are written only when tournament fields are shown;
            // otherwise whatever the hidden fields hold is ignored.
            if (editor.showTournamentInfo()) {
                p.setWithdrawnFromRound(withdrawn);
                p.setManualTiebreak(manualTiebreak);
            }

            // The check uses player rather than p, because p is never null at this point.
            if (player == null) {
                editor.add(p);
            } else {
                editor.update(p);
            }
            // The form is cleared only after the editor has taken the player; on an exception it
            // keeps what was typed.
            setPlayer(null);
        } catch (IllegalArgumentException e) {
            // NumberFormatException is an IllegalArgumentException too.
            JOptionPane.showMessageDialog(this, "Felaktigt tal eller datum: " + e.getMessage(), "Fel",
                                          JOptionPane.INFORMATION_MESSAGE);
        } catch (SQLException e) {
            // SQL errors from saving a new club or from the editor end up here, and the form is
            // not cleared.
            JOptionPane.showMessageDialog(this, "SQL fel:" + e.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
        }
    }

    private int toInt(JTextField field, int empty) {
        String text = field.getText().trim();
        // An empty or blank field gives the default; any other text must parse completely as an
        // int, or it throws NumberFormatException.
        return text.isEmpty() ? empty : Integer.parseInt(text);
    }

    /**
     * The chosen club, or the one with the typed name; a name not yet known becomes a new club.
     */
    private Club getClub() throws SQLException {
        // The editor holds what was typed, even before the combo box has taken it.
        Object selected = jComboBoxClub.getEditor().getItem();
        // A chosen list entry is already a Club; any other item is treated as typed text.
        if (selected instanceof Club) {
            return (Club) selected;
        }
        // Blank text or the empty entry means no club.
        String name = selected == null ? "" : selected.toString().trim();
        if (name.isEmpty()) {
            return null;
        }
        Clubs clubs = settings.getClubs();
        for (int i = 0; i < clubs.size(); i++) {
            // The trimmed text must match a club name exactly, letter case included, so "Alfa" and
            // "alfa" are different clubs.
            if (clubs.get(i).toString().equals(name)) {
                return clubs.get(i);
            }
        }
        // An unknown name is saved at once, before the player, so the club remains even if the
        // player's save then fails. It is then added to the settings' list and the combo box is
        // refilled.
        Club club = new Club(name);
        club.save();
        clubs.add(club);
        updateClubList();
        return club;
    }
}
