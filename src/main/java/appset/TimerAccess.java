package appset;

/**
 * Marks TimeoutTask's constructor as called from AppSetIdTimer only; it carries nothing.
 */
final class TimerAccess
{
    private TimerAccess()
    {
    }
}
