package com.lorlelin.connections;

import app.ui.event.ListenerRegistry;

/**
 * View of the playback menu. The screen has no controls to lay out.
 */
public class MenuConnections extends ListenerRegistry
{
}
