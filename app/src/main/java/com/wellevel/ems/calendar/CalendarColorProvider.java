package com.wellevel.ems.calendar;

import android.content.Context;
import android.graphics.Color;

import java.util.HashMap;
import java.util.Locale;

/**
 * 제공된 컬러값을 맵핑해서 사용합니다.
 */
public class CalendarColorProvider {
    
    /**
     * This stays null until install() is called, so callers must install it before use.
     */
    public static CalendarColorProvider INSTANCE;
    
    /**
     * INSTANCE initialization.
     *
     * @param context   Application Context
     * @param colorsRes array res ID
     */
    public static void install(Context context, int colorsRes) {
        INSTANCE = new CalendarColorProvider(context, colorsRes);
    }
    
    private final HashMap<String, Integer> colorMap;
    
    
    @SuppressWarnings("WeakerAccess")
    public CalendarColorProvider(Context context, int colorsRes) {
        String[] colors = context.getResources().getStringArray(colorsRes);
        
        this.colorMap = new HashMap<>(colors.length);
        
        // "colorType1" ~ "colorTypeN"
        for (int i = 0; i < colors.length; i++) {
            // Keys are 1-based, so the first array entry becomes "colorType1". Color.parseColor
            // throws IllegalArgumentException on an entry it cannot parse.
            colorMap.put(String.format(Locale.getDefault(), "colorType%d", i + 1), Color.parseColor(colors[i]));
        }
    }
    
    /**
     * 등록된 ColorType에 따른 실제 Color값을 제공합니다.
     * <p>
     * '<i>Hex color</i>'나 '<i>Color enum name</i>' 형태의 color String은 다루지 않습니다.
     *
     * @param colorType <i>"colorTypeN"</i> (N은 1부터 25) 형식의 string
     * @return 실제 Color값
     */
    public int getColor(String colorType) {
        Integer color = colorMap.get(colorType);
        
        // Unknown or null types fall back to colorType1, which requires a non-empty colors array.
        if (color == null) {
            return colorMap.get("colorType1");
        }
        
        return color;
    }
    
    /**
     * 연관있는 id에 해당하는 Color값을 제공한다.
     * <p>
     * range: 1 ~ 25.
     *
     * @param colorId 1 ~ 25 사이의 정수
     * @return 해당 id에 적절한 컬러값
     * @throws IllegalArgumentException colorId가 1 ~ 25사이에 해당하지 않을 경우
     */
    public int getColor(int colorId) {
        // The upper bound is fixed at 25 and does not follow the length of the colors array.
        if (colorId < 1 || 25 < colorId) {
            throw new IllegalArgumentException("Invalid color id : " + colorId);
        }
        
        String tmpColor = String.format(Locale.getDefault(), "colorType%d", colorId);
        return colorMap.get(tmpColor);
    }
    
    /**
     * This returns the name only if it is registered, otherwise the same default that
     * getColor(String) falls back to.
     */
    public String getColorName(String colorType) {
        if (colorMap.containsKey(colorType)) {
            return colorType;
        }
        
        return "colorType1";
    }
}
