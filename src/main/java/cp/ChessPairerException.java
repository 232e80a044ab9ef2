package cp;

/**
 * Ett fel som användaren ska få se, med ett meddelande på svenska.
 */
public class ChessPairerException extends Exception
{
    public ChessPairerException(String message)
    {
        super(message);
    }
}
