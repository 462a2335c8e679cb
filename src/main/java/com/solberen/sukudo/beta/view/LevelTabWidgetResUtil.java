package com.solberen.sukudo.beta.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;

import com.solberen.sukudo.R;

import java.util.regex.Pattern;

/**
 * Process-wide singleton that reads tab colors and sizes from string resources, with defaults for
 * malformed values.
 */
public class LevelTabWidgetResUtil
{
  public static final String COLOR_LIGHT_GRAY = "#dddddd";
  public static final String COLOR_TAB_GRAY = "#FFFFFF";
  private static Context context;
  private static LevelTabWidgetResUtil instance;

  private LevelTabWidgetResUtil(Context paramContext)
  {
    context = paramContext;
  }

  public static boolean checkValidColor(String paramString)
  {
    if (paramString == null)
      return false;
    // Only #RRGGBB passes; "#FFF" or an alpha form like "#80FFFFFF" falls back to the default.
    return Pattern.matches("^#[0-9a-fA-F]{6}$", paramString);
  }

  public static boolean checkValidInteger(String paramString)
  {
    if (paramString == null)
      return false;
    // Accepts positive integers without leading zeros, so "0" is rejected. Digits beyond int range
    // pass this check but make Integer.parseInt throw.
    return Pattern.matches("^[1-9][0-9]*$", paramString);
  }

  /**
   * Only the first caller's application context is kept; later arguments are ignored until
   * clearInstance.
   */
  public static synchronized LevelTabWidgetResUtil getInstance(Context paramContext)
  {
    if (instance == null)
    {
      context = paramContext.getApplicationContext();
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

  public String getColor(Context paramContext, int paramInt, String paramString)
  {
    String str = paramContext.getText(paramInt).toString();
    if (checkValidColor(str))
      return str;
    return paramString;
  }

  public int getInt(Context paramContext, int paramInt1, int paramInt2)
  {
    String str = paramContext.getText(paramInt1).toString();
    if (checkValidInteger(str))
      return Integer.parseInt(str);
    return paramInt2;
  }

  /**
   * A ColorStateList uses the first matching state set: pressed or checked gives the selected
   * color, anything else the unselected one.
   */
  public ColorStateList getTabTextColor()
  {
    int[][] arrayOfInt = new int[4][];
    int[] arrayOfInt1 = new int[1];
    arrayOfInt1[0] = android.R.attr.state_pressed;
    arrayOfInt[0] = arrayOfInt1;
    int[] arrayOfInt2 = new int[1];
    arrayOfInt2[0] = android.R.attr.state_checked;
    arrayOfInt[1] = arrayOfInt2;
    int[] arrayOfInt3 = new int[1];
    arrayOfInt3[0] = -android.R.attr.state_pressed;
    arrayOfInt[2] = arrayOfInt3;
    int[] arrayOfInt4 = new int[1];
    arrayOfInt4[0] = -android.R.attr.state_checked;
    arrayOfInt[3] = arrayOfInt4;
    int[] arrayOfInt5 = new int[4];
    arrayOfInt5[0] = Color.parseColor(getTabTextSelectedColor());
    arrayOfInt5[1] = Color.parseColor(getTabTextSelectedColor());
    arrayOfInt5[2] = Color.parseColor(getTabTextUnselectedColor());
    arrayOfInt5[3] = Color.parseColor(getTabTextUnselectedColor());
    return new ColorStateList(arrayOfInt, arrayOfInt5);
  }

  public int getTabTextSize()
  {
    // Falls back to 13 when the resource is not a positive integer.
    return getInt(context, R.string.tab_text_size, 13);
  }
}
