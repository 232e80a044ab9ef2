package cp.gui;

import cp.Player;
import cp.Round;
import cp.tiebreak.Tiebreak;

import java.util.Comparator;
import java.util.Vector;

/**
 * Higher score at the round first, then each selected tiebreak in order, higher first. Players
 * equal in all compare as 0.
 */
public class StandingsComparator implements Comparator<Player>
{
  private Round round;

  public StandingsComparator( Round round )
  {
    this.round = round;
  }

  public int compare( Player a, Player b )
  {
    if( round == null )
      return 0;

    int ans = Double.compare( b.getScore( round ), a.getScore( round ) );
    Vector<Tiebreak> tiebreaks = round.getTournament().getSelectedTiebreaks();
    for( int i=0; ans == 0 && i<tiebreaks.size(); i++ )
      ans = Double.compare( b.getTiebreak( tiebreaks.get( i ), round ), a.getTiebreak( tiebreaks.get( i ), round ) );
    return ans;
  }
}
