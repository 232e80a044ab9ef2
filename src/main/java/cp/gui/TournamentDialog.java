/*
 * Modal dialog that edits a tournament on four tabs: general settings, html file names, FIDE
 * details and tiebreaks. The constructor lays out the widgets in jbInit and, for an existing
 * tournament, copies its values in with setFields before packing. OK checks the name and group,
 * commits the spinners and parses the dates. It then copies every field onto the given tournament
 * or a new one, saves it and records it as the settings' last tournament. Only after that are ok
 * and tournament updated and the dialog hidden, so the caller reads isOk and getTournament once
 * the blocking modal dialog returns.
 */
package cp.gui;

import cp.RoundDate;
import cp.Tournament;
import cp.db.Settings;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.sql.Date;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Dialog för att skapa eller ändra en turnering. OK sparar turneringen och gör den till den
 * senaste.
 */
public class TournamentDialog extends JDialog
{
  /**
   * Passed to a new Tournament on OK, and told which tournament was saved last.
   */
  private Settings settings;
  /**
   * Null for a new tournament until OK saves; after that it holds the saved tournament, so
   * getTournament returns null after Cancel on a new one.
   */
  private Tournament tournament;
  /**
   * Set only after a successful save.
   */
  private boolean ok = false;

  JTextField jTextFieldName = new JTextField(20);
  JTextField jTextFieldGroup = new JTextField(20);
  /**
   * Rounds go from 1 to 99 and start at 7. Points per game, below, go from 1 to 99 and start at 1.
   */
  JSpinner jSpinnerRounds = new JSpinner(new SpinnerNumberModel(7, 1, 99, 1));
  /**
   * The combo is not editable, so in setFields a value that isn't one of these two constants
   * leaves the current selection, which is the first item by default.
   */
  JComboBox jComboBoxPairingSystem = new JComboBox(new String[] { Tournament.MONRAD, Tournament.BERGER });
  JSpinner jSpinnerPointsPerGame = new JSpinner(new SpinnerNumberModel(1, 1, 99, 1));
  JCheckBox jCheckBoxChess4 = new JCheckBox("Schack4an");
  JCheckBox jCheckBoxCompensate = new JCheckBox("Kompensera svagare spelare vid uppskjutet parti");
  JComboBox jComboBoxRating = new JComboBox(new String[] { Tournament.LASK, Tournament.ELO });
  JCheckBox jCheckBoxShowLASK = new JCheckBox("Visa LASK-rating");
  JCheckBox jCheckBoxShowELO = new JCheckBox("Visa ELO");
  JCheckBox jCheckBoxShowGroup = new JCheckBox("Visa grupp");

  /**
   * OK stores each page name trimmed, or null when it is blank (see toText).
   */
  JTextField jTextFieldResultsPage = new JTextField(30);
  JTextField jTextFieldStandingsPage = new JTextField(30);
  JTextField jTextFieldPlayerListPage = new JTextField(30);
  JTextField jTextFieldRoundForRoundPage = new JTextField(30);
  JTextField jTextFieldClubStandingsPage = new JTextField(30);

  JTextField jTextFieldCity = new JTextField(20);
  JTextField jTextFieldFederation = new JTextField(3);
  /**
   * Start and end dates are typed as yyyy-mm-dd and parsed with Date.valueOf on OK. A blank field
   * means no date.
   */
  JTextField jTextFieldStartDate = new JTextField(10);
  JTextField jTextFieldEndDate = new JTextField(10);
  JTextField jTextFieldChiefArbiter = new JTextField(20);
  JTextField jTextFieldDeputyArbiter = new JTextField(20);
  JTextField jTextFieldTimeControl = new JTextField(20);
  /**
   * The round of the entry the add button builds. Its range is fixed at 1 to 99 whatever the
   * tournament's number of rounds.
   */
  JSpinner jSpinnerRoundDateRound = new JSpinner(new SpinnerNumberModel(1, 1, 99, 1));
  JTextField jTextFieldRoundDate = new JTextField(10);
  /**
   * Holds RoundDate objects in the order they were added. OK casts each one back and copies them
   * into a Vector.
   */
  DefaultListModel roundDates = new DefaultListModel();
  private JList jListRoundDates = new JList(roundDates);

  /**
   * The tiebreak tab: setFields fills it with setTiebreaks, and OK stores what getTiebreaks
   * returns.
   */
  TournamentDialogTiebreak tournamentDialogTiebreak = new TournamentDialogTiebreak();

