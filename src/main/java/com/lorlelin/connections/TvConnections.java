package com.lorlelin.connections;

import app.ui.event.ListenerRegistry;

/**
 * View of the resume menu. The screen positions its controls itself in init().
 */
public class TvConnections extends ListenerRegistry
{
}
