/*
 * Contract for a platform-specific sender that carries out a share from ShareParams.
 */
package com.obretra.liveshow.ac.platform;

public  interface ShareAction {
    public void share(ShareParams sParams);
}
