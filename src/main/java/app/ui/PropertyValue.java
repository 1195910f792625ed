package app.ui;

/**
 * Marker for typed event payloads (user events between screens).
 */
public interface PropertyValue
{
}
