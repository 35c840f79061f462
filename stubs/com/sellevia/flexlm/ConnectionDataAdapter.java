// Stand-in for the FLEXlm Java library's com.sellevia.flexlm.ConnectionDataAdapter (licence server
// connection data); only its type is used, and always as null.
package com.sellevia.flexlm;

public interface ConnectionDataAdapter {
}
