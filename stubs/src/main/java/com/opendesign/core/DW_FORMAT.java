/* Stand-in for the SDK enum DW_FORMAT: the output formats of the DWF export. */
package com.opendesign.core;

public enum DW_FORMAT {
    DW_COMPRESSED_BINARY,
    DW_UNCOMPRESSED_BINARY,
    DW_ASCII,
    DW_XPS
}
