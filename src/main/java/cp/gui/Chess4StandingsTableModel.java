package cp.gui;

import cp.Club;
import cp.Round;

import java.util.Collections;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Modell för tabellen med klasspoängsställningen
 */
public class Chess4StandingsTableModel extends AbstractTableModel {
    private String[] columnNames = { "Plac", "Klass", "Spelare", "Klasstorlek", "Poäng" };
    private Round round;
    private Chess4StandingsComparator chess4StandingsComparator;
    /**
     * Starts empty, so the count is zero until setRound supplies clubs.
     */
    private Vector<Club> currentClubs = new Vector<Club>();

    /**
     * Sätt omgång
     *
     * @param round Omgången
     * @param currentClubs Klubbarna som tävlar
     */
    void setRound(Round round, Vector<Club> currentClubs) {
        this.round = round;
        // The vector is kept, not copied, so sorting in getValueAt also reorders the caller's
        // vector.
        this.currentClubs = currentClubs;
        update();
    }

    /**
     * Ge namnet på en kolumn
     *
     * @param col Kolumnen som ska namnges
     *
     * @return Kolumnens namn
     */
    public String getColumnName(int col) {
        return columnNames[col];
    }

    /**
     * Ge antalet rader i datan
     *
     * @return Antalet rader
     */
    public int getRowCount() {
        if (round != null) {
            return currentClubs.size();
        }
        // Without a round the table shows two empty rows, since every cell returns null then.
        return 2;
    }

    /**
     * Ge antalet celler i en rad
     *
     * @return Antal celler
     */
    public int getColumnCount() {
        return columnNames.length;
    }

    /**
     * Hämta ett aktuellt värde i tabellen
     *
     * @param rowIndex
     * @param columnIndex
     * @return Värdet som ska visas
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (round != null) {
            // Sorted on every cell read, so row indices always follow the comparator built in
            // update.
            Collections.sort(currentClubs, chess4StandingsComparator);
            Club club = currentClubs.get(rowIndex);
            if (columnIndex == 0) {
                // Delad placering visas bara på första raden
                if (rowIndex > 0) {
                    Club previousClub = currentClubs.get(rowIndex - 1);
                    if (chess4StandingsComparator.compare(club, previousClub) == 0) {
                        return null;
                    }
                }
                return rowIndex + 1;
            } else if (columnIndex == 1) {
                return club;
            } else if (columnIndex == 2) {
                return round.getTournament().getPlayers().playsIn(club);
            } else if (columnIndex == 3) {
                return club.getChess4Members();
            } else if (columnIndex == 4) {
                return club.getChess4Score(round);
            }
        }
        return null;
    }

    /**
     * Datan är read-only
     *
     * @param row Raden
     * @param col Kolumnen
     *
     * @return Alltid false
     */
    public boolean isCellEditable(int row, int col) {
        return false;
    }

    /**
     * Hämta omgången som visas
     *
     * @return Omgången
     */
    Round getRound() {
        return round;
    }

    /**
     * Uppdatera beroende på t.ex. nya klubbar
     */
    public void update() {
        if (round != null) {
            chess4StandingsComparator = new Chess4StandingsComparator(round);
        } else {
            chess4StandingsComparator = new Chess4StandingsComparator(null);
        }
        // The structure change makes JTable recreate its columns. The panel therefore sets column
        // widths again after every update.
        fireTableStructureChanged();
        fireTableDataChanged();
    }
}
