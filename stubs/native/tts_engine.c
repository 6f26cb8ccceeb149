/*
 * Stand-in for the Ivona speech engine's native library (libtts_engine.so) that
 * tts/ivona/IvonaController loads. The Java stand-ins in stubs/java/com/ivosoftware/jivonatts
 * do the work, so this library only has to load; it defines nothing.
 */
