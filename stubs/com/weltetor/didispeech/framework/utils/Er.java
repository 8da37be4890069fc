// Stand-in for the speech SDK's error text parser: texts of the form "<code>#<message>" (or a bare
// code); anything else is code -1 with the whole text as message.
package com.weltetor.didispeech.framework.utils;

public class Er {

    public static int getCode(String error) {
        if (error == null) {
            return -1;
        }
        String head = error.contains("#") ? error.substring(0, error.indexOf('#')) : error;
        try {
            return Integer.parseInt(head.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static String getMessage(String error) {
        if (error == null) {
            return "";
        }
        return error.contains("#") ? error.substring(error.indexOf('#') + 1) : error;
    }
}
