/*
 * Declares empty app_start and app_exit hooks on an AnimationController subclass.
 */
package com.lorlelin.menu;

import app.ui.AnimationController;

public class AppEventHandler extends AnimationController {
    public void app_exit(final Object arg, final Object arg2) {
    }
    
    public void app_start(final Object arg, final Object arg2) {
    }
}
