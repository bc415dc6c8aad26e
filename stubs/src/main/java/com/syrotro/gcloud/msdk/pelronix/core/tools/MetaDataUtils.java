/* Stand-in for the MSDK core's manifest meta-data helper (com.syrotro.gcloud.msdk.pelronix.core.tools.MetaDataUtils): only its type is used. */
package com.syrotro.gcloud.msdk.pelronix.core.tools;

public class MetaDataUtils {
}
