package com.didiglobal.express.driver.utils;

import androidx.core.content.FileProvider;

/**
 * hummerX 专属 fileProvider
 */
public class HummerXFileProvier extends FileProvider {

}
