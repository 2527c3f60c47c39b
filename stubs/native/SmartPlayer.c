/* Stand-in for the DaNiu SmartPlayer native library (libSmartPlayer.so), which the rooms load with
 * System.loadLibrary("SmartPlayer"). Its Java side (com.daniulive.smartplayer.SmartPlayerJniV2) is a
 * stand-in too and needs no native code, so the library is empty; android-prepare.sh builds it for this
 * machine into target/native, which surefire puts on java.library.path. */
