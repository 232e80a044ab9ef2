/*
 * Modal settings dialog for four options: how player names are shown, the row count that triggers
 * line breaks, whether maximum points are set at once, and whether to search for updates at
 * startup. The constructor copies the current values from the Settings object into the controls.
 * The dialog never writes back to Settings; the caller shows it, checks isOk, and reads the chosen
 * values through the getters. The spinner uses 0 for "never break", which corresponds to
 * Integer.MAX_VALUE in Settings.
 */
package cp.gui;

import cp.db.Settings;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class SettingsDialog extends JDialog
{
  /**
   * Becomes true when OK is pressed; Cancel only hides the dialog.
   */
  private boolean ok = false;
  private Settings settings;

  private JPanel jPanel1 = new JPanel();
  private BorderLayout borderLayout1 = new BorderLayout();
  private JPanel jPanel2 = new JPanel();
  private JButton jButtonOk = new JButton();
  private JButton jButtonCancel = new JButton();

  private JLabel jLabel1 = new JLabel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  /**
   * The entries must stay in the same order as Settings.PlayerPresentation's constants, because
   * the selection is converted by ordinal in both directions.
   */
  DefaultComboBoxModel model = new DefaultComboBoxModel();
  private JComboBox jComboBoxPlayerPresentation = new JComboBox(model);
  private JLabel jLabel2 = new JLabel();
  private JSpinner jSpinner = new JSpinner();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private JCheckBox jCheckBoxMaxPoints = new JCheckBox();
  private JCheckBox jCheckBoxUpdate = new JCheckBox();

  public SettingsDialog(Settings settings,Image icon)
  {
    this.settings = settings;
    this.setIconImage(icon);
    try
    {
      // jbInit must run first so the combo box has its entries and the spinner has its number
      // model before values are set.
      jbInit();

      // Initialize to setting stored in db
      Settings.PlayerPresentation pres = settings.getPlayerPresentation();
      jComboBoxPlayerPresentation.setSelectedIndex(pres.ordinal());

      int rows = settings.getNrOfRows();
      // Integer.MAX_VALUE is shown as 0, the reverse of the mapping in getNrOfRows.
      if (rows == Integer.MAX_VALUE)
        jSpinner.setValue(0);
      else
        jSpinner.setValue(rows);

      // This replaces the checked default set in jbInit with the stored value.
      jCheckBoxMaxPoints.setSelected(settings.getMaxPointsImmediately());

      jCheckBoxUpdate.setSelected(settings.getSearchForUpdate());

    }
    catch(Exception e)
    {
      // Exceptions are only printed, and the dialog is still packed.
      e.printStackTrace();
    }
    pack();
  }
  
  private void jbInit() throws Exception
  {
    this.getContentPane().setLayout(borderLayout1);
    this.setTitle("Inst\u00E4llningar");
    this.setModal(true);
    jPanel1.setLayout(gridBagLayout1);
    jButtonOk.setText("OK");
    jButtonOk.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent e) 
      {
        jButtonOk_actionPerformed();
      }
    });
    jButtonCancel.setText("Avbryt");
    jButtonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              jButtonCancel_actionPerformed();
            }
    });
  
    jLabel1.setText("Namnvisning");

    jLabel2.setText("Radbryt publicerad alfabetisk");
    jLabel3.setText("lottningslista efter s\u00e5 h\u00e4r m\u00e5nga rader");
    jLabel4.setText("(0=radbryt aldrig)");
    jCheckBoxMaxPoints.setText("S\u00e4tt maxpo\u00e4ng per match omedelbart");
    jCheckBoxMaxPoints.setToolTipText("Om maxpo\u00e4ng=4, tryck 3 s\u00e4tter resultatet till 3-1. Annars, s\u00e4tt resultat genom att trycka 1 och 0");
    jCheckBoxMaxPoints.setSelected(true);
    jCheckBoxUpdate.setText("S\u00f6k efter uppdateringar vid start");

    jPanel1.add(jLabel1,new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
     jPanel1.add(jComboBoxPlayerPresentation,new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
     jPanel1.add(jLabel2,new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
      // The spinner spans rows 1 to 3, beside the three label lines that explain it.
      jPanel1.add(jSpinner,new GridBagConstraints(1, 1, 1, 3, 0.0, 0.0
                                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 5), 0, 0));
      jPanel1.add(jLabel3,new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
      jPanel1.add(jLabel4,new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
      // Spans both columns so the long check box text is not squeezed into the label column.
      jPanel1.add(jCheckBoxMaxPoints,new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0
                        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 5, 0), 0, 0));
      jPanel1.add(jCheckBoxUpdate,new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
                        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 5, 0, 0), 0, 0));

    this.getContentPane().add(jPanel1, BorderLayout.CENTER);
    
    jPanel2.add(jButtonOk, null);
    jPanel2.add(jButtonCancel, null);
    this.getContentPane().add(jPanel2, BorderLayout.SOUTH);
    

    model.addElement("F\u00f6rnamn efternamn");
    model.addElement("Efternamn f\u00f6rnamn");
    // The spinner starts at 0 and ranges from 0 to 100 in steps of 1.
    jSpinner.setModel(new SpinnerNumberModel(0,0,100,1)); 
  }

  private void jButtonCancel_actionPerformed()
  {
    setVisible(false);
  }

  private void jButtonOk_actionPerformed()
  {
    ok = true;
    setVisible(false);
  }

  public boolean isOk()
  {
    return ok;
  }

  public Settings.PlayerPresentation getPlayerPresentation()
  {
    // Reverse of the ordinal lookup in the constructor: index 0 is the first enum constant, index
    // 1 the second.
    return Settings.PlayerPresentation.values()[jComboBoxPlayerPresentation.getSelectedIndex()];
  }

  int getNrOfRows()
  {
    // A SpinnerNumberModel built from int arguments holds Integer values, so this cast matches it.
    // For example, 0 returns Integer.MAX_VALUE and 25 returns 25.
    int value = (Integer)jSpinner.getValue();
    if(value == 0)
      return Integer.MAX_VALUE;
    else
      return value;
  }

  boolean getMaxPointsImmediately()
  {
    return jCheckBoxMaxPoints.isSelected();
  }

  boolean getSearchForUpdate()
  {
    return jCheckBoxUpdate.isSelected();
  }
}
