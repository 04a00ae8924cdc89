/* Stand-in for the crypto and SSL libraries (libcryptox, libsslx) that FFMpeg loads before libffmpeg: nothing in them is called from Java, they only have to load. */
int liveshow_native_dep(void)
{
	return 0;
}
