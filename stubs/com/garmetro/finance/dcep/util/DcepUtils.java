/* Stand-in for the digital-currency SDK's utilities (outside code): the measured height of the pay-info sheet, which the discount page takes on. */
package com.garmetro.finance.dcep.util;

public class DcepUtils {
    public static int height;
}
