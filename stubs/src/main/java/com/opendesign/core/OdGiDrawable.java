/* Stand-in for the SDK class OdGiDrawable: anything a graphics device can draw. */
package com.opendesign.core;

public class OdGiDrawable extends OdRxObject {
}
