package cp.gui;

import cp.Game;
import cp.Games;
import cp.Player;
import cp.Players;
import cp.Round;

import javax.swing.table.AbstractTableModel;

/**
 * Modell för tabellen med lottning sorterad i bokstavsordning
 */
public class AlphabeticalPairingTableModel extends AbstractTableModel {
    private String[] columnNames = { "Namn", "Klubb", "Bord" };
    private Round round;
    private Players players;

    /**
     * Sätt omgång
     *
     * @param round Omgången
     */
    void setRound(Round round) {
        this.round = round;
        update();
    }

    /**
     * Uppdatera då spelarlistan eller lottningen ändras
     */
    void update() {
        // The row list changes only here, so update must be called after the pairing changes.
        if (round != null) {
            players = (Players) round.getPairedPlayers().clone();
        } else {
            players = null;
        }
        fireTableDataChanged();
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
        if (players != null) {
            return players.size();
        }
        // Without a round the table shows two empty rows, because getValueAt returns null for
        // every cell then.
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
        Game game;

        if (round != null) {
            // rowIndex is a model index. The panel's sorter maps view rows onto it.
            Player player = players.get(rowIndex);
            if (columnIndex == 0) {
                return player.toString();
            } else if (columnIndex == 1) {
                return player.getClub();
            } else if (columnIndex == 2) {
                Games games = round.getGames();
                if (games != null) {
                    game = games.getGame(player);
                    if (game != null) {
                        // When game.plays(null) holds, "Fri" is shown instead of a board number.
                        if (game.plays(null)) {
                            return "Fri";
                        }
                        // Compares by identity. Example: the white player on board 4 reads "4 V"
                        // and the opponent reads "4 S".
                        if (game.getWhitePlayer() == player) {
                            return String.format("%d V", game.getBoardNr());
                        } else {
                            return String.format("%d S", game.getBoardNr());
                        }
                    }
                }
            } else if (columnIndex == 3) {
                Games games = round.getGames();
                if (games != null) {
                    game = games.getGame(player);
                    if (game != null) {
                        if (game.getWhitePlayer() == player) {
                            return "Vit";
                        } else {
                            return "Svart";
                        }
                    }
                }
                return null;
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
}