  /**
   * @param tournament Turneringen som ändras, null för en ny
   */
  public TournamentDialog(Frame owner, Settings settings, Tournament tournament)
  {
    // True makes the dialog modal, so setVisible(true) blocks the caller until OK succeeds or
    // Cancel hides the dialog.
    super(owner, tournament == null ? "Ny turnering" : "Turneringsinställningar", true);
    this.settings = settings;
    this.tournament = tournament;
    jbInit();
    // setFields runs after jbInit so that a saved show-LASK choice overrides the default that
    // jbInit sets.
    if (tournament != null)
      setFields(tournament);
    pack();
  }

  private void jbInit()
  {
    JTabbedPane jTabbedPane = new JTabbedPane();
    getContentPane().add(jTabbedPane, BorderLayout.CENTER);

    JPanel jPanelGeneral = new JPanel(new GridBagLayout());
    EditPlayerPanel.addRow(jPanelGeneral, 0, "Namn", jTextFieldName);
    EditPlayerPanel.addRow(jPanelGeneral, 1, "Grupp", jTextFieldGroup);
    EditPlayerPanel.addRow(jPanelGeneral, 2, "Antal ronder", jSpinnerRounds);
    EditPlayerPanel.addRow(jPanelGeneral, 3, "Lottningssystem", jComboBoxPairingSystem);
    EditPlayerPanel.addRow(jPanelGeneral, 4, "Poäng per parti", jSpinnerPointsPerGame);
    EditPlayerPanel.addRow(jPanelGeneral, 5, "Rating vid lottning", jComboBoxRating);
    EditPlayerPanel.addRow(jPanelGeneral, 6, "", jCheckBoxChess4);
    EditPlayerPanel.addRow(jPanelGeneral, 7, "", jCheckBoxCompensate);
    EditPlayerPanel.addRow(jPanelGeneral, 8, "", jCheckBoxShowLASK);
    EditPlayerPanel.addRow(jPanelGeneral, 9, "", jCheckBoxShowELO);
    EditPlayerPanel.addRow(jPanelGeneral, 10, "", jCheckBoxShowGroup);
    // A new tournament starts with LASK shown; setFields replaces this for an existing one.
    jCheckBoxShowLASK.setSelected(true);
    jTabbedPane.addTab("Allmänt", jPanelGeneral);

    JPanel jPanelHTML = new JPanel(new GridBagLayout());
    EditPlayerPanel.addRow(jPanelHTML, 0, "Lottning", jTextFieldResultsPage);
    EditPlayerPanel.addRow(jPanelHTML, 1, "Ställning", jTextFieldStandingsPage);
    EditPlayerPanel.addRow(jPanelHTML, 2, "Spelarlista", jTextFieldPlayerListPage);
    EditPlayerPanel.addRow(jPanelHTML, 3, "Korstabell", jTextFieldRoundForRoundPage);
    EditPlayerPanel.addRow(jPanelHTML, 4, "Klassställning", jTextFieldClubStandingsPage);
    jTabbedPane.addTab("Html-filer", jPanelHTML);

    JPanel jPanelFIDE = new JPanel(new GridBagLayout());
    EditPlayerPanel.addRow(jPanelFIDE, 0, "Stad", jTextFieldCity);
    EditPlayerPanel.addRow(jPanelFIDE, 1, "Federation", jTextFieldFederation);
    EditPlayerPanel.addRow(jPanelFIDE, 2, "Startdatum (åååå-mm-dd)", jTextFieldStartDate);
    EditPlayerPanel.addRow(jPanelFIDE, 3, "Slutdatum (åååå-mm-dd)", jTextFieldEndDate);
    EditPlayerPanel.addRow(jPanelFIDE, 4, "Huvuddomare", jTextFieldChiefArbiter);
    EditPlayerPanel.addRow(jPanelFIDE, 5, "Biträdande domare", jTextFieldDeputyArbiter);
    EditPlayerPanel.addRow(jPanelFIDE, 6, "Tidskontroll", jTextFieldTimeControl);
    JPanel jPanelRoundDate = new JPanel();
    jPanelRoundDate.add(jSpinnerRoundDateRound);
    jPanelRoundDate.add(jTextFieldRoundDate);
    JButton jButtonAddRoundDate = new JButton("Lägg till");
    jButtonAddRoundDate.addActionListener(e -> jButtonAddRoundDate_actionPerformed());
    jPanelRoundDate.add(jButtonAddRoundDate);
    JButton jButtonRemoveRoundDate = new JButton("Ta bort");
    // With nothing selected, getSelectedValue gives null and removeElement finds no match, so the
    // click changes nothing.
    jButtonRemoveRoundDate.addActionListener(e -> roundDates.removeElement(jListRoundDates.getSelectedValue()));
    jPanelRoundDate.add(jButtonRemoveRoundDate);
    EditPlayerPanel.addRow(jPanelFIDE, 7, "Ronddatum (rond, datum)", jPanelRoundDate);
    jListRoundDates.setVisibleRowCount(5);
    EditPlayerPanel.addRow(jPanelFIDE, 8, "", new JScrollPane(jListRoundDates));
    jTabbedPane.addTab("FIDE-uppgifter", jPanelFIDE);

    jTabbedPane.addTab("Särskiljning", tournamentDialogTiebreak);

    JPanel jPanelButtons = new JPanel();
    JButton jButtonOk = new JButton("OK");
    jButtonOk.addActionListener(e -> jButtonOk_actionPerformed());
    jPanelButtons.add(jButtonOk);
    JButton jButtonCancel = new JButton("Avbryt");
    // Cancel hides the dialog without saving anything.
    jButtonCancel.addActionListener(e -> setVisible(false));
    jPanelButtons.add(jButtonCancel);
    getContentPane().add(jPanelButtons, BorderLayout.SOUTH);
    // Pressing Enter in a field triggers OK.
    getRootPane().setDefaultButton(jButtonOk);
  }

