/*
 * Lazily created singleton that reads tab text colours and size from string resources. It falls
 * back to defaults when a resource's text does not match the hex-colour or positive-integer
 * pattern.
 */
package com.solberen.sukudo.beta.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;

import com.solberen.sukudo.R;

import java.util.regex.Pattern;

public class LevelTabWidgetResUtil
{
  public static final String COLOR_LIGHT_GRAY = "#dddddd";
  public static final String COLOR_TAB_GRAY = "#FFFFFF";
  /**
   * Static and shared by all calls; holds the application context from getInstance.
   */
  private static Context context;
  private static LevelTabWidgetResUtil instance;

  private LevelTabWidgetResUtil(Context appContext)
  {
    context = appContext;
  }

  public static boolean checkValidColor(String color)
  {
    if (color == null)
      return false;
    return Pattern.matches("^#[0-9a-fA-F]{6}$", color);
  }

  public static boolean checkValidInteger(String value)
  {
    if (value == null)
      return false;
    // Rejects zero and leading zeros: "13" passes, while "013" and "0" do not.
    return Pattern.matches("^[1-9][0-9]*$", value);
  }

  /**
   * Only the first caller's application context is kept; later arguments are ignored until
   * clearInstance.
   */
  public static synchronized LevelTabWidgetResUtil getInstance(Context anyContext)
  {
    if (instance == null)
    {
      context = anyContext.getApplicationContext();
      instance = new LevelTabWidgetResUtil(context);
    }
    return instance;
  }

  public static void clearInstance()
  {
    instance = null;
  }

  private String getTabTextSelectedColor()
  {
    return getColor(context, R.string.normal_tab_text_selected_color, "#FFFFFF");
  }

  private String getTabTextUnselectedColor()
  {
    return getColor(context, R.string.tab_text_color, "#FFFFFF");
  }

  /**
   * The resource text must be exactly # plus six hex digits, such as "#1A2B3C"; anything else,
   * including an eight-digit alpha form, returns defaultColor.
   */
  public String getColor(Context context, int resId, String defaultColor)
  {
    String str = context.getText(resId).toString();
    if (checkValidColor(str))
      return str;
    return defaultColor;
  }

  public int getInt(Context context, int resId, int defaultValue)
  {
    String str = context.getText(resId).toString();
    if (checkValidInteger(str))
      return Integer.parseInt(str);
    return defaultValue;
  }

  public ColorStateList getTabTextColor()
  {
    // ColorStateList uses the first entry whose states match. A pressed or checked tab gets the
    // selected colour, and an unpressed, unchecked tab matches the third entry and gets the
    // unselected one.
    int[][] states = new int[4][];
    states[0] = new int[] { android.R.attr.state_pressed };
    states[1] = new int[] { android.R.attr.state_checked };
    states[2] = new int[] { -android.R.attr.state_pressed };
    states[3] = new int[] { -android.R.attr.state_checked };
    int[] colors = new int[4];
    colors[0] = Color.parseColor(getTabTextSelectedColor());
    colors[1] = Color.parseColor(getTabTextSelectedColor());
    colors[2] = Color.parseColor(getTabTextUnselectedColor());
    colors[3] = Color.parseColor(getTabTextUnselectedColor());
    return new ColorStateList(states, colors);
  }

  public int getTabTextSize()
  {
    // Returns 13 when tab_text_size is not a positive integer string.
    return getInt(context, R.string.tab_text_size, 13);
  }
}
