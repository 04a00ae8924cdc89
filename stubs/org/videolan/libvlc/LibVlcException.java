// Stand-in for libVLC's LibVlcException: the player could not be created.
package org.videolan.libvlc;

public class LibVlcException extends Exception {
}
