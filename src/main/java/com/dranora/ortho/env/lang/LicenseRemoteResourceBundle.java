package com.dranora.ortho.env.lang;

import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.RemoteServices;

/**
  * Resource bundle class that loads the license agreement resources.
  */

public class LicenseRemoteResourceBundle extends RemoteResourceBundle
{
    protected RemoteResource makeResource( String path )
    {
        // Every lookup goes through the base class's locale fallback before reaching this license
        // agreement factory.
        return( RemoteServices.makeLicenseAgreementResource( path ) );
    }
}