  private void setFields(Tournament t)
  {
    jTextFieldName.setText(t.getName());
    jTextFieldGroup.setText(t.getGroup());
    jSpinnerRounds.setValue(t.getNrOfRounds());
    jComboBoxPairingSystem.setSelectedItem(t.getPairingSystem());
    jSpinnerPointsPerGame.setValue(t.getPointsPerGame());
    jComboBoxRating.setSelectedItem(t.getRatingChoice());
    jCheckBoxChess4.setSelected(t.isChess4());
    jCheckBoxCompensate.setSelected(t.isCompensateWeakPlayerPP());
    jCheckBoxShowLASK.setSelected(t.getShowLASK());
    jCheckBoxShowELO.setSelected(t.getShowELO());
    jCheckBoxShowGroup.setSelected(t.getShowGroup());
    jTextFieldResultsPage.setText(t.getResultsPage());
    jTextFieldStandingsPage.setText(t.getStandingsPage());
    jTextFieldPlayerListPage.setText(t.getPlayerListPage());
    jTextFieldRoundForRoundPage.setText(t.getRoundForRoundPage());
    jTextFieldClubStandingsPage.setText(t.getClubStandingsPage());
    jTextFieldCity.setText(t.getCity());
    jTextFieldFederation.setText(t.getFederation());
    // java.sql.Date.toString gives yyyy-mm-dd, the same form that Date.valueOf parses back on OK.
    jTextFieldStartDate.setText(t.getStartDate() == null ? "" : t.getStartDate().toString());
    jTextFieldEndDate.setText(t.getEndDate() == null ? "" : t.getEndDate().toString());
    jTextFieldChiefArbiter.setText(t.getChiefArbiter());
    jTextFieldDeputyArbiter.setText(t.getDeputyArbiter());
    jTextFieldTimeControl.setText(t.getTimePerGame());
    // The list model starts empty, because setFields runs only once, from the constructor.
    for (int i = 0; i < t.getRoundDates().size(); i++)
      roundDates.addElement(t.getRoundDates().get(i));
    tournamentDialogTiebreak.setTiebreaks(t.getTiebreaks());
  }

  /**
   * A round given twice is refused
   */
  void jButtonAddRoundDate_actionPerformed()
  {
    try
    {
      // Date.valueOf accepts only yyyy-mm-dd style text. Anything else, such as "10/1" or an empty
      // field, throws IllegalArgumentException, which is caught below.
      RoundDate roundDate = new RoundDate((Integer) jSpinnerRoundDateRound.getValue(), Date.valueOf(jTextFieldRoundDate.getText().trim()));
      // A round that already has a date is left as it is; its old entry has to be removed before a
      // new date can be added.
      if (roundDate.exists(roundDates))
        JOptionPane.showMessageDialog(this, "Ronden har redan ett datum.", "Ronddatum", JOptionPane.INFORMATION_MESSAGE);
      else
        roundDates.addElement(roundDate);
    }
    catch (IllegalArgumentException e)
    {
      JOptionPane.showMessageDialog(this, "Ange datum som åååå-mm-dd.", "Ronddatum", JOptionPane.INFORMATION_MESSAGE);
    }
  }

