/* Stand-in for the SDK class OdGiViewport: the viewport a selection happens in. */
package com.opendesign.core;

public class OdGiViewport {
}
