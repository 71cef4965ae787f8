// Stand-in for the INFOnline measurement library's IOLSessionType (not served by Maven Central).
package de.infonline.lib;

public enum IOLSessionType {
    SZM
}
