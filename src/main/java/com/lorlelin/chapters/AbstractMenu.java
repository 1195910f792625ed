/*
 * Tiered menu base whose init simply passes through to the parent's init.
 */
package com.lorlelin.chapters;

public abstract class AbstractMenu extends TieredMenuController {
    protected void onInit(Object source, Object param) {
        super.onInit(source, param);
    }
}
