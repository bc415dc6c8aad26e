/*
 * Stand-in for the recorder's codec base library libavbase.so (not in the tree; the codecs are not
 * rebuilt). The recorder only needs it to load: its own natives are in MMCodecSdk.c.
 */
