/*
 * Panel for choosing which tiebreaks are used and in what order: offered tiebreaks are listed on
 * the left and chosen ones on the right. The >> and << buttons move the picked entry between the
 * two list models, and Upp and Ner shift the picked entry one step within the chosen list.
 * setTiebreaks loads both lists from a Tiebreaks object. getTiebreaks builds a new one from the
 * chosen list, top to bottom, so the on-screen order is the order passed to select.
 */
package cp.gui;

import cp.tiebreak.Tiebreak;
import cp.tiebreak.Tiebreaks;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;

public class TournamentDialogTiebreak extends JPanel
{
  private JPanel jPanel3 = new JPanel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JList availableTiebreaksList = new JList();
  private JList selectedTiebreaksList = new JList();
  private JLabel jLabel11 = new JLabel();
  private JLabel jLabel14 = new JLabel();
  private GridBagLayout gridBagLayout2 = new GridBagLayout();
  private JButton jButtonAdd = new JButton();
  private JButton jButtonRemove = new JButton();
  private JPanel jPanel2 = new JPanel();
  private JButton jButtonUp = new JButton();
  private JButton jButtonDown = new JButton();

  /**
   * Creates a new TournamentDialogTiebreak panel
   */
  public TournamentDialogTiebreak()
  {
    try
    {
      jbInit();
      // Starts with both lists filled from a newly constructed Tiebreaks.
      setTiebreaks( new Tiebreaks() );
    }
    catch( Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout2);
    jPanel3.setLayout(gridBagLayout1);
    availableTiebreaksList.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    availableTiebreaksList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    selectedTiebreaksList.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    selectedTiebreaksList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jPanel3.add(availableTiebreaksList,   new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    // The chosen list has zero horizontal weight, so extra width goes to the offered list in
    // column 0.
    jPanel3.add(selectedTiebreaksList,   new GridBagConstraints(2, 1, 1, 1, 0.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jPanel3.add(jLabel11, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanel3.add(jLabel14, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    // Both move buttons share cell (1,1); the 30-pixel bottom inset on >> and top inset on <<
    // place them one above the other.
    jPanel3.add(jButtonAdd, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 30, 5), 0, 0));
    jPanel3.add(jButtonRemove, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(30, 5, 0, 5), 0, 0));
    jPanel2.add(jButtonUp, null);
    jPanel2.add(jButtonDown, null);
    // Upp and Ner sit in a row below the chosen list in column 2.
    jPanel3.add(jPanel2,    new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(jPanel3,  new GridBagConstraints(0, 0, 1, 3, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    selectedTiebreaksList.setModel(new DefaultListModel());
    jLabel11.setText("Valbara");
    jLabel14.setText("Valda");
    jButtonRemove.setToolTipText("Ta bort särskiljning");
    jButtonRemove.setMargin(new Insets(1, 7, 1, 7));
    jButtonAdd.setText(">>");
    jButtonAdd.setMargin(new Insets(1, 7, 1, 7));
    jButtonAdd.setToolTipText("Lägg till särskiljning");
    jButtonAdd.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonAdd_actionPerformed(e);
      }
    });
    jButtonRemove.setText("<<");
    jButtonRemove.setMargin(new Insets(1, 7, 1, 7));
    jButtonRemove.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonRemove_actionPerformed(e);
      }
    });
    jButtonUp.setText("Upp");
    jButtonUp.setMargin(new Insets(1, 7, 1, 7));
    jButtonUp.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonUp_actionPerformed(e);
      }
    });
    jButtonDown.setText("Ner");
    jButtonDown.setMargin(new Insets(1, 7, 1, 7));
    jButtonDown.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonDown_actionPerformed(e);
      }
    });
    selectedTiebreaksList.setModel(new DefaultListModel());
    availableTiebreaksList.setModel(new DefaultListModel());
  }

  /**
   * Both models are cleared first, so a second call replaces the entries rather than adding to
   * them. The entry whose toString is Random is never put in the offered list.
   */
  protected void setTiebreaks(Tiebreaks tiebreaks)
  {
    Vector<Tiebreak> available = tiebreaks.getAvailableTiebreaks();
    DefaultListModel model = (DefaultListModel)availableTiebreaksList.getModel();
    model.clear();
    for( int i=0; i<available.size(); i++ )
    {
      Tiebreak tiebreak = available.get(i);
      if( !tiebreak.toString().equals("Random") )
        model.addElement(available.get(i));
    }

    Vector<Tiebreak> selected = tiebreaks.getSelectedTiebreaks();
    model = (DefaultListModel)selectedTiebreaksList.getModel();
    model.clear();
    for( int i=0; i<selected.size(); i++ )
      model.addElement(selected.get(i));
  }

  /**
   * Each chosen entry's toString is passed to select on a fresh Tiebreaks, so the result depends
   * only on those strings and their order in the list.
   */
  protected Tiebreaks getTiebreaks()
  {
    Tiebreaks tiebreaks = new Tiebreaks();

    DefaultListModel model;
    model = (DefaultListModel)selectedTiebreaksList.getModel();
    for( int i=0; i<model.size(); i++ )
    {
      tiebreaks.select( model.get(i).toString() );
    }
    return tiebreaks;
  }

  /**
   * Moves the entry picked in the offered list to the end of the chosen list; nothing happens if
   * no entry is picked.
   */
  private void jButtonAdd_actionPerformed(ActionEvent e)
  {
    Tiebreak tiebreak = (Tiebreak)availableTiebreaksList.getSelectedValue();
    if( tiebreak != null )
    {
      DefaultListModel model;
      model = (DefaultListModel)selectedTiebreaksList.getModel();
      model.addElement( tiebreak );
      model = (DefaultListModel)availableTiebreaksList.getModel();
      model.removeElement( tiebreak );
    }
  }

  /**
   * Does the reverse move: the entry is appended to the end of the offered list, not put back at
   * its former place.
   */
  private void jButtonRemove_actionPerformed(ActionEvent e)
  {
    Tiebreak tiebreak = (Tiebreak)selectedTiebreaksList.getSelectedValue();
    if( tiebreak != null )
    {
      DefaultListModel model;
      model = (DefaultListModel)selectedTiebreaksList.getModel();
      model.removeElement( tiebreak );
      model = (DefaultListModel)availableTiebreaksList.getModel();
      model.addElement( tiebreak );
    }
  }

  /**
   * Swaps the picked entry with the one above it by removing it and reinserting it at idx-1; e.g.
   * an entry at index 2 moves to 1. The first entry, at idx 0, stays put.
   */
  private void jButtonUp_actionPerformed(ActionEvent e)
  {
    Tiebreak tiebreak = (Tiebreak)selectedTiebreaksList.getSelectedValue();
    if( tiebreak != null )
    {
      DefaultListModel model = (DefaultListModel)selectedTiebreaksList.getModel();
      int idx = model.indexOf(tiebreak);
      if( idx > 0 )
      {
        model.remove(idx);
        model.add(idx-1, tiebreak);
      }
    }
  }

  /**
   * Works like moving up but toward the end; the last entry, at size-1, stays put.
   */
  private void jButtonDown_actionPerformed(ActionEvent e)
  {
    Tiebreak tiebreak = (Tiebreak)selectedTiebreaksList.getSelectedValue();
    if( tiebreak != null )
    {
      DefaultListModel model = (DefaultListModel)selectedTiebreaksList.getModel();
      int idx = model.indexOf(tiebreak);
      if( idx < model.size()-1 )
      {
        model.remove(idx);
        model.add(idx+1, tiebreak);
      }
    }
  }
}