  /**
   * Saves the tournament with its tiebreaks and round dates and makes it the last tournament. A
   * name or group missing, a bad date or the database's refusal keeps the dialog open.
   */
  void jButtonOk_actionPerformed()
  {
    // The check runs before any parsing, so a missing name or group never touches the tournament.
    // A field holding only spaces counts as missing.
    if (jTextFieldName.getText().trim().isEmpty() || jTextFieldGroup.getText().trim().isEmpty())
    {
      JOptionPane.showMessageDialog(this, "Turneringen måste ha både namn och grupp.", "Namn saknas",
          JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    try
    {
      // A number typed but not yet taken by its spinner counts too.
      jSpinnerRounds.commitEdit();
      // commitEdit throws ParseException when the text is not a number within the spinner's range.
      // It is caught below together with bad dates.
      jSpinnerPointsPerGame.commitEdit();
      // Both dates are parsed before the tournament is touched. A bad date such as "2026/01/10"
      // therefore throws before any setter runs.
      Date startDate = toDate(jTextFieldStartDate);
      Date endDate = toDate(jTextFieldEndDate);
      // An existing tournament is changed in place; otherwise a new one is made from the settings.
      Tournament t = tournament != null ? tournament : new Tournament(settings);
      t.setName(jTextFieldName.getText().trim());
      t.setGroup(jTextFieldGroup.getText().trim());
      t.setNrOfRounds((Integer) jSpinnerRounds.getValue());
      t.setPairingSystem((String) jComboBoxPairingSystem.getSelectedItem());
      t.setPointsPerGame((Integer) jSpinnerPointsPerGame.getValue());
      t.setRatingChoice((String) jComboBoxRating.getSelectedItem());
      t.setChess4(jCheckBoxChess4.isSelected());
      t.setCompensateWeakPlayerPP(jCheckBoxCompensate.isSelected());
      t.setShowLASK(jCheckBoxShowLASK.isSelected());
      t.setShowELO(jCheckBoxShowELO.isSelected());
      t.setShowGroup(jCheckBoxShowGroup.isSelected());
      // Page names go through toText, so a blank field is stored as null. City, federation,
      // arbiters and time control below are stored as trimmed strings that may be empty.
      t.setResultsPage(toText(jTextFieldResultsPage));
      t.setStandingsPage(toText(jTextFieldStandingsPage));
      t.setPlayerListPage(toText(jTextFieldPlayerListPage));
      t.setRoundForRoundPage(toText(jTextFieldRoundForRoundPage));
      t.setClubStandingsPage(toText(jTextFieldClubStandingsPage));
      t.setCity(jTextFieldCity.getText().trim());
      t.setFederation(jTextFieldFederation.getText().trim());
      t.setStartDate(startDate);
      t.setEndDate(endDate);
      t.setChiefArbiter(jTextFieldChiefArbiter.getText().trim());
      t.setDeputyArbiter(jTextFieldDeputyArbiter.getText().trim());
      t.setTimePerGame(jTextFieldTimeControl.getText().trim());
      // The dates are copied in list order into a new Vector, so the tournament doesn't share the
      // dialog's list model.
      Vector<RoundDate> dates = new Vector<RoundDate>();
      for (int i = 0; i < roundDates.size(); i++)
        dates.add((RoundDate) roundDates.get(i));
      t.setRoundDates(dates);
      t.setTiebreaks(tournamentDialogTiebreak.getTiebreaks());
      // save can throw SQLException, which is caught below. The last tournament, the tournament
      // field and ok are set only once save has returned.
      t.save();
      settings.setLastTournament(t);

      // From here getTournament returns the saved tournament, also when it was new.
      tournament = t;
      ok = true;
      setVisible(false);
    }
    catch (IllegalArgumentException | ParseException e)
    {
      // One message covers both bad dates and bad spinner text, since both errors are caught
      // together.
      JOptionPane.showMessageDialog(this, "Ange datum som åååå-mm-dd och ronder och poäng som tal.", "Fel",
          JOptionPane.INFORMATION_MESSAGE);
    }
    catch (SQLException e)
    {
      // The database's own message is shown and the dialog stays open, so the user can try again.
      JOptionPane.showMessageDialog(this, e.getMessage(), "Turneringen kan inte sparas", JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Empty means not set: null
   */
  private String toText(JTextField field)
  {
    String text = field.getText().trim();
    return text.isEmpty() ? null : text;
  }

  /**
   * Blank means no date (null). Any other text must be yyyy-mm-dd, or Date.valueOf throws
   * IllegalArgumentException to the OK handler.
   */
  private Date toDate(JTextField field)
  {
    String text = toText(field);
    return text == null ? null : Date.valueOf(text);
  }

  /**
   * Read after the modal dialog has closed.
   */
  public boolean isOk()
  {
    return ok;
  }

  public Tournament getTournament()
  {
    return tournament;
  }
}
