/*
 * Plugs help resources into the locale fallback lookup that RemoteResourceBundle performs.
 */
package com.dranora.ortho.env.lang;

import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.RemoteServices;

/**
  * Resource bundle class that loads help resources.
  */

public class HelpRemoteResourceBundle extends RemoteResourceBundle
{
    /**
     * Called for each uncached candidate path; a null or nonexistent result is not cached and the
     * next fallback is tried.
     */
    protected RemoteResource makeResource( String path )
    {
        return( RemoteServices.makeHelpResource( path ) );
    }
}
