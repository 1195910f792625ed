/*
 * Fieldless property value, told apart from others only by its class.
 */
package com.lorlelin.value;

import app.ui.PropertyValue;

public class RepeatMarker implements PropertyValue
{
}
