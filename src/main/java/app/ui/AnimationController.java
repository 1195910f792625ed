package app.ui;

import app.core.TransactionListener;

/**
 * Base of the application's controller, which receives the app_<event> handlers.
 */
public class AnimationController implements TransactionListener
{
}
