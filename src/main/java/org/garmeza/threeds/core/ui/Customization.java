package org.garmeza.threeds.core.ui;

import android.graphics.Color;
import android.text.TextUtils;

import java.io.Serializable;

import org.garmeza.threeds.core.exceptions.InvalidInputException;

/**
 * Text settings shared by every element customization. Each setter validates before it assigns, so
 * a rejected value leaves the field unchanged.
 */
public class Customization implements Serializable {
  protected String textColor;
  protected String textFontName;
  protected int textFontSize;

  /**
   * Gets hex color code for the text.
   *
   * @return the hex color code for the text
   */
  public String getTextColor() {
    return textColor;
  }

  /**
   * Gets the font name for the text.
   *
   * @return the font name
   */
  public String getTextFontName() {
    return textFontName;
  }

  /**
   * Gets the font size for the text.
   *
   * @return the font size for text
   */
  public int getTextFontSize() {
    return textFontSize;
  }

  /**
   * Sets hex color code for the text.
   *
   * @param textColor : the hex color code for the text
   */
  public void setTextColor(final String textColor) {
    validateHexColorCode(textColor, "textColor");
    this.textColor = textColor;
  }

  /**
   * Sets the font name for the text.
   *
   * @param textFontName : the font name
   */
  public void setTextFontName(final String textFontName) {
    if (TextUtils.isEmpty(textFontName)) {
      throw new InvalidInputException("'textFontName' can not be null or empty!", null);
    }
    this.textFontName = textFontName;
  }

  /**
   * Sets font size for the text.
   *
   * @param textFontSize : the font size for the text
   */
  public void setTextFontSize(final int textFontSize) {
    if (textFontSize < 0) {
      throw new InvalidInputException("'textFontSize' can not be negative!", null);
    }
    this.textFontSize = textFontSize;
  }

  /**
   * Accepts what android.graphics.Color.parseColor accepts, such as "#RRGGBB", "#AARRGGBB" or a
   * color name like "red". Null is checked first so it gets its own message.
   */
  public void validateHexColorCode(final String color, final String filedName) {
    if (color == null) {
      throw new InvalidInputException(String.format("'%s' can not be null!", filedName), null);
    }

    try {
      Color.parseColor(color);
    } catch (final Throwable ignored) {
      throw new InvalidInputException(String.format("Invalid '%s'!", filedName), null);
    }
  }
}
